/*
 * Activation form with fields for phone, co-worker and a password entered twice. Activation takes
 * two requests. bindCoWorker looks up the co-worker for the phone. A valid reply shows a confirm
 * dialog, and confirming stores the returned codes and names in fields, then calls registToServer,
 * which sends phone, password and those codes. Error code "-1" instead offers to open
 * RegistMoreInfoActivity with the reply, phone and password. A successful activation stores
 * account data through AccountManager's set* methods, counts the registration and opens
 * MainActivity.
 */
package com.telmemex.distribution.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sohu.focus.framework.loader.FocusResponseError;
import com.telmemex.distribution.CustomAlertDialog;
import com.telmemex.distribution.R;
import com.telmemex.distribution.http.Request;
import com.telmemex.distribution.http.ResponseListener;
import com.telmemex.distribution.model.BindUnit;
import com.telmemex.distribution.model.RegistUnit;
import com.telmemex.distribution.utils.AccountManager;
import com.telmemex.distribution.utils.CommonUtils;
import com.telmemex.distribution.utils.PreferenceManager;
import com.telmemex.distribution.utils.UrlUtils;

public class RegistActivity extends FragmentActivity implements View.OnClickListener {
	private EditText mEtPhone;
	private EditText mEtCoWorker;
	private EditText mEtPwd;
	private EditText mEtPwd2;
	private String mUserName;
	private String mUserId;
	/**
	 * mFxsCode, mFxsName, mUserName and mJxsCode are filled only by the bind confirmation button,
	 * and registToServer reads them. The bind step must therefore finish first.
	 */
	private String mFxsCode;
	private String mFxsName;
	private String mJxsCode;
	private ProgressDialog mProgressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_regist);
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("正在加载...");
		((TextView) findViewById(R.id.back)).setText(getString(R.string.regist));
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.btn_regist).setOnClickListener(this);
		mEtPhone = (EditText) findViewById(R.id.et_phone_num);
		mEtCoWorker = (EditText) findViewById(R.id.et_co_worker);
		mEtPwd = (EditText) findViewById(R.id.et_pass_word);
		mEtPwd2 = (EditText) findViewById(R.id.et_confirm_password);
		// "userName" is the login name LoginActivity passes when its field is not empty.
		String tempName = getIntent().getStringExtra("userName");
		if (!TextUtils.isEmpty(tempName)) {
			mEtPhone.setText(tempName);
		}
		((TextView) findViewById(R.id.title_center)).setText("注册");
		((TextView) findViewById(R.id.back)).setText("返回");
		findViewById(R.id.back).setVisibility(View.VISIBLE);
		// This listener replaces the one set on back earlier in onCreate, so this one handles back
		// clicks.
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_regist:
			// Checks run in order: both fields present, trimmed length, exact match, device
			// allowance. Only when all pass does bindCoWorker send a request.
			if (TextUtils.isEmpty(mEtPwd.getText()) || TextUtils.isEmpty(mEtPwd2.getText())) {
				CommonUtils.makeToast("请输入密码");
			} else {
				String tempPwd = mEtPwd.getText().toString().trim();
				// Length is measured after trimming: "12345" and "123456789" fail, and " 123456 "
				// passes as 6 characters. The match check below compares the untrimmed text.
				if (tempPwd.length() < 6 || tempPwd.length() > 8) {
					CommonUtils.makeToast("密码长度必须为6~8位");
				} else {
					if (!mEtPwd.getText().toString().equals(mEtPwd2.getText().toString())) {
						CommonUtils.makeToast("两次输入的密码不一致");
					} else {
						// The allowance is kept by PreferenceManager; addRegistCount in
						// registToServer's success path advances it.
						if (!PreferenceManager.getInstance().isRegistAllowed()) {
							CommonUtils.makeToast("抱歉，一个设备仅允许注册和激活两次");
							return;
						}
						 bindCoWorker();
					}
				}
			}
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * This requires the fields set by the bind confirmation. The phone and password are sent as
	 * typed, without trimming.
	 */
	private void registToServer() {
		mProgressDialog.show();
		Request<RegistUnit> req = new Request<RegistUnit>(this);
		String requestUrl = UrlUtils.getUrlRegist(mEtPhone.getText().toString(), mEtPwd.getText().toString(), mFxsCode, mJxsCode);
		req.url(requestUrl)
		.cache(false).clazz(RegistUnit.class).listener(new ResponseListener<RegistUnit>() {

			@Override
			public void loadFromCache(RegistUnit response) {

			}

			@Override
			public void loadFinish(RegistUnit response) {
				mProgressDialog.dismiss();
				if (response.isResponseValid()) {
					// The user id is the phone text, matching how LoginActivity uses the login
					// name.
					mUserId = mEtPhone.getText().toString();
					// Only set* methods are used here and no status is saved, unlike
					// LoginActivity's login path.
					AccountManager.setUserName(mUserName);
					AccountManager.setUserId(mUserId);
					AccountManager.setFxsId(mFxsCode);
					AccountManager.setFxsName(mFxsName);
					AccountManager.setJxsCode(mJxsCode);
					AccountManager.setPhone(response.getReturnVal().getPhone());
					AccountManager.setPerson(response.getReturnVal().getPerson());
					AccountManager.setAddress(response.getReturnVal().getAdress());
					AccountManager.setEmail(response.getReturnVal().getEmail());
					Toast.makeText(RegistActivity.this, "激活成功", Toast.LENGTH_SHORT).show();
					// The count rises only after a valid activation, so invalid replies and
					// network errors don't use up the allowance.
					PreferenceManager.getInstance().addRegistCount();
					Intent intent = new Intent(RegistActivity.this, MainActivity.class);
					startActivity(intent);
					finish();

				} else {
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
	 * This sends the phone and co-worker text untrimmed. The reply decides between the
	 * confirm-and-register dialog, the more-info route for error "-1", or an error toast.
	 */
	private void bindCoWorker() {
		mProgressDialog.show();
		Request<BindUnit> req = new Request<BindUnit>(this);
		String requestUrl = UrlUtils.getBindCoWorkerUrl(mEtPhone.getText().toString(), mEtCoWorker.getText().toString());
		req.url(requestUrl)
		.cache(false).clazz(BindUnit.class).listener(new ResponseListener<BindUnit>() {

			@Override
			public void loadFromCache(BindUnit response) {

			}

			@Override
			public void loadFinish(final BindUnit response) {

				if (response.isResponseValid()) {
					new CustomAlertDialog.Builder(RegistActivity.this).setTitle("确定信息 ")
							.setMessage("经销商名称:" + response.getReturnVal().getJxs_name() + "\n合作分销商:" + response.getReturnVal().getFxs_name() + "\n分销商编码:" + response.getReturnVal().getFxs_code())
							.setPositiveButton("确定", new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// The values are copied only when the user confirms. Choosing
									// "写错了" leaves the fields as they were and sends nothing.
									mFxsCode = response.getReturnVal().getFxs_code();
									mFxsName = response.getReturnVal().getFxs_name();
									mUserName = response.getReturnVal().getJxs_name();
									mJxsCode = response.getReturnVal().getJxs_code();
									registToServer();
								}
							}).setNegativeButton("写错了", null).create().show();
				} else {
					if ("-1".equals(response.getErrorCode())) {
						new CustomAlertDialog.Builder(RegistActivity.this).setTitle("确定信息 ")
								.setMessage("合作分销商:" + response.getReturnVal().getFxsName() + "\n分销商编码:" + response.getReturnVal().getFxsCode()).setPositiveButton("确定", new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										Intent intent = new Intent(RegistActivity.this, RegistMoreInfoActivity.class);
										// The whole reply goes in as an extra, which compiles only
										// because BindUnit is Serializable or Parcelable.
										intent.putExtra("info", response);
										intent.putExtra("phone", mEtPhone.getText().toString());
										intent.putExtra("pwd", mEtPwd.getText().toString());
										startActivity(intent);
									}
								}).setNegativeButton("写错了", null).create().show();
					} else {
						CommonUtils.makeToast(response.getErrorMessage());
					}

				}
				// The dialog is dismissed on every loadFinish path after any dialog is built, and
				// registToServer shows it again if the user confirms.
				mProgressDialog.dismiss();
			}

			@Override
			public void loadError(FocusResponseError.CODE errorCode) {
				mProgressDialog.dismiss();
				CommonUtils.toastNetWorkError();
			}
		}).exec();
	}

}
