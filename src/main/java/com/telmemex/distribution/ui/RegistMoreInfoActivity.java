package com.telmemex.distribution.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.sohu.focus.framework.loader.FocusResponseError;
import com.telmemex.distribution.R;
import com.telmemex.distribution.http.Request;
import com.telmemex.distribution.http.ResponseListener;
import com.telmemex.distribution.model.BindNewFxsBean;
import com.telmemex.distribution.model.BindUnit;
import com.telmemex.distribution.utils.AccountManager;
import com.telmemex.distribution.utils.CommonUtils;
import com.telmemex.distribution.utils.PreferenceManager;
import com.telmemex.distribution.utils.UrlUtils;

import java.util.ArrayList;

/**
 * 注册新的经销商：分销商下没有该手机号的经销商时，由 RegistActivity 带着 "info"（分销商及来源列表）、
 * "phone" 和 "pwd" 打开。提交后等待分销商审核。
 */
public class RegistMoreInfoActivity extends FragmentActivity implements View.OnClickListener {
	private static final int REQUEST_CITY = 1;
	private BindUnit.FxsInfo mInfo;
	private String mPhone;
	private String mPwd;
	private String mProvince;
	private String mCity;
	private EditText mEtJxsName;
	private EditText mEtPerson;
	private EditText mEtSellerCode;
	private Spinner mSpinnerSource;
	private ProgressDialog mProgressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_regist_more_info);
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("正在提交......");
		mInfo = ((BindUnit) getIntent().getSerializableExtra("info")).getReturnVal();
		mPhone = getIntent().getStringExtra("phone");
		mPwd = getIntent().getStringExtra("pwd");
		mEtJxsName = (EditText) findViewById(R.id.et_jxs_name);
		mEtPerson = (EditText) findViewById(R.id.et_person);
		mEtSellerCode = (EditText) findViewById(R.id.et_seller_code);
		mSpinnerSource = (Spinner) findViewById(R.id.spinner_source);
		ArrayList<String> sources = new ArrayList<String>();
		for (BindUnit.RegistFromInfo from : mInfo.getSourceList()) {
			sources.add(from.getConstantName());
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, sources);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinnerSource.setAdapter(adapter);
		findViewById(R.id.tv_city).setOnClickListener(this);
		findViewById(R.id.btn_save).setOnClickListener(this);
		((TextView) findViewById(R.id.title_center)).setText("完善信息");
		((TextView) findViewById(R.id.back)).setText("返回");
		findViewById(R.id.back).setVisibility(View.VISIBLE);
		findViewById(R.id.back).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_city:
			startActivityForResult(new Intent(this, ChooseCityActivity.class), REQUEST_CITY);
			break;
		case R.id.btn_save:
			save();
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CITY && resultCode == Activity.RESULT_OK) {
			mProvince = data.getStringExtra("province");
			mCity = data.getStringExtra("city");
			((TextView) findViewById(R.id.tv_city)).setText(mProvince + " " + mCity.split("_")[0]);
		}
	}

	private void save() {
		final String jxsName = mEtJxsName.getText().toString().trim();
		final String person = mEtPerson.getText().toString().trim();
		if (TextUtils.isEmpty(jxsName) || TextUtils.isEmpty(person) || TextUtils.isEmpty(mCity)
				|| mSpinnerSource.getSelectedItemPosition() < 0) {
			CommonUtils.makeToast("请输入完整信息");
			return;
		}
		// 城市写作 "名称_级别"
		String[] city = mCity.split("_");
		String sourceType = mInfo.getSourceList().get(mSpinnerSource.getSelectedItemPosition()).getConstantValue();
		mProgressDialog.show();
		Request<BindNewFxsBean> req = new Request<BindNewFxsBean>(this);
		req.url(UrlUtils.getUrlPerfectRegistInfo(mInfo.getFxsCode(), mPhone, jxsName, person, sourceType, mPwd,
				mProvince, city[0], city[1], mEtSellerCode.getText().toString().trim()))
				.cache(false).clazz(BindNewFxsBean.class).listener(new ResponseListener<BindNewFxsBean>() {

					@Override
					public void loadFromCache(BindNewFxsBean response) {
					}

					@Override
					public void loadFinish(BindNewFxsBean response) {
						mProgressDialog.dismiss();
						if (response.isResponseValid()) {
							AccountManager.setUserId(mPhone);
							AccountManager.setPhone(mPhone);
							AccountManager.setUserName(jxsName);
							AccountManager.setPerson(person);
							AccountManager.setFxsId(response.getReturnVal().getFxsCode());
							AccountManager.setFxsName(mInfo.getFxsName());
							AccountManager.setJxsCode(response.getReturnVal().getJxsCode());
							PreferenceManager.getInstance().addRegistCount();
							Intent intent = new Intent(RegistMoreInfoActivity.this, RegistResultActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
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
}
