package com.elvitec.android.health.pillow.util.rxbus;

/**
 * The type Rx bus event.
 *
 */
public class RxBusEvent {
    private int code;
    private Object payload;

    /**
     * Instantiates a new Rx bus event.
     *
     * @param code    the code
     * @param payload the payload
     */
    public RxBusEvent(int code, Object payload) {
        this.code = code;
        this.payload = payload;
    }

    /**
     * Gets code.
     *
     * @return the code
     */
    public int getCode() {
        return code;
    }

    /**
     * Gets payload.
     *
     * @return the payload
     */
    public Object getPayload() {
        return payload;
    }

    /**
     * Instantiates a new empty Rx bus event.
     */
    public RxBusEvent() {
    }
}
