package app.log;

/**
 * Called by LogFileHandler after 30 s without a write.
 */
public interface TickListener {

    void onTick();
}
