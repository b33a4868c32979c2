/*
 * Exercises the settings tab and the screens reached from it against the PortalServer: account
 * details and log out, editing contact info, changing the password, and the distributor binding
 * states on CoWorkerSetting and RegistResultActivity. The binding states covered are bound, unbind
 * requested, unbound with the request form, pending application and refused. Tests log in with
 * seeded accounts, open screens by clicking and launching the intent each click starts, then press
 * dialog buttons through confirm and wait for portal answers with waitForText or waitForToast.
 * Some tests open several screens on one account to check that the portal refuses moves the
 * current state no longer allows. The last test stops the portal and restarts it in finally.
 */
package com.telmemex.distribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.telmemex.distribution.ui.ChangeInfoActivity;
import com.telmemex.distribution.ui.ChangePassWord;
import com.telmemex.distribution.ui.CoWorkerSetting;
import com.telmemex.distribution.ui.HomeSetting;
import com.telmemex.distribution.ui.LoginActivity;
import com.telmemex.distribution.ui.MainActivity;
import com.telmemex.distribution.ui.RegistResultActivity;
import com.telmemex.distribution.utils.AccountManager;
import com.telmemex.distribution.utils.PreferenceManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Settings tab, contact info, password, distributor binding and the registration result screen. */
public class SettingsTest extends PortalTestBase {

    /**
     * The pending tips text, compared exactly on both paths that reach the pending result screen.
     */
    private static final String PENDING_TIPS =
            "提示：请耐心等待， 绑定审核正在进行中。成功绑定后，您可以查看更多库存报价和产品信息";

    @Test
    public void settingsTabShowsTheAccountAndLogOutReturnsToLogin() throws Exception {
        // Logs in with auto-login on. Log out is handled without a request: finishing and the next
        // screen are checked without waiting. It empties the user id and email, yet a new login
        // screen stays open and keeps the phone prefilled.
        HomeSetting setting = settingsTab(true);
        assertEquals("经销商名称：北京诚信电脑", text(setting, R.id.tv_jxs_code));
        assertEquals("北京市海淀区中关村大街1号", text(setting, R.id.address));
        assertEquals("张三", text(setting, R.id.contact));
        assertEquals("13800000001", text(setting, R.id.contact_phone));
        assertEquals("zhangsan@example.com", text(setting, R.id.email));
        assertEquals("合作分销商:华北分销", text(setting, R.id.title_left));

        click(setting, R.id.log_out);
        assertTrue(setting.isFinishing());
        assertEquals(LoginActivity.class.getName(), nextActivity(setting).getComponent().getClassName());
        assertFalse(AccountManager.isAlreadyLogin());
        assertEquals("", AccountManager.getUserId());
        assertEquals("", AccountManager.getEmail());
        LoginActivity login = launch(LoginActivity.class, null);
        assertFalse(login.isFinishing());
        assertEquals("13800000001", text(login, R.id.et_user_name));
    }

    @Test
    public void changedContactInfoIsStoredShownAndKeptByThePortal() throws Exception {
        HomeSetting setting = settingsTab(false);
        click(setting, R.id.btn_change_info);
        // The change screen is started for a result; the request code is kept so the result can be
        // fed back by hand later with callOnActivityResult.
        ShadowActivity.IntentForResult request = shadowOf(setting).getNextStartedActivityForResult();
        assertEquals(ChangeInfoActivity.class.getName(), request.intent.getComponent().getClassName());
        ChangeInfoActivity change = launch(ChangeInfoActivity.class, request.intent);
        assertEquals("北京市海淀区中关村大街1号", text(change, R.id.et_address));
        assertEquals("张三", text(change, R.id.et_person));
        assertEquals("zhangsan@example.com", text(change, R.id.et_email));

        // An empty contact field is refused locally. The private mProgressDialog is not showing,
        // which shows no request was sent.
        type(change, R.id.et_person, "");
        click(change, R.id.save);
        assertEquals("请输入完整信息.....", ShadowToast.getTextOfLatestToast());
        assertFalse(((Dialog) ReflectionHelpers.getField(change, "mProgressDialog")).isShowing());

        // Without auto-login the saved values land in the default store read by
        // getDefaultStringData. Further down, with auto-login, they land in the user store read by
        // getUserStringData.
        saveInfo(change, "北京市海淀区知春路2号", "张小三", "xiaosan@example.com");
        assertEquals("北京市海淀区知春路2号", PreferenceManager.getInstance().getDefaultStringData("address", ""));
        assertEquals("张小三", PreferenceManager.getInstance().getDefaultStringData("person", ""));
        // The result carries no data, so the settings tab must reload the new values itself.
        shadowOf(setting).callOnActivityResult(request.requestCode, shadowOf(change).getResultCode(), null);
        assertEquals("北京市海淀区知春路2号", text(setting, R.id.address));
        assertEquals("张小三", text(setting, R.id.contact));
        assertEquals("xiaosan@example.com", text(setting, R.id.email));

        // the portal keeps them; an auto-login account stores its next change in the user store
        AccountManager.logOut();
        // Logging in again loads the values the portal kept, which AccountManager then returns.
        login("13800000001", "123456", true);
        assertEquals("北京市海淀区知春路2号", AccountManager.getAddress());
        assertEquals("张小三", AccountManager.getPerson());
        saveInfo(launch(ChangeInfoActivity.class, null), "广州市天河区体育西路3号", "张三丰", "");
        assertEquals("广州市天河区体育西路3号", PreferenceManager.getInstance().getUserStringData("address", ""));
        assertEquals("张三丰", PreferenceManager.getInstance().getUserStringData("person", ""));
        // The empty email is stored as "" rather than left absent, since the fallback "x" is not
        // returned.
        assertEquals("", PreferenceManager.getInstance().getUserStringData("email", "x"));
        assertEquals("广州市天河区体育西路3号", AccountManager.getAddress());
    }

    @Test
    public void passwordChangeRulesAndTheNewPasswordLogsIn() throws Exception {
        HomeSetting setting = settingsTab(false);
        ChangePassWord change = open(setting, R.id.change_pwd, ChangePassWord.class);
        // The checks run in this order: all fields empty gives the incomplete toast; new and
        // confirm differing gives the mismatch toast before anything reaches the portal; a wrong
        // old password gives the portal's error toast and the screen stays open; the right one
        // finishes it.
        click(change, R.id.btn_save_pwd);
        assertEquals("请输入完整信息", ShadowToast.getTextOfLatestToast());
        type(change, R.id.old_pwd, "123456");
        type(change, R.id.new_pwd, "654321");
        type(change, R.id.confirm_pwd, "654322");
        click(change, R.id.btn_save_pwd);
        assertEquals("输入的两次密码不一致......", ShadowToast.getTextOfLatestToast());

        // Only the old and confirm fields change here, so the new password stays "654321" and the
        // pair now matches.
        type(change, R.id.old_pwd, "111111");
        type(change, R.id.confirm_pwd, "654321");
        click(change, R.id.btn_save_pwd);
        waitForToast("原密码错误");
        assertFalse(change.isFinishing());
        type(change, R.id.old_pwd, "123456");
        click(change, R.id.btn_save_pwd);
        waitFor(change::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        // The login helper would wait for the screen to finish, which a refused login never does,
        // so the old password is tried by hand and only the error toast is awaited.
        LoginActivity old = launch(LoginActivity.class, null);
        type(old, R.id.et_user_name, "13800000001");
        type(old, R.id.et_pass_word, "123456");
        click(old, R.id.btn_login);
        waitForToast("用户名或密码错误");
        assertEquals(MainActivity.class.getName(),
                login("13800000001", "654321", false).getComponent().getClassName());
    }

    @Test
    public void bindingStateIsShownAndAnUnbindRequestCanBeCancelled() throws Exception {
        CoWorkerSetting binding = open(settingsTab(false), R.id.btn_co_worker, CoWorkerSetting.class);
        waitForText(binding, R.id.current_status, "当前状态：已绑定");
        assertEquals("经销商名称：北京诚信电脑", text(binding, R.id.jxs_name));
        assertEquals("合作分销商：华北分销", text(binding, R.id.fxs_name));
        assertEquals("分销商编码：F001", text(binding, R.id.fxs_code));
        // In the bound state only the loaded view and the unbind button are shown; the request
        // form, request time and pending-unbind buttons stay hidden.
        assertVisible(binding, true, R.id.success_view, R.id.btn_unbind);
        assertVisible(binding, false, R.id.layout_request_bind, R.id.ubind_request_time, R.id.btn_area_unbinding);

        askToUnbind(binding);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        // After the request, the time is shown as yyyy-MM-dd HH:mm, and the tips switch to the
        // pending-unbind text.
        assertTrue(text(binding, R.id.ubind_request_time).matches("申请时间：\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        assertTrue(text(binding, R.id.tips).startsWith("您已于"));
        assertVisible(binding, true, R.id.ubind_request_time, R.id.btn_area_unbinding);
        assertVisible(binding, false, R.id.btn_unbind);

        // Cancelling returns to bound, hides the request time again and empties the tips.
        click(binding, R.id.btn_unbinding_cancel);
        waitForText(binding, R.id.current_status, "当前状态：已绑定");
        assertVisible(binding, true, R.id.btn_unbind);
        assertVisible(binding, false, R.id.ubind_request_time, R.id.btn_area_unbinding);
        assertEquals("", text(binding, R.id.tips));
        // On the bound screen back finishes it; once unbound, back is ignored, as the next test
        // shows.
        pressBack(binding);
        assertTrue(binding.isFinishing());
    }

    @Test
    public void confirmedUnbindStopsAndAKnownDealerCodeBindsIt() throws Exception {
        login("13800000001", "123456", true);
        CoWorkerSetting binding = boundScreen();
        // Once unbound, the back view is hidden and the back key does nothing, so the dealer must
        // bind again or leave through log out. The phone line has two leading spaces.
        stopWorkingTogether(binding);
        assertVisible(binding, false, R.id.layout_already_bind, R.id.back);
        assertEquals("  手机号：13800000001", text(binding, R.id.request_bind_tel));
        pressBack(binding);
        assertFalse(binding.isFinishing());

        // "F002" belongs to a distributor that already has this dealer. Binding returns the same
        // screen to the bound state with that dealer's details, and AccountManager takes the new
        // dealer code, distributor id and name.
        type(binding, R.id.request_bind_fxs_code, "F002");
        click(binding, R.id.btn_request_bind);
        Dialog dialog = confirm("确定信息 ");
        assertEquals("经销商名称:广州诚信电脑\n合作分销商:华南分销\n分销商编码:F002", text(dialog, R.id.message));
        waitForText(binding, R.id.current_status, "当前状态：已绑定");
        assertEquals("经销商名称：广州诚信电脑", text(binding, R.id.jxs_name));
        assertEquals("合作分销商：华南分销", text(binding, R.id.fxs_name));
        assertEquals("分销商编码：F002", text(binding, R.id.fxs_code));
        assertVisible(binding, false, R.id.layout_request_bind);
        assertEquals("J101", AccountManager.getJxsCode());
        assertEquals("F002", AccountManager.getFxsId());
        assertEquals("华南分销", AccountManager.getFxsName());
    }

    @Test
    public void codeOfADistributorWithoutThisDealerBindsANewOneAndShowsTheResult() throws Exception {
        // "F003" belongs to a distributor without this dealer. The app logs out but keeps the user
        // id and the new binding data, then opens the result screen with exactly NEW_TASK |
        // CLEAR_TASK, where the application shows as pending.
        login("13800000001", "123456", true);
        CoWorkerSetting binding = boundScreen();
        stopWorkingTogether(binding);
        type(binding, R.id.request_bind_fxs_code, "F003");
        click(binding, R.id.btn_request_bind);
        Dialog dialog = confirm("确定信息 ");
        assertEquals("经销商名称:北京诚信电脑\n合作分销商:华东分销\n分销商编码:F003", text(dialog, R.id.message));
        waitFor(binding::isFinishing);

        Intent next = nextActivity(binding);
        assertEquals(RegistResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertFalse(AccountManager.isAlreadyLogin());
        assertEquals("13800000001", AccountManager.getUserId());
        assertEquals("F003", AccountManager.getFxsId());
        assertEquals("华东分销", AccountManager.getFxsName());
        assertEquals("J201", AccountManager.getJxsCode());

        RegistResultActivity result = launch(RegistResultActivity.class, next);
        waitForText(result, R.id.current_status, "当前状态：绑定申请中");
        assertEquals(PENDING_TIPS, text(result, R.id.tips));
        assertEquals("经销商名称：北京诚信电脑", text(result, R.id.jxs_name));
        assertEquals("合作分销商：华东分销", text(result, R.id.fxs_name));
        assertEquals("分销商编码：F003", text(result, R.id.fxs_code));
    }

    @Test
    public void registrationResultShowsThePendingOrTheRefusedStateWithLogOut() throws Exception {
        // Two seeded accounts: the first is pending and the second refused, and both log in to
        // RegistResultActivity. The refused one shows the request form with a log out link in
        // place of the bound details.
        Intent next = login("13800000003", "123456", false);
        RegistResultActivity pending = launch(RegistResultActivity.class, next);
        waitForText(pending, R.id.current_status, "当前状态：绑定申请中");
        assertEquals(PENDING_TIPS, text(pending, R.id.tips));
        assertEquals("经销商名称：天津华信数码", text(pending, R.id.jxs_name));
        assertEquals("合作分销商：华北分销", text(pending, R.id.fxs_name));
        assertVisible(pending, false, R.id.layout_request_bind);

        AccountManager.logOut();
        next = login("13800000004", "123456", true);
        assertEquals(RegistResultActivity.class.getName(), next.getComponent().getClassName());
        RegistResultActivity refused = launch(RegistResultActivity.class, next);
        waitFor(() -> refused.findViewById(R.id.success_view).getVisibility() == View.VISIBLE);
        assertVisible(refused, true, R.id.layout_request_bind, R.id.request_bind_log_out);
        assertVisible(refused, false, R.id.layout_already_bind, R.id.back);
        assertEquals("  手机号：13800000004", text(refused, R.id.request_bind_tel));

        // Log out from the refused screen clears the task and empties the user id.
        click(refused, R.id.request_bind_log_out);
        assertTrue(refused.isFinishing());
        Intent out = nextActivity(refused);
        assertEquals(LoginActivity.class.getName(), out.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, out.getFlags());
        assertFalse(AccountManager.isAlreadyLogin());
        assertEquals("", AccountManager.getUserId());
    }

    @Test
    public void pendingDealerWithdrawsFromTheResultScreenAndLogsOut() throws Exception {
        // For a pending dealer, cancelling an unbind request returns to pending and not to bound.
        // Confirming the unbind then reaches the request form, whose log out ends the session.
        RegistResultActivity pending = launch(RegistResultActivity.class, login("13800000003", "123456", true));
        waitForText(pending, R.id.current_status, "当前状态：绑定申请中");
        askToUnbind(pending);
        click(pending, R.id.btn_unbinding_cancel);
        waitForText(pending, R.id.current_status, "当前状态：绑定申请中");
        stopWorkingTogether(pending);
        assertVisible(pending, true, R.id.request_bind_log_out);
        click(pending, R.id.request_bind_log_out);
        assertEquals(LoginActivity.class.getName(), nextActivity(pending).getComponent().getClassName());
        assertFalse(AccountManager.isAlreadyLogin());
    }

    /** Rules: moves the state does not allow, and distributor codes the portal refuses. */
    @Test
    public void refusedBindingMovesShowTheServersMessageAndKeepTheState() throws Exception {
        login("13800000001", "123456", false);
        // Two screens on one account. After the second requests an unbind, the first still shows
        // bound, so its own request is refused with the portal's message and its status text is
        // left unchanged.
        CoWorkerSetting stale = boundScreen();
        CoWorkerSetting unbinding = boundScreen();
        askToUnbind(unbinding);

        click(stale, R.id.btn_unbind);
        confirm("解除绑定");
        waitForToast("只有已绑定状态才能申请解除绑定");
        assertEquals("当前状态：已绑定", text(stale, R.id.current_status));

        // A third screen loads the current state, which is unbind pending, and cancels it. The
        // second screen's cancel and confirm are therefore refused by the portal, and its view
        // keeps the pending-unbind state.
        CoWorkerSetting other = launch(CoWorkerSetting.class, null);
        waitForText(other, R.id.current_status, "当前状态：解除绑定中");
        click(other, R.id.btn_unbinding_cancel);
        waitForText(other, R.id.current_status, "当前状态：已绑定");
        click(unbinding, R.id.btn_unbinding_cancel);
        waitForToast("当前没有可以取消的解除绑定申请");
        click(unbinding, R.id.btn_unbinding_ok);
        confirm("解除绑定");
        waitForToast("请先申请解除绑定");
        assertEquals("当前状态：解除绑定中", text(unbinding, R.id.current_status));
        assertVisible(unbinding, true, R.id.btn_area_unbinding);

        stopWorkingTogether(other);
        click(other, R.id.btn_request_bind);
        // A request with the code field empty is refused before any request is sent. An unknown
        // code and the code of the distributor just left are then both refused with the same
        // toast. The toast is reset before each try so the wait cannot match the previous toast.
        assertFalse(((Dialog) ReflectionHelpers.getField(other, "mProgressDialog")).isShowing());
        for (String code : new String[]{"F999", "F001"}) {
            ShadowToast.reset();
            type(other, R.id.request_bind_fxs_code, code);
            click(other, R.id.btn_request_bind);
            waitForToast("绑定失败，请检查您的手机号和分销商编号");
        }
        assertVisible(other, true, R.id.layout_request_bind);
    }

    /** Rule: an unreachable portal gives the failed view and the network error toast. */
    @Test
    public void unreachablePortalShowsTheFailedViewAndTheNetworkError() throws Exception {
        login("13800000001", "123456", false);
        CoWorkerSetting bound = boundScreen();
        // With the portal stopped, an action shows the network_error string and keeps the status.
        // A newly opened screen shows only the failed view. The finally block restarts the portal
        // so later tests' setup can reset it.
        server.stop();
        try {
            String error = bound.getString(R.string.network_error);
            click(bound, R.id.btn_unbind);
            confirm("解除绑定");
            waitForToast(error);
            assertEquals("当前状态：已绑定", text(bound, R.id.current_status));

            ShadowToast.reset();
            CoWorkerSetting failed = launch(CoWorkerSetting.class, null);
            waitForToast(error);
            assertVisible(failed, true, R.id.failed_view);
            assertVisible(failed, false, R.id.success_view, R.id.refresh_view);
        } finally {
            restartServer();
        }
    }

    /** Logs in and opens the main tabs on the "setting" tab. */
    private static HomeSetting settingsTab(boolean auto) throws Exception {
        MainActivity main = mainTabs(auto);
        // Tab index 3 holds the settings screen. idle() lets the tab switch run before
        // getCurrentActivity is read and cast.
        main.setTabItem(3);
        idle();
        return (HomeSetting) main.getCurrentActivity();
    }

    /** Clicks a button that starts a screen, and opens that screen with the intent it sent. */
    private static <T extends Activity> T open(Activity from, int button, Class<T> cls) {
        click(from, button);
        Intent intent = nextActivity(from);
        // Fails if the button started a different screen than expected.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return launch(cls, intent);
    }

    private static void saveInfo(ChangeInfoActivity change, String address, String person, String email) throws Exception {
        type(change, R.id.et_address, address);
        type(change, R.id.et_person, person);
        type(change, R.id.et_email, email);
        click(change, R.id.save);
        // Saving finishes the screen once the portal answers, with the success toast and
        // RESULT_OK.
        waitFor(change::isFinishing);
        assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
    }

    private static CoWorkerSetting boundScreen() throws Exception {
        CoWorkerSetting binding = launch(CoWorkerSetting.class, null);
        // Returns only after the portal's answer has loaded and shows the bound status.
        waitForText(binding, R.id.current_status, "当前状态：已绑定");
        return binding;
    }

    /**
     * Moves a bound screen to the unbind-pending state, pressing the dialog's positive button on
     * the way.
     */
    private static void askToUnbind(CoWorkerSetting binding) throws Exception {
        click(binding, R.id.btn_unbind);
        confirm("解除绑定");
        waitForText(binding, R.id.current_status, "当前状态：解除绑定中");
    }

    /** From the bound state: ask to unbind, then confirm it. */
    private static void stopWorkingTogether(CoWorkerSetting binding) throws Exception {
        askToUnbind(binding);
        click(binding, R.id.btn_unbinding_ok);
        confirm("解除绑定");
        // The unbind is complete once the request form becomes visible.
        waitFor(() -> binding.findViewById(R.id.layout_request_bind).getVisibility() == View.VISIBLE);
    }

    private static void waitForToast(String text) throws Exception {
        // Only the latest toast is compared. An earlier toast with the same text would match at
        // once, which is why callers reset ShadowToast before repeating an action.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void pressBack(Activity activity) {
        // Both the down and the up event are sent, as a real key press would, so the activity's
        // back handling runs.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Each id's resource entry name is the assertion message, so a failure names the view.
     */
    private static void assertVisible(Activity activity, boolean visible, int... ids) {
        for (int id : ids) {
            assertEquals(activity.getResources().getResourceEntryName(id), visible,
                    activity.findViewById(id).getVisibility() == View.VISIBLE);
        }
    }

    /**
     * Reads a TextView inside a dialog, the dialog counterpart of the activity helper in the base
     * class.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
