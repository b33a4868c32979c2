/*
 * Changes the account password: the user types the old password and the new one twice, and the
 * save button hands the three strings to changePwd. changePwd rejects empty fields or a mismatched
 * confirmation with a toast. Otherwise it shows a progress dialog and sends a non-cached Request
 * built from the old and new passwords. A valid reply closes the screen, an invalid one shows the
 * server's message, and a failure shows a network error.
 */
package com.telmemex.distribution.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sohu.focus.framework.loader.FocusResponseError;
import com.telmemex.distribution.R;
import com.telmemex.distribution.http.Request;
import com.telmemex.distribution.http.ResponseListener;
import com.telmemex.distribution.model.BaseResponse;
import com.telmemex.distribution.utils.CommonUtils;
import com.telmemex.distribution.utils.UrlUtils;

public class ChangePassWord extends Activity implements View.OnClickListener {
    private EditText mEtOldPwd;
    private EditText mEtNewPwd;
    private EditText mEtNewPwdConfirm;
    private ProgressDialog mProgressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.layout_change_pass_word);
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("正在提交......");
        mEtOldPwd = (EditText) findViewById(R.id.old_pwd);
        mEtNewPwd = (EditText) findViewById(R.id.new_pwd);
        mEtNewPwdConfirm = (EditText) findViewById(R.id.confirm_pwd);
        ((TextView)findViewById(R.id.title_center)).setText("修改密码");
        findViewById(R.id.btn_save_pwd).setOnClickListener(this);
        ((TextView)findViewById(R.id.back)).setText("返回");
        findViewById(R.id.back).setVisibility(View.VISIBLE);
        // Back uses its own listener instead of the activity's onClick, which only handles the
        // save button.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_save_pwd:
                // Text is taken raw, without trimming, so surrounding spaces count as part of each
                // password.
                String oldPwd = mEtOldPwd.getText().toString();
                String newPwd = mEtNewPwd.getText().toString();
                String newPwd2 = mEtNewPwdConfirm.getText().toString();
                changePwd(oldPwd, newPwd, newPwd2);
                break;
        }
    }

    private void changePwd(String oldPwd, final String newPwd, String confirmPwd) {
        // Every field must be non-empty before anything is sent; the dialog is not shown on this
        // path.
        if (TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(confirmPwd)) {
            CommonUtils.makeToast("请输入完整信息");
            return;
        }
        // String.equals is exact and case-sensitive: "abc1" and "ABC1" fail here, as do "abc1" and
        // "abc1 ".
        if (!newPwd.equals(confirmPwd)) {
            CommonUtils.makeToast("输入的两次密码不一致......");
            return;
        }
        mProgressDialog.show();
        Request<BaseResponse> req = new Request<BaseResponse>(this);
        // Only the old and new passwords go into the URL; the confirmation serves the local check
        // alone.
        req.url(UrlUtils.getUrlChangePwd(oldPwd, newPwd))
                .cache(false)
                .clazz(BaseResponse.class)
                .listener(new ResponseListener<BaseResponse>() {
                    @Override
                    public void loadFromCache(BaseResponse response) {
                    }

                    @Override
                    public void loadFinish(BaseResponse response) {
                        // The dialog is dismissed before the outcome is handled, so it closes on
                        // both valid and invalid replies.
                        mProgressDialog.dismiss();
                        if (response.isResponseValid()) {
                            CommonUtils.makeToast("修改成功");
                            finish();
                        } else {
                            CommonUtils.makeToast(response.getErrorMessage());
                        }
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE code) {
                        mProgressDialog.dismiss();
                        CommonUtils.toastNetWorkError();
                    }
                })
                .exec();
    }
}
