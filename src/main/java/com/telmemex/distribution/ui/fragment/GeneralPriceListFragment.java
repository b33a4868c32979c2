/*
 * Shows a paged, pull-to-load-more list of price entries that can be sorted by stock count or by
 * price and filtered through the hosting HomeStock activity. The sort selection lives in the
 * static FilterState constants. The click handlers and the two reload methods change that
 * selection, reset paging to 1 and call loadData, which builds the request URL from the page, sort
 * and filter parts. A search keyword left in the DistributionApp singleton is applied in onResume
 * and then cleared. Each non-empty successful response replaces the rows on page 1 or appends them
 * after, and advances the page counter; tapping a row opens the detail screen for that entry.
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
 * 非定向房源列表
 */
public class GeneralPriceListFragment extends BasePriceFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView> {

    /**
     * Enum constants are process-wide, so the sort choice outlives this fragment's view and is
     * shared by every instance of the fragment; only the TextViews are dropped in onDestroyView.
     */
    private enum FilterState {
        /**
         * The ordinal doubles as the server sort key: getSortUrl sends sortBy=ordinal+1, so COUNT
         * is 1 and PRICE is 2, and reordering these constants changes the requests.
         */
        COUNT(1, false, null),
        PRICE(1, false, null);

        // 排序方式
        private int sortOrder;

        /**
         * The click handler and the reload methods leave at most one constant selected; with none
         * selected, no sort parameters are sent.
         */
        private boolean isSelected;

        /**
         * Null until onActivityCreated binds it and again after onDestroyView, so initClickEvent or
         * refreshSortUi called outside that span throws a NullPointerException.
         */
        private TextView sortTextView;

        FilterState(int sortOrder, boolean isSelected, TextView sortTextView) {
            this.sortOrder = sortOrder;
            this.isSelected = isSelected;
            this.sortTextView = sortTextView;
        }

        private int getSortOrder() {
            return sortOrder;
        }

        private void setSortOrder(int sortOrder) {
            this.sortOrder = sortOrder;
        }

        private boolean isSelected() {
            return isSelected;
        }

        private void setSelected(boolean selected) {
            isSelected = selected;
        }

        private TextView getSortTextView() {
            return sortTextView;
        }

        private void setSortTextView(TextView sortTextView) {
            this.sortTextView = sortTextView;
        }
    }

    // 排序
    private TextView mTvSortCount;
    private TextView mTvSortPrice;

    private ListStateSwitcher mSwitcher;

    /**
     * Its row list is reset through clearData before every page-1 load.
     */
    private PriceListAdapter mAdapter;

    private PullToRefreshListView mListView;

    // 当前页数
    private int mPageIndex;

    // 请求URL
    private String mUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_general_price_list, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mTvSortCount = (TextView) getView().findViewById(R.id.tv_kucun);
        mTvSortPrice = (TextView) getView().findViewById(R.id.tv_price);
        mSwitcher = (ListStateSwitcher) getView().findViewById(R.id.swither);
        mAdapter = new PriceListAdapter(getActivity());
        // mListView and mSwitcher.getSuccessView() are the same pull-to-refresh list, and both
        // names are used below.
        mListView = mSwitcher.getSuccessView();
        // Pulling at the bottom calls onRefresh, which loads the page after the last one loaded.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mListView.setOnRefreshListener(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        // Must run before initClickEvent and refreshSortUi, which dereference these views.
        // onDestroyView lets them go again.
        FilterState.values()[0].setSortTextView(mTvSortCount);
        FilterState.values()[1].setSortTextView(mTvSortPrice);
        initClickEvent();
        refreshSortUi();
        mPageIndex = 1;
        // 有搜索关键字时由 onResume 负责加载
        if (TextUtils.isEmpty(DistributionApp.getInstance().mGeneralPriceKeyWord)) {
            loadData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 按搜索关键字重新加载，并清空关键字
        if (!TextUtils.isEmpty(DistributionApp.getInstance().mGeneralPriceKeyWord)) {
            ((HomeStock) getActivity()).sGeneralState.setKeyWord(
                    DistributionApp.getInstance().mGeneralPriceKeyWord);
            mAdapter.clearData();
            mAdapter.notifyDataSetChanged();
            mPageIndex = 1;
            mSwitcher.onRefresh();
            loadData();
            // Clearing the keyword stops the next onResume from reloading again.
            DistributionApp.getInstance().mGeneralPriceKeyWord = "";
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
     * Gives each sort TextView a listener, so the views must already be bound to the constants.
     */
    private void initClickEvent() {
        for (final FilterState filterState : FilterState.values()) {
            filterState.getSortTextView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 重置所有排序项，选中被点击项并翻转其排序方式
                    int tempState = filterState.getSortOrder();
                    FilterState.values()[0].setSelected(false);
                    FilterState.values()[1].setSelected(false);
                    FilterState.values()[0].setSortOrder(1);
                    FilterState.values()[1].setSortOrder(1);
                    filterState.setSortOrder(1 - tempState);
                    filterState.setSelected(true);
                    mAdapter.clearData();
                    mAdapter.notifyDataSetChanged();
                    mPageIndex = 1;
                    mSwitcher.onRefresh();
                    loadData();
                    refreshSortUi();
                }
            });
        }
    }

    /**
     * The selected item turns red and the others dark gray. Order 1 shows the up arrow and any
     * other value the down arrow, so unselected items, reset to 1, always show up.
     */
    private void refreshSortUi() {
        for (FilterState filterState : FilterState.values()) {
            if (filterState.isSelected()) {
                filterState.getSortTextView().setTextColor(
                        getResources().getColor(R.color.text_color_red));
            } else {
                filterState.getSortTextView().setTextColor(
                        getResources().getColor(R.color.text_dark_gray));
            }

            if (filterState.getSortOrder() == 1) {
                Drawable drawable = getResources().getDrawable(R.drawable.ic_sort_up);
                // setCompoundDrawables draws using the drawable's bounds, so the icon is sized
                // here to a text_medium square.
                drawable.setBounds(0, 0, (int) getResources().getDimension(R.dimen.text_medium),
                        (int) getResources().getDimension(R.dimen.text_medium));
                filterState.getSortTextView().setCompoundDrawables(null, null, drawable, null);
            } else {
                Drawable drawable = getResources().getDrawable(R.drawable.ic_sort_down);
                drawable.setBounds(0, 0, (int) getResources().getDimension(R.dimen.text_medium),
                        (int) getResources().getDimension(R.dimen.text_medium));
                filterState.getSortTextView().setCompoundDrawables(null, null, drawable, null);
            }
        }
    }

    /**
     * Joins the base URL, the page, the sort part and the activity's filter part. For example,
     * page 2 with PRICE selected at order 0 gives the base plus "&pageIndex=2&order=0&sortBy=2"
     * plus the filter string.
     */
    private String createRequestUrl() {
        // 拼装URL
        mUrl = UrlUtils.getBaseGeneralPriceUrl() + "&pageIndex=" + mPageIndex
                + getSortUrl() + ((HomeStock)getActivity()).sGeneralState.getUrl();
        return mUrl;
    }

    /**
     * Loads page mPageIndex with caching off and puts the result into the adapter or the
     * switcher's failure state; the pull-to-refresh spinner is stopped in every branch.
     */
    private void loadData() {
        Request<PriceListUnit> req = new Request<PriceListUnit>(getActivity());
        req.url(createRequestUrl()).cache(false).clazz(PriceListUnit.class).listener(new ResponseListener<PriceListUnit>() {
            @Override
            public void loadFromCache(PriceListUnit response) {
            }

            @Override
            public void loadFinish(PriceListUnit response) {
                // An invalid response and an empty page are handled alike, as "no data".
                if (response.isResponseValid() && response.getReturnVal().getRoot().size() > 0) {
                    mSwitcher.onSuccess();
                    if (mPageIndex == 1) {
                        // Page 1 replaces the rows; clearData has already run for every page-1
                        // load.
                        mAdapter.setDatas(response.getReturnVal().getRoot());
                    } else {
                        mAdapter.addDatas(response.getReturnVal().getRoot());
                    }
                    mAdapter.notifyDataSetChanged();
                    // Advanced only here, so a failed or empty later page leaves the counter alone
                    // and the next pull asks for the same page.
                    mPageIndex++;
                } else {
                    // An empty later page keeps the loaded rows and only stops the spinner.
                    if (mPageIndex == 1) {
                        mSwitcher.onFailed(R.drawable.ic_launcher, R.string.data_null, 0);
                    }
                }
                mSwitcher.getSuccessView().onRefreshComplete();
            }

            @Override
            public void loadError(FocusResponseError.CODE errorCode) {
                // A failed first page shows the network-error state; a failed later page keeps the
                // rows and keeps mPageIndex, so the next pull retries it.
                if (mPageIndex == 1) {
                    mSwitcher.onFailed(R.drawable.ic_launcher, R.string.network_error, 0);
                } else {
                    mListView.onRefreshComplete();
                }
                CommonUtils.toastNetWorkError();
            }
        }).exec();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getString(R.string.action_general_price_detail));
        Bundle bundle = new Bundle();
        bundle.putSerializable(Constants.BUNDLE_KEY_PRICE_DETAIL,
                (Serializable)parent.getAdapter().getItem(position));
        intent.putExtra(Constants.EXTRA_PRICE_DETAIL, bundle);
        intent.putExtra(Constants.EXTRA_PRICE_DETAIL_ID,
                ((PriceListUnit.PriceSingle)parent.getAdapter().getItem(position)).getId());
        startActivity(intent);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // No page increment here; loadFinish advances mPageIndex after a success.
        loadData();
    }

    /**
     * Returns the parameters for the first selected constant, for example "&order=1&sortBy=1" for
     * COUNT at order 1, or an empty string when nothing is selected.
     */
    private String getSortUrl() {
        for (int i=0; i<FilterState.values().length; i++) {
            if (FilterState.values()[i].isSelected()) {
                return "&order=" + FilterState.values()[i].getSortOrder() + "&sortBy=" + (i+1);
            }
        }
        return "";
    }

    @Override
    public void reloadFiltData() {
        FilterState.values()[0].setSelected(false);
        FilterState.values()[1].setSelected(false);
        FilterState.values()[0].setSortOrder(1);
        FilterState.values()[1].setSortOrder(1);
        mAdapter.clearData();
        mAdapter.notifyDataSetChanged();
        mPageIndex = 1;
        mSwitcher.onRefresh();
        loadData();
        refreshSortUi();
    }

    @Override
    public void reloadFiltDataWithPriceOrder() {
        FilterState.values()[0].setSelected(false);
        FilterState.values()[1].setSelected(true);
        FilterState.values()[0].setSortOrder(1);
        FilterState.values()[1].setSortOrder(1);
        mAdapter.clearData();
        mAdapter.notifyDataSetChanged();
        mPageIndex = 1;
        mSwitcher.onRefresh();
        loadData();
        refreshSortUi();
    }

    /**
     * Holds the loaded rows; getItemId is always 0, so row ids carry no meaning.
     */
    class PriceListAdapter extends BaseAdapter {

        private ArrayList<PriceListUnit.PriceSingle> mDatas;

        private Context mContext;

        PriceListAdapter(Context context) {
            mDatas = new ArrayList<PriceListUnit.PriceSingle>();
            this.mContext = context;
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
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                // Only a null view is inflated; recycled rows are rebound field by field below.
                view = LayoutInflater.from(mContext).inflate(R.layout.item_price, null);
            }
            ((TextView)view.findViewById(R.id.name)).setText(mDatas.get(i).getName());
            ((TextView)view.findViewById(R.id.count)).setText(mDatas.get(i).getStock());
            ((TextView)view.findViewById(R.id.media_price)).setText(
                    "\u00a5" + mDatas.get(i).getMediaPrice());
            ((TextView)view.findViewById(R.id.media_price)).getPaint().setFlags(
                    ((TextView)view.findViewById(R.id.media_price)).getPaint().getFlags()
                    | Paint.STRIKE_THRU_TEXT_FLAG);
            ((TextView)view.findViewById(R.id.real_price)).setText(
                    "\u00a5" + mDatas.get(i).getCost());
            ((TextView)view.findViewById(R.id.count)).setTextColor(
                    getResources().getColor(mDatas.get(i).getColorResId()));
            return view;
        }

        /**
         * Keeps the given list itself without copying it, so a later addDatas appends into the
         * response's list.
         */
        public void setDatas(ArrayList<PriceListUnit.PriceSingle> datas) {
            mDatas = datas;
        }

        public void addDatas(ArrayList<PriceListUnit.PriceSingle> datas) {
            mDatas.addAll(datas);
        }

        /**
         * Swaps in a new list instead of emptying the old one, so a list handed over by setDatas
         * is left untouched.
         */
        public void clearData() {
            this.mDatas = new ArrayList<PriceListUnit.PriceSingle>();
        }
    }
}
