/*
 * Main screen. A TabHost holds four tabs: home, info, stock and settings. Each tab's indicator is
 * inflated from item_tab with its own selector drawable and label, and its content is an Intent
 * that launches a separate activity. Tab indexes follow insertion order, and setTabItem uses them
 * to switch tabs from code. Errors while restoring saved state are caught and logged.
 */
package com.telmemex.distribution.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.telmemex.distribution.R;

public class MainActivity extends TabActivity {
	private TabHost mTabHost;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_main);
		mTabHost = getTabHost();

		// Every tab repeats the same steps: inflate item_tab, set the icon selector and label, use
		// that view as the indicator, point the content at an activity, then addTab. The tag
		// string names the tab.
		TabHost.TabSpec spec = mTabHost.newTabSpec("home");

		View tabView = View.inflate(this, R.layout.item_tab, null);
		ImageView image = (ImageView) tabView.findViewById(R.id.tab_image);
		image.setImageResource(R.drawable.tab1_selector);
		TextView tab_text = (TextView) tabView.findViewById(R.id.tab_textview);
		tab_text.setText("首页");
		spec.setIndicator(tabView);
		Intent intent1 = new Intent(this, HomeActivity.class);
		spec.setContent(intent1);
		
		mTabHost.addTab(spec);
		TabHost.TabSpec spec2 = mTabHost.newTabSpec("info");
		View tabView2 = View.inflate(this, R.layout.item_tab, null);
		ImageView image2 = (ImageView) tabView2.findViewById(R.id.tab_image);
		image2.setImageResource(R.drawable.tab2_selector);
		TextView tab_text2 = (TextView) tabView2.findViewById(R.id.tab_textview);
		tab_text2.setText("信息");
		spec2.setIndicator(tabView2);
		Intent intent2 = new Intent(this, HomeInfo.class);
		spec2.setContent(intent2);

		mTabHost.addTab(spec2);
		TabHost.TabSpec spec3 = mTabHost.newTabSpec("stock");
		View tabView3 = View.inflate(this, R.layout.item_tab, null);
		ImageView image3 = (ImageView) tabView3.findViewById(R.id.tab_image);
		image3.setImageResource(R.drawable.tab3_selector);
		TextView tab_text3 = (TextView) tabView3.findViewById(R.id.tab_textview);
		tab_text3.setText("库存");
		spec3.setIndicator(tabView3);
		Intent intent3 = new Intent(this, HomeStock.class);
		spec3.setContent(intent3);
		mTabHost.addTab(spec3);

		TabHost.TabSpec spec4 = mTabHost.newTabSpec("setting");
		View tabView4 = View.inflate(this, R.layout.item_tab, null);
		ImageView image4 = (ImageView) tabView4.findViewById(R.id.tab_image);
		image4.setImageResource(R.drawable.tab4_selector);
		TextView tab_text4 = (TextView) tabView4.findViewById(R.id.tab_textview);
		tab_text4.setText("设置");
		spec4.setIndicator(tabView4);
		Intent intent4 = new Intent(this, HomeSetting.class);
		spec4.setContent(intent4);
		mTabHost.addTab(spec4);
	}

	/**
	 * position is the zero-based index in addTab order: 0 home, 1 info, 2 stock, 3 setting.
	 */
	public void setTabItem(int position) {
		mTabHost.setCurrentTab(position);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		// Any exception thrown by the framework's state restore is printed and dropped, so the
		// activity carries on with the tabs built in onCreate.
		try {
			super.onRestoreInstanceState(savedInstanceState);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
