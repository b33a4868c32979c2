/*
 * Exercises the stock tab, HomeStock, inside a logged-in MainActivity, using helpers from
 * PortalTestBase for clicks, typing, idling and waiting. Each scenario opens the tab through
 * openStock and reads back the price rows on screen as "name ¥price" strings. The list lives in a
 * fragment in R.id.container, inside a ListStateSwitcher whose success view is a pull-to-refresh
 * list. Later pages load when the list is dragged past its end with synthetic touches.
 * filterStateUrl instead checks FilterStateUtil on its own, against a condition unit built in the
 * test.
 */
package com.telmemex.distribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.telmemex.distribution.model.FilterConditionUnit;
import com.telmemex.distribution.model.PriceListUnit;
import com.telmemex.distribution.ui.GeneralPriceDetail;
import com.telmemex.distribution.ui.HomeStock;
import com.telmemex.distribution.ui.MainActivity;
import com.telmemex.distribution.ui.fragment.BasePriceFragment;
import com.telmemex.distribution.ui.widget.ListStateSwitcher;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A tall screen, so the filter panel's price grid has room. */
@Config(qualifiers = "h1000dp")
public class StockTest extends PortalTestBase {

    /**
     * With ten rows to a page, 14 rows means one full page plus four more on the general list. The
     * special list's 12 rows work the same way.
     */
    @Test
    public void twoListsSortPagingAndHotline() throws Exception {
        HomeStock stock = openStock();
        TextView phone = stock.findViewById(R.id.phone);
        assertTrue(phone.isShown());
        assertEquals("销售热线：010-88886666", phone.getText().toString());
        // Robolectric records the dial intent instead of opening a dialer, so the test reads it
        // back as the next started activity.
        click(stock, R.id.phone);
        Intent dial = shadowOf(stock).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:010-88886666", dial.getDataString());

        // The first click on the price header sorts from the highest price down, as the 11899,
        // 9999, 8299 order shows.
        listFragment(stock).findViewById(R.id.tv_price).performClick();
        // rowViews is empty while the list is not shown, so this waits until the reload has put
        // the list back on screen.
        waitFor(() -> !rows(stock).isEmpty());
        assertEquals(Arrays.asList("ThinkPad X1 Carbon ¥11899", "拯救者 R9000P ¥9999", "扬天 T4900 ¥8299"),
                rows(stock).subList(0, 3));
        pullFromEnd(stock, 14);
        List<String> rows = rows(stock);
        assertEquals(Arrays.asList("扬天 M4000 ¥2699", "小新Pad Pro 12.7 ¥2299", "小新Pad 11 ¥1299"),
                rows.subList(rows.size() - 3, rows.size()));

        click(stock, R.id.btn_dingxiang);
        waitFor(() -> !rows(stock).isEmpty());
        assertEquals("ThinkPad E14 ¥4899", rows(stock).get(0));
        // On the special list, the label shows ¥4799 beside the 4899 real price of the same
        // product.
        assertEquals("¥4799", ((TextView) rowViews(stock).get(0).findViewById(R.id.label)).getText().toString());
        pullFromEnd(stock, 12);
        assertEquals("小新Pad Pro 12.7 ¥2299", rows(stock).get(rows(stock).size() - 1));
        // Once the last page is in, pulling is switched off, so a further drag cannot ask for more
        // rows.
        assertEquals(PullToRefreshBase.Mode.DISABLED, switcher(stock).getSuccessView().getMode());
        // after the end, a re-sort shows page 1 and a pull loads the rest of the new order
        listFragment(stock).findViewById(R.id.tv_price).performClick();
        // Waiting for a non-empty list would already pass on the 12 old rows. A count of 10 shows
        // that page 1 has replaced them.
        waitFor(() -> count(stock) == 10);
        pullFromEnd(stock, 12);
        assertEquals("小新Pad 11 ¥1299", rows(stock).get(rows(stock).size() - 1));
    }

    @Test
    public void filterByStockPriceAndKeywordThenByTypeAndSubType() throws Exception {
        HomeStock stock = openStock();
        click(stock, R.id.btn_search);
        idle();
        assertTrue(stock.findViewById(R.id.filter_area).isShown());
        stock.findViewById(R.id.filter_count1).performClick();
        stock.findViewById(R.id.filter_count2).performClick();
        GridView prices = stock.findViewById(R.id.grid);
        assertEquals(8, prices.getChildCount());
        assertEquals(">9000", ((TextView) prices.getChildAt(7).findViewById(R.id.check_box)).getText().toString());
        prices.getChildAt(2).findViewById(R.id.check_box).performClick();
        prices.getChildAt(7).findViewById(R.id.check_box).performClick();
        type(stock, R.id.filter_edit, "thinkpad");
        click(stock, R.id.condition_upload);
        idle();
        // Right after the upload, the unfiltered rows are still there, eight of them on screen.
        // The filtered list arrives only after the main looper's clock is moved on by 500 ms.
        assertEquals(8, rows(stock).size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor(() -> !rows(stock).isEmpty());
        assertEquals(Arrays.asList("ThinkPad E14 ¥4899", "ThinkPad X1 Carbon ¥11899"), rows(stock));
        assertEquals(View.GONE, stock.findViewById(R.id.filter_area).getVisibility());

        // the special list keeps its own conditions; filter it by 笔记本 / 小新
        click(stock, R.id.btn_dingxiang);
        waitFor(() -> !rows(stock).isEmpty());
        click(stock, R.id.btn_search);
        // The keyword typed for the general list does not carry over to this list's filter panel.
        assertEquals("", ((TextView) stock.findViewById(R.id.filter_edit)).getText().toString());
        ((ViewPager) stock.findViewById(R.id.filter_pager)).setCurrentItem(1);
        idle();
        ExpandableListView types = stock.findViewById(R.id.type_list);
        assertEquals("笔记本", ((TextView) types.getChildAt(1).findViewById(R.id.group_name)).getText().toString());
        // Clicking group 1 expands it, so its children take the flat positions after it, and
        // position 4 is its third child.
        types.performItemClick(types.getChildAt(1), 1, 0);
        idle();
        assertEquals("小新", ((TextView) types.getChildAt(4).findViewById(R.id.child_text)).getText().toString());
        types.performItemClick(types.getChildAt(4), 4, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor(() -> !rows(stock).isEmpty());
        assertEquals(Arrays.asList("小新 Air 15 ¥4299", "小新 Pro 14 ¥5499"), rows(stock));
    }

    /**
     * Both first rows are product P1001: once at its 4899 cost on the general list, and once with
     * the 4799 spike price on the special list.
     */
    @Test
    public void priceDetailOfAGeneralAndASpecialPrice() throws Exception {
        HomeStock stock = openStock();
        String general = openDetail(stock, R.string.action_general_price_detail, "G101");
        assertTrue(general, general.contains("商品编号：P1001\n") && general.contains("商品名称：ThinkPad E14\n")
                && general.contains("产品组：笔记本\n") && general.contains("进货价：4899\n") && general.contains("库存：充足\n"));
        // openDetail leaves out rows whose info area is hidden, so the general detail has no spike
        // price line.
        assertFalse(general, general.contains("秒杀价"));

        click(stock, R.id.btn_dingxiang);
        waitFor(() -> !rows(stock).isEmpty());
        String special = openDetail(stock, R.string.action_special_price_detail, "S115");
        assertTrue(special, special.contains("商品编号：P1001\n") && special.contains("秒杀价：4799\n")
                && special.contains("结束时间：") && special.contains("库存：紧张\n"));
    }

    /**
     * The condition unit is set on DistributionApp by hand, with three price ranges and one
     * product group, before FilterStateUtil.init reads it.
     */
    @Test
    public void filterStateUrl() {
        FilterConditionUnit.FilterType notebook = new FilterConditionUnit.FilterType();
        notebook.setTypeName("笔记本");
        notebook.setTypeValue("ThinkPad;小新");
        FilterConditionUnit.FilterCondition condition = new FilterConditionUnit.FilterCondition();
        condition.setPriceArea(new String[] {"0-3000", "3000-4000", "4000-5000"});
        condition.setClassType(new ArrayList<>(Arrays.asList(notebook)));
        FilterConditionUnit unit = new FilterConditionUnit();
        unit.setReturnVal(condition);
        DistributionApp.getInstance().setFilterConditionUnit(unit);

        FilterStateUtil state = new FilterStateUtil();
        state.init();
        assertEquals("", state.getUrl());
        state.getPriceList().set(0, true);
        state.getPriceList().set(2, true);
        state.getStockList()[1] = true;
        state.getStockList()[2] = true;
        state.setKeyWord("小新 Air");
        // Price indices 0 and 2 give "0-3000,4000-5000,", and stock indices 1 and 2 give "JZ,DH,";
        // each list keeps a trailing comma. The keyword is form-encoded as UTF-8, so its space
        // becomes "+".
        assertEquals("&price=0-3000,4000-5000,&count=JZ,DH,&keyword=%E5%B0%8F%E6%96%B0+Air", state.getUrl());

        state = new FilterStateUtil();
        state.init();
        state.setGroupPosition(1);
        assertEquals("&typeName=%E7%AC%94%E8%AE%B0%E6%9C%AC", state.getUrl());
        state.setChildrenPosition(2);
        // Child position 2 gives 小新, the second entry of "ThinkPad;小新".
        assertEquals("&typeName=%E7%AC%94%E8%AE%B0%E6%9C%AC&typeSubName=%E5%B0%8F%E6%96%B0", state.getUrl());
        state.setGroupPosition(0);
        // Going back to group 0 drops both the group and the child chosen before it.
        assertEquals("", state.getUrl());
    }

    @Test
    public void sortRestartsPagingAndFlipsFilterReloadClearsItEmptyShowsNoData() throws Exception {
        HomeStock stock = openStock();
        // The list starts with 14 rows, so the count of 10 after the sort shows that paging
        // started over at page 1.
        pullFromEnd(stock, 14);
        TextView price = listFragment(stock).findViewById(R.id.tv_price);
        price.performClick();
        waitFor(() -> !rows(stock).isEmpty());
        assertEquals(10, count(stock));
        // A downward drag brings the first row on screen before it is read.
        drag(switcher(stock).getSuccessView(), 100, 120, 3000);
        assertEquals("ThinkPad X1 Carbon ¥11899", rows(stock).get(0));
        // The active sort header turns red; after reloadFiltData it goes back to dark gray.
        assertEquals(stock.getResources().getColor(R.color.text_color_red), price.getCurrentTextColor());
        price.performClick();
        waitFor(() -> !rows(stock).isEmpty());
        drag(switcher(stock).getSuccessView(), 100, 120, 3000);
        assertEquals("小新Pad 11 ¥1299", rows(stock).get(0));

        BasePriceFragment list = (BasePriceFragment) stock.getSupportFragmentManager().findFragmentById(R.id.container);
        list.reloadFiltData();
        waitFor(() -> !rows(stock).isEmpty());
        drag(switcher(stock).getSuccessView(), 100, 120, 3000);
        assertEquals("ThinkPad E14 ¥4899", rows(stock).get(0));
        assertEquals(stock.getResources().getColor(R.color.text_dark_gray), price.getCurrentTextColor());

        stock.sGeneralState.setKeyWord("无此型号");
        list.reloadFiltData();
        View failed = switcher(stock).findViewById(R.id.default_refresh_tip1);
        waitFor(() -> failed.isShown());
        assertEquals(stock.getString(R.string.data_null), ((TextView) failed).getText().toString());
    }

    /** Logs in, loads the filter conditions as the login does, opens the stock tab from the home grid. */
    private HomeStock openStock() throws Exception {
        DistributionApp app = DistributionApp.getInstance();
        MainActivity tabs = mainTabs(false);
        // loadFilterConditions runs the service whose intent the app recorded.
        loadFilterConditions(shadowOf(app).getNextStartedService());
        waitFor(() -> app.getPhoneNum() != null);
        GridView grid = tabs.getLocalActivityManager().getActivity("home").findViewById(R.id.grid);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        HomeStock stock = (HomeStock) tabs.getLocalActivityManager().getActivity("stock");
        idle();
        assertNotNull("no price list in R.id.container", stock.getSupportFragmentManager().findFragmentById(R.id.container));
        waitFor(() -> !rows(stock).isEmpty());
        return stock;
    }

    /**
     * Scrolls to the end, drags the list up past its footer, waits for the given row count (of which
     * the adapter must tell the list), scrolls on.
     */
    private static void pullFromEnd(HomeStock stock, int expected) throws Exception {
        View pull = switcher(stock).getSuccessView();
        int[] told = new int[1];
        // The observer stores the row count at each change notice, so told holds the count seen at
        // the last one. If the adapter grew without notifying its observers, told would lag behind
        // and the assert below would fail.
        DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                told[0] = count(stock);
            }
        };
        list(stock).getAdapter().registerDataSetObserver(observer);
        // A long upward swipe brings the list to its end.
        drag(pull, 700, 600, 0, -3000);
        // A few short moves and then a long one past the footer start the load of the next page.
        drag(pull, 300, 280, 276, -500);
        waitFor(() -> count(stock) == expected);
        assertEquals(expected, told[0]);
        list(stock).getAdapter().unregisterDataSetObserver(observer);
        drag(pull, 700, 600, 0, -3000);
    }

    /** One touch: down at the first y, moves to the others, up at the last. */
    private static void drag(View view, int... ys) {
        long down = SystemClock.uptimeMillis();
        // The loop runs ys.length + 1 times. For example, 100, 120, 3000 gives down at 100, moves
        // to 120 and 3000, then up at 3000, each event 20 ms apart and all at x 100.
        for (int i = 0; i <= ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, action, 100, ys[Math.min(i, ys.length - 1)], 0));
        }
        idle();
    }

    private String openDetail(HomeStock stock, int action, String id) throws Exception {
        View row = rowViews(stock).get(0);
        // getPositionForView gives the adapter position, which counts the header views, so the
        // click reaches the right item.
        list(stock).performItemClick(row, list(stock).getPositionForView(row), 0);
        Intent intent = shadowOf(stock).getNextStartedActivity();
        assertEquals(stock.getString(action), intent.getAction());
        assertEquals(id, intent.getStringExtra("price_id"));
        PriceListUnit.PriceSingle price = (PriceListUnit.PriceSingle) intent.getBundleExtra("price_detail").getSerializable("price_detail");
        assertEquals(id, price.getId());
        // The special action also resolves to GeneralPriceDetail.
        assertEquals(GeneralPriceDetail.class.getName(),
                stock.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        GeneralPriceDetail detail = launch(GeneralPriceDetail.class, intent);
        ListView rows = detail.findViewById(R.id.listview);
        waitFor(() -> rows.getChildCount() > 0);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i).findViewById(R.id.info_area).getVisibility() == View.VISIBLE) {
                text.append(((TextView) rows.getChildAt(i).findViewById(R.id.detail_key)).getText())
                        .append(((TextView) rows.getChildAt(i).findViewById(R.id.detail_value)).getText()).append('\n');
            }
        }
        return text.toString();
    }

    private static View listFragment(HomeStock stock) {
        return stock.getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    private static ListStateSwitcher switcher(HomeStock stock) {
        return (ListStateSwitcher) listFragment(stock).findViewById(R.id.swither);
    }

    private static ListView list(HomeStock stock) {
        return switcher(stock).getSuccessView().getRefreshableView();
    }

    /** Rows in the list's adapter, without the pull layouts. */
    private static int count(HomeStock stock) {
        ListView list = list(stock);
        // When the list has headers or footers, its adapter counts them too. For example, 1
        // header, 1 footer and 10 price rows give 12 - 1 - 1 = 10.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The price rows on screen, once the list shows. */
    private static List<View> rowViews(HomeStock stock) {
        List<View> rows = new ArrayList<>();
        ListView list = list(stock);
        // While the list is not shown, for instance during a reload, this returns nothing; the
        // waits for a non-empty list rely on that.
        for (int i = 0; list.isShown() && i < list.getChildCount(); i++) {
            // Only price rows have R.id.name, so pull layouts and footers are skipped.
            if (list.getChildAt(i).findViewById(R.id.name) != null) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    /** The rows on screen as "name ¥price". */
    private static List<String> rows(HomeStock stock) {
        List<String> rows = new ArrayList<>();
        for (View row : rowViews(stock)) {
            rows.add(((TextView) row.findViewById(R.id.name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.real_price)).getText());
        }
        return rows;
    }
}
