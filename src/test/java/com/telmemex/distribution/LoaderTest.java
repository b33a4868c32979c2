/*
 * Sends requests through the Request builder and records each callback in an Answers object. The
 * tests cover stored copies and their expiry, unreadable and missing answers, the case of no
 * network, and how the login screen reports an unreachable server. Tests that stop the server
 * restart it before they end.
 */
package com.telmemex.distribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.sohu.focus.framework.loader.FocusResponseError;
import com.telmemex.distribution.http.Request;
import com.telmemex.distribution.http.ResponseListener;
import com.telmemex.distribution.model.VersionCheckBean;
import com.telmemex.distribution.ui.LoginActivity;
import com.telmemex.distribution.utils.NetWorkUtil;
import com.telmemex.distribution.utils.UrlUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoaderTest extends PortalTestBase {

    /** Records what the network layer answers. */
    private static class Answers implements ResponseListener<VersionCheckBean> {
        /**
         * Each field stays null until its callback runs, so the tests poll on whichever field they
         * expect.
         */
        VersionCheckBean cached;
        VersionCheckBean fresh;
        FocusResponseError.CODE error;

        @Override
        public void loadFromCache(VersionCheckBean obj) {
            cached = obj;
        }

        @Override
        public void loadFinish(VersionCheckBean obj) {
            fresh = obj;
        }

        @Override
        public void loadError(FocusResponseError.CODE code) {
            error = code;
        }
    }

    /**
     * Sends one request parsed as VersionCheckBean. The cache flag and expiredTime decide whether
     * a stored copy may answer.
     */
    private static Answers load(String url, boolean cache, long expiredTime) {
        Answers answers = new Answers();
        new Request<VersionCheckBean>(DistributionApp.getInstance()).url(url).cache(cache).expiredTime(expiredTime)
                .clazz(VersionCheckBean.class).listener(answers).exec();
        return answers;
    }

    /**
     * Runs the looper 30 times with 10 ms sleeps, about 300 ms in all, so late callbacks have time
     * to arrive before the test asserts that none did.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void aStoredCopyIsFreshUntilItsExpiry() throws Exception {
        String url = UrlUtils.getUrlVersionCheck();
        Answers first = load(url, true, 60000);
        waitFor(() -> first.fresh != null);
        assertEquals("true", first.fresh.getReturnVal().getNewVersion());
        // Nothing is stored before the first load, so only the fresh answer arrives.
        assertNull(first.cached);

        server.stop();
        // With the server down and the stored copy still within its 60000 expiry, the copy answers
        // and no error follows.
        Answers withinExpiry = load(url, true, 60000);
        waitFor(() -> withinExpiry.cached != null);
        settle();
        assertNull(withinExpiry.error);
        assertEquals(server.baseUrl() + "download/distribution-1.1.apk", withinExpiry.cached.getReturnVal().getUrl());

        // With expiredTime 0 the stored copy is still handed to loadFromCache, but the request is
        // also sent and fails with NO_CONNECTION.
        Answers expired = load(url, true, 0);
        waitFor(() -> expired.error != null);
        assertTrue(expired.cached != null);
        assertEquals(FocusResponseError.CODE.NO_CONNECTION, expired.error);
        restartServer();
    }

    @Test
    public void answersThatCannotBeReadAreErrors() throws Exception {
        Answers page = load(server.baseUrl() + "banner/1.html", false, 0);
        waitFor(() -> page.error != null);
        // An HTML page cannot be read as VersionCheckBean, giving PARSE_ERROR, while a missing
        // JSON file gives SERVER_ERROR.
        assertEquals(FocusResponseError.CODE.PARSE_ERROR, page.error);

        Answers missing = load(server.baseUrl() + "jsonController/none.json", false, 0);
        waitFor(() -> missing.error != null);
        assertEquals(FocusResponseError.CODE.SERVER_ERROR, missing.error);
    }

    @Test
    public void withoutANetworkNothingIsSent() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) DistributionApp.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getNetType answers 0 for Robolectric's default network and -1 once no network is active.
        // The request then reports NO_CONNECTION after a single idle, with no fresh answer.
        assertEquals(0, NetWorkUtil.getNetType(DistributionApp.getInstance()));
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(-1, NetWorkUtil.getNetType(DistributionApp.getInstance()));
        Answers answers = load(UrlUtils.getUrlVersionCheck(), false, 0);
        idle();
        assertEquals(FocusResponseError.CODE.NO_CONNECTION, answers.error);
        assertNull(answers.fresh);
    }

    @Test
    public void anUnreachableServerShowsTheNetworkError() throws Exception {
        server.stop();
        LoginActivity login = launch(LoginActivity.class, null);
        type(login, R.id.et_user_name, "13800000001");
        type(login, R.id.et_pass_word, "123456");
        click(login, R.id.btn_login);
        String networkError = login.getString(R.string.network_error);
        waitFor(() -> networkError.equals(ShadowToast.getTextOfLatestToast()));
        // The network-error toast shows, and the login screen must stay open rather than finish.
        assertTrue(!login.isFinishing());
        restartServer();
    }
}
