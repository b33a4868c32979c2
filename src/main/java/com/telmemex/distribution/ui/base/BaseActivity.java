/*
 * Switches an Activity between a content view, a failure view and a refreshing view, as the
 * ILoadingState callbacks require. Subclasses must call setSucceedView, setFailedView and
 * setRefreshView before any state method runs, because each state method dereferences all three
 * views. The failure view is expected to contain failed_imageview, default_refresh_tip1 and
 * default_refresh_tip2, which onLoadEmpty and the reload variant of onFailed rewrite. onCreate
 * also prepares a progress dialog with a fixed submitting message for subclasses to use.
 */
package com.telmemex.distribution.ui.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmemex.distribution.ILoadingState;
import com.telmemex.distribution.R;

public class BaseActivity extends Activity implements ILoadingState {

    protected View mSucceedView; // 加载显示内容
    protected View mFailedView; // 加载失败内容
    protected View mRefreshView; // 刷新界面
    protected ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only created and given its message here; nothing in this class shows or dismisses it.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("正在提交......");
    }

    public boolean isHasSmartBar = false;

    /**
     * findViewById searches the content view already set, so call this after setContentView; an id
     * that isn't found gives null, and the state methods would then throw.
     */
    public void setSucceedView(int resourceId) {
        mSucceedView = findViewById(resourceId);
    }

    public void setFailedView(int resourceId) {
        mFailedView = findViewById(resourceId);
    }

    public void setRefreshView(int resourceId) {
        mRefreshView = findViewById(resourceId);
    }

    /**
     * Exactly one of the three views is left visible by each of onFailed, onSucceed and onRefresh.
     */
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
        if (tipsTitleId != 0) {
            // Made visible again because the reload variant of onFailed hides this title.
            mFailedView.findViewById(R.id.default_refresh_tip1).setVisibility(View.VISIBLE);
            ((TextView) mFailedView.findViewById(R.id.default_refresh_tip1)).setText(tipsTitleId);
        }
        if (tipsContentId != 0)
            ((TextView) mFailedView.findViewById(R.id.default_refresh_tip2)).setText(tipsContentId);
    }

    @Override
    public void onFailed(final onReloadListener onReloadListener) {
        onFailed();

        // 点击重新加载
        mFailedView.findViewById(R.id.default_refresh_tip1).setVisibility(View.GONE);
        ((TextView) mFailedView.findViewById(R.id.default_refresh_tip2)).setText(R.string.search_click_resetload);
        mFailedView.findViewById(R.id.default_refresh_tip2).setBackgroundResource(R.drawable.btn_reload_selector);
        mFailedView.findViewById(R.id.default_refresh_tip2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onReloadListener.onReload();
            }
        });
    }
}
