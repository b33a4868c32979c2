/*
 * Shows a tabbed screen of five information lists inside a parent MainActivity: a ViewPager holds
 * one InfoListFragment per title and a TabPageIndicator draws its tabs from the same pager. The
 * app singleton can ask for a tab before this screen resumes; onResume jumps there once and clears
 * the request, and Back hands control to the parent's first tab instead of closing.
 */
package com.telmemex.distribution.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.viewpagerindicator.TabPageIndicator;
import com.telmemex.distribution.DistributionApp;
import com.telmemex.distribution.R;
import com.telmemex.distribution.ui.fragment.InfoListFragment;

public class HomeInfo extends FragmentActivity {
	/**
	 * Tab labels; the array length sets the page count and each position indexes a label, so
	 * adding an entry adds a page.
	 */
	public static final String[] title = { "　新闻　", "　政策　", "　通知　","　促销　","定向促销"};
	private TabPageIndicator mIndicator;
	private ViewPager mViewPager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_home_info);
		mIndicator = (TabPageIndicator) findViewById(R.id.indicator);
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		mViewPager.setAdapter(new InfoPagerAdapter(getSupportFragmentManager()));
		mIndicator.setViewPager(mViewPager);
	}
	 @Override
	    protected void onResume() {
	        super.onResume();
	        // -1 means no pending request; resetting it afterwards keeps later resumes from
	        // jumping again.
	        if(DistributionApp.getInstance().getInfoTabShowItem()!=-1){
	        	mViewPager.setCurrentItem(DistributionApp.getInstance().getInfoTabShowItem(),false);
	        	DistributionApp.getInstance().setInfoTabShowItem(-1);
	        }
	    }

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			((MainActivity)getParent()).setTabItem(0);
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	class InfoPagerAdapter extends FragmentPagerAdapter {

		public InfoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return title[position];
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls this only when no fragment exists yet for the position;
			// each list receives its position as the "index" argument, e.g. the fifth tab gets 4.
			Fragment fragment = new InfoListFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("index", position);
			fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		public int getCount() {
			return title.length;
		}

	}
}
