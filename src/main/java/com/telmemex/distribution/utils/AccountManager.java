/*
 * Keeps the current account's fields in static strings backed by PreferenceManager. Each field is
 * filled lazily from the preference stores and reset on logout. Login state depends only on
 * USER_ID being present in the user store, and that same check gates saving the status. A cached
 * value that is not empty is returned without reading the store again, so writes made straight
 * through PreferenceManager are not seen until the cache is cleared.
 */
package com.telmemex.distribution.utils;

import android.text.TextUtils;

import com.telmemex.distribution.Constants;

/**
 * Static cache of account fields. save* writes the user store and set* writes the default store;
 * both update the cache. Getters read through getAllStringData, so a key in the user store wins
 * over the default store.
 */
public class AccountManager {
	/**
	 * Each field is null until its first read or write and again after logOut. The getters treat
	 * an empty string like null, so an empty cached value causes a fresh store read.
	 */
	private static String mUserId;               // 用户的id
	private static String mUserName;             // 用户的名字
	private static String mFxsName;              // 业务员的名字
	private static String mFxsId;
	private static String mJxsCode;              // 经销商的id
	private static String mPhone;                // 联系电话
	private static String mEmail;                // 联系邮箱
	private static String mAddress;              // 联系地址
	private static String mPerson;               // 联系人

	public static boolean isAlreadyLogin() {
		// Only the user store counts: a USER_ID written with setUserId into the default store
		// alone leaves this false.
		return PreferenceManager.getInstance().containsUserValue(Constants.USER_ID);
	}

	public static void logOut() {
		// The value read here comes from USER_ID, taken before both stores are wiped, and is
		// rewritten under TEMP_PHONE, making it the only account key left in the user store
		// afterwards.
		String phone = PreferenceManager.getInstance().getAllStringData(Constants.USER_ID, "");
		// 清除所有用户信息
		PreferenceManager.getInstance().clearUserData();
		// 清除默认配置的用户信息
		PreferenceManager.getInstance().clearDefaultData();
		PreferenceManager.getInstance().saveUserData(Constants.TEMP_PHONE, phone);

		// Clearing the caches is required: the getters re-read only when a field is empty, so
		// without this they would keep returning the logged-out account's values.
		mUserId = null;
		mUserName = null;
		mFxsName = null;
		mFxsId = null;
		mJxsCode = null;
		mAddress = null;
		mPerson = null;
		mEmail = null;
		mPhone = null;
	}

	public static String getUserId() {
		// Example: if the store holds no USER_ID, the default "" is cached, and because it is
		// empty every later call reads the store again.
		if (TextUtils.isEmpty(mUserId)) {
			mUserId = PreferenceManager.getInstance().getAllStringData(Constants.USER_ID, "");
		}
		return mUserId;
	}

	/**
	 * Also updates mUserId, so the next getUserId returns this id and not an earlier cached one.
	 */
	public static void saveUserId(String userId) {
		mUserId = userId;
		PreferenceManager.getInstance().saveUserData(Constants.USER_ID, userId);
	}

	/**
	 * Writes the default store, but the cache is set directly, so getUserId returns this id until
	 * the cache is cleared. After that, a USER_ID present in the user store takes precedence over
	 * it.
	 */
	public static void setUserId(String userId) {
		mUserId = userId;
		PreferenceManager.getInstance().saveDefaultData(Constants.USER_ID, userId);
	}

	public static String getUserName() {
		if (TextUtils.isEmpty(mUserName)) {
			mUserName = PreferenceManager.getInstance().getAllStringData(Constants.USER_NAME, "");
		}
		return mUserName;
	}

	public static void saveUserName(String userName) {
		mUserName = userName;
		PreferenceManager.getInstance().saveUserData(Constants.USER_NAME, userName);
	}

	public static void setUserName(String userName) {
		mUserName = userName;
		PreferenceManager.getInstance().saveDefaultData(Constants.USER_NAME, userName);
	}

	public static String getFxsId() {
		if (TextUtils.isEmpty(mFxsId)) {
			mFxsId = PreferenceManager.getInstance().getAllStringData(Constants.CO_WORKER_ID, "");
		}
		return mFxsId;
	}

	public static void saveFxsId(String fxsId) {
		mFxsId = fxsId;
		PreferenceManager.getInstance().saveUserData(Constants.CO_WORKER_ID, fxsId);
	}

	public static void setFxsId(String fxsId) {
		mFxsId = fxsId;
		PreferenceManager.getInstance().saveDefaultData(Constants.CO_WORKER_ID, fxsId);
	}

	public static void saveFxsName(String fxsName) {
		mFxsName = fxsName;
		PreferenceManager.getInstance().saveUserData(Constants.CO_WORKER_NAME, fxsName);
	}

	public static void setFxsName(String fxsName) {
		mFxsName = fxsName;
		PreferenceManager.getInstance().saveDefaultData(Constants.CO_WORKER_NAME, fxsName);
	}

	public static String getFxsName() {
		if (TextUtils.isEmpty(mFxsName)) {
			mFxsName = PreferenceManager.getInstance().getAllStringData(Constants.CO_WORKER_NAME, "");
		}
		return mFxsName;
	}

	public static void saveJxsCode(String jxsCode) {
		mJxsCode = jxsCode;
		PreferenceManager.getInstance().saveUserData(Constants.JXS_CODE, jxsCode);
	}

	public static void setJxsCode(String jxsCode) {
		mJxsCode = jxsCode;
		PreferenceManager.getInstance().saveDefaultData(Constants.JXS_CODE, jxsCode);
	}

	public static String getJxsCode() {
		if (TextUtils.isEmpty(mJxsCode)) {
			mJxsCode = PreferenceManager.getInstance().getAllStringData(Constants.JXS_CODE, "");
		}
		return mJxsCode;
	}

	public static String getPhone() {
		if (TextUtils.isEmpty(mPhone)) {
			mPhone = PreferenceManager.getInstance().getAllStringData(Constants.PHONE, "");
		}
		return mPhone;
	}

	public static void setPhone(String phone) {
		mPhone = phone;
		PreferenceManager.getInstance().saveDefaultData(Constants.PHONE, phone);
	}

	public static void savePhone(String phone) {
		mPhone = phone;
		PreferenceManager.getInstance().saveUserData(Constants.PHONE, phone);
	}

	public static String getEmail() {
		if (TextUtils.isEmpty(mEmail)) {
			mEmail = PreferenceManager.getInstance().getAllStringData(Constants.EMAIL, "");
		}
		return mEmail;
	}

	public static void setEmail(String email) {
		mEmail = email;
		PreferenceManager.getInstance().saveDefaultData(Constants.EMAIL, email);
	}

	public static void saveEmail(String email) {
		mEmail = email;
		PreferenceManager.getInstance().saveUserData(Constants.EMAIL, email);
	}

	public static String getAddress() {
		if (TextUtils.isEmpty(mAddress)) {
			mAddress = PreferenceManager.getInstance().getAllStringData(Constants.ADDRESS, "");
		}
		return mAddress;
	}

	public static void setAddress(String address) {
		mAddress = address;
		PreferenceManager.getInstance().saveDefaultData(Constants.ADDRESS, address);
	}

	public static void saveAddress(String address) {
		mAddress = address;
		PreferenceManager.getInstance().saveUserData(Constants.ADDRESS, address);
	}

	public static String getPerson() {
		if (TextUtils.isEmpty(mPerson)) {
			mPerson = PreferenceManager.getInstance().getAllStringData(Constants.PERSON, "");
		}
		return mPerson;
	}

	public static void setPerson(String person) {
		mPerson = person;
		PreferenceManager.getInstance().saveDefaultData(Constants.PERSON, person);
	}

	public static void savePerson(String person) {
		mPerson = person;
		PreferenceManager.getInstance().saveUserData(Constants.PERSON, person);
	}

	public static void saveStatus(String status){
		// Status is dropped silently unless USER_ID is in the user store, so an account set up
		// only through the set* methods never stores a status.
		if (PreferenceManager.getInstance().containsUserValue(Constants.USER_ID)) {
			PreferenceManager.getInstance().saveUserData(Constants.STATUS, status);
		}
	}

	public static String getStatus(){
		// Unlike the other getters, status is not cached and is read only from the user store,
		// never the default one.
		return PreferenceManager.getInstance().getUserStringData(Constants.STATUS,"");
	}
}
