package com.telmemex.distribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabWidget;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sohu.focus.framework.loader.RequestLoader;
import com.telmemex.distribution.model.InfoListUnit;
import com.telmemex.distribution.ui.BrowserActivity;
import com.telmemex.distribution.ui.HomeActivity;
import com.telmemex.distribution.ui.HomeInfo;
import com.telmemex.distribution.ui.HomeSetting;
import com.telmemex.distribution.ui.HomeStock;
import com.telmemex.distribution.ui.InfoDetail;
import com.telmemex.distribution.ui.MainActivity;
import com.telmemex.distribution.ui.fragment.InfoListFragment;
import com.telmemex.distribution.ui.widget.ListStateSwitcher;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * Drives the home, info, browser and detail screens under Robolectric against the running server,
 * asserting what each screen shows and what it starts. Answers arrive asynchronously, so the tests
 * poll with waitFor rather than checking at once. The private helpers at the end reach through the
 * tab host's LocalActivityManager, the info pager's fragment tags and the pull-to-refresh list's
 * wrapped adapter to get at the rows and views being checked. Some tests stop the server to force
 * network errors and restart it afterwards.
 */
public class HomeAndInfoTest extends PortalTestBase {

    /**
     * Checks the four tab labels in order and that tab 0 starts current. It then clicks tabs 1, 2,
     * 3 and 0, each time checking both the tab index and the class of the activity the tab host
     * made current.
     */
    @Test
    public void mainTabsAreHomeInfoStockAndSettings() throws Exception {
        MainActivity main = mainTabs(false);
        TabWidget tabs = main.getTabHost().getTabWidget();
        String[] labels = {"首页", "信息", "库存", "设置"};
        assertEquals(labels.length, tabs.getTabCount());
        for (int i = 0; i < labels.length; i++) {
            // Each label is read from the tab_textview inside that tab's indicator view, not from
            // the TabWidget itself.
            assertEquals(labels[i], ((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.tab_textview)).getText().toString());
        }
        assertTrue(current(main) instanceof HomeActivity);

        Class<?>[] screens = {HomeInfo.class, HomeStock.class, HomeSetting.class, HomeActivity.class};
        // order[i] pairs with screens[i]. Clicking tab 1 must show HomeInfo, tab 2 HomeStock, tab
        // 3 HomeSetting, and tab 0 returns to HomeActivity.
        int[] order = {1, 2, 3, 0};
        for (int i = 0; i < order.length; i++) {
            assertTrue(tabs.getChildTabViewAt(order[i]).performClick());
            assertEquals(order[i], main.getTabHost().getCurrentTab());
            assertEquals(screens[i], current(main).getClass());
        }
    }

    /**
     * One walk through the home screen covers the dealer title, unread badges and hotline, banner
     * clicks, and grid shortcuts to other tabs. It goes on to a search into the info tab and the
     * double-back exit, and ends by checking that a destroyed home screen stops moving its
     * banners.
     */
    @Test
    public void homeShowsItsDataJumpsToTabsSearchesAndQuitsOnDoubleBack() throws Exception {
        MainActivity main = mainTabs(false);
        final HomeActivity home = (HomeActivity) current(main);
        // The title is filled in asynchronously, so the test polls until the dealer name appears.
        waitFor(() -> "合作分销商：华北分销".equals(text(home, R.id.title_center)));

        // unread counts of 华北分销 for J001 in the stand-in; the last item is the hotline
        GridView grid = (GridView) home.findViewById(R.id.grid);
        String[] badges = {"14", "12", "10", "13", "12"};
        for (int i = 0; i < badges.length; i++) {
            // getView with a null convertView builds a fresh item view for each position, so each
            // badge is read as the adapter renders it, without laying out the grid.
            View item = grid.getAdapter().getView(i, null, grid);
            assertEquals(View.VISIBLE, item.findViewById(R.id.label_unread).getVisibility());
            assertEquals(badges[i], ((TextView) item.findViewById(R.id.label_unread)).getText().toString());
        }
        View hotline = grid.getAdapter().getView(5, null, grid);
        assertEquals("拨打热线\n010-88886666", ((TextView) hotline.findViewById(R.id.text)).getText().toString());
        // performItemClick with a null view still reaches the grid's item listener for position 5.
        // The hotline item must start a dial intent carrying the number from its label.
        grid.performItemClick(null, 5, 0);
        Intent dial = nextActivity(main);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:010-88886666", dial.getDataString());

        final ViewPager banners = (ViewPager) home.findViewById(R.id.banner);
        // Banner pages appear asynchronously, so the test waits for the first child before
        // counting three pages.
        waitFor(() -> banners.getChildCount() > 0);
        assertEquals(3, banners.getAdapter().getCount());
        assertTrue(banners.getChildAt(0).performClick());
        Intent browser = nextActivity(main);
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        // Clicking the first banner page opens BrowserActivity with that banner's link in
        // EXTRA_URL.
        assertEquals(server.baseUrl() + "banner/1.html", browser.getStringExtra(Constants.EXTRA_URL));

        // Grid item 0 switches the tab host to the stock tab, index 2, rather than starting a
        // separate screen.
        grid.performItemClick(null, 0, 0);
        assertEquals(2, main.getTabHost().getCurrentTab());
        assertTrue(current(main) instanceof HomeStock);

        // setTabItem(0) returns to the home tab before each shortcut, so the next grid click
        // starts from home.
        main.setTabItem(0);
        grid.performItemClick(null, 2, 0);
        assertEquals(1, main.getTabHost().getCurrentTab());
        HomeInfo info = (HomeInfo) current(main);
        // Item 2 opens the info tab on its page 3, whose rows must be promotions with titles
        // starting 促销：.
        assertEquals(3, ((ViewPager) info.findViewById(R.id.view_pager)).getCurrentItem());
        waitFor(() -> !rows(info, 3).isEmpty());
        assertTrue(rows(info, 3).get(0).getTitle().startsWith("促销："));

        main.setTabItem(0);
        ((Spinner) home.findViewById(R.id.spinner)).setSelection(2);
        type(home, R.id.edit_search, "新品");
        click(home, R.id.btn_search);
        assertEquals(1, main.getTabHost().getCurrentTab());
        assertEquals(0, ((ViewPager) info.findViewById(R.id.view_pager)).getCurrentItem());
        waitFor(() -> titles(info, 0).equals(Arrays.asList("新闻：ThinkPad 新品上市", "新闻：拯救者新品到货")));

        main.setTabItem(0);
        back(home);
        assertEquals("再按一次退出程序....", ShadowToast.getTextOfLatestToast());
        // Advancing the main looper by two seconds lets the double-press window run out. The next
        // back therefore counts as a first press again and does not finish; only the back straight
        // after it does.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        back(home);
        assertFalse(home.isFinishing());
        back(home);
        assertTrue(home.isFinishing());

        // a destroyed home screen turns its banners no more; its last answer lands first
        RequestQueue queue = ReflectionHelpers.getField(RequestLoader.getInstance(), "mQueue");
        Set<?> pending = ReflectionHelpers.getField(queue, "mCurrentRequests");
        // mCurrentRequests holds the requests that Volley has not yet finished, so once it is
        // empty no answer can still arrive after the page index is read.
        waitFor(pending::isEmpty);
        int banner = banners.getCurrentItem();
        // destroyActivity with finish set to true tears down the home tab's activity inside the
        // tab host. Six seconds of looper time then pass, and the banner index must stay
        // unchanged.
        main.getLocalActivityManager().destroyActivity("home", true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(banner, banners.getCurrentItem());
    }

    /**
     * Feeds WebViewClient callbacks by hand to check which one of refresh_view, web_view and
     * failed_view is shown. Loading shows refresh_view, finishing shows the page, and an error
     * reported before finishing leaves the failed view, whose tip reloads the page.
     */
    @Test
    public void browserLoadsTheUrlAndFollowsThePageState() {
        String url = server.baseUrl() + "banner/1.html";
        BrowserActivity browser = launch(BrowserActivity.class,
                new Intent(DistributionApp.getInstance(), BrowserActivity.class).putExtra(Constants.EXTRA_URL, url));
        WebView web = (WebView) browser.findViewById(R.id.web_view);
        ShadowWebView shadow = shadowOf(web);
        // ShadowWebView records the last loadUrl argument, so this shows the activity loaded
        // EXTRA_URL exactly as given.
        assertEquals(url, shadow.getLastLoadedUrl());

        WebViewClient client = shadow.getWebViewClient();
        client.onPageStarted(web, url, null);
        assertShowing(browser, R.id.refresh_view, R.id.web_view, R.id.failed_view);
        client.onPageFinished(web, url);
        assertShowing(browser, R.id.web_view, R.id.refresh_view, R.id.failed_view);

        client.onPageStarted(web, url, null);
        // The error arrives between start and finish, and the later onPageFinished must not switch
        // back to the web view.
        client.onReceivedError(web, WebViewClient.ERROR_CONNECT, "net::ERR_CONNECTION_REFUSED", url);
        client.onPageFinished(web, url);
        assertShowing(browser, R.id.failed_view, R.id.web_view, R.id.refresh_view);
        assertEquals("点击重新加载", text(browser, R.id.default_refresh_tip2));
        click(browser, R.id.default_refresh_tip2);
        // getReloadInvocations counts WebView.reload calls, so one tap on the tip must reload
        // exactly once.
        assertEquals(1, shadow.getReloadInvocations());
    }

    /**
     * Covers the info tab's five pages. It checks paging of news with its unread marks, opening a
     * detail, a failed page load and its retry, a keyword search that lasts for one resume, and
     * the kind of message on each other page.
     */
    @Test
    public void infoListsPageFilterMarkUnreadAndOpenDetails() throws Exception {
        login("13800000001", "123456", false);
        // setup() runs the activity through create, start and resume, so the pages begin loading
        // at once.
        ActivityController<HomeInfo> controller = Robolectric.buildActivity(HomeInfo.class).setup();
        final HomeInfo info = controller.get();
        ViewPager pager = (ViewPager) info.findViewById(R.id.view_pager);
        assertEquals(5, pager.getAdapter().getCount());

        // 新闻 has 13 messages for 华北分销: a page of 10, the newest (1001) already read by J001
        waitFor(() -> rows(info, 0).size() == 10);
        InfoListFragment news = page(info, 0);
        // PULL_FROM_END means more pages can still be pulled. The mode must turn DISABLED once all
        // 13 rows are in, as checked further down.
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_END, switcher(news).getSuccessView().getMode());
        assertEquals(View.GONE, unreadMark(news, 0));
        assertEquals(View.VISIBLE, unreadMark(news, 1));

        ListView list = switcher(news).getSuccessView().getRefreshableView();
        // footers is recorded while more pages remain and is the base for the footer check after
        // the keyword search.
        int footers = list.getFooterViewsCount();
        // List positions include header views, so the header count plus 1 is the second row,
        // message 1002. Clicking it must start the detail action with that id.
        list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
        Intent detail = nextActivity(info);
        assertEquals(info.getString(R.string.action_info_detail), detail.getAction());
        assertEquals("1002", detail.getStringExtra(Constants.EXTRA_INFO_ID));
        // The mark is checked with no wait, so the click must clear it straight away.
        assertEquals(View.GONE, unreadMark(news, 1));

        // page 2 fails while the portal is down; the next pull asks for it again
        server.stop();
        // onRefresh is called directly with the pull view, as a pull from the end would be, to ask
        // for page 2.
        news.onRefresh(switcher(news).getSuccessView());
        waitFor(() -> info.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
        restartServer();
        news.onRefresh(switcher(news).getSuccessView());
        // After the restart the same pull must fetch page 2 again, bringing the list to all 13
        // rows.
        waitFor(() -> rows(info, 0).size() == 13);
        assertEquals(PullToRefreshBase.Mode.DISABLED, switcher(news).getSuccessView().getMode());

        // a keyword holds until the next pause
        controller.pause();
        // mInfoSearchKeyWords holds a keyword per page index. Setting slot 0 while paused makes
        // the news page search on resume.
        DistributionApp.getInstance().mInfoSearchKeyWords.set(0, "新品");
        controller.resume();
        waitFor(() -> titles(info, 0).equals(Arrays.asList("新闻：ThinkPad 新品上市", "新闻：拯救者新品到货")));
        // the one-page search shows the end footer once, though the last page had added it
        assertEquals(footers + 1, list.getFooterViewsCount());
        // A further pause and resume drops the keyword, so the full first page of 10 rows comes
        // back.
        controller.pause().resume();
        waitFor(() -> rows(info, 0).size() == 10);

        String[] kinds = {"新闻", "政策", "通知", "促销", "定向促销"};
        for (int i = 1; i < kinds.length; i++) {
            final int index = i;
            pager.setCurrentItem(index, false);
            // setCurrentItem(index, false) switches pages without smooth scrolling. The page may
            // still be loading, hence the wait for rows.
            waitFor(() -> !rows(info, index).isEmpty());
            for (InfoListUnit.InfoListItem row : rows(info, index)) {
                assertTrue(row.getTitle().startsWith(kinds[index] + "："));
            }
        }
    }

    /**
     * Opens detail 1031 through its implicit action and checks the HTML. It then checks the
     * downloads: the first attachment is queued into the Distribution folder, the second queues
     * nothing, and an id the server refuses shows the failed view.
     */
    @Test
    public void infoDetailShowsTheHtmlAndDownloadsOnlyAttachmentsInsideTheFolder() throws Exception {
        login("13800000001", "123456", false);
        Intent intent = new Intent(DistributionApp.getInstance().getString(R.string.action_info_detail))
                .putExtra(Constants.EXTRA_INFO_ID, "1031");
        // resolveActivity shows that the action string alone maps to InfoDetail.
        assertEquals(InfoDetail.class.getName(),
                DistributionApp.getInstance().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        final InfoDetail detail = launch(InfoDetail.class, intent);
        waitFor(() -> detail.findViewById(R.id.success_view).getVisibility() == View.VISIBLE);

        // The content is loaded with loadDataWithBaseURL, so the HTML is read from the shadow's
        // record of that call.
        String html = shadowOf((WebView) detail.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("通知：台式机以旧换新"));
        assertTrue(html.contains("华北分销发布通知《台式机以旧换新》"));

        ListView files = (ListView) detail.findViewById(R.id.file_list);
        assertEquals(2, files.getAdapter().getCount());
        assertEquals("notice.pdf", ((TextView) files.getAdapter().getView(0, null, files)
                .findViewById(R.id.file_name)).getText().toString().trim());
        DownloadManager downloads = (DownloadManager) detail.getSystemService(Context.DOWNLOAD_SERVICE);
        files.performItemClick(null, 0, 0);
        // getRequestCount counts every request enqueued with the download service. It stays at 1
        // after the second click below, which shows that attachment was not queued.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloads).getRequest(0));
        assertEquals("http://files.distribution.example/files/notice.pdf", request.getUri().toString());
        // The destination is the public Distribution folder plus the file name. HostShadows lets
        // this non-standard folder pass at the app's target SDK.
        assertEquals(new File(Environment.getExternalStoragePublicDirectory("Distribution"), "notice.pdf").getPath(),
                request.getDestination().getPath());

        // "../outside.txt" would land outside the Distribution folder
        files.performItemClick(null, 1, 0);
        assertEquals(1, shadowOf(downloads).getRequestCount());

        // an id the portal refuses shows the failed view
        InfoDetail unknown = launch(InfoDetail.class, new Intent(intent).putExtra(Constants.EXTRA_INFO_ID, "9999"));
        waitFor(() -> unknown.findViewById(R.id.failed_view).getVisibility() == View.VISIBLE);
    }

    /**
     * With a keyword that matches nothing, the news page shows the data_null tip. After the pause
     * drops the keyword and the server is stopped, the reload must show the network-error tip and
     * hide the list.
     */
    @Test
    public void infoListShowsEmptyAndFailedStates() throws Exception {
        login("13800000001", "123456", false);
        DistributionApp.getInstance().mInfoSearchKeyWords.set(0, "没有这个词");
        ActivityController<HomeInfo> controller = Robolectric.buildActivity(HomeInfo.class).setup();
        final ListStateSwitcher news = switcher(page(controller.get(), 0));
        // isShown is true only when the tip and every one of its ancestors are visible, so the
        // wait ends once the empty state is really displayed.
        waitFor(() -> news.findViewById(R.id.default_refresh_tip1).isShown());
        assertEquals(news.getContext().getString(R.string.data_null), text(news, R.id.default_refresh_tip1));

        // the keyword is gone after the pause, so the list reloads, and the portal is down
        server.stop();
        controller.pause().resume();
        // Both conditions are polled together, so the wait ends only when the tip says network
        // error and is also displayed.
        waitFor(() -> news.getContext().getString(R.string.network_error).equals(text(news, R.id.default_refresh_tip1))
                && news.findViewById(R.id.default_refresh_tip1).isShown());
        assertEquals(View.GONE, news.getSuccessView().getVisibility());
        restartServer();
    }

    /**
     * Launching the detail without an id must fail at once: the failed view shows and no request
     * is added to the queue.
     */
    @Test
    public void infoDetailWithoutAnIdFailsWithoutARequest() {
        RequestQueue queue = ReflectionHelpers.getField(RequestLoader.getInstance(), "mQueue");
        // each call of getSequenceNumber, like each added request, takes the next number
        int before = queue.getSequenceNumber();
        InfoDetail detail = launch(InfoDetail.class,
                new Intent(DistributionApp.getInstance().getString(R.string.action_info_detail)));
        // Only this second call took a number, so the launch itself added no request.
        assertEquals(before + 1, queue.getSequenceNumber());
        assertShowing(detail, R.id.failed_view, R.id.success_view, R.id.refresh_view);
    }

    /**
     * Each tab is an activity run by the tab host's LocalActivityManager, and this returns the one
     * currently shown.
     */
    private static Activity current(MainActivity main) {
        return main.getLocalActivityManager().getCurrentActivity();
    }

    /**
     * Calls onKeyDown directly, so the activity's own back handling runs without going through
     * window key dispatch.
     */
    private static void back(HomeActivity home) {
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Hidden views must be GONE; INVISIBLE fails the check.
     */
    private static void assertShowing(Activity activity, int shown, int... hidden) {
        assertEquals(View.VISIBLE, activity.findViewById(shown).getVisibility());
        for (int id : hidden) {
            assertEquals(View.GONE, activity.findViewById(id).getVisibility());
        }
    }

    /** The page FragmentPagerAdapter keeps for the position, or null before it is made. */
    private static InfoListFragment page(HomeInfo info, int index) {
        // FragmentPagerAdapter tags each page as android:switcher:<pager id>:<position>, which is
        // how the page for an index is found.
        return (InfoListFragment) info.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + index);
    }

    private static ListStateSwitcher switcher(InfoListFragment page) {
        return (ListStateSwitcher) page.getView().findViewById(R.id.switcher);
    }

    /** The list's own adapter, without the pull-to-refresh header and footer. */
    private static ListAdapter rowAdapter(InfoListFragment page) {
        ListAdapter adapter = switcher(page).getSuccessView().getRefreshableView().getAdapter();
        // Once a ListView has header or footer views it wraps its adapter in
        // HeaderViewListAdapter. Unwrapping it makes positions count data rows only.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static List<InfoListUnit.InfoListItem> rows(HomeInfo info, int index) {
        List<InfoListUnit.InfoListItem> rows = new ArrayList<InfoListUnit.InfoListItem>();
        InfoListFragment page = page(info, index);
        // Returns an empty list instead of failing while the page, its view or its adapter does
        // not exist yet, so waitFor can poll before the first load.
        if (page != null && page.getView() != null && rowAdapter(page) != null) {
            for (int i = 0; i < rowAdapter(page).getCount(); i++) {
                rows.add((InfoListUnit.InfoListItem) rowAdapter(page).getItem(i));
            }
        }
        return rows;
    }

    private static List<String> titles(HomeInfo info, int index) {
        List<String> titles = new ArrayList<String>();
        for (InfoListUnit.InfoListItem row : rows(info, index)) {
            titles.add(row.getTitle());
        }
        return titles;
    }

    private static int unreadMark(InfoListFragment page, int row) {
        AdapterView<?> list = switcher(page).getSuccessView().getRefreshableView();
        // The view comes from the wrapped adapter, so row is a data position, not a list position
        // that counts headers.
        return rowAdapter(page).getView(row, null, list).findViewById(R.id.unread_index).getVisibility();
    }
}
