/*
 * Switches a full-size area between three stacked children: a loading view, a pull-to-refresh list
 * and a failure view, so that only one of them shows at a time. The constructors build all three
 * hidden and then show the loading view. Callers change state with onRefresh, onSuccess and the
 * onFailed overloads, and each of these does nothing if its view is already showing. After each
 * page load, JudgePageState ends the pull animation, sets which pull directions are allowed, and
 * adds or removes an end-of-list footer.
 */
package com.telmemex.distribution.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telmemex.distribution.ILoadingState;
import com.telmemex.distribution.R;

public class ListStateSwitcher extends LinearLayout {

	private View mRefreshView;
	private View mFailedView;
	private PullToRefreshListView mSuccessView;
	private TextView mFailedTextTitle;
	private TextView mFailedTextContent;
	private ImageView mFailedImage;

	/**
	 * One params instance is shared by all three children, so each fills the whole widget; this
	 * works because only one child is visible at a time.
	 */
	private LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT);
	/**
	 * Footer row shown under the last item when there is no next page; it is inflated once and
	 * reused, so every add and remove call refers to the same view.
	 */
	private View mNoMoreDataFooter;

	public ListStateSwitcher(Context context) {
		super(context);
		init();
	}

	public ListStateSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// The three views must exist before onRefresh, which touches all of them. They start GONE,
		// so onRefresh's visibility check passes and the loading view is shown.
		addRefreshView();
		addSuccessView();
		addFailedView();
		onRefresh();
		mNoMoreDataFooter = LayoutInflater.from(getContext()).inflate(
				R.layout.layout_list_footer_end, null);
	}

	private void addFailedView() {
		// Inflating with a null parent drops the layout root's params, so the shared MATCH_PARENT
		// params are set explicitly; the same applies to the other two views.
		mFailedView = LayoutInflater.from(getContext()).inflate(
				R.layout.layout_failed_view, null);
		mFailedView.setLayoutParams(mLayoutParams);
		mFailedImage = (ImageView) mFailedView
				.findViewById(R.id.failed_imageview);
		mFailedTextTitle = (TextView) mFailedView
				.findViewById(R.id.default_refresh_tip1);
		mFailedTextTitle.getPaint().setFakeBoldText(true);
		mFailedTextContent = (TextView) mFailedView
				.findViewById(R.id.default_refresh_tip2);
		mFailedView.setVisibility(GONE);
		addView(mFailedView);
	}

	/**
	 * A zero id hides the matching text view; a nonzero id sets its text but leaves its visibility
	 * as it is.
	 */
	public void setFailedText(int title, int text) {

		if (title != 0) {
			mFailedTextTitle.setText(title);
		} else {
			mFailedTextTitle.setVisibility(View.GONE);
		}
		if (text != 0) {
			mFailedTextContent.setText(text);
		} else {
			mFailedTextContent.setVisibility(View.GONE);
		}

	}

	private void addRefreshView() {
		mRefreshView = LayoutInflater.from(getContext()).inflate(
				R.layout.layout_refresh_view, null);
		mRefreshView.setLayoutParams(mLayoutParams);
		mRefreshView.setVisibility(GONE);

		addView(mRefreshView);
	}

	private void addSuccessView() {
		mSuccessView = (PullToRefreshListView) LayoutInflater.from(
				getContext()).inflate(R.layout.layout_success_view, null);
		mSuccessView.setShowIndicator(false);
		mSuccessView.getRefreshableView().setFooterDividersEnabled(true);
		mSuccessView.getRefreshableView().setHeaderDividersEnabled(true);
		mSuccessView.getRefreshableView().setSelector(R.color.transparent);
		mSuccessView.setLayoutParams(mLayoutParams);
		mSuccessView.setVisibility(GONE);
		addView(mSuccessView);
	}

	public void onRefresh() {

		// Returns without changes if the loading view is already visible, so repeated calls do
		// nothing.
		if (mRefreshView.getVisibility() != View.VISIBLE) {
			mSuccessView.setVisibility(View.GONE);
			mRefreshView.setVisibility(View.VISIBLE);
			mFailedView.setVisibility(View.GONE);
		}
	}

	public void onFailed() {
		if (mFailedView.getVisibility() != View.VISIBLE) {
			mSuccessView.setVisibility(View.GONE);
			mRefreshView.setVisibility(View.GONE);
			mFailedView.setVisibility(View.VISIBLE);
		}
	}

	public void onFailed(int image, int title, int text) {

		// The whole body, including the new image and texts, is skipped while the failure view is
		// already visible, so going from one failure message to another needs a different state in
		// between. A zero image id keeps whatever image is currently set.
		if (mFailedView.getVisibility() != View.VISIBLE) {
			if (image != 0) {
				mFailedImage.setImageResource(image);
			}
			if (title != 0) {
				mFailedTextTitle.setVisibility(View.VISIBLE);
				mFailedTextTitle.setText(title);
			} else {
				mFailedTextTitle.setVisibility(View.GONE);
			}
			if (text != 0) {
				mFailedTextContent.setText(text);
				mFailedTextContent.setVisibility(View.VISIBLE);
			} else {
				mFailedTextContent.setVisibility(View.GONE);
			}

			mSuccessView.setVisibility(View.GONE);
			mRefreshView.setVisibility(View.GONE);
			mFailedView.setVisibility(View.VISIBLE);
		}
	}

	public void onSuccess() {
		if (mSuccessView.getVisibility() != View.VISIBLE) {
			mRefreshView.setVisibility(View.GONE);
			mSuccessView.setVisibility(View.VISIBLE);
			mFailedView.setVisibility(View.GONE);
		}
	}

	public void onFailed(final ILoadingState.onReloadListener onReloadListener) {
		// Unlike the other overloads, the text changes below run even if the failure view was
		// already showing. The reload background and click listener stay on the content view after
		// this call.
		onFailed();
		mFailedTextTitle.setVisibility(View.GONE);
		mFailedTextContent.setBackgroundResource(R.drawable.btn_reload_selector);
		mFailedTextContent.setText(R.string.search_click_resetload);
		mFailedTextContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onReloadListener.onReload();
			}
		});
	}

	public View getRefreshView() {

		return mRefreshView;
	}

	public PullToRefreshListView getSuccessView() {
		return mSuccessView;
	}

	/**
	 * Mode follows both flags: with a next page it is BOTH when isRefresh is true and
	 * PULL_FROM_END otherwise; without one it is PULL_FROM_START or DISABLED. onRefreshComplete
	 * runs first so that a pull in progress ends before the mode changes.
	 */
	public void JudgePageState(boolean isRefresh, boolean hasNext) {
		mSuccessView.onRefreshComplete();
		if (hasNext) {
			mSuccessView.setMode(isRefresh ? PullToRefreshBase.Mode.BOTH
					: PullToRefreshBase.Mode.PULL_FROM_END);
			// Removing the footer while more pages exist means it appears only under the final
			// page.
			mSuccessView.getRefreshableView().removeFooterView(
			mNoMoreDataFooter);
		} else {
			mSuccessView.setMode(isRefresh ? PullToRefreshBase.Mode.PULL_FROM_START
					: PullToRefreshBase.Mode.DISABLED);
			// With no next page, the end footer is added as a non-selectable row with null data,
			// after removing it, so a last page loaded again does not add it twice.
			mSuccessView.getRefreshableView().removeFooterView(mNoMoreDataFooter);
			mSuccessView.getRefreshableView().addFooterView(mNoMoreDataFooter,
			null, false);

		}
	}

	/**
	 * Undoes the fake bold applied to the failure title in addFailedView.
	 */
	public void cancelTextBold(){
		mFailedTextTitle.getPaint().setFakeBoldText(false);
	}

}
