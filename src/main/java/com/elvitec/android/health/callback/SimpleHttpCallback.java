/*
 * Base for callbacks that keep the response as a plain string; all three hooks do nothing by
 * default, so subclasses override only the ones they need.
 */
package com.elvitec.android.health.callback;

/**
 * 简单的Callback。一般用于不需要将返回内容映射为实体类，直接使用字串表示的情境。
 *
 */
public abstract class SimpleHttpCallback {

    public void onFailure(int statusCode, String message) {

    }

    public void onSuccess(String entity) {

    }

    public void onComplete(Object object) {
    }

}
