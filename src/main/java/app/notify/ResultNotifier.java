package app.notify;

/**
 * Hears the states of a resumable file transfer (see {@link TransferConstants}).
 */
public interface ResultNotifier {

    void notifyResult(int state, int category);
}
