/*
 * Shows the logged-in account's details read from AccountManager and routes taps to editing,
 * co-worker settings, password change or logout. Editing runs ChangeInfoActivity for a result
 * under request code 123; when it returns RESULT_OK, address, contact and email are re-read from
 * AccountManager rather than from the returned Intent. Back switches the parent MainActivity to
 * its first tab.
 */
package com.telmemex.distribution.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telmemex.distribution.R;
import com.telmemex.distribution.ui.base.BaseActivity;
import com.telmemex.distribution.utils.AccountManager;

public class HomeSetting extends BaseActivity implements View.OnClickListener {
	private TextView mEtAddress, mEtName, mEtPhone;
	private Button mBtnCoWorker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_home_setting);
		mEtAddress = (TextView) findViewById(R.id.address);
		mEtName = (TextView) findViewById(R.id.contact);
		mEtPhone = (TextView) findViewById(R.id.contact_phone);
		mBtnCoWorker = (Button) findViewById(R.id.btn_co_worker);
		// The change-info, co-worker, change-password and log-out views all route to onClick,
		// which switches on the view id.
		findViewById(R.id.btn_change_info).setOnClickListener(this);
		mBtnCoWorker.setOnClickListener(this);
		findViewById(R.id.change_pwd).setOnClickListener(this);
		findViewById(R.id.log_out).setOnClickListener(this);

		((TextView) findViewById(R.id.tv_jxs_code)).setText("经销商名称："
				+ AccountManager.getUserName());
		mEtAddress.setText(AccountManager.getAddress());
		mEtName.setText(AccountManager.getPerson());
		mEtPhone.setText(AccountManager.getPhone());
		((TextView) findViewById(R.id.email)).setText(AccountManager.getEmail());
		((TextView) findViewById(R.id.title_left)).setText("合作分销商:"+AccountManager.getFxsName());

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_change_info:
			Intent i = new Intent(this, ChangeInfoActivity.class);
			startActivityForResult(i, 123);
			break;
		case R.id.btn_co_worker:
			goCoWorkerSetting();
			break;
		case R.id.log_out:
			// Account state is cleared before the login screen starts, and finish removes this
			// screen so Back cannot return to it.
			AccountManager.logOut();
			Intent showIntent = new Intent(this, LoginActivity.class);
			startActivity(showIntent);
			finish();
			break;
		case R.id.change_pwd:
			Intent in = new Intent(this, ChangePassWord.class);
			startActivity(in);
			break;
		default:
			break;
		}
	}

	private void goCoWorkerSetting() {
		Intent mIntent = new Intent(this, CoWorkerSetting.class);
		startActivity(mIntent);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			((MainActivity) getParent()).setTabItem(0);
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Must match the 123 passed to startActivityForResult; a cancelled edit leaves the shown
		// values untouched.
		if (requestCode == 123 && resultCode == RESULT_OK) {
			mEtAddress.setText(AccountManager.getAddress());
			mEtName.setText(AccountManager.getPerson());
			((TextView) findViewById(R.id.email)).setText(AccountManager.getEmail());
		}
	}
}
