/*
 * Builds the GET request URLs the app sends to its JSON backend by joining strings: the base URL
 * chosen in init, an endpoint path, the query opening ?platform=android, then a chain of
 * &name=value pairs. Getters tied to the account read the user id, fxs id and jxs code from
 * AccountManager on every call. Registration and binding getters add the IMEI from the
 * DistributionApp instance. init must run before any getter, because the getters read sBaseUrl and
 * sBaseParam without checking them.
 */
package com.telmemex.distribution.utils;

import android.text.TextUtils;

import com.telmemex.distribution.DistributionApp;
import com.telmemex.distribution.R;

import java.net.URLEncoder;

public class UrlUtils {

	/**
	 * Default server root, used by init when the distribution.baseUrl system property is unset;
	 * the trailing slash lets endpoint paths be appended directly.
	 */
	public static final String BASE_URL = "http://b2b.portal.example/";
	
	/**
	 * Endpoint paths are relative to sBaseUrl; updateJxs.json is shared by URL_CHANGE_JXS_INFO and
	 * URL_CHANGE_CO_WORKER.
	 */
	private static final String URL_LOGIN = "jsonController/login.json";
	private static final String URL_REGIST = "jsonController/registration.json";
	private static final String URL_REGIST_BIND = "jsonController/registrationVerification.json";
	private static final String URL_INFO_LIST = "jsonController/getMessage.json";
	private static final String URL_INFO_DETAIL = "jsonController/getMessageDetail.json";
	private static final String URL_HOME = "jsonController/getHomeInfo.json";
	private static final String URL_CHANGE_PWD = "jsonController/changePassword.json";
	private static final String URL_BIND_STATUS = "jsonController/lockStatus.json";//个人是否加锁状态
	private static final String URL_LOCK_FXS_STATUS = "jsonController/lockFxsStatus.json";//修改个人加锁和解锁
	private static final String URL_CHANGE_JXS_INFO = "jsonController/updateJxs.json";
	private static final String URL_GENERAL_PRICE = "jsonController/generalPrice.json";
	private static final String URL_GENERAL_PRICE_DETAIL = "jsonController/generalPriceDetail.json";
	private static final String URL_SPECIAL_PRICE = "jsonController/specialPrice.json";
	private static final String URL_SPECIAL_PRICE_DETAIL = "jsonController/specialPriceDetail.json";
	private static final String URL_CHANGE_CO_WORKER = "jsonController/updateJxs.json";
	private static final String URL_VERIFY_CO_WORKER = "jsonController/validateFxs.json";
	private static final String URL_PRICE_CONDITION = "jsonController/priceCondition.json";//高级筛选条件
	private static final String URL_VERSION_CHECK = "jsonController/checkUpdate.json";
	private static final String URL_PERFECT_REGIST_INFO = "jsonController/saveJxs.json";
	private final static String URL_BIND_NEW_FXS = "jsonController/copyJxs.json";//绑定经销商

	/**
	 * Each parameter prefix starts with an ampersand, so it can only follow sBaseParam, which
	 * opens the query with a question mark.
	 */
	private static final String PARAM_USER_ID = "&userId=";
	private static final String PARAM_PHONE_NO = "&phoneNo=";
	private static final String PARAM_FXS_CODE = "&fxsCode=";
	private static final String PARAM_JXS_CODE = "&jxsCode=";
	private static final String PARAM_PASS_WORD = "&password=";
	private static final String PARAM_PASS_WORD_CONFIRM = "&passwordConfirm=";
	private static final String PARAM_OLD_PWD = "&oldPassword=";
	private static final String PARAM_NEW_PWD = "&newPassword=";
	private static final String PARAM_NEW_PWD_CONFIRM = "&newPasswordConfirm=";
	private static final String PARAM_MESSAGE_TYPE = "&messageType=";
	private static final String PARAM_ADDRESS = "&address=";
	private static final String PARAM_PERSON = "&person=";
	private static final String PARAM_TEL = "&tel=";
	private static final String PARAM_ID = "&id=";
	private static final String PARAM_STATUS = "&status=";
	private static final String PARAM_IMEI = "&imei=";
	/**
	 * The same generalPK name carries the price id for both general and special price detail
	 * requests.
	 */
	private static final String PARAM_PRICE_ID = "&generalPK=";
	private static final String PARAM_PAGE_INDEX = "&pageIndex=";
	private static final String PARAM_KEY_WORD = "&keyWord=";
	private static final String PARAM_PERSON_PHONE = "&person_phone=";
	
	/**
	 * Query opening shared by every URL; set only in init, and before that Java concatenation
	 * writes the text null in its place.
	 */
	private static String sBaseParam;
	
	/**
	 * Server root from init, read on each getter call, so running init again affects only URLs
	 * built afterwards.
	 */
	private static String sBaseUrl;
	
	/**
	 * Must run before any getter; repeating it just re-reads the system property.
	 */
	public static void init(){
		// 设置 distribution.baseUrl 时连接该地址（如本机的替代服务器）
		sBaseUrl = System.getProperty("distribution.baseUrl", BASE_URL);
		sBaseParam = "?platform=android";
	}
	/**
	 * Percent-encodes with the platform default charset, turning spaces into plus signs; null
	 * passes through, so that parameter's value becomes the text null.
	 */
	private static String encode(String value) {
		return value == null ? null : URLEncoder.encode(value);
	}
	
	/**
	 * Example: userId "a b" and password "x" give the base URL followed by
	 * jsonController/login.json?platform=android&userId=a+b&password=x.
	 */
	public static String getLogInUrl(String userId , String passWord) {
		return sBaseUrl + URL_LOGIN + sBaseParam + PARAM_USER_ID + encode(userId) + PARAM_PASS_WORD + encode(passWord) ;
	}
	
	/**
	 * Both arguments are trimmed before encoding, so neither may be null; the IMEI is appended as
	 * returned, without encoding.
	 */
	public static String getBindCoWorkerUrl(String phone , String coWorkerNumber) {
		return sBaseUrl + URL_REGIST_BIND + sBaseParam + PARAM_PHONE_NO + encode(phone.trim())
		+ PARAM_FXS_CODE + encode(coWorkerNumber.trim())+PARAM_IMEI + DistributionApp.getInstance().getImei();
	}
	
	/**
	 * The trimmed password fills both password and passwordConfirm; coWorkerCode and jxsCode are
	 * encoded but not trimmed.
	 */
	public static String getUrlRegist(String phone , String passWord , String coWorkerCode , String jxsCode) {
		return sBaseUrl + URL_REGIST + sBaseParam + PARAM_PHONE_NO + encode(phone.trim()) + PARAM_PASS_WORD + encode(passWord.trim())
			+ PARAM_PASS_WORD_CONFIRM + encode(passWord.trim()) + PARAM_FXS_CODE + encode(coWorkerCode) +PARAM_JXS_CODE + encode(jxsCode)+PARAM_IMEI + DistributionApp.getInstance().getImei();
	}
	
	public static String getUrlInfoList(String type , int mPageIndex , String keyWord) {
		// TextUtils.isEmpty is true for null or an empty string, and then keyWord is left out;
		// otherwise it is encoded and added as the last parameter, while type and mPageIndex are
		// appended raw.
		if(TextUtils.isEmpty(keyWord))
			return sBaseUrl + URL_INFO_LIST + sBaseParam + PARAM_USER_ID + AccountManager.getUserId() + PARAM_MESSAGE_TYPE + type 
					+ PARAM_FXS_CODE + AccountManager.getFxsId() + PARAM_PAGE_INDEX + mPageIndex
					+ PARAM_JXS_CODE + AccountManager.getJxsCode();
		else
			return sBaseUrl + URL_INFO_LIST + sBaseParam + PARAM_USER_ID + AccountManager.getUserId() + PARAM_MESSAGE_TYPE + type 
				+ PARAM_FXS_CODE + AccountManager.getFxsId() + PARAM_PAGE_INDEX + mPageIndex 
				+ PARAM_JXS_CODE + AccountManager.getJxsCode() +PARAM_KEY_WORD + URLEncoder.encode(keyWord);
	}
	
	public static String getUrlHomePage(){
		return sBaseUrl + URL_HOME + sBaseParam + PARAM_USER_ID + AccountManager.getUserId()
				+ PARAM_FXS_CODE + AccountManager.getFxsId() + PARAM_JXS_CODE + AccountManager.getJxsCode();
	}
	
	/**
	 * newPwd is sent twice, as newPassword and newPasswordConfirm, and both passwords go through
	 * encode.
	 */
	public static String getUrlChangePwd(String oldPwd , String newPwd){
		return sBaseUrl + URL_CHANGE_PWD + sBaseParam + PARAM_USER_ID + AccountManager.getUserId()
			+ PARAM_OLD_PWD + encode(oldPwd) + PARAM_NEW_PWD + encode(newPwd) 
			+ PARAM_NEW_PWD_CONFIRM + encode(newPwd) + PARAM_FXS_CODE + AccountManager.getFxsId() + PARAM_JXS_CODE + AccountManager.getJxsCode();
	}
	
	public static String getUrlBindStatus() {
		return sBaseUrl + URL_BIND_STATUS + sBaseParam + PARAM_USER_ID + AccountManager.getUserId() 
			+ PARAM_FXS_CODE + AccountManager.getFxsId() + PARAM_JXS_CODE + AccountManager.getJxsCode();
	}
	
	/**
	 * name is sent under the person parameter; address and name are encoded directly, email
	 * through encode, so a null email shows as the text null.
	 */
	public static String getUrlChangeJxsInfo(String address , String name , String email) {
		return sBaseUrl + URL_CHANGE_JXS_INFO + sBaseParam + PARAM_USER_ID
			+ AccountManager.getUserId() + PARAM_FXS_CODE + AccountManager.getFxsId() + PARAM_ADDRESS
			+ URLEncoder.encode(address) + PARAM_PERSON + URLEncoder.encode(name) + 
			PARAM_EMAIL + encode(email) + PARAM_JXS_CODE + AccountManager.getJxsCode();
	}
	
	/**
	 * Carries no paging or filter parameters and ends with the jxsCode pair, so any further
	 * &name=value pair appended to it stays well formed.
	 */
	public static String getBaseGeneralPriceUrl() {
		return sBaseUrl + URL_GENERAL_PRICE + sBaseParam + PARAM_USER_ID + AccountManager.getUserId() 
		+ PARAM_FXS_CODE + AccountManager.getFxsId() + PARAM_JXS_CODE + AccountManager.getJxsCode();
	}
	
	public static String getBaseSpecialPriceUrl() {
		return sBaseUrl + URL_SPECIAL_PRICE + sBaseParam + PARAM_USER_ID + AccountManager.getUserId() 
		+ PARAM_FXS_CODE + AccountManager.getFxsId() + PARAM_JXS_CODE + AccountManager.getJxsCode();
	}
	
	/**
	 * id is appended as given, without encoding.
	 */
	public static String getUrlInfoDetail(String id) {
		return sBaseUrl + URL_INFO_DETAIL + sBaseParam + PARAM_USER_ID + AccountManager.getUserId() 
		+ PARAM_FXS_CODE + AccountManager.getFxsId() + PARAM_ID + id + PARAM_JXS_CODE + AccountManager.getJxsCode();
	}
	
	/**
	 * status goes in as its decimal text and fxsCode is the caller's, not the account's; this
	 * overload takes the jxs code from AccountManager.
	 */
	public static String getLockFxsStatus(int status , String fxsCode) {
		return sBaseUrl + URL_LOCK_FXS_STATUS + sBaseParam + PARAM_USER_ID + AccountManager.getUserId()
 		+ PARAM_FXS_CODE + fxsCode + PARAM_STATUS + status + PARAM_JXS_CODE + AccountManager.getJxsCode();
	}
	
	/**
	 * Same request as the overload above, but with the caller's jxs code in place of the
	 * account's.
	 */
	public static String getLockFxsStatus(int status , String fxsCode , String jxsCode) {
		return sBaseUrl + URL_LOCK_FXS_STATUS + sBaseParam + PARAM_USER_ID + AccountManager.getUserId()
 		+ PARAM_FXS_CODE + fxsCode + PARAM_STATUS + status + PARAM_JXS_CODE + jxsCode;
	}
	
	public static String getFilterConditionUrl() {
		return sBaseUrl + URL_PRICE_CONDITION + sBaseParam + PARAM_USER_ID + AccountManager.getUserId()
			+ PARAM_FXS_CODE + AccountManager.getFxsId() + PARAM_JXS_CODE + AccountManager.getJxsCode();
	}
	
	public static String getSpecialPriceDetailUrl(String id) {
		return sBaseUrl + URL_SPECIAL_PRICE_DETAIL + sBaseParam + PARAM_USER_ID + AccountManager.getUserId()
			+ PARAM_FXS_CODE + AccountManager.getFxsId() + PARAM_PRICE_ID + id + PARAM_JXS_CODE + AccountManager.getJxsCode();
	}
	
	public static String getGeneralPriceDetailUrl(String id) {
		return sBaseUrl + URL_GENERAL_PRICE_DETAIL + sBaseParam + PARAM_USER_ID + AccountManager.getUserId()
			+ PARAM_FXS_CODE + AccountManager.getFxsId() + PARAM_PRICE_ID + id + PARAM_JXS_CODE + AccountManager.getJxsCode();
	}
	
	/**
	 * The version value comes from the app's R.string.version resource, so the DistributionApp
	 * instance must already exist.
	 */
	public static String getUrlVersionCheck() {
		return sBaseUrl + URL_VERSION_CHECK + sBaseParam + "&version=" + DistributionApp.getInstance().getString(R.string.version);
	}
	/**
	 * Carries no userId; every text argument goes through encode, so nulls become the text null,
	 * and the IMEI ends the query.
	 */
	public static String getUrlPerfectRegistInfo(String fxsCode , String phone , String jxsName , String person , String sourceType
			, String pwd , String provinceName , String cityName , String cityType) {
		return sBaseUrl + URL_PERFECT_REGIST_INFO + sBaseParam + PARAM_FXS_CODE + encode(fxsCode) + PARAM_PHONE + encode(phone)
			+ PARAM_JXS_NAME + encode(jxsName) + PARAM_PERSON + encode(person) 
			+ PARAM_SOURCE_TYPE + encode(sourceType) + PARAM_PASS_WORD + encode(pwd)
			+ PARAM_PROVINCE + encode(provinceName) + PARAM_CITY + encode(cityName) + PARAM_CITY_CLASS + encode(cityType)+PARAM_IMEI + DistributionApp.getInstance().getImei();
	}
	
	/**
	 * Adds sellerName under selseManCode, placed between city and cityClass; otherwise identical
	 * to the overload above.
	 */
	public static String getUrlPerfectRegistInfo(String fxsCode , String phone , String jxsName , String person , String sourceType
			, String pwd , String provinceName , String cityName , String cityType ,String sellerName) {
		return sBaseUrl + URL_PERFECT_REGIST_INFO + sBaseParam + PARAM_FXS_CODE + encode(fxsCode) + PARAM_PHONE + encode(phone)
			+ PARAM_JXS_NAME + encode(jxsName) + PARAM_PERSON + encode(person) 
			+ PARAM_SOURCE_TYPE + encode(sourceType) + PARAM_PASS_WORD + encode(pwd)
			+ PARAM_PROVINCE + encode(provinceName) + PARAM_CITY + encode(cityName) + PARAM_SELLER_NAME + encode(sellerName)+ PARAM_CITY_CLASS + encode(cityType)+PARAM_IMEI + DistributionApp.getInstance().getImei();
	}
	
	/**
	 * Declared after the methods that use them; methods only run once the class is initialized, so
	 * this order has no effect.
	 */
	private final static String PARAM_EMAIL = "&email=";
	private final static String PARAM_PHONE = "&phone=";
	private final static String PARAM_JXS_NAME = "&jxsName=";
	private final static String PARAM_SOURCE_TYPE = "&sourceType=";
	private final static String PARAM_PROVINCE = "&province=";
	private final static String PARAM_CITY = "&city=";
	private final static String PARAM_CITY_CLASS = "&cityClass=";
	private final static String PARAM_SELLER_NAME = "&selseManCode=";
	
	/**
	 * fxsCode is the new code and goes in unencoded; the account's user id is sent as phoneNo and
	 * its current fxs id as oldFxsCode.
	 */
	public static String getBindNewFxsUrl(String fxsCode){
		return sBaseUrl + URL_BIND_NEW_FXS + sBaseParam + PARAM_FXS_CODE + fxsCode + PARAM_PHONE_NO + AccountManager.getUserId() + PARAM_OLD_FXS_CODE + AccountManager.getFxsId();
	}
	
	private final static String PARAM_OLD_FXS_CODE = "&oldFxsCode=";
}
