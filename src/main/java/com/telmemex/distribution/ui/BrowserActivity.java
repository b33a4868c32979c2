package com.telmemex.distribution.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.telmemex.distribution.Constants;
import com.telmemex.distribution.ILoadingState;
import com.telmemex.distribution.R;
import com.telmemex.distribution.ui.base.BaseFragmentActivity;

/**
 * 显示首页广告的网页，地址由 Constants.EXTRA_URL 传入。
 */
public class BrowserActivity extends BaseFragmentActivity {
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_browser);
		setSucceedView(R.id.web_view);
		setFailedView(R.id.failed_view);
		setRefreshView(R.id.refresh_view);
		((TextView) findViewById(R.id.title_center)).setText("详情");
		((TextView) findViewById(R.id.back)).setText("返回");
		findViewById(R.id.back).setVisibility(View.VISIBLE);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mWebView = (WebView) findViewById(R.id.web_view);
		mWebView.setWebViewClient(new WebViewClient() {
			private boolean mFailed;

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				mFailed = false;
				onRefresh();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (!mFailed) {
					onSucceed();
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				mFailed = true;
				onFailed(new ILoadingState.onReloadListener() {
					@Override
					public void onReload() {
						mWebView.reload();
					}
				});
			}
		});
		onRefresh();
		mWebView.loadUrl(getIntent().getStringExtra(Constants.EXTRA_URL));
	}
}
