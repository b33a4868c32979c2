/*
 * Lets the user edit the address, contact person and email, prefilled from AccountManager, and
 * send them to the server. Tapping save runs saveAddressChange, which checks the input, shows a
 * progress dialog and sends a non-cached Request. On a valid reply the new values go back into
 * AccountManager, and the activity returns RESULT_OK and closes. Otherwise the dialog is dismissed
 * and an error toast is shown. The back button simply finishes.
 */
package com.telmemex.distribution.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sohu.focus.framework.loader.FocusResponseError;
import com.telmemex.distribution.R;
import com.telmemex.distribution.http.Request;
import com.telmemex.distribution.http.ResponseListener;
import com.telmemex.distribution.model.BaseResponse;
import com.telmemex.distribution.utils.AccountManager;
import com.telmemex.distribution.utils.CommonUtils;
import com.telmemex.distribution.utils.UrlUtils;

public class ChangeInfoActivity extends Activity implements View.OnClickListener {

    private EditText etAddress, etPerson, etEmail;
    private Button btnSave;
    private ProgressDialog mProgressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.layout_change_info);
        initView();
    }

    private void initView() {
        // The dialog is created once here and reused by every save attempt.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("正在加载...");
        etAddress = (EditText) findViewById(R.id.et_address);
        etPerson = (EditText) findViewById(R.id.et_person);
        etEmail = (EditText) findViewById(R.id.et_email);
        etAddress.setText(AccountManager.getAddress());
        etPerson.setText(AccountManager.getPerson());
        etEmail.setText(AccountManager.getEmail());
        btnSave = (Button) findViewById(R.id.save);
        btnSave.setOnClickListener(this);
        // The back view is made visible and wired to this activity's onClick, so it and the save
        // button share one dispatcher.
        findViewById(R.id.back).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.title_center)).setText("修改信息");
        ((TextView) findViewById(R.id.back)).setText("返回");
        findViewById(R.id.back).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Any other view id falls through the switch and does nothing.
        switch (view.getId()) {
            case R.id.save:
                saveAddressChange();
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    private void saveAddressChange() {
        // Only address and person are required; an empty email passes this check and is sent as an
        // empty string.
        if (TextUtils.isEmpty(etAddress.getText()) || TextUtils.isEmpty(etPerson.getText())) {
            CommonUtils.makeToast("请输入完整信息.....");
            return;
        }
        mProgressDialog.show();
        Request<BaseResponse> req = new Request<BaseResponse>(this);
        // The three values are read at send time and passed to UrlUtils to build the request URL.
        req.url(UrlUtils.getUrlChangeJxsInfo(etAddress.getText().toString(), etPerson.getText().toString(), etEmail.getText().toString()))
                .cache(false)
                .clazz(BaseResponse.class)
                .listener(new ResponseListener<BaseResponse>() {
                    @Override
                    public void loadFromCache(BaseResponse response) {
                    }

                    @Override
                    public void loadFinish(BaseResponse response) {
                        if (response.isResponseValid()) {
                            CommonUtils.makeToast("修改成功！");
                            // The fields are read again here, so the stored values are the text
                            // present when the reply arrives. A logged-in account persists them
                            // through the save methods; otherwise the set methods are used.
                            if (AccountManager.isAlreadyLogin()) {
                                AccountManager.saveAddress(etAddress.getText().toString());
                                AccountManager.savePerson(etPerson.getText().toString());
                                AccountManager.saveEmail(etEmail.getText().toString());
                            } else { // 临时修改的
                                AccountManager.setAddress(etAddress.getText().toString());
                                AccountManager.setPerson(etPerson.getText().toString());
                                AccountManager.setEmail(etEmail.getText().toString());
                            }
                            // RESULT_OK tells a caller that used startActivityForResult that the
                            // change went through.
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            CommonUtils.makeToast(response.getErrorMessage());
                        }
                        mProgressDialog.dismiss();
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE code) {
                        // Dismissing here as well keeps the dialog from staying up after a network
                        // error.
                        mProgressDialog.dismiss();
                        CommonUtils.toastNetWorkError();
                    }
                })
                .exec();
    }
}
