/*
 * Pairs an int code with a payload of any type; both are fixed at construction because there are
 * no setters.
 */
package com.elvitec.android.health.entity;

/**
 * EventBus 事件: code 区分事件类型, obj 携带数据
 */
public class EventBusEvent {

    private int code;
    private Object obj;

    public EventBusEvent(int code, Object obj) {
        this.code = code;
        this.obj = obj;
    }

    public int getCode() {
        return code;
    }

    public Object getObj() {
        return obj;
    }

    @Override
    public String toString() {
        // obj is printed through its own toString, and a null obj prints as null.
        return "EventBusEvent{code=" + code + ", obj=" + obj + "}";
    }
}
