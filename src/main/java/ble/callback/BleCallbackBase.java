/*
 * Base class for the BLE operation callbacks: holds a Handler and a name that callers set and
 * read, both null until set.
 */
package ble.callback;

import android.os.Handler;

public abstract class BleCallbackBase{
    private Handler handler;
    private String name;

    public Handler getHandler(){
        return handler;
    }

    public void setHandler(Handler handler){
        this.handler = handler;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
