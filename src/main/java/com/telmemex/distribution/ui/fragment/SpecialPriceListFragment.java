/*
 * Shows a paged, sortable list of limited-time special-price items fetched from the server, and
 * opens a detail screen when a row is tapped. Each full reload (a sort header click, a keyword
 * left in the application object, reloadFiltData, reloadFiltDataWithPriceOrder) clears the
 * adapter, resets mPageIndex to 1, puts the switcher in its refreshing state and calls loadData.
 * Pulling past the list end calls loadData alone, which fetches the next page. loadData builds its
 * URL from the page index, the sort parameters of the selected FilterState constant and the host
 * HomeStock activity's sSpecialState filter, then replaces or appends rows depending on the page
 * that comes back.
 */
package com.telmemex.distribution.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.telmemex.distribution.Constants;
import com.telmemex.distribution.DistributionApp;
import com.telmemex.distribution.R;
import com.telmemex.distribution.http.Request;
import com.telmemex.distribution.http.ResponseListener;
import com.telmemex.distribution.model.PriceListUnit;
import com.telmemex.distribution.ui.HomeStock;
import com.telmemex.distribution.ui.widget.ListStateSwitcher;
import com.telmemex.distribution.utils.CommonUtils;
import com.telmemex.distribution.utils.UrlUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * ClassName: SpecialPriceListFragment Description:限时特价
 */

public class SpecialPriceListFragment extends BasePriceFragment implements PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener {
    /**
     * Owns the list and its state views. onRefresh, onSuccess and onFailed switch between them,
     * and getSuccessView returns the pull-to-refresh list held in mListView.
     */
    private ListStateSwitcher mSwitcher;
    private PullToRefreshListView mListView;
    private String mUrl;
    private PriceListAdapter mAdapter;
    private TextView mTvSortCount;
    private TextView mTvSortPrice;
    private TextView mTvSortTime;
    /**
     * The next page to request, counted from 1. After each successful load it is set from the
     * response's page and then incremented: a response for page 2 leaves it at 3, so the next pull
     * asks for page 3.
     */
    private int mPageIndex;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_kucun_list, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mTvSortCount = (TextView) getView().findViewById(R.id.tv_kucun);
        mTvSortPrice = (TextView) getView().findViewById(R.id.tv_price);
        mTvSortTime = (TextView) getView().findViewById(R.id.tv_time);
        mSwitcher = (ListStateSwitcher) getView().findViewById(R.id.swither);
        mAdapter = new PriceListAdapter(getActivity());
        mListView = mSwitcher.getSuccessView();
        // Only pulling past the bottom fires onRefresh. That loads the next page and never reloads
        // page 1.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mListView.setOnRefreshListener(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        // These must be bound on every creation because onDestroyView lets the enum constants'
        // views go.
        FilterState.values()[0].setSortTextView(mTvSortCount);
        FilterState.values()[1].setSortTextView(mTvSortPrice);
        FilterState.values()[2].setSortTextView(mTvSortTime);
        initClickEvent();
        // Paints the headers from whatever selection and order the shared constants still hold,
        // which may come from an earlier instance of this fragment.
        refreshSortUi();
        mPageIndex = 1;
        // A pending keyword is applied in onResume, which runs after this and loads page 1 itself.
        // Loading here as well would send a second request.
        if (TextUtils.isEmpty(DistributionApp.getInstance().mSpecialPriceKeyWord)) {
            loadData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(DistributionApp.getInstance().mSpecialPriceKeyWord)) {
            ((HomeStock) getActivity()).sSpecialState.setKeyWord(DistributionApp.getInstance().mSpecialPriceKeyWord);
            mAdapter.clearData();
            mAdapter.notifyDataSetChanged();
            mPageIndex = 1;
            mSwitcher.onRefresh();
            loadData();
            DistributionApp.getInstance().mSpecialPriceKeyWord = "";
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The static constants must not keep this view's TextViews, and through them the activity.
        for (FilterState filterState : FilterState.values()) {
            filterState.setSortTextView(null);
        }
    }

    /**
     * Needs setSortTextView to have run first, because it dereferences each constant's bound
     * TextView.
     */
    private void initClickEvent() {
        for (final FilterState filterState : FilterState.values()) {
            filterState.getSortTextView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The clicked constant's order is read before all orders reset to 1.
                    // Unselected constants always hold 1, so a newly chosen header gets 1 - 1 = 0,
                    // and clicking the selected header again flips 0 to 1 and back.
                    int tempState = filterState.getSortOrder();
                    FilterState.values()[0].setSelected(false);
                    FilterState.values()[1].setSelected(false);
                    FilterState.values()[2].setSelected(false);
                    FilterState.values()[0].setSortOrder(1);
                    FilterState.values()[1].setSortOrder(1);
                    FilterState.values()[2].setSortOrder(1);
                    filterState.setSortOrder(1 - tempState);
                    filterState.setSelected(true);
                    mAdapter.clearData();
                    mAdapter.notifyDataSetChanged();
                    mPageIndex = 1;
                    mSwitcher.onRefresh();
                    loadData();
                    // loadData only starts the request, so the headers repaint at once with the
                    // new selection.
                    refreshSortUi();

                }
            });
        }

    }

    /**
     * The selected header is red and the others black. Order 1 shows the up arrow and any other
     * value the down arrow.
     */
    private void refreshSortUi() {
        for (FilterState filterState : FilterState.values()) {
            if (filterState.isSelected()) {
                filterState.getSortTextView().setTextColor(getResources().getColor(R.color.text_color_red));
            } else {
                filterState.getSortTextView().setTextColor(getResources().getColor(R.color.text_black));

            }
            if (filterState.getSortOrder() == 1) {
                Drawable drawable = getResources().getDrawable(R.drawable.ic_sort_up);
                // setCompoundDrawables draws using the drawable's own bounds, so the icon is sized
                // here as a square whose side is text_medium.
                drawable.setBounds(0, 0, (int) getResources().getDimension(R.dimen.text_medium), (int) getResources().getDimension(R.dimen.text_medium));
                filterState.getSortTextView().setCompoundDrawables(null, null, drawable, null);
            } else {
                Drawable drawable = getResources().getDrawable(R.drawable.ic_sort_down);
                drawable.setBounds(0, 0, (int) getResources().getDimension(R.dimen.text_medium), (int) getResources().getDimension(R.dimen.text_medium));
                filterState.getSortTextView().setCompoundDrawables(null, null, drawable, null);
            }
        }
    }

    /**
     * With page 2 and PRICE selected at order 0, this yields the base URL +
     * "&pageIndex=2&order=0&sortBy=2" followed by the activity filter string. The result is also
     * kept in mUrl.
     */
    private String createRequestUrl() {
        mUrl = UrlUtils.getBaseSpecialPriceUrl() + "&pageIndex=" + mPageIndex + getSortUrl() + ((HomeStock) getActivity()).sSpecialState.getUrl();
        return mUrl;
    }

    private void loadData() {
        Request<PriceListUnit> req = new Request<PriceListUnit>(getActivity());
        // Caching is turned off for this request, so loadFromCache has nothing to do.
        req.url(createRequestUrl()).cache(false).clazz(PriceListUnit.class).listener(new ResponseListener<PriceListUnit>() {
            @Override
            public void loadFromCache(PriceListUnit response) {
            }

            @Override
            public void loadFinish(PriceListUnit response) {
                // An invalid response and a valid one with an empty root list both take the else
                // branch.
                if (response.isResponseValid() && response.getReturnVal().getRoot().size() > 0) {
                    mSwitcher.onSuccess();
                    // The page number is taken from the response, not from the request.
                    mPageIndex = response.getReturnVal().getPageIndex();
                    // Page 1 replaces the rows with the response's own list. Later pages append to
                    // the current list.
                    if (mPageIndex == 1) {
                        mAdapter.setDatas(response.getReturnVal().getRoot());
                    } else {
                        mAdapter.addDatas(response.getReturnVal().getRoot());
                    }
                    mAdapter.notifyDataSetChanged();
                    // This runs for every loaded page, page 1 included. The second argument stays
                    // true while the loaded page is below getTotalPages().
                    mSwitcher.JudgePageState(false, mPageIndex < response.getReturnVal().getTotalPages());
                    mPageIndex++;
                } else {
                    // An empty or invalid result after page 1 keeps the rows already shown. Only
                    // the pull indicator is stopped below.
                    if (mPageIndex == 1) {
                        mSwitcher.onFailed(R.drawable.ic_launcher, R.string.data_null, 0);
                    }
                }
                mSwitcher.getSuccessView().onRefreshComplete();
            }

            @Override
            public void loadError(FocusResponseError.CODE errorCode) {
                // A failure on page 1 shows the error state. On later pages it only stops the pull
                // indicator. mPageIndex is not advanced, so the next pull retries the same page.
                if (mPageIndex == 1) {
                    mSwitcher.onFailed(R.drawable.ic_launcher, R.string.network_error, 0);
                } else {
                    mListView.onRefreshComplete();
                }
                CommonUtils.toastNetWorkError();
            }
        }).exec();

    }

    /**
     * mPageIndex was already advanced after the last success, so this requests the following page.
     */
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        loadData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The detail activity is started by an implicit intent whose action string comes from
        // resources.
        Intent intent = new Intent(getString(R.string.action_special_price_detail));
        Bundle bundle = new Bundle();
        // The clicked row is sent both as a Serializable inside a bundle and, through its id, as a
        // separate extra. The casts require the adapter's items to be PriceSingle instances that
        // are also Serializable.
        bundle.putSerializable(Constants.BUNDLE_KEY_PRICE_DETAIL, (Serializable) parent.getAdapter().getItem(position));
        intent.putExtra(Constants.EXTRA_PRICE_DETAIL, bundle);
        intent.putExtra(Constants.EXTRA_PRICE_DETAIL_ID, ((PriceListUnit.PriceSingle) parent.getAdapter().getItem(position)).getId());
        startActivity(intent);
    }

    /**
     * sortBy is the 1-based position of the first selected constant: COUNT gives 1, PRICE 2 and
     * TIME 3. When none is selected, the request carries no sort parameters at all.
     */
    private String getSortUrl() {
        for (int i = 0; i < FilterState.values().length; i++) {
            if (FilterState.values()[i].isSelected()) {
                return "&order=" + FilterState.values()[i].getSortOrder() + "&sortBy=" + (i + 1);
            }
        }
        return "";
    }

    @Override
    public void reloadFiltData() {
        // Clears every sort choice, so the reloaded page 1 is filtered only by the activity's
        // filter state.
        FilterState.values()[0].setSelected(false);
        FilterState.values()[1].setSelected(false);
        FilterState.values()[2].setSelected(false);
        FilterState.values()[0].setSortOrder(1);
        FilterState.values()[1].setSortOrder(1);
        FilterState.values()[2].setSortOrder(1);
        mAdapter.clearData();
        mAdapter.notifyDataSetChanged();
        mPageIndex = 1;
        mSwitcher.onRefresh();
        loadData();
        refreshSortUi();
    }

    @Override
    public void reloadFiltDataWithPriceOrder() {
        // Selects PRICE at order 1, so the request carries "&order=1&sortBy=2" and the price
        // header shows the up arrow.
        FilterState.values()[0].setSelected(false);
        FilterState.values()[1].setSelected(true);
        FilterState.values()[2].setSelected(false);
        FilterState.values()[0].setSortOrder(1);
        FilterState.values()[1].setSortOrder(1);
        FilterState.values()[2].setSortOrder(1);
        mAdapter.clearData();
        mAdapter.notifyDataSetChanged();
        mPageIndex = 1;
        mSwitcher.onRefresh();
        loadData();
        refreshSortUi();
    }

    /**
     * setDatas adopts the given list as the backing list, so later addDatas calls append into that
     * same object. clearData swaps in a new list rather than emptying the old one.
     */
    class PriceListAdapter extends BaseAdapter {
        private Context mContext;
        private ArrayList<PriceListUnit.PriceSingle> mDatas = new ArrayList<PriceListUnit.PriceSingle>();

        PriceListAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public Object getItem(int i) {
            return mDatas.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0. onItemClick therefore looks rows up by position.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Recycled rows are reused, which is why every field below is set on each bind so no
            // value is left from an earlier item.
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_price, null);
            }
            ((TextView) view.findViewById(R.id.label)).setText("¥" + mDatas.get(i).getSpikePrice());
            // The label is made visible on every bind.
            view.findViewById(R.id.label).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.name)).setText(mDatas.get(i).getName());
            ((TextView) view.findViewById(R.id.count)).setText(mDatas.get(i).getStock());
            ((TextView) view.findViewById(R.id.count)).setTextColor(getResources().getColor(mDatas.get(i).getColorResId()));
            ((TextView) view.findViewById(R.id.media_price)).setText("¥" + mDatas.get(i).getMediaPrice());
            ((TextView) view.findViewById(R.id.media_price)).getPaint().setFlags(((TextView) view.findViewById(R.id.media_price)).getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            ((TextView) view.findViewById(R.id.real_price)).setText("¥" + mDatas.get(i).getCost());
            ((TextView) view.findViewById(R.id.real_price)).getPaint().setFlags(((TextView) view.findViewById(R.id.real_price)).getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // The time area is also made visible on every bind.
            view.findViewById(R.id.time_area).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.end_time)).setText(mDatas.get(i).getEndDate());
            ((TextView) view.findViewById(R.id.remain_time)).setText(mDatas.get(i).getDatediff() + "天");
            return view;
        }

        public void setDatas(ArrayList<PriceListUnit.PriceSingle> datas) {
            mDatas = datas;
        }

        public void addDatas(ArrayList<PriceListUnit.PriceSingle> datas) {
            mDatas.addAll(datas);
        }

        public void clearData() {
            mDatas = new ArrayList<PriceListUnit.PriceSingle>();
        }
    }

    /**
     * Enum constants are single shared instances, so sort state outlives any one fragment and is
     * shared by every instance of it; the TextViews are bound only while a view exists. Exactly
     * one constant is selected at a time, or none. The constant order also fixes the sortBy value
     * sent to the server.
     */
    private enum FilterState {
        /**
         * All three start at order 1, unselected and with no bound view. Their order sets the
         * sortBy number in getSortUrl.
         */
        COUNT(1, false, null), PRICE(1, false, null), TIME(1, false, null);
        private FilterState(int order, boolean isSelected, TextView textView) {
            sortOrder = order;
            this.isSelected = isSelected;
            this.sortTextView = textView;
        }

        private int sortOrder;
        private boolean isSelected;
        private TextView sortTextView;

        private int getSortOrder() {
            return sortOrder;
        }

        private void setSortOrder(int order) {
            sortOrder = order;
        }

        private boolean isSelected() {
            return isSelected;
        }

        private void setSelected(boolean isSelected) {
            this.isSelected = isSelected;
        }

        private TextView getSortTextView() {
            return this.sortTextView;
        }

        private void setSortTextView(TextView sortTextView) {
            this.sortTextView = sortTextView;
        }

    }
}
