package com.sohu.focus.framework.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.android.volley.Cache;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * 基于 Volley 的加载器：文本请求（可带缓存）和图片显示。init 须在 Application.onCreate 中调用一次。
 */
public class RequestLoader {
	private static RequestLoader sInstance;
	private final RequestQueue mQueue;
	private final Cache mCache;
	private final ImageLoader mImageLoader;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	private RequestLoader(Context context) {
		mQueue = Volley.newRequestQueue(context);
		mCache = new DiskBasedCache(new File(context.getCacheDir(), "focus_text"));
		mCache.initialize();
		final LruCache<String, Bitmap> bitmaps = new LruCache<String, Bitmap>(20);
		mImageLoader = new ImageLoader(mQueue, new ImageLoader.ImageCache() {
			@Override
			public Bitmap getBitmap(String url) {
				return bitmaps.get(url);
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				bitmaps.put(url, bitmap);
			}
		});
	}

	public static void init(Context context) {
		sInstance = new RequestLoader(context.getApplicationContext());
	}

	public static RequestLoader getInstance() {
		return sInstance;
	}

	/**
	 * 缓存的副本先经 onCache 送出；存入不到 expiredTime（毫秒）的副本即为最新，不再请求网络。
	 * 所有回调都在主线程。
	 */
	public void loadString(final String url, final boolean cache, final long expiredTime,
			final LoaderInterface.StringResponseListener listener) {
		if (cache) {
			final Cache.Entry entry = mCache.get(url);
			if (entry != null) {
				final String text = decode(entry.data, null);
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onCache(text);
					}
				});
				// serverDate 记录存入的时间
				if (System.currentTimeMillis() - entry.serverDate < expiredTime) {
					return;
				}
			}
		}
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				listener.onResponse(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				listener.onError(toCode(error));
			}
		}) {
			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response) {
				String text = decode(response.data, response.headers);
				if (cache) {
					// 副本按 UTF-8 保存
					Cache.Entry entry = new Cache.Entry();
					entry.data = text.getBytes(Charset.forName("UTF-8"));
					entry.serverDate = System.currentTimeMillis();
					mCache.put(url, entry);
				}
				return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
			}
		};
		request.setShouldCache(false);
		mQueue.add(request);
	}

	/**
	 * 加载网络图片；加载中显示 defaultResId，失败显示 errorResId。tag 标记这次请求的来源，供调用方区分。
	 */
	public void displayImage(String url, ImageView imageView, ImageView.ScaleType scaleType,
			int defaultResId, int errorResId, Object tag) {
		imageView.setScaleType(scaleType);
		imageView.setTag(tag);
		mImageLoader.get(url, ImageLoader.getImageListener(imageView, defaultResId, errorResId), 0, 0, scaleType);
	}

	/** JSON 文本默认按 UTF-8 解码 */
	private static String decode(byte[] data, java.util.Map<String, String> headers) {
		try {
			return new String(data, headers == null ? "UTF-8" : HttpHeaderParser.parseCharset(headers, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			return new String(data);
		}
	}

	private static FocusResponseError.CODE toCode(VolleyError error) {
		if (error instanceof TimeoutError) {
			return FocusResponseError.CODE.TIMEOUT;
		}
		if (error instanceof NetworkError) {
			return FocusResponseError.CODE.NO_CONNECTION;
		}
		if (error instanceof ParseError) {
			return FocusResponseError.CODE.PARSE_ERROR;
		}
		return FocusResponseError.CODE.SERVER_ERROR;
	}
}
