package com.telmemex.distribution.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.loader.LoaderInterface;
import com.sohu.focus.framework.loader.RequestLoader;
import com.telmemex.distribution.Constants;
import com.telmemex.distribution.utils.NetWorkUtil;

import java.io.IOException;

/**
 * 网络请求：new Request&lt;T&gt;(context).url(..).cache(..).clazz(..).listener(..).exec()。
 * 返回的 JSON 解析为 clazz，结果在主线程回调 listener；无法解析的内容按错误处理。
 */
public class Request<T> {
    private static final ObjectMapper sMapper = new ObjectMapper();

    private final Context mContext;
    private String mUrl;
    private boolean mCache;
    private long mExpiredTime = Constants.DEFAULT_EXPIREDTIME;
    private Class<T> mClazz;
    private ResponseListener<T> mListener;

    public Request(Context context) {
        mContext = context;
    }

    public Request<T> url(String url) {
        mUrl = url;
        return this;
    }

    public Request<T> cache(boolean cache) {
        mCache = cache;
        return this;
    }

    /**
     * 缓存有效期，毫秒
     */
    public Request<T> expiredTime(long expiredTime) {
        mExpiredTime = expiredTime;
        return this;
    }

    public Request<T> clazz(Class<T> clazz) {
        mClazz = clazz;
        return this;
    }

    public Request<T> listener(ResponseListener<T> listener) {
        mListener = listener;
        return this;
    }

    public void exec() {
        // 没有网络也没有缓存可用时直接失败
        if (!mCache && NetWorkUtil.getNetType(mContext) == -1) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    mListener.loadError(FocusResponseError.CODE.NO_CONNECTION);
                }
            });
            return;
        }
        RequestLoader.getInstance().loadString(mUrl, mCache, mExpiredTime, new LoaderInterface.StringResponseListener() {
            @Override
            public void onCache(String response) {
                T obj = parse(response);
                if (obj != null) {
                    mListener.loadFromCache(obj);
                }
            }

            @Override
            public void onResponse(String response) {
                T obj = parse(response);
                if (obj != null) {
                    mListener.loadFinish(obj);
                } else {
                    mListener.loadError(FocusResponseError.CODE.PARSE_ERROR);
                }
            }

            @Override
            public void onError(FocusResponseError.CODE errorCode) {
                mListener.loadError(errorCode);
            }
        });
    }

    private T parse(String response) {
        try {
            return sMapper.readValue(response, mClazz);
        } catch (IOException e) {
            return null;
        }
    }
}
