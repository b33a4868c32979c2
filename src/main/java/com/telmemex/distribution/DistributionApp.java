/*
 * Application singleton that holds process-wide state: a device identifier, the bind status,
 * filter conditions, tab indices and search keywords. onCreate sets the static instance first,
 * then settles the identifier, persists it and starts the URL and request-loader helpers. Other
 * classes reach this state through getInstance().
 */
package com.telmemex.distribution;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.sohu.focus.framework.loader.RequestLoader;
import com.telmemex.distribution.model.BindStatus;
import com.telmemex.distribution.model.FilterConditionUnit;
import com.telmemex.distribution.utils.PreferenceManager;
import com.telmemex.distribution.utils.UrlUtils;

import java.util.ArrayList;
import java.util.Random;

public class DistributionApp extends Application {
	private static DistributionApp mInstance;
	private static BindStatus mBindStatus;
	private FilterConditionUnit mFilterConditionUnit;
	private int mInfoTabShowIndex;
	private int mStockTabShowIndex;
	private String mPhoneNum;
	private String mImei;
	public String mSpecialPriceKeyWord;
	public String mGeneralPriceKeyWord;
	public ArrayList<String> mInfoSearchKeyWords;

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		mImei = PreferenceManager.getInstance().getImei();
		// The stored value can be empty or the literal text "null", and both count as missing. The
		// same rule applies again after the telephony lookup.
		if (TextUtils.isEmpty(mImei) || "null".equals(mImei)) {
			try {
				TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				mImei = telephonyManager.getDeviceId();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (TextUtils.isEmpty(mImei) || "null".equals(mImei)) {
			// Used when neither preferences nor the telephony service gave an id, so an identifier
			// is always saved.
			mImei = getRandomString();
		}
		PreferenceManager.getInstance().saveImei(mImei);
		UrlUtils.init();
		RequestLoader.init(this);
	
		// Filled with five empty strings so callers can set(i, ...) for indices 0 through 4
		// without an IndexOutOfBoundsException.
		mInfoSearchKeyWords = new ArrayList<String>();
		// 提前分配空间
		for (int i = 0; i < 5; i++) {
			mInfoSearchKeyWords.add("");
		}
	}

	/**
	 * Picks 15 characters from the 62 letters and digits and adds a fixed 10-character suffix,
	 * giving a 25-character value.
	 */
	private String getRandomString() {
		String allChar = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
		StringBuffer sb = new StringBuffer();
		Random random = new Random();
		for (int i = 0; i < 15; i++) {
			sb.append(allChar.charAt(random.nextInt(allChar.length())));
		}
		return sb.toString() + "randomImei";
	}

	public static DistributionApp getInstance() {
		return mInstance;
	}

	public static void setBindStatus(BindStatus response) {
		mBindStatus = response;
	}

	public static BindStatus getBindStatus() {
		return mBindStatus;
	}

	public void setInfoTabShowItem(int index) {
		mInfoTabShowIndex = index;
	}

	public int getInfoTabShowItem() {
		return mInfoTabShowIndex;
	}

	/**
	 * Until a unit is set, each call builds a new default with eight price ranges, no class types
	 * and no stock areas. The default is not cached.
	 */
	public FilterConditionUnit getFilterConditionUnit() {
		if (mFilterConditionUnit != null) {
			return mFilterConditionUnit;
		}
		// 未设置时返回默认筛选条件
		FilterConditionUnit unit = new FilterConditionUnit();
		FilterConditionUnit.FilterCondition condition = new FilterConditionUnit.FilterCondition();
		condition.setClassType(new ArrayList<FilterConditionUnit.FilterType>());
		condition.setStockArea(new String[] {});
		condition.setPriceArea(new String[] { "0-3000", "3000-4000",
				"4000-5000", "5000-6000", "6000-7000", "7000-8000",
				"8000-9000", ">9000" });
		unit.setReturnVal(condition);
		return unit;
	}

	public void setFilterConditionUnit(FilterConditionUnit unit) {
		// Prepends "不限;" to each type's value, so index 0 after splitting on ';' is the
		// unrestricted choice. FilterStateUtil relies on this. The passed unit is changed in
		// place, so setting the same unit twice prepends twice.
		for (FilterConditionUnit.FilterType type : unit.getReturnVal().getClassType()) {
			type.setTypeValue("不限;" + type.getTypeValue());
		}
		this.mFilterConditionUnit = unit;
	};

	public String getPhoneNum() {
		return mPhoneNum;
	}

	public void setPhoneNum(String mPhoneNum) {
		this.mPhoneNum = mPhoneNum;
	}

	public int getStockTabShowIndex() {
		return mStockTabShowIndex;
	}

	public void setStockTabShowIndex(int stockTabShowIndex) {
		this.mStockTabShowIndex = stockTabShowIndex;
	}

	public String getImei() {
		return mImei;
	}
}
