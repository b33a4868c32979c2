/*
 * Does the same view switching as BaseActivity on a support FragmentActivity, with no progress
 * dialog. Subclasses must assign the content, failure and refresh views through the three setters
 * before any state method runs. The failure view must hold the same three child ids,
 * failed_imageview, default_refresh_tip1 and default_refresh_tip2.
 */
package com.telmemex.distribution.ui.base;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmemex.distribution.ILoadingState;
import com.telmemex.distribution.R;

public class BaseFragmentActivity extends FragmentActivity implements ILoadingState {

    protected View mSucceedView; // 加载显示内容
    protected View mFailedView; // 加载失败内容
    protected View mRefreshView; // 刷新界面

    /**
     * Public flag with no reads in this class.
     */
    public boolean isHasSmartBar = false;

    public void setSucceedView(int resourceId) {
        mSucceedView = findViewById(resourceId);
    }

    public void setFailedView(int resourceId) {
        mFailedView = findViewById(resourceId);
    }

    public void setRefreshView(int resourceId) {
        mRefreshView = findViewById(resourceId);
    }

    @Override
    public void onFailed() {
        mSucceedView.setVisibility(View.GONE);
        mRefreshView.setVisibility(View.GONE);
        mFailedView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSucceed() {
        mSucceedView.setVisibility(View.VISIBLE);
        mRefreshView.setVisibility(View.GONE);
        mFailedView.setVisibility(View.GONE);
    }

    @Override
    public void onRefresh() {
        mSucceedView.setVisibility(View.GONE);
        mRefreshView.setVisibility(View.VISIBLE);
        mFailedView.setVisibility(View.GONE);
    }

    @Override
    public void onLoadEmpty(int imageResId, int tipsTitleId, int tipsContentId) {
        onFailed();
        if (imageResId != 0) {
            ((ImageView) mFailedView.findViewById(R.id.failed_imageview)).setImageResource(imageResId);
        } else {
            ((ImageView) mFailedView.findViewById(R.id.failed_imageview)).setImageResource(R.drawable.ic_launcher);
        }
        // Unlike BaseActivity, only the title text is set here; its visibility is left as it
        // already is.
        if (tipsTitleId != 0)
            ((TextView) mFailedView.findViewById(R.id.default_refresh_tip1)).setText(tipsTitleId);
        if (tipsContentId != 0)
            ((TextView) mFailedView.findViewById(R.id.default_refresh_tip2)).setText(tipsContentId);
    }

    @Override
    public void onFailed(final onReloadListener onReloadListener) {
        // Here the title stays visible, and the reload prompt is a literal string rather than a
        // string resource.
        onFailed();
        ((TextView) mFailedView.findViewById(R.id.default_refresh_tip2)).setText("点击重新加载");
        mFailedView.findViewById(R.id.default_refresh_tip2).setBackgroundResource(R.drawable.btn_reload_selector);
        // The click handler stays attached to tip2 after later state changes, because nothing
        // removes it.
        mFailedView.findViewById(R.id.default_refresh_tip2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onReloadListener.onReload();
            }
        });
    }
}
