/*
 * Swaps two price lists in one container and overlays a sliding two-page filter panel for the list
 * on screen. Each list has its own FilterStateUtil, and mShowingIndex, set whenever a list is
 * swapped in, lets getCurrentState return the matching one. The panel counts as open while its
 * view is VISIBLE, which lasts until the slide-out animation ends; Back and the list tabs check
 * this. Finishing a filter hides the panel and reloads the current list after a delay. A list and
 * keyword requested through the app singleton are applied once on resume.
 */
package com.telmemex.distribution.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sohu.focus.framework.util.LogUtils;
import com.viewpagerindicator.TabPageIndicator;
import com.telmemex.distribution.DistributionApp;
import com.telmemex.distribution.FilterStateUtil;
import com.telmemex.distribution.R;
import com.telmemex.distribution.ui.fragment.BasePriceFragment;
import com.telmemex.distribution.ui.fragment.FilterConditionFragment;
import com.telmemex.distribution.ui.fragment.FilterTypeFragment;
import com.telmemex.distribution.ui.fragment.GeneralPriceListFragment;
import com.telmemex.distribution.ui.fragment.SpecialPriceListFragment;
import com.telmemex.distribution.utils.CommonUtils;

public class HomeStock extends FragmentActivity implements View.OnClickListener {
	private LinearLayout mBtnKucun, mBtnDingxiang;
	private Button mBtnSearch;
	private Handler mHandler;

	/**
	 * 0 while the general list is shown, 1 for the special list; getCurrentState chooses the
	 * filter state from it.
	 */
	private int mShowingIndex;
	private GeneralPriceListFragment mGeneralPriceListFragment;
	private SpecialPriceListFragment mSpecialPriceListFragment;
	/**
	 * The fragment now in the container; the show methods compare against it to skip redundant
	 * replaces, and the delayed reloads target it.
	 */
	private BasePriceFragment mCurrentFragment;
	private FilterPagerAdapter mFilterAdapter;
	private ViewPager mFilterPager;
	private TabPageIndicator mFilterIndicator;
	private Animation mInAnimation, mOutAnimation;
	/**
	 * Single instances reused by the filter pager, so onClick can call refresh on them directly.
	 */
	private FilterConditionFragment mConditionFilter;
	private FilterTypeFragment mTypeFilter;
	public FilterStateUtil sGeneralState,sSpecialState;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_home_stock);
		// Both states are created and initialised before any list is shown, since getCurrentState
		// may return either.
		sGeneralState=new FilterStateUtil();
		sSpecialState=new FilterStateUtil();
		sGeneralState.init();
		sSpecialState.init();
		mHandler = new Handler();
		mShowingIndex = 0;
		mConditionFilter = new FilterConditionFragment();
		mTypeFilter = new FilterTypeFragment();
		mBtnKucun = (LinearLayout) findViewById(R.id.btn_kucun);
		mBtnDingxiang = (LinearLayout) findViewById(R.id.btn_dingxiang);
		mBtnSearch = (Button) findViewById(R.id.btn_search);
		mBtnKucun.setOnClickListener(this);
		mBtnDingxiang.setOnClickListener(this);
		mBtnSearch.setOnClickListener(this);

		mFilterIndicator = (TabPageIndicator) findViewById(R.id.filter_indicator);
		mFilterPager = (ViewPager) findViewById(R.id.filter_pager);
		mFilterAdapter = new FilterPagerAdapter(getSupportFragmentManager());
		mFilterPager.setAdapter(mFilterAdapter);
		mFilterIndicator.setViewPager(mFilterPager);
		
		mInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
		mOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_out_right);
		// The panel stays VISIBLE while sliding out and is only set GONE here, at the end of the
		// animation.
		mOutAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				findViewById(R.id.filter_area).setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});

		initFragment();
		initPhone();
		// Showing the general list last makes it the initial current fragment with mShowingIndex
		// 0.
		showGeneralPrice();
	}

	private void initPhone() {
		// The hotline view is only visible and clickable when the app has a phone number, so the
		// phone case in onClick only fires then.
		if(TextUtils.isEmpty(DistributionApp.getInstance().getPhoneNum())){
			findViewById(R.id.phone).setVisibility(View.GONE);
		}else{
			findViewById(R.id.phone).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.phone)).
			setText("销售热线："+DistributionApp.getInstance().getPhoneNum());
			findViewById(R.id.phone).setOnClickListener(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		 // Both overlay views are reset directly, without animation, so a panel left open when the
		 // screen was paused is closed on return.
		 findViewById(R.id.filter_area).setVisibility(View.GONE);
	        findViewById(R.id.pop_back_ground).setVisibility(View.GONE);
		// One-shot request from the app singleton: 0 shows the general list and 1 the special one,
		// each first taking a non-empty stored keyword into its filter state; any other value,
		// such as -1, changes nothing. The index is reset to -1 either way.
		switch (DistributionApp.getInstance().getStockTabShowIndex()) {
		case 0:
			if(!TextUtils.isEmpty(DistributionApp.getInstance().mGeneralPriceKeyWord)){
				sGeneralState.setKeyWord(DistributionApp.getInstance().mGeneralPriceKeyWord);
			}
			showGeneralPrice();
			break;
		case 1:
			if(!TextUtils.isEmpty(DistributionApp.getInstance().mSpecialPriceKeyWord)){
				sSpecialState.setKeyWord(DistributionApp.getInstance().mSpecialPriceKeyWord);
			}
			showSpecialPrice();
			break;
		}
		DistributionApp.getInstance().setStockTabShowIndex(-1);
	}

	private void initFragment() {
		mGeneralPriceListFragment = new GeneralPriceListFragment();
		// Each list gets an empty argument Bundle.
		Bundle kucunBundle = new Bundle();
		mGeneralPriceListFragment.setArguments(kucunBundle);

		mSpecialPriceListFragment = new SpecialPriceListFragment();
		Bundle dingxiangBundle = new Bundle();
		mSpecialPriceListFragment.setArguments(dingxiangBundle);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// While the panel is open Back closes it; otherwise it switches the parent
			// MainActivity to its first tab. Both cases consume the key.
			if(findViewById(R.id.filter_area).getVisibility()==View.VISIBLE){
				hideFilter();
			}else{
				((MainActivity)getParent()).setTabItem(0);
			}
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_search:
			// The search button toggles the panel; on opening, both filter pages refresh their
			// content.
			if (findViewById(R.id.filter_area).getVisibility() == View.VISIBLE) {
				hideFilter();
				return;
			}
			showFilter();
			mConditionFilter.refresh();
			mTypeFilter.refresh();
			break;
		case R.id.btn_kucun:
			// Switching lists is ignored while the panel is open, including during its slide-out,
			// since visibility only becomes GONE when that animation ends.
			if (findViewById(R.id.filter_area).getVisibility() != View.VISIBLE) {
				showGeneralPrice();
			}
			break;
		case R.id.btn_dingxiang:
			if (findViewById(R.id.filter_area).getVisibility() != View.VISIBLE) {
				showSpecialPrice();
			}
			break;
		case R.id.phone:
			CommonUtils.makePhone(this, DistributionApp.getInstance().getPhoneNum());
			break;

		default:
			break;
		}

	}

	/**
	 * mCurrentFragment is read when the runnable runs 400 ms later, so reloadFiltData goes to
	 * whichever list is current at that moment.
	 */
	public void finishPriceFilter() {
		hideFilter();
		// reload once the filter panel has slid out
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mCurrentFragment.reloadFiltData();
			}
		}, 400);
	}

	/**
	 * Same sequence as finishPriceFilter, but calls reloadFiltDataWithPriceOrder on the current
	 * list.
	 */
	public void finishTypeFilter() {
		hideFilter();
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mCurrentFragment.reloadFiltDataWithPriceOrder();
			}
		}, 400);
	}

	private void showFilter() {
		// The background is shown and the panel made visible before the slide-in starts, so the
		// animation plays on a visible view.
		findViewById(R.id.pop_back_ground).setVisibility(View.VISIBLE);
		findViewById(R.id.filter_area).setVisibility(View.VISIBLE);
		findViewById(R.id.filter_area).startAnimation(mInAnimation);
	}

	private void hideFilter() {
		// The background disappears at once; the panel itself is hidden by the out-animation's end
		// listener.
		findViewById(R.id.pop_back_ground).setVisibility(View.GONE);
		findViewById(R.id.filter_area).startAnimation(mOutAnimation);
	}

	public void showGeneralPrice() {
		FragmentTransaction mFragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		// The tab highlight is updated on every call, even when this list is already shown.
		findViewById(R.id.tv_kucun).setBackgroundResource(R.drawable.info_indicator);
		findViewById(R.id.tv_dingxiang).setBackgroundResource(R.color.transparent);

		// Skipped when this list is already the current one, even while its replace is still
		// pending, so tapping the active tab only refreshes the highlight.
		if (mCurrentFragment != mGeneralPriceListFragment) {
			mFragmentTransaction.replace(R.id.container, mGeneralPriceListFragment);
			mFragmentTransaction.commitAllowingStateLoss();
			mShowingIndex = 0;
			mCurrentFragment = mGeneralPriceListFragment;
		}
	}

	public void showSpecialPrice() {
		FragmentTransaction mFragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		findViewById(R.id.tv_dingxiang).setBackgroundResource(R.drawable.info_indicator);
		findViewById(R.id.tv_kucun).setBackgroundResource(R.color.transparent);
		// Same skip rule as showGeneralPrice, here for the special list with mShowingIndex 1.
		if (mCurrentFragment != mSpecialPriceListFragment) {

			mFragmentTransaction.replace(R.id.container, mSpecialPriceListFragment);
			mFragmentTransaction.commitAllowingStateLoss();
			mShowingIndex = 1;
			mCurrentFragment = mSpecialPriceListFragment;
		}
	}
	public FilterStateUtil getCurrentState(){
		// Any index other than 0 yields the special list's state.
		if(mShowingIndex==0){
			return 	sGeneralState;	
		}else{
			return 	sSpecialState;		
		}
	}
	
	class FilterPagerAdapter extends FragmentPagerAdapter {

		public FilterPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Page 0 is the condition filter and page 1 the type filter; getItem uses the same
			// split.
			return position == 0 ? "筛选" : "分类";
		}

		@Override
		public Fragment getItem(int position) {
			return position == 0 ?mConditionFilter :mTypeFilter;
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			// Only logs after the superclass has handled the page.
			LogUtils.i("devuser", "destroy item " + position);
		}

	}

}
