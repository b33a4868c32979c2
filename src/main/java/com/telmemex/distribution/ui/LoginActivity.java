/*
 * Login screen. Creation clears resettable preferences and starts the price-condition service. A
 * stored login then skips the form: status "2" or "5" opens RegistResultActivity, any other status
 * opens MainActivity, and this activity finishes. Otherwise the update check runs and the buttons
 * are wired. A login request sends the trimmed name and password. On a valid reply the returned
 * account fields go to AccountManager, through the save* methods when auto-login is checked and
 * the set* methods otherwise. The same status split then picks the next screen.
 */
package com.telmemex.distribution.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.upgrade.Upgrade;
import com.telmemex.distribution.Constants;
import com.telmemex.distribution.CustomAlertDialog;
import com.telmemex.distribution.DistributionApp;
import com.telmemex.distribution.R;
import com.telmemex.distribution.http.Request;
import com.telmemex.distribution.http.ResponseListener;
import com.telmemex.distribution.model.RegistUnit;
import com.telmemex.distribution.model.VersionCheckBean;
import com.telmemex.distribution.utils.AccountManager;
import com.telmemex.distribution.utils.CommonUtils;
import com.telmemex.distribution.utils.PreferenceManager;
import com.telmemex.distribution.utils.UrlUtils;

/**
 * 登录界面
 * 
 */
public class LoginActivity extends FragmentActivity implements View.OnClickListener {

	private String mFxsName;
	private String mFxsCode;
	private String mUserName;
	private String mUserId;
	/**
	 * The two input fields are read by onClick, onResume and Login; they are bound at the end of
	 * onCreate.
	 */
	private EditText mEtName;
	private EditText mEtPwd;
	/**
	 * One dialog is reused for every login request. Login shows it, and both loadFinish and
	 * loadError dismiss it.
	 */
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_login);

		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("正在加载...");
		PreferenceManager.getInstance().clearDefaultData();// 清空默认需要重置的数据
		// This is started on every creation, before the login check, so it also runs when the
		// screen forwards and finishes at once.
		Intent priceIntent = new Intent(getString(R.string.action_price_condition));
		startService(priceIntent);
		// finish() after each startActivity keeps this screen off the back stack, so Back from the
		// next screen does not return to the form.
		if (AccountManager.isAlreadyLogin()) {
			if ("2".equals(AccountManager.getStatus()) || "5".equals(AccountManager.getStatus())) {
				Intent intent = new Intent(this, RegistResultActivity.class);
				startActivity(intent);
				finish();
			} else {
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
				finish();
			}
		}
		// 已跳转时不检查更新：结束的界面无法显示升级对话框，首页会检查
		if (!isFinishing()) {
			checkVersion();
		}
		// Views are bound after the redirect check. onResume and the click handler rely on mEtName
		// and mEtPwd being set here.
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.btn_regist).setOnClickListener(this);
		findViewById(R.id.btn_find_pwd).setOnClickListener(this);
		mEtName = (EditText) findViewById(R.id.et_user_name);
		mEtPwd = (EditText) findViewById(R.id.et_pass_word);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The phone kept under TEMP_PHONE fills the name only while the field is empty, so text
		// the user has typed survives a resume. The "" default leaves the field empty.
		String phone = PreferenceManager.getInstance().getUserStringData(Constants.TEMP_PHONE, "");
		if (TextUtils.isEmpty(mEtName.getText())) {
			mEtName.setText(phone);
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_login:
			// Only emptiness is checked here. Whitespace-only input passes and is trimmed in
			// Login.
			if (!TextUtils.isEmpty(mEtName.getText()) && !TextUtils.isEmpty(mEtPwd.getText())) {
				Login();
			} else {
				Toast.makeText(this, getString(R.string.name_or_pwd_wrong_tips), Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_regist:
			Intent registIntent = new Intent(this, RegistActivity.class);
			// The typed name is passed as "userName"; RegistActivity uses it to prefill its phone
			// field.
			if (!TextUtils.isEmpty(mEtName.getText())) {
				registIntent.putExtra("userName", mEtName.getText().toString());
			}
			startActivity(registIntent);
			break;
		case R.id.btn_find_pwd:
			CommonUtils.makeToast("密码请与您的上游分销商联系，其将会在Web管理平台进行密码重置，重置后的密码将为\"000000\",请登陆后重新修改，十分感谢！");
			break;
		default:
			break;
		}

	}

	/**
	 * The login URL is built from the trimmed name and password. Caching is off, so each attempt
	 * reaches the server. The progress dialog stays up until a callback dismisses it.
	 */
	private void Login() {
		mProgressDialog.show();
		Request<RegistUnit> req = new Request<RegistUnit>(this);
		req.url(UrlUtils.getLogInUrl(mEtName.getText().toString().trim(), mEtPwd.getText().toString().trim())).cache(false).clazz(RegistUnit.class)
		.listener(new ResponseListener<RegistUnit>() {

			@Override
			public void loadFromCache(RegistUnit response) {

			}

			@Override
			public void loadFinish(final RegistUnit response) {

				mProgressDialog.dismiss();
				if (response.isResponseValid()) {
					// The user id is the trimmed login name as typed, not a value returned by the
					// server.
					mUserId = mEtName.getText().toString().trim();
					// The auto_login checkbox is read at response time, not at click time, so
					// toggling it while the request runs still counts.
					if (((CheckBox) findViewById(R.id.auto_login)).isChecked()) {
						AccountManager.saveUserId(mUserId);
						AccountManager.saveFxsId(response.getReturnVal().getFxsCode());
						AccountManager.saveFxsName(response.getReturnVal().getFxsName());
						AccountManager.saveJxsCode(response.getReturnVal().getJxsCode());
						AccountManager.savePhone(response.getReturnVal().getPhone());
						AccountManager.savePerson(response.getReturnVal().getPerson());
						AccountManager.saveAddress(response.getReturnVal().getAdress());
						AccountManager.saveUserName(response.getReturnVal().getJxsName());
						AccountManager.saveEmail(response.getReturnVal().getEmail());
					} else {
						AccountManager.setUserId(mUserId);
						AccountManager.setFxsId(response.getReturnVal().getFxsCode());
						AccountManager.setFxsName(response.getReturnVal().getFxsName());
						AccountManager.setJxsCode(response.getReturnVal().getJxsCode());
						AccountManager.setPhone(response.getReturnVal().getPhone());
						AccountManager.setPerson(response.getReturnVal().getPerson());
						AccountManager.setAddress(response.getReturnVal().getAdress());
						AccountManager.setUserName(response.getReturnVal().getJxsName());
						AccountManager.setEmail(response.getReturnVal().getEmail());
					}
					// Status is saved in both branches, so AccountManager.getStatus() in onCreate
					// can route by it on a later launch.
					AccountManager.saveStatus(response.getReturnVal().getStatus());

					if ("2".equals(response.getReturnVal().getStatus()) || "5".equals(response.getReturnVal().getStatus())) {
						Intent intent = new Intent(LoginActivity.this, RegistResultActivity.class);
						startActivity(intent);
						finish();
					} else {
						Intent intent = new Intent(LoginActivity.this, MainActivity.class);
						startActivity(intent);
						finish();
					}

				} else {
					// On an invalid reply the server's error message is shown and the user stays
					// on the form.
					CommonUtils.makeToast(response.getErrorMessage());
				}

			}

			@Override
			public void loadError(FocusResponseError.CODE errorCode) {
				mProgressDialog.dismiss();
				CommonUtils.toastNetWorkError();
			}
		}).exec();
	}

	/**
	 * 检查更新
	 */
	private void checkVersion() {
		Request<VersionCheckBean> req = new Request<VersionCheckBean>(this);
		req.url(UrlUtils.getUrlVersionCheck()).cache(false).clazz(VersionCheckBean.class).listener(new ResponseListener<VersionCheckBean>() {

			@Override
			public void loadFromCache(VersionCheckBean response) {

			}

			@Override
			public void loadFinish(final VersionCheckBean response) {

				// Only a valid reply whose newVersion is exactly the string "true" shows the
				// dialog. Any other reply, and every load error, is silently ignored.
				if (response.isResponseValid() && "true".equals(response.getReturnVal().getNewVersion())) {
					Dialog dialog = new CustomAlertDialog.Builder(LoginActivity.this).setTitle("升级").setMessage("检测到新版本，是否立即升级")
							.setPositiveButton("好的", new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// The download URL comes from the same version-check reply
									// that triggered the dialog.
									downloadApk(response.getReturnVal().getUrl());
								}
							}).setNegativeButton("下次再说", null).create();
					dialog.show();
				}
			}

			@Override
			public void loadError(FocusResponseError.CODE errorCode) {
			}
		}).exec();
	}

	private void downloadApk(String apkUrl) {
		// The upgrade is built on the application instance rather than on this activity, with the
		// launcher icon id passed in.
		new Upgrade.Builder(DistributionApp.getInstance()).setUrl(apkUrl).setIconId(R.drawable.ic_launcher).upgrade();
	}

}
