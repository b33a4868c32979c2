/*
 * Tests registration against the PortalServer: the registration screen opened from login with the
 * typed phone carried over, local password and code checks, activating an account the portal
 * already knows, registering a new dealer through the extra-info and city-picker screens, and the
 * picker's own result. Each step builds the next activity by hand from the intent the previous
 * screen started. Portal answers are awaited on the looper.
 */
package com.telmemex.distribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.telmemex.distribution.ui.ChooseCityActivity;
import com.telmemex.distribution.ui.LoginActivity;
import com.telmemex.distribution.ui.MainActivity;
import com.telmemex.distribution.ui.RegistActivity;
import com.telmemex.distribution.ui.RegistMoreInfoActivity;
import com.telmemex.distribution.ui.RegistResultActivity;
import com.telmemex.distribution.utils.AccountManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RegistTest extends PortalTestBase {

    /**
     * The phone typed on the login screen is carried into RegistActivity through the intent the
     * register button starts, which is then launched here.
     */
    private RegistActivity openRegist(String phone) {
        LoginActivity login = launch(LoginActivity.class, null);
        type(login, R.id.et_user_name, phone);
        click(login, R.id.btn_regist);
        return launch(RegistActivity.class, nextActivity(login));
    }

    /**
     * Fills the distributor code and both password fields, then presses register. Local checks run
     * on the click, so a refused input shows its toast at once.
     */
    private static void fill(RegistActivity regist, String fxsCode, String pwd, String pwd2) {
        type(regist, R.id.et_co_worker, fxsCode);
        type(regist, R.id.et_pass_word, pwd);
        type(regist, R.id.et_confirm_password, pwd2);
        click(regist, R.id.btn_regist);
    }

    @Test
    public void activatingAnAccountOpensMainTabs() throws Exception {
        // This phone is already known to the portal. Activation leads to the main tabs and stores
        // the dealer code the portal returns. Logging in afterwards with the new password reaches
        // MainActivity, which shows the password was kept by the portal.
        RegistActivity regist = openRegist("13800000002");
        assertEquals("13800000002", ((TextView) regist.findViewById(R.id.et_phone_num)).getText().toString());
        fill(regist, "F001", "654321", "654321");
        // The expected title ends in a space because confirm matches the title with equals.
        Dialog dialog = confirm("确定信息 ");
        assertTrue(((TextView) dialog.findViewById(R.id.message)).getText().toString().contains("北京顺达科技"));
        waitFor(regist::isFinishing);
        assertEquals("激活成功", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), nextActivity(regist).getComponent().getClassName());
        assertEquals("J002", AccountManager.getJxsCode());
        assertEquals(MainActivity.class.getName(), login("13800000002", "654321", false).getComponent().getClassName());
    }

    @Test
    public void passwordAndCodeRules() throws Exception {
        RegistActivity regist = openRegist("13800000002");
        // Each step is checked right after the click without waitFor, because these checks run
        // before any request. Empty input gives the missing-password toast; 5 and 9 characters
        // give the length toast, since the allowed range is 6 to 8; "123456" against "1234567"
        // gives the mismatch toast.
        fill(regist, "F001", "", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        fill(regist, "F001", "12345", "12345");
        assertEquals("密码长度必须为6~8位", ShadowToast.getTextOfLatestToast());
        fill(regist, "F001", "123456789", "123456789");
        assertEquals("密码长度必须为6~8位", ShadowToast.getTextOfLatestToast());
        fill(regist, "F001", "123456", "1234567");
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        // After the refused inputs no confirm dialog may be showing: the latest dialog, if there
        // is one, must not carry the confirm title.
        idle();
        assertFalse(ShadowDialog.getLatestDialog() != null
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString().startsWith("确定信息"));

        // "F009" passes the local checks and is refused by the portal; the answer arrives
        // asynchronously, hence waitFor.
        fill(regist, "F009", "123456", "123456");
        waitFor(() -> "分销商编码不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void registeringANewDealerEndsPending() throws Exception {
        // A phone the portal has no account for: after the confirm dialog, the app goes to
        // RegistMoreInfoActivity instead of finishing.
        RegistActivity regist = openRegist("13900000009");
        fill(regist, "F001", "123456", "123456");
        Dialog dialog = confirm("确定信息 ");
        assertTrue(((TextView) dialog.findViewById(R.id.message)).getText().toString().contains("华北分销"));
        RegistMoreInfoActivity more = launch(RegistMoreInfoActivity.class, nextActivity(regist));
        type(more, R.id.et_jxs_name, "保定新锐电脑");
        type(more, R.id.et_person, "李四");
        // Saving with the city still empty is refused locally with the incomplete-info toast.
        click(more, R.id.btn_save);
        assertEquals("请输入完整信息", ShadowToast.getTextOfLatestToast());

        click(more, R.id.tv_city);
        Intent chooseIntent = nextActivity(more);
        // The picker is built separately, so its result is delivered back to the extra-info screen
        // by hand through receiveResult with the picker's result code and intent.
        ChooseCityActivity choose = launch(ChooseCityActivity.class, chooseIntent);
        pick(choose, R.id.list_province, "河北");
        pick(choose, R.id.list_city, "保定_2");
        shadowOf(more).receiveResult(chooseIntent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        // The list item "保定_2" is shown as "河北 保定": the province comes first and the part from the
        // underscore on is dropped.
        assertEquals("河北 保定", ((TextView) more.findViewById(R.id.tv_city)).getText().toString());

        click(more, R.id.btn_save);
        waitFor(more::isFinishing);
        Intent result = nextActivity(more);
        assertEquals(RegistResultActivity.class.getName(), result.getComponent().getClassName());
        // The pending result screen is started with FLAG_ACTIVITY_CLEAR_TASK, and the account is
        // stored even while pending. Logging in again leads to RegistResultActivity and not to the
        // main tabs.
        assertTrue((result.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("13900000009", AccountManager.getUserId());
        assertEquals("华北分销", AccountManager.getFxsName());
        assertEquals(RegistResultActivity.class.getName(), login("13900000009", "123456", false).getComponent().getClassName());
    }

    @Test
    public void choosingACityReturnsProvinceAndCity() {
        ChooseCityActivity choose = launch(ChooseCityActivity.class, null);
        ListView provinces = (ListView) choose.findViewById(R.id.list_province);
        // The province list has 34 entries and the items are plain strings. The result intent
        // carries the raw city item, suffix included, as in "唐山_2".
        assertEquals(34, provinces.getAdapter().getCount());
        pick(choose, R.id.list_province, "河北");
        ListView cities = (ListView) choose.findViewById(R.id.list_city);
        assertEquals("石家庄_1", cities.getAdapter().getItem(0));
        pick(choose, R.id.list_city, "唐山_2");
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        assertEquals("河北", shadowOf(choose).getResultIntent().getStringExtra("province"));
        assertEquals("唐山_2", shadowOf(choose).getResultIntent().getStringExtra("city"));
        assertTrue(choose.isFinishing());

        // Pressing back gives RESULT_CANCELED, and no city comes back; having no result intent at
        // all also passes.
        ChooseCityActivity cancelled = launch(ChooseCityActivity.class, null);
        click(cancelled, R.id.back);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
        assertFalse(shadowOf(cancelled).getResultIntent() != null
                && shadowOf(cancelled).getResultIntent().hasExtra("city"));
    }

    /**
     * Clicks the first adapter item equal to the given string, building a fresh row view for the
     * click with id 0. It throws AssertionError when the label is absent, so a wrong label fails
     * clearly instead of silently doing nothing.
     */
    private static void pick(Activity activity, int listId, String item) {
        ListView list = (ListView) activity.findViewById(listId);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (item.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, 0);
                return;
            }
        }
        throw new AssertionError(item + " not in the list");
    }
}
