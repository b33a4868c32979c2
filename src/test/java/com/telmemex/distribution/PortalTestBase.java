/*
 * Provides a Robolectric test base that starts one PortalServer for the whole run and points the
 * app at it through the distribution.baseUrl system property. Before every test it also clears the
 * app-wide state kept in statics: the preference singleton, AccountManager's cached login, the
 * bind status, the home back-press flag, channel unread counts and the price-list filter enums.
 * Without that, values left by one test would leak into the next. After each test it stops the
 * Volley queue. The helpers chain into user flows: launch builds a screen, type and click act on
 * its views, waitFor pumps the main looper until portal answers arrive, and login, confirm and
 * waitForText combine these.
 */
package com.telmemex.distribution;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.sohu.focus.framework.loader.RequestLoader;
import com.telmemex.distribution.service.FilterConditionService;
import com.telmemex.distribution.ui.HomeActivity;
import com.telmemex.distribution.ui.LoginActivity;
import com.telmemex.distribution.ui.MainActivity;
import com.telmemex.distribution.ui.fragment.GeneralPriceListFragment;
import com.telmemex.distribution.ui.fragment.SpecialPriceListFragment;
import com.telmemex.distribution.utils.AccountManager;
import com.telmemex.distribution.utils.PreferenceManager;
import com.telmemex.distribution.utils.UrlUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.Callable;

import portal.PortalServer;

/**
 * Points the app at the portal stand-in and clears the app's statics, so each test starts its job
 * from a clean state.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PortalTestBase {
    /**
     * Static, so every test class in the run shares it. It is started lazily on first use and then
     * only reset between tests; restartServer is the only place that replaces it.
     */
    protected static PortalServer server;

    @Before
    public void pointAtPortal() throws Exception {
        if (server == null) {
            // start(0) is the only way the server is started. The app's URL is always taken from
            // baseUrl() afterwards and never from a fixed port.
            server = PortalServer.start(0);
        }
        // Runs before every test, so each test starts from the server's reset state even after an
        // earlier test changed a password or a binding.
        server.reset();
        // The property is set before UrlUtils.init(), the same order restartServer uses, so the
        // app's URLs are rebuilt from the current server address.
        System.setProperty("distribution.baseUrl", server.baseUrl());
        UrlUtils.init();
        // Drops the cached PreferenceManager instance held in the static field so that no instance
        // carries over from the previous test.
        ReflectionHelpers.setStaticField(PreferenceManager.class, "mPreferenceManager", null);
        // Nulls AccountManager's mutable statics, which hold the logged-in account's data.
        clearStatics(AccountManager.class);
        ReflectionHelpers.setStaticField(DistributionApp.class, "mBindStatus", null);
        ReflectionHelpers.setStaticField(HomeActivity.class, "singleBackPressed", false);
        // Channel enum constants live for the whole run, so any unread counts set by earlier tests
        // are put back to "0".
        for (HomeActivity.CHANNEL channel : HomeActivity.CHANNEL.values()) {
            channel.setUnReadCount("0");
        }
        // Each price-list fragment has a nested enum found by its binary name,
        // "Outer$FilterState". Every constant is reset by reflection to isSelected false and
        // sortOrder 1, because enum constants keep their field values across tests.
        for (Class<?> list : new Class<?>[]{GeneralPriceListFragment.class, SpecialPriceListFragment.class}) {
            for (Object state : Class.forName(list.getName() + "$FilterState").getEnumConstants()) {
                ReflectionHelpers.setField(state, "isSelected", false);
                ReflectionHelpers.setField(state, "sortOrder", 1);
            }
        }
    }

    @After
    public void stopLoader() {
        // The RequestLoader singleton owns a Volley RequestQueue in its private field mQueue.
        // Stopping it ends the dispatcher threads, so requests from a finished test cannot deliver
        // into the next one.
        RequestQueue queue = ReflectionHelpers.getField(RequestLoader.getInstance(), "mQueue");
        queue.stop();
    }

    /**
     * For tests that stop the server. It starts a fresh server and repoints the app, in the same
     * order as setup. Without it, the next test's reset() would run against the stopped server.
     */
    protected static void restartServer() {
        server.stop();
        server = PortalServer.start(0);
        System.setProperty("distribution.baseUrl", server.baseUrl());
        UrlUtils.init();
    }

    /**
     * Sets to null every static, non-final field that cls itself declares; inherited fields are
     * not touched. A primitive static field would make field.set throw IllegalArgumentException,
     * so only reference-typed statics are expected here.
     */
    private static void clearStatics(Class<?> cls) throws IllegalAccessException {
        for (Field field : cls.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                field.setAccessible(true);
                field.set(null, null);
            }
        }
    }

    /**
     * Runs every task queued on the Robolectric main looper, which is where Volley responses are
     * posted.
     */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Volley's answers reach the main thread only while it idles. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls for up to 10000 ms: it idles the looper, checks the condition, then sleeps 10 ms
        // so network threads can progress. After the deadline the condition is checked once more
        // inside the assertion, so a late success still passes; otherwise the test fails with
        // "condition not reached in time".
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        assertTrue("condition not reached in time", condition.call());
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // performClick returns false when the view has no click listener, so clicking a view that
        // does nothing fails the test here.
        assertTrue(view.performClick());
    }

    protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start and resume before returning it. A null
        // intent is accepted.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Logs in through the login screen and waits for the next screen to be started. */
    protected static Intent login(String phone, String password, boolean auto) throws Exception {
        // The login screen finishing is the signal that the portal accepted the login. A rejected
        // login never finishes, so waitFor times out. Robolectric does not start the next screen
        // itself; the intent is returned for the caller to launch.
        final LoginActivity login = launch(LoginActivity.class, null);
        type(login, R.id.et_user_name, phone);
        type(login, R.id.et_pass_word, password);
        ((CheckBox) login.findViewById(R.id.auto_login)).setChecked(auto);
        click(login, R.id.btn_login);
        waitFor(() -> login.isFinishing());
        return nextActivity(login);
    }

    /** Logs in as the seeded dealer 13800000001 and opens the main tabs the login starts. */
    protected static MainActivity mainTabs(boolean auto) throws Exception {
        // This only works while the seeded account's login leads to MainActivity, because the
        // returned intent is launched as MainActivity regardless of its component.
        return launch(MainActivity.class, login("13800000001", "123456", auto));
    }

    /** Runs the filter-condition service as started by this intent and waits for its conditions. */
    protected static void loadFilterConditions(Intent service) throws Exception {
        // create() followed by startCommand with flags 0 and startId 1 runs onStartCommand the way
        // the system would. Success is judged by the app-wide filter condition unit holding a
        // non-empty class-type list.
        Robolectric.buildService(FilterConditionService.class, service).create().startCommand(0, 1);
        waitFor(() -> !DistributionApp.getInstance().getFilterConditionUnit().getReturnVal().getClassType().isEmpty());
    }

    protected static Intent nextActivity(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so a second call yields the
        // following started intent or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits for the loaded screen to show this text in the view. */
    protected static void waitForText(Activity activity, int id, String text) throws Exception {
        // Also requiring success_view to be visible ensures the text comes from a loaded portal
        // answer and not from what the layout shows before loading.
        waitFor(() -> activity.findViewById(R.id.success_view).getVisibility() == View.VISIBLE
                && text.equals(text(activity, id)));
    }

    /** Waits for the showing confirm dialog with this title and presses its positive button. */
    protected static Dialog confirm(String title) throws Exception {
        // A one-element array lets the lambda hand the dialog back, since locals captured by a
        // lambda must be effectively final.
        Dialog[] shown = new Dialog[1];
        waitFor(() -> {
            // Only CustomAlertDialog instances that are still showing count, so earlier dismissed
            // dialogs with the same title are skipped. If several match, the last one in the shown
            // list wins.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof CustomAlertDialog && dialog.isShowing() && title.equals(((TextView) dialog.findViewById(R.id.title)).getText().toString())) {
                    shown[0] = dialog;
                }
            }
            return shown[0] != null;
        });
        // Pressing the positive button must dismiss the dialog, which the next line asserts; the
        // dismissed dialog is still returned so callers can read its message.
        assertTrue(shown[0].findViewById(R.id.positive_btn).performClick());
        assertFalse(shown[0].isShowing());
        return shown[0];
    }
}
