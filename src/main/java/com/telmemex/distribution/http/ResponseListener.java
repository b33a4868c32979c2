package com.telmemex.distribution.http;

import com.sohu.focus.framework.loader.FocusResponseError;

/**
 * 请求回调
 * @param <T>
 */
public interface ResponseListener<T> {

    /**
     * 成功获取到缓存回调
     */
    void loadFromCache(T obj);

    /**
     * 获取响应完成回调
     */
    void loadFinish(T obj);

    /**
     * 响应失败回调
     */
    void loadError(FocusResponseError.CODE code);
}
