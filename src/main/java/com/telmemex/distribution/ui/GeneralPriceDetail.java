/*
 * Shows the detail screen for one price entry as a fixed list of label and value rows. onCreate
 * reads an id and a serialized list-row object from the launching intent. loadData then fetches
 * the detail record and, on a valid response, installs an adapter whose rows mix fields from the
 * fetched record (mData) and from the passed-in row (mListData), so both must be set before the
 * list draws. The base-class calls onRefresh, onSucceed and onFailed switch between the loading,
 * content and failure views.
 */
package com.telmemex.distribution.ui;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sohu.focus.framework.loader.FocusResponseError;
import com.telmemex.distribution.Constants;
import com.telmemex.distribution.R;
import com.telmemex.distribution.http.Request;
import com.telmemex.distribution.http.ResponseListener;
import com.telmemex.distribution.model.PriceDetailUnit;
import com.telmemex.distribution.model.PriceListUnit;
import com.telmemex.distribution.ui.base.BaseActivity;
import com.telmemex.distribution.ui.widget.AutoHeightListView;
import com.telmemex.distribution.utils.UrlUtils;

public class GeneralPriceDetail extends BaseActivity {

    /**
     * Entry id from the intent; loadData builds the request URL from it.
     */
    private String mId;
    private PriceDetailUnit.PriceDetail mData;
    /**
     * List row handed over by the caller; it supplies the name, group, series, media price and
     * configuration rows, which are not taken from the fetched record.
     */
    private PriceListUnit.PriceSingle mListData;
    private AutoHeightListView mListView;
    private PriceDetailAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_price_detail);
        setSucceedView(R.id.success_view);
        setFailedView(R.id.failed_view);
        setRefreshView(R.id.refresh_view);
        mId = getIntent().getStringExtra(Constants.EXTRA_PRICE_DETAIL_ID);
        // The launching intent must carry this bundle, since the chained call has nothing to read
        // without it; the cast assumes the stored object is a PriceSingle.
        mListData = (PriceListUnit.PriceSingle) getIntent().getBundleExtra(Constants.EXTRA_PRICE_DETAIL).getSerializable(Constants.BUNDLE_KEY_PRICE_DETAIL);
        // Runs only after mId and mListData are set, because the URL needs mId and the adapter
        // reads mListData.
        loadData();

        ((TextView) findViewById(R.id.title_center)).setText("库存报价详情");
        ((TextView) findViewById(R.id.back)).setText("返回");
        findViewById(R.id.back).setVisibility(View.VISIBLE);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GeneralPriceDetail.this.finish();
            }
        });
    }

    private void loadData() {
        // Shows the refresh view until one of the three callbacks swaps it out.
        onRefresh();
        Request<PriceDetailUnit> req = new Request<PriceDetailUnit>(this);
        // 定向报价由 action_special_price_detail 启动
        String url = getString(R.string.action_special_price_detail).equals(getIntent().getAction())
                ? UrlUtils.getSpecialPriceDetailUrl(mId) : UrlUtils.getGeneralPriceDetailUrl(mId);
        req.url(url).cache(false).clazz(PriceDetailUnit.class).listener(new ResponseListener<PriceDetailUnit>() {

            @Override
            public void loadFromCache(PriceDetailUnit response) {
            }

            @Override
            public void loadFinish(PriceDetailUnit response) {
                // The adapter is only built for a valid response, and mData is assigned before
                // setAdapter so getView never reads it unset.
                if(response.isResponseValid()) {
                    onSucceed();
                    mData = response.getReturnVal();
                    mAdapter = new PriceDetailAdapter();
                    mListView = (AutoHeightListView) findViewById(R.id.listview);
                    mListView.setAdapter(mAdapter);
                } else {
                    onFailed();
                }
            }

            @Override
            public void loadError(FocusResponseError.CODE errorCode) {
                // A transport error and an invalid response both end on the same failure view.
                onFailed();
            }
        }).exec();
    }
    
    private class PriceDetailAdapter extends BaseAdapter {
        
        /**
         * Each index matches a case in getView, for example index 6 is the value row given the
         * highlighted background; full-width spaces pad shorter labels so the colons line up.
         */
        private String[] mTitles = new String[]{"商品编号：", "商品名称：", "　产品组：", "　　系列：", 
                "　媒体价：", "　进货价：", "　秒杀价：", "结束时间：", "　　库存：", "　　配置："};
        @Override
        public int getCount() {
            return mTitles.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated for every position, so the strike-through and highlight
            // styling applied to rows 4 and 6 cannot carry over to other rows through reuse.
            View view = getLayoutInflater().inflate(R.layout.item_price_detail, null);
            TextView titleView = (TextView) view.findViewById(R.id.detail_key);
            TextView valueView = (TextView) view.findViewById(R.id.detail_value);
            String valueStr = "";
            switch (position) {
                case 0: {
                    valueStr = mData.getProductCode();
                }break;
                case 1: {
                    valueStr = mListData.getName();
                }break;
                case 2: {
                    valueStr = mListData.getProductGroup();
                }break;
                case 3: {
                    valueStr = mListData.getSeries();
                }break;
                case 4: {
                    valueStr = mListData.getMediaPrice();
                    // ORs the strike-through bit into the existing paint flags so that other flags
                    // stay set.
                    valueView.getPaint().setFlags(valueView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }break;
                case 5: {
                    valueStr = mData.getCost();
                }break;
                case 6: {
                    valueStr = mData.getSpikePrice();
                    valueView.setBackgroundResource(R.drawable.bg_price_list_label);
                    valueView.setTextColor(getResources().getColor(R.color.text_white));
                }break;
                case 7: {
                    valueStr = mData.getEndDate();
                }break;
                case 8: {
                    valueStr = mData.getStock();
                }break;
                case 9: {
                    valueStr = mListData.getConfiguration();
                }break;
            }
            // rows without a value are hidden
            if(TextUtils.isEmpty(valueStr)) {
                view.findViewById(R.id.info_area).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.info_area).setVisibility(View.VISIBLE);
                titleView.setText(mTitles[position]);
                valueView.setText(valueStr);
            }
            return view;
        }
        
    }

}
