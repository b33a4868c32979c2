/*
 * Shows and changes the binding between the logged-in dealer account and a distributor, based on a
 * status code the server returns. getBindStatus fetches that status and stores the response and
 * its tip text. It maps the numeric status onto BIND_STATE by position and calls refreshUi, which
 * toggles the request, bound and unbinding layouts and fills their text from the stored response.
 * Button clicks either look up a typed distributor code or send lockBind with a target state
 * index, and each successful lockBind calls getBindStatus again to redraw the screen. Binding a
 * distributor the server reports as new rewrites the saved account fields and restarts at the
 * registration result screen.
 */
package com.telmemex.distribution.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.util.LogUtils;
import com.telmemex.distribution.CustomAlertDialog;
import com.telmemex.distribution.R;
import com.telmemex.distribution.http.Request;
import com.telmemex.distribution.http.ResponseListener;
import com.telmemex.distribution.model.BaseResponse;
import com.telmemex.distribution.model.BindNewFxsBean;
import com.telmemex.distribution.model.BindStatus;
import com.telmemex.distribution.model.BindUnit;
import com.telmemex.distribution.ui.base.BaseActivity;
import com.telmemex.distribution.utils.AccountManager;
import com.telmemex.distribution.utils.CommonUtils;
import com.telmemex.distribution.utils.UrlUtils;

/**
 * 合作绑定设置
 */
public class CoWorkerSetting extends BaseActivity implements View.OnClickListener {

	/** 绑定状态 */
	private enum BIND_STATE {
		/** 停止合作状态 0 */
		STOP_WORK_TOGETHER("停止合作", 0),
		/** 初始状态 1 */
		INIT("初始化", 1),
		/** 请求中状态 2 */
		REQUESTING("绑定申请中", 2),
		/** 正常状态 3 */
		OK("已绑定", 3),
		/** 正在解除绑定状态 4 */
		UNBINDING("解除绑定中", 4),
		/** 注册被拒状态 5 */
		REFIST_DENINED("注册被拒", 5);

		/**
		 * The index is the status code exchanged with the server. getBindStatus looks states up by
		 * declaration position, so each constant's index must equal its ordinal
		 * (STOP_WORK_TOGETHER 0 through REFIST_DENINED 5), and any new constant must keep that
		 * order.
		 */
		private int mIndex;
		/**
		 * Title inserted into the current-status line, e.g. "已绑定" for OK.
		 */
		private String mTitle;

		private BIND_STATE(String title, int index) {
			this.mTitle = title;
			this.mIndex = index;
		}

		private int getIndex() {
			return this.mIndex;
		}

		@SuppressWarnings("unused")
		private void setIndex(int index) {
			this.mIndex = index;
		}

		private String getTitle() {
			return this.mTitle;
		}

		private void setTitle(String title) {
			this.mTitle = title;
		}
	}

	private TextView mTvStatus;// 当前状态
	private TextView mTvJxsName;// 经销商名称
	private TextView mTvFxsName;// 合作分销商
	private TextView mTvFxsCode;// 分销商编码
	private TextView mRequestTime;// 解除绑定申请时间
	/**
	 * Stays null until the first valid getBindStatus response. The setUp*Text methods dereference
	 * it, so refreshUi must run only after it is stored.
	 */
	private BindStatus mBindStatus;// 返回的信息
	/**
	 * Null until the first status arrives; onKeyDown then falls through to default back handling.
	 */
	private BIND_STATE mState;// 当前状态
	private ProgressDialog mProgressDialog;// 加载框
	/**
	 * Tip text from the status response; it is displayed only in the UNBINDING state.
	 */
	private String mShowTips;
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_co_worker_setting);
		// These views are registered with BaseActivity before initUi, because initUi ends in
		// getBindStatus, which calls onRefresh and then onSucceed or onFailed.
		setSucceedView(R.id.success_view);
		setFailedView(R.id.failed_view);
		setRefreshView(R.id.refresh_view);
		initUi();
	}

	private void initUi() {
		// One dialog is shared by every request: each request shows it and its listener dismisses
		// it.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("正在提交......");
		((TextView) findViewById(R.id.title_center)).setText("合作绑定");
		mTvStatus = (TextView) findViewById(R.id.current_status);
		mTvJxsName = (TextView) findViewById(R.id.jxs_name);
		mTvFxsName = (TextView) findViewById(R.id.fxs_name);
		mTvFxsCode = (TextView) findViewById(R.id.fxs_code);

		mRequestTime = (TextView) findViewById(R.id.ubind_request_time);

		// Listeners for the bound-layout buttons are set once here. The request-layout buttons get
		// theirs in setUpRequestText each time that layout is shown.
		findViewById(R.id.btn_unbind).setOnClickListener(this);
		findViewById(R.id.btn_unbinding_cancel).setOnClickListener(this);
		findViewById(R.id.btn_unbinding_ok).setOnClickListener(this);
		((TextView) findViewById(R.id.back)).setText("返回");
		findViewById(R.id.back).setVisibility(View.VISIBLE);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				finish();
			}
		});

		// Starts the first status load; the layouts are filled only when it succeeds.
		getBindStatus();
	}

	private void refreshUi(BIND_STATE state) {
		// mState is stored before the switch because the setUp*Text methods read its title.
		mState = state;
		switch (mState) {
		case STOP_WORK_TOGETHER:// 停止合作
		case INIT:// 初始化
		case REFIST_DENINED:// 注册被拒
			findViewById(R.id.layout_already_bind).setVisibility(View.GONE);
			findViewById(R.id.btn_unbind).setVisibility(View.GONE);
			findViewById(R.id.btn_area_unbinding).setVisibility(View.GONE);
			findViewById(R.id.layout_already_bind).setVisibility(View.GONE);
			findViewById(R.id.layout_request_bind).setVisibility(View.VISIBLE);
			// The back button is hidden in all three states. onKeyDown also swallows the hardware
			// back key for STOP_WORK_TOGETHER and INIT, but not for REFIST_DENINED.
			setUpRequestText();
			((TextView)findViewById(R.id.tips)).setText("");
			break;
		case OK:// 已绑定
			findViewById(R.id.back).setVisibility(View.VISIBLE);
			LogUtils.i("refresh ui ok.....");
			findViewById(R.id.layout_request_bind).setVisibility(View.GONE);
			findViewById(R.id.layout_already_bind).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_unbind).setVisibility(View.VISIBLE);
			findViewById(R.id.ubind_request_time).setVisibility(View.GONE);
			findViewById(R.id.btn_area_unbinding).setVisibility(View.GONE);
			setUpBindOkText();
			((TextView)findViewById(R.id.tips)).setText("");
			break;
		case REQUESTING:// 绑定中
			findViewById(R.id.back).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_already_bind).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_request_bind).setVisibility(View.GONE);
			findViewById(R.id.btn_unbind).setVisibility(View.VISIBLE);
			findViewById(R.id.tips).setVisibility(View.VISIBLE);
			findViewById(R.id.ubind_request_time).setVisibility(View.GONE);
			findViewById(R.id.btn_area_unbinding).setVisibility(View.GONE);
			// REQUESTING shows the same detail lines as OK, plus a fixed waiting message formatted
			// into the tips resource.
			setUpBindText();
			((TextView) findViewById(R.id.tips)).setText(String.format(
					getString(R.string.tips),
					"请耐心等待， 绑定审核正在进行中。成功绑定后，您可以查看更多库存报价和产品信息"));
			break;
		case UNBINDING:// 解除绑定中
			findViewById(R.id.back).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_already_bind).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_request_bind).setVisibility(View.GONE);
			findViewById(R.id.btn_unbind).setVisibility(View.GONE);
			findViewById(R.id.ubind_request_time).setVisibility(View.VISIBLE);
			findViewById(R.id.tips).setVisibility(View.VISIBLE);
			// The area is made visible here, but setUpUnBindingText runs next and hides it again
			// when getCanCancle is 0, so this order decides its final visibility.
			findViewById(R.id.btn_area_unbinding).setVisibility(View.VISIBLE);
			setUpUnBindingText();
			// An empty tip or the literal text "null" from the server both leave the tips line
			// blank.
			if (TextUtils.isEmpty(mShowTips) || "null".equals(mShowTips)) {
				((TextView)findViewById(R.id.tips)).setText("");
			} else {
				((TextView)findViewById(R.id.tips)).setText(mShowTips);
			}
			break;
		default:
			break;
		}
	}

	private void setUpRequestText() {
		// 申请绑定
		findViewById(R.id.back).setVisibility(View.GONE);
		((TextView) findViewById(R.id.request_bind_tel))
				.setText("  手机号：" + AccountManager.getUserId());
		// Setting these on every redisplay just replaces the same listener.
		findViewById(R.id.btn_request_bind).setOnClickListener(this);
		findViewById(R.id.request_bind_log_out).setOnClickListener(this);
	}

	private void setUpBindOkText() {
		mTvStatus.setText(String.format(getString(R.string.current_status),
				mState.getTitle()));
		mTvJxsName.setText(String.format(getString(R.string.jxs_name),
				mBindStatus.getReturnVal().getJxs_name()));
		mTvFxsName.setText(String.format(getString(R.string.fxs_name),
				mBindStatus.getReturnVal().getFxs_name()));
		mTvFxsCode
				.setText(String.format(getString(R.string.fxs_code),
						mBindStatus.getReturnVal().getFxs_code()));
		mRequestTime.setVisibility(View.GONE);
	}

	private void setUpBindText() {
		mTvStatus.setText(String.format(getString(R.string.current_status),
				mState.getTitle()));
		mTvJxsName.setText(String.format(getString(R.string.jxs_name),
				mBindStatus.getReturnVal().getJxs_name()));
		mTvFxsName.setText(String.format(getString(R.string.fxs_name),
				mBindStatus.getReturnVal().getFxs_name()));
		mTvFxsCode
				.setText(String.format(getString(R.string.fxs_code),
						mBindStatus.getReturnVal().getFxs_code()));
		mRequestTime.setVisibility(View.GONE);
	}

	private void setUpUnBindingText() {
		// Html.fromHtml renders markup in the unbind_current_status resource instead of showing it
		// as text.
		mTvStatus.setText(Html.fromHtml(String.format(
				getString(R.string.unbind_current_status), mState.getTitle())));
		mTvJxsName.setText(String.format(getString(R.string.jxs_name),
				mBindStatus.getReturnVal().getJxs_name()));
		mTvFxsName.setText(String.format(getString(R.string.fxs_name),
				mBindStatus.getReturnVal().getFxs_name()));
		mTvFxsCode
				.setText(String.format(getString(R.string.fxs_code),
						mBindStatus.getReturnVal().getFxs_code()));
		mRequestTime.setVisibility(View.VISIBLE);
		mRequestTime.setText(String.format(getString(R.string.request_time),
				mBindStatus.getReturnVal().getCancel_time()));
		// A getCanCancle of 0 hides the cancel/confirm area; any other value shows it.
		if (0 == mBindStatus.getReturnVal().getCanCancle()) {
			findViewById(R.id.btn_area_unbinding).setVisibility(View.GONE);
		} else {
			findViewById(R.id.btn_area_unbinding).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(final View view) {
		switch (view.getId()) {
		case R.id.btn_unbind:// 解除分销商绑定
			// The first unbind press only asks for confirmation. unbind then sends state 4
			// (UNBINDING), which puts the binding into the pending-unbind state.
			new CustomAlertDialog.Builder(this)
					.setTitle("解除绑定").setMessage("确定解除绑定？")
					.setPositiveButton("确定", new View.OnClickListener() {

						@Override
						public void onClick(final View view) {
							unbind();
						}
					}).setNegativeButton("取消", null).create().show();
			break;
		case R.id.btn_unbinding_cancel:// 解除绑定取消
			// Cancelling a pending unbind sends state 3 (OK) for the saved distributor id, which
			// returns to the bound state.
			lockBind(BIND_STATE.OK.getIndex(), AccountManager.getFxsId());
			break;
		case R.id.btn_unbinding_ok:// 确认解除绑定
			new CustomAlertDialog.Builder(this)
					.setTitle("解除绑定").setMessage("确定解除绑定？")
					.setPositiveButton("确定", new View.OnClickListener() {

						@Override
						public void onClick(final View view) {
							// Confirming the unbind sends state 0 (STOP_WORK_TOGETHER).
							lockBind(BIND_STATE.STOP_WORK_TOGETHER.getIndex(),
									AccountManager.getFxsId());
						}
					}).setNegativeButton("取消", null).create().show();
			break;
		case R.id.btn_request_bind:// 绑定申请
			getBindFxsInfo();
			break;
		case R.id.request_bind_log_out:// 退出登录
			AccountManager.logOut();

			Intent intent = new Intent(this, LoginActivity.class);
			// CLEAR_TASK with NEW_TASK removes every activity in the task, so the login screen
			// becomes its only screen and back cannot return here.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);

			finish();
			break;
		}
	}

	/**
	 * 获取绑定分销商
	 */
	private void getBindFxsInfo() {
		final String tempString = ((EditText) findViewById(R.id.request_bind_fxs_code))
				.getText().toString();
		// Empty input returns before the dialog is shown, so nothing is sent. The same field is
		// read again when the URL is built.
		if (TextUtils.isEmpty(tempString)) {
			return;
		}
		mProgressDialog.show();
		Request<BindUnit> req = new Request<BindUnit>(this);
		req.url(
				UrlUtils.getBindCoWorkerUrl(
						AccountManager.getUserId(),
						((EditText) findViewById(R.id.request_bind_fxs_code))
								.getText().toString())).cache(false)
				.clazz(BindUnit.class).listener(new ResponseListener<BindUnit>() {

					@Override
					public void loadFromCache(final BindUnit response) {
					}

					@Override
					public void loadFinish(final BindUnit response) {
						mProgressDialog.dismiss();
						// On a valid lookup, the dialog shows the dealer name, distributor name
						// and code returned by the server. Confirming passes the server's fxs and
						// jxs codes to bind, which sends state 3.
						if (response.isResponseValid()) {
							new CustomAlertDialog.Builder(CoWorkerSetting.this)
									.setTitle("确定信息 ")
									.setMessage(
											"经销商名称:"
													+ (response.getReturnVal()
															.getJxs_name())
													+ "\n合作分销商:"
													+ (response.getReturnVal()
															.getFxs_name())
													+ "\n分销商编码:"
													+ (response.getReturnVal()
															.getFxs_code()))
									.setPositiveButton("确定",
											new View.OnClickListener() {

												@Override
												public void onClick(
														final View view) {
													bind(response.getReturnVal()
															.getFxs_code(),
															response.getReturnVal()
																	.getJxs_code());
												}
											}).setNegativeButton("写错了", null)
									.create().show();
							
						} else if("-1".equals(response.getErrorCode())){// 绑定新的分销商
							new CustomAlertDialog.Builder(CoWorkerSetting.this)
									.setTitle("确定信息 ")
									.setMessage(
											"经销商名称:"
													+ (AccountManager
															.getUserName())
													+ "\n合作分销商:"
													+ response.getReturnVal().getFxsName()
													+ "\n分销商编码:"
													+ response.getReturnVal().getFxsCode())
									.setPositiveButton("确定",
											new View.OnClickListener() {

												@Override
												public void onClick(
														final View view) {
													BindNewFxs(response);
												}
											}).setNegativeButton("写错了", null)
									.create().show();
						} else {
							// Any other invalid response only shows a toast and stays on the
							// request layout.
							CommonUtils.makeToast("绑定失败，请检查您的手机号和分销商编号");
						}
					}

					@Override
					public void loadError(final FocusResponseError.CODE errorCode) {
						mProgressDialog.dismiss();
						CommonUtils.toastNetWorkError();
					}
				}).exec();
	}
	/**
	 * 绑定新的分销商
	 * @param bindUnit 想要绑定的分销商信息
	 */
	private void BindNewFxs(final BindUnit bindUnit){
		mProgressDialog.show();
		Request<BindNewFxsBean> req = new Request<BindNewFxsBean>(this);
		// The URL uses the distributor code from the lookup response, not the current text in the
		// input field.
		req.url(UrlUtils.getBindNewFxsUrl(bindUnit.getReturnVal().getFxsCode())).cache(false)
				.clazz(BindNewFxsBean.class)
				.listener(new ResponseListener<BindNewFxsBean>() {

					@Override
					public void loadFromCache(final BindNewFxsBean cache) {
					}

					@Override
					public void loadFinish(final BindNewFxsBean response) {
						mProgressDialog.dismiss();
						if (response.isResponseValid()) {
						     // The account values needed afterwards are read into locals before
						     // logOut and written back after it, so they outlive the logout. The
						     // dealer code comes from this response; the distributor code and name
						     // come from the earlier lookup.
						     String jxsName = AccountManager.getUserName();   
						     String phone = AccountManager.getPhone();
						     String address = AccountManager.getAddress();
						     String person = AccountManager.getPerson();             
						     String jxsCode = response.getReturnVal().getJxsCode();       
						     String fxsCode = bindUnit.getReturnVal().getFxsCode();
						     String fxsName = bindUnit.getReturnVal().getFxsName();
						     AccountManager.logOut();
						    
						     AccountManager.setUserName(jxsName);       	      
							 // The phone value is stored as both the user id and the phone.
							 AccountManager.setUserId(phone);       	  
							 AccountManager.setPhone(phone);       	 
							 AccountManager.setPerson(person);
							 AccountManager.setAddress(address);
							 AccountManager.setJxsCode(jxsCode);
							 AccountManager.setFxsName(fxsName);
							 AccountManager.setFxsId(fxsCode);
							 Intent intent = new Intent(CoWorkerSetting.this,
										RegistResultActivity.class);
								// The task is cleared so RegistResultActivity becomes its root,
								// and this screen finishes.
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
										| Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);

								finish();
						} else {
							CommonUtils.makeToast(response.getErrorMessage());
						}
					}

					@Override
					public void loadError(final FocusResponseError.CODE errorCode) {
						mProgressDialog.dismiss();
						// A network failure here also switches to the failed view, unlike the
						// lockBind variants.
						onFailed();
						CommonUtils.toastNetWorkError();
					}
				}).exec();
	}

	/** 解除绑定 */
	private void unbind() {
		// Targets the distributor id already saved in AccountManager, so no code needs to be
		// passed.
		lockBind(BIND_STATE.UNBINDING.getIndex(), AccountManager.getFxsId());
	}

	/**
	 * 确认绑定
	 * 
	 * @param fxsCode
	 *            分销商编号
	 * @param jxsCode
	 *            经销商编号
	 */
	private void bind(String fxsCode, String jxsCode) {
		// jxsCode is passed on so the three-argument lockBind can save both codes once the server
		// accepts.
		lockBind(BIND_STATE.OK.getIndex(), fxsCode, jxsCode);
	}

	/** 获取绑定状态 */
	private void getBindStatus() {
		// The refresh view is shown before the request; onSucceed or onFailed replaces it when a
		// response or error arrives.
		onRefresh();

		Request<BindStatus> req = new Request<BindStatus>(this);
		req.url(UrlUtils.getUrlBindStatus()).cache(false).clazz(BindStatus.class)
				.listener(new ResponseListener<BindStatus>() {

					@Override
					public void loadFromCache(final BindStatus response) {
					}

					@Override
					public void loadFinish(final BindStatus response) {
						mProgressDialog.dismiss();
						if (response.isResponseValid()) {
							mBindStatus = response;
							// The name is stored with saveFxsName when logged in and with
							// setFxsName otherwise; the three-argument lockBind splits the same
							// way.
							if (AccountManager.isAlreadyLogin()) {
								AccountManager.saveFxsName(response
										.getReturnVal().getFxs_name());
							} else {
								AccountManager.setFxsName(response
										.getReturnVal().getFxs_name());
							}
							// The status string is parsed and used as an array position, so "3"
							// gives values()[3], which is OK. A non-numeric string throws
							// NumberFormatException, and a value outside 0..5 throws
							// ArrayIndexOutOfBoundsException.
							mState = BIND_STATE.values()[Integer
									.valueOf(response.getReturnVal()
											.getStatus())];
							// mBindStatus and mShowTips are stored before refreshUi because the
							// setUp*Text methods and the UNBINDING branch read them.
							mShowTips = response.getReturnVal().getShowTip();
							refreshUi(mState);
							// The success view is switched on only after the layouts are filled.
							onSucceed();
						} else {
							// Nothing from an invalid response is stored, so any earlier
							// mBindStatus and mState are kept.
							onFailed();
							CommonUtils.makeToast(response.getErrorMessage());
						}
					}

					@Override
					public void loadError(final FocusResponseError.CODE errorCode) {
						onFailed();
						CommonUtils.toastNetWorkError();
					}
				}).exec();
	}

	/**
	 * 修改绑定状态
	 * 
	 * @param index
	 *            绑定状态
	 * @param fxsCode
	 *            分销商编号
	 */
	private void lockBind(int index, final String fxsCode) {
		mProgressDialog.show();
		Request<BaseResponse> req = new Request<BaseResponse>(this);
		req.url(UrlUtils.getLockFxsStatus(index, fxsCode)).cache(false)
				.clazz(BaseResponse.class)
				.listener(new ResponseListener<BaseResponse>() {

					@Override
					public void loadFromCache(final BaseResponse object) {
					}

					@Override
					public void loadFinish(final BaseResponse response) {
						mProgressDialog.dismiss();
						if (response.isResponseValid()) {
							// The screen is not set from the requested index. It is re-fetched, so
							// the display shows whatever state the server reports after the
							// change.
							getBindStatus();
							CommonUtils.makeToast("操作成功");
						} else {
							// On rejection nothing is refreshed, and the server's message is
							// shown.
							CommonUtils.makeToast(response.getErrorMessage());
						}
					}

					@Override
					public void loadError(final FocusResponseError.CODE errorCode) {
						mProgressDialog.dismiss();
						CommonUtils.toastNetWorkError();
					}
				}).exec();
	}

	/**
	 * 更新绑定状态，成功后保存经销商和分销商编号
	 * 
	 * @param index
	 *            绑定状态
	 * @param fxsCode
	 *            分销商编号
	 * @param jxsCode
	 *            经销商编号
	 */
	private void lockBind(int index, final String fxsCode,
			final String jxsCode) {
		mProgressDialog.show();
		Request<BaseResponse> req = new Request<BaseResponse>(this);
		req.url(UrlUtils.getLockFxsStatus(index, fxsCode, jxsCode)).cache(false)
				.clazz(BaseResponse.class)
				.listener(new ResponseListener<BaseResponse>() {

					@Override
					public void loadFromCache(final BaseResponse object) {
					}

					@Override
					public void loadFinish(final BaseResponse response) {
						mProgressDialog.dismiss();
						if (response.isResponseValid()) {
							if (AccountManager.isAlreadyLogin()) {
								// Both codes are stored only after the server accepts the bind.
								// The save* methods are used when logged in and the set* methods
								// otherwise.
								AccountManager.saveJxsCode(jxsCode);
								AccountManager.saveFxsId(fxsCode);
							} else {
								AccountManager.setJxsCode(jxsCode);
								AccountManager.setFxsId(fxsCode);
							}
							// Re-fetches the status so the bound layout is drawn from the server's
							// response.
							getBindStatus();
							CommonUtils.makeToast("操作成功");
						} else {
							CommonUtils.makeToast(response.getErrorMessage());
						}
					}

					@Override
					public void loadError(final FocusResponseError.CODE errorCode) {
						mProgressDialog.dismiss();
						CommonUtils.toastNetWorkError();
					}
				}).exec();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed only in STOP_WORK_TOGETHER or INIT. Other states, and a null
		// mState before the first load, get default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK 
				&& (mState == BIND_STATE.STOP_WORK_TOGETHER 
				|| mState == BIND_STATE.INIT)){
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
