/*
 * Wraps two private SharedPreferences files, a default store and a user store, behind a singleton
 * bound to the application context. Every write commits on the calling thread before returning.
 * getAllStringData is the combined read: the user store wins whenever it contains the key. A
 * registration count and an IMEI are kept in separate files of their own, so neither clear method
 * touches them.
 */
package com.telmemex.distribution.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.telmemex.distribution.DistributionApp;

public class PreferenceManager {
    private Context mContext;
    private static PreferenceManager mPreferenceManager;
    private SharedPreferences mDefaultPreference,mUserPreference;
    private static final String DEFAULT_PREFERENCE_NAME = "default_preference";
    private static final String USER_PREFERENCE_NAME = "user_preference";
    private PreferenceManager(Context context) {
        mContext = context;
        mDefaultPreference = mContext.getSharedPreferences(DEFAULT_PREFERENCE_NAME, Context.MODE_PRIVATE);
        mUserPreference = mContext.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE);
    }
    /**
     * Created on the first call from the application instance, which keeps the held context from
     * tying the singleton to any activity.
     */
    public static PreferenceManager getInstance(){
        if (mPreferenceManager == null){
            mPreferenceManager = new PreferenceManager(DistributionApp.getInstance());
        }
        return mPreferenceManager;
    }
    
    public void saveDefaultData(String key, String value){
    	// commit writes to disk synchronously; the same pattern holds for every save and clear
    	// method here.
    	mDefaultPreference.edit().putString(key, value).commit();
    }
    
    public void saveUserData(String key, String value){
    	mUserPreference.edit().putString(key, value).commit();
    }
    
    public void saveDefaultData(String key, int value){
    	mDefaultPreference.edit().putInt(key, value).commit();
    }
    
    public void saveUserData(String key, int value){
    	mUserPreference.edit().putInt(key, value).commit();
    }

	public void saveDefaultData(String key, boolean value) {
		mDefaultPreference.edit().putBoolean(key, value).commit();
	}

	public void saveUserData(String key, boolean value) {
		mUserPreference.edit().putBoolean(key, value).commit();
	}

	public String getUserStringData(String key, String defValue){
		return mUserPreference.getString(key, defValue);
	}
	
	public boolean getUserBoolData(String key, boolean defValue){
		return mUserPreference.getBoolean(key, defValue);
	}
	
	public int getUserIntData(String key, int defValue){
		return mUserPreference.getInt(key, defValue);
	}

    public String getDefaultStringData(String key, String defValue){
        return mDefaultPreference.getString(key, defValue);
    }

    public boolean getDefaultBoolData(String key, boolean defValue){
        return mDefaultPreference.getBoolean(key,defValue);
    }

    public int getDefaultIntData(String key, int defValue){
        return mDefaultPreference.getInt(key, defValue);
    }

    public boolean containsDefaultValue(String key) {
        return mDefaultPreference.contains(key);
    }
	public boolean containsUserValue(String key) {
        return mUserPreference.contains(key);
    }
	
	public void clearUserData(){
		mUserPreference.edit().clear().commit();
	}

    public String getAllStringData(String key, String defValue){
        // Presence, not content, decides: if the user store holds the key with an empty string and
        // the default store holds a non-empty one, the empty string is returned.
        if(mUserPreference.contains(key)){
            return mUserPreference.getString(key, defValue);
        }
        return mDefaultPreference.getString(key, defValue);
    }

    public void clearDefaultData() {
    	mDefaultPreference.edit().clear().commit();
    }

	public void addRegistCount() {
		// Uses its own file, so clearUserData and clearDefaultData do not reset the count; it
		// starts from 0 when the key is absent.
		SharedPreferences sp = DistributionApp.getInstance().getSharedPreferences("regist_share_pre",
				Context.MODE_PRIVATE);
		int regist_count = sp.getInt("regist_count", 0);
		regist_count++;
		sp.edit().putInt("regist_count", regist_count).commit();
	}

	public boolean isRegistAllowed() {
		// Returns true whatever the stored registration count is.
		return true;
	}

    public void saveImei(String imei) {
        // Kept in its own file, so the IMEI survives both clear methods; getImei returns "" if it
        // was never saved.
        SharedPreferences sharedPreferences = DistributionApp.getInstance().getSharedPreferences("phone_imei", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("imei", imei).commit();
    }

    public String getImei() {
        SharedPreferences sharedPreferences = DistributionApp.getInstance().getSharedPreferences("phone_imei", Context.MODE_PRIVATE);
        return sharedPreferences.getString("imei", "");
    }
}
