/*
 * Shows one info category as a paged list that loads more when pulled from the bottom. The
 * category comes from the "index" argument, which selects both the TYPE code sent to the server
 * and the keyword slot in the DistributionApp singleton. onResume compares that slot with the
 * keyword last used and reloads from page 1 when they differ. onPause empties the slot, so a
 * search lasts only until the fragment next pauses. For example, after searching a word and
 * leaving, the next onResume sees "" against the word and reloads the unfiltered list. Each
 * non-empty page is appended to the adapter; tapping a row marks it read and opens its detail.
 */
package com.telmemex.distribution.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.telmemex.distribution.Constants;
import com.telmemex.distribution.DistributionApp;
import com.telmemex.distribution.R;
import com.telmemex.distribution.http.Request;
import com.telmemex.distribution.http.ResponseListener;
import com.telmemex.distribution.model.InfoListUnit;
import com.telmemex.distribution.ui.widget.ListStateSwitcher;
import com.telmemex.distribution.utils.CommonUtils;
import com.telmemex.distribution.utils.UrlUtils;

import java.util.ArrayList;

public class InfoListFragment extends Fragment implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener<ListView> {

    /**
     * Must be 0 to 4 to index TYPE, and the keyword list must have an entry at this index.
     */
    private int mIndex;

    private InfoListAdapter mAdapter;

    private ListStateSwitcher mSwitcher;

    /**
     * Raised before each pull load and lowered again only on a request error.
     */
    private int mPageIndex = 1;

    /**
     * Keyword used for the rows now shown; "" means no search.
     */
    private String mKeyWord = "";

    private static final String[] TYPE = {"XW", "ZC", "TZ", "CX", "DXCX"};

    private static final String[] TYPE2 = {"新闻", "政策", "通知", "促销", "定向促销"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_info_list, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getArguments() must carry "index", or this line throws.
        mIndex = getArguments().getInt("index");
        mAdapter = new InfoListAdapter(getActivity());
        mSwitcher = (ListStateSwitcher) getView().findViewById(R.id.switcher);
        mSwitcher.getSuccessView().setAdapter(mAdapter);
        mSwitcher.getSuccessView().setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mSwitcher.onRefresh();
        mSwitcher.getSuccessView().setOnItemClickListener(this);
        mSwitcher.getSuccessView().setOnRefreshListener(this);

        // 关键字有变化时由 onResume 负责加载
        if (mKeyWord.equals(DistributionApp.getInstance().mInfoSearchKeyWords.get(mIndex))) {
            loadData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Empties this tab's keyword slot, which makes the next onResume reset a search that was
        // active.
        DistributionApp.getInstance().mInfoSearchKeyWords.set(mIndex, "");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs only when the slot differs from mKeyWord. It replaces the keyword, clears the rows
        // and reloads page 1, which also covers the slot having been emptied by onPause.
        if (!mKeyWord.equals(DistributionApp.getInstance().mInfoSearchKeyWords.get(mIndex))) {
            mKeyWord = DistributionApp.getInstance().mInfoSearchKeyWords.get(mIndex);
            mPageIndex = 1;
            mAdapter.clearData();
            mAdapter.notifyDataSetChanged();
            mSwitcher.onRefresh();
            loadData();
        }
    }

    private void loadData() {
        Request<InfoListUnit> req = new Request<InfoListUnit>(getActivity());
        req.url(UrlUtils.getUrlInfoList(TYPE[mIndex], mPageIndex, mKeyWord)).cache(false).
                clazz(InfoListUnit.class).listener(new ResponseListener<InfoListUnit>() {
            @Override
            public void loadFromCache(InfoListUnit response) {
            }

            @Override
            public void loadFinish(InfoListUnit response) {
                if (response.isResponseValid() && response.getReturnVal().getRoot().size() > 0) {
                    // Always appends, which is correct for page 1 only because every page-1 load
                    // is preceded by clearData.
                    mAdapter.addData(response.getReturnVal().getRoot());
                    mAdapter.notifyDataSetChanged();
                    mSwitcher.onSuccess();
                    // Passes whether more pages remain, e.g. page 2 of 5 gives true and page 5 of
                    // 5 gives false.
                    mSwitcher.JudgePageState(false, response.getReturnVal().
                            getPageIndex() < response.getReturnVal().getTotalPages());
                } else {
                    // An empty or invalid later page only stops the spinner; mPageIndex stays on
                    // that page.
                    if (mPageIndex == 1) {
                        mSwitcher.onFailed(R.drawable.ic_launcher, R.string.data_null, 0);
                    }
                }
                mSwitcher.getSuccessView().onRefreshComplete();
            }

            @Override
            public void loadError(FocusResponseError.CODE errorCode) {
                // A failed first page switches to the error state. A later failure stops the
                // spinner, keeps the loaded rows and steps mPageIndex back, so the next pull asks
                // for the same page again.
                if (mPageIndex == 1) {
                    mSwitcher.onFailed(R.drawable.ic_launcher, R.string.network_error, 0);
                } else {
                    mPageIndex--;
                    mSwitcher.getSuccessView().onRefreshComplete();
                }

                CommonUtils.toastNetWorkError();
            }
        }).exec();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((InfoListUnit.InfoListItem) parent.getAdapter().getItem(position)).setReadFlg("1");
        mAdapter.notifyDataSetChanged();
        Intent intent = new Intent(getString(R.string.action_info_detail));
        intent.putExtra(Constants.EXTRA_INFO_ID,
                ((InfoListUnit.InfoListItem)parent.getAdapter().getItem(position)).getId());
        startActivity(intent);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Advances the page before loading; loadError steps it back on failure.
        mPageIndex++;
        loadData();
    }

    class InfoListAdapter extends BaseAdapter {

        private ArrayList<InfoListUnit.InfoListItem> mDatas;

        private Context mContext;

        InfoListAdapter(Context context) {
            mDatas = new ArrayList<InfoListUnit.InfoListItem>();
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
            // Always 0; row ids are not used.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_info, null);
            }
            ((TextView)view.findViewById(R.id.title)).setText(mDatas.get(i).getTitle());
            ((TextView)view.findViewById(R.id.time)).setText(mDatas.get(i).getPublishDate());
            // Shows the unread marker only for items whose isRead() is false.
            view.findViewById(R.id.unread_index).setVisibility(mDatas.get(i).isRead() ? View.GONE : View.VISIBLE);
            return view;
        }

        public void addData(ArrayList<InfoListUnit.InfoListItem> datas) {
            mDatas.addAll(datas);
        }

        /**
         * Swaps in a new list rather than clearing the current one.
         */
        public void clearData() {
            this.mDatas = new ArrayList<InfoListUnit.InfoListItem>();
        }
    }
}
