package com.zaldevan.codepush.data;

/**
 * 网络回调接口
 */
public interface NetworkCallback<T> {
    /**
     * 成功回调
     */
    void onSuccess(T t);
}
