/*
 * Declares the callbacks for string-based network loads, and adds an upload code to Volley's
 * request method codes.
 */
package com.sohu.focus.framework.loader;

import com.android.volley.Request;

public interface LoaderInterface {
	interface RequestMethod extends Request.Method{
		int UPLOAD = 8;
	}
	
	interface StringResponseListener {
		void onCache(String response);

		void onResponse(String response);

		void onError(FocusResponseError.CODE errorCode);
	}
}
