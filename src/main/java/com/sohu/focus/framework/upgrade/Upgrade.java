package com.sohu.focus.framework.upgrade;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.sohu.focus.focusframework.R;

/**
 * 下载新版本安装包：交给系统的 DownloadManager，完成后通知栏提示。
 */
public class Upgrade {

	public static class Builder {
		private final Context mContext;
		private String mUrl;

		public Builder(Context context) {
			mContext = context;
		}

		public Builder setUrl(String url) {
			mUrl = url;
			return this;
		}

		/** DownloadManager 的通知使用系统的下载图标，所以图标不再另行设置 */
		public Builder setIconId(int iconId) {
			return this;
		}

		public long upgrade() {
			Uri uri = Uri.parse(mUrl);
			DownloadManager.Request request = new DownloadManager.Request(uri);
			request.setTitle(mContext.getString(R.string.app_name));
			request.setMimeType("application/vnd.android.package-archive");
			request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			DownloadManager manager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
			return manager.enqueue(request);
		}
	}
}
