/*
 * A checked exception that carries only a message, which callers must catch or declare.
 */
package com.dortano.multicriteriasdk.blebooth;

/**
 * 无法为设备建立连接对象时抛出
 */
public class EasyBleException extends Exception {
    public EasyBleException(String message) {
        super(message);
    }
}
