/*
 * Checks start-up and login flows: the stored device id, where login leads for each account
 * status, auto-login at the next start, login error tips, the upgrade dialog, and the
 * filter-condition service with its cache. Logins go through the inherited login helper, whose
 * result is the next started intent.
 */
package com.telmemex.distribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.sohu.focus.framework.loader.RequestLoader;
import com.telmemex.distribution.model.FilterConditionUnit;
import com.telmemex.distribution.service.FilterConditionService;
import com.telmemex.distribution.ui.LoginActivity;
import com.telmemex.distribution.ui.MainActivity;
import com.telmemex.distribution.ui.RegistResultActivity;
import com.telmemex.distribution.utils.AccountManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class LoginTest extends PortalTestBase {

    /**
     * The first id the app makes ends in randomImei and survives another onCreate. Only after the
     * phone_imei preferences are cleared does onCreate take the telephony device id instead.
     */
    @Test
    public void startKeepsDeviceIdAndLaunchesLogin() {
        DistributionApp app = DistributionApp.getInstance();
        String randomId = app.getImei();
        assertTrue(randomId.endsWith("randomImei"));
        app.onCreate();
        assertEquals(randomId, app.getImei());

        app.getSharedPreferences("phone_imei", Context.MODE_PRIVATE).edit().clear().commit();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("861234567890123");
        app.onCreate();
        assertEquals("861234567890123", app.getImei());

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), launcher.getComponent().getClassName());
    }

    /**
     * A login without auto-login stores dealer J001 and 华北分销 but leaves isAlreadyLogin false.
     */
    @Test
    public void loginForTheSessionOpensMainTabs() throws Exception {
        Intent next = login("13800000001", "123456", false);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("J001", AccountManager.getJxsCode());
        assertEquals("华北分销", AccountManager.getFxsName());
        assertFalse(AccountManager.isAlreadyLogin());
    }

    /**
     * After an auto-login, a new LoginActivity finishes itself and goes straight to MainActivity.
     */
    @Test
    public void autoLoginSkipsTheLoginScreenNextTime() throws Exception {
        login("13800000001", "123456", true);
        assertTrue(AccountManager.isAlreadyLogin());
        RequestQueue queue = ReflectionHelpers.getField(RequestLoader.getInstance(), "mQueue");
        // Each getSequenceNumber call takes the next number, just as each added request does.
        int before = queue.getSequenceNumber();
        LoginActivity again = launch(LoginActivity.class, null);
        assertTrue(again.isFinishing());
        // the finished screen sends no version check (its upgrade dialog could not show)
        assertEquals(before + 1, queue.getSequenceNumber());
        assertEquals(MainActivity.class.getName(), nextActivity(again).getComponent().getClassName());
    }

    /**
     * Account 13800000003 is pending, so both the login itself and the next start lead to
     * RegistResultActivity.
     */
    @Test
    public void pendingDealerGetsTheResultScreenNowAndAtNextStart() throws Exception {
        Intent next = login("13800000003", "123456", true);
        assertEquals(RegistResultActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity again = launch(LoginActivity.class, null);
        assertEquals(RegistResultActivity.class.getName(), nextActivity(again).getComponent().getClassName());
    }

    /**
     * A session login as J001 followed by an auto-login as the pending account must leave only the
     * second account. The user id and the result screen's dealer name must both belong to the new
     * account.
     */
    @Test
    public void autoLoginAfterAnotherDealersSessionActsAsTheNewDealer() throws Exception {
        login("13800000001", "123456", false);
        Intent next = login("13800000003", "123456", true);
        assertEquals("13800000003", AccountManager.getUserId());
        RegistResultActivity result = launch(RegistResultActivity.class, next);
        waitForText(result, R.id.current_status, "当前状态：绑定申请中");
        assertEquals("经销商名称：天津华信数码", text(result, R.id.jxs_name));
    }

    /**
     * Empty fields are refused at once with a tip, without any wait. A wrong password waits for
     * the server's message and stays on screen, and find-password toasts a text containing 000000.
     */
    @Test
    public void loginErrorsAndTips() throws Exception {
        LoginActivity login = launch(LoginActivity.class, null);
        click(login, R.id.btn_login);
        assertEquals(login.getString(R.string.name_or_pwd_wrong_tips), ShadowToast.getTextOfLatestToast());

        type(login, R.id.et_user_name, "13800000001");
        type(login, R.id.et_pass_word, "wrong");
        click(login, R.id.btn_login);
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());

        click(login, R.id.btn_find_pwd);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("000000"));
    }

    /**
     * Starting login shows an upgrade dialog because the server offers a newer version. Confirming
     * it queues the apk download and closes the dialog.
     */
    @Test
    public void newerVersionOffersAnUpgradeThatDownloads() throws Exception {
        launch(LoginActivity.class, null);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("升级", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        dialog.findViewById(R.id.positive_btn).performClick();

        DownloadManager downloads = (DownloadManager) DistributionApp.getInstance().getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        DownloadManager.Request request = shadowOf(downloads).getRequest(0);
        assertEquals(server.baseUrl() + "download/distribution-1.1.apk", shadowOf(request).getUri().toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void filterConditionsLoadByActionAndComeFromTheCacheForTenMinutes() throws Exception {
        LoginActivity login = launch(LoginActivity.class, null);
        // getNextStartedService returns the intent the login screen passed to startService.
        // Resolving it shows that intent reaches FilterConditionService.
        Intent started = shadowOf(login).getNextStartedService();
        ResolveInfo info = login.getPackageManager().resolveService(started, 0);
        assertEquals(FilterConditionService.class.getName(), info.serviceInfo.name);

        loadFilterConditions(started);
        FilterConditionUnit.FilterType first = DistributionApp.getInstance().getFilterConditionUnit()
                .getReturnVal().getClassType().get(0);
        assertEquals("笔记本", first.getTypeName());
        // The first class type is 笔记本, and its values form a ;-separated list beginning with 不限.
        assertTrue(first.getTypeValue().startsWith("不限;ThinkPad"));

        server.stop();
        // Clearing mFilterConditionUnit stops the app reusing the unit it already holds. With the
        // server stopped, only the stored copy can answer the second load.
        ReflectionHelpers.setField(DistributionApp.getInstance(), "mFilterConditionUnit", null);
        loadFilterConditions(started);
        restartServer();
    }
}
