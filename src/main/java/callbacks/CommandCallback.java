package callbacks;

/**
 * 手环指令数据回调
 */
public interface CommandCallback {

    void onData(String data);
}
