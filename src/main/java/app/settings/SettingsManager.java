package app.settings;

/**
 * 中间件（手表侧应用）开关状态，以及发给设备的应用状态 TLV
 */
public class SettingsManager {

    private static final SettingsManager INSTANCE = new SettingsManager();

    public boolean statusFlagA;
    public boolean statusFlagB;
    public boolean statusFlagC;

    public static SettingsManager getInstance() {
        return INSTANCE;
    }

    public void setStatusFlagA(boolean value) {
        statusFlagA = value;
    }

    public void setStatusFlagB(boolean value) {
        statusFlagB = value;
    }

    public void setStatusFlagC(boolean value) {
        statusFlagC = value;
    }

    /**
     * Tag 01 the closed state and tag 02 the prompt, one byte each (1 or 0).
     */
    public byte[] buildAppStatusPayload(boolean isClosed, boolean isPrompt) {
        return new byte[]{0x01, 0x01, (byte) (isClosed ? 1 : 0), 0x02, 0x01, (byte) (isPrompt ? 1 : 0)};
    }
}
