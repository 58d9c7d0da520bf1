/*
 * Generic async result callback: onSuccess with a value, or onError with a Throwable.
 */
package app.device;

/**
 *@描述 : 通用回调接口
 */public interface Callback<T> {
    void onSuccess(T result);
    void onError(Throwable e);
}
