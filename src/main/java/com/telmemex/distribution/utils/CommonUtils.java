/*
 * Static helpers that show short toasts through the application instance and open the dialer with
 * a number already filled in.
 */
package com.telmemex.distribution.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.telmemex.distribution.DistributionApp;
import com.telmemex.distribution.R;

public class CommonUtils {

	public static void makeToast(String text) {
		// Uses the application instance rather than a screen context, so callers need no context
		// of their own.
		Toast.makeText(DistributionApp.getInstance(), text, Toast.LENGTH_SHORT).show();
	}

	public static void toastNetWorkError() {
		makeToast(DistributionApp.getInstance().getString(R.string.network_error));
	}

	/**
	 * 打开拨号界面并填好号码
	 */
	public static void makePhone(Context context, String phone) {
		// ACTION_DIAL only fills in the number, and the user still presses call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		context.startActivity(intent);
	}
}
