/*
 * Shows a filter panel with a grid of price-range checkboxes, three count checkboxes and a keyword
 * field. It reads and writes the filter state held by the host activity, which must be a HomeStock
 * because of the casts. Price checkboxes write into the price list on every toggle. The count
 * boxes and the keyword are copied back only when condition_upload is clicked, which then calls
 * finishPriceFilter. refresh() reloads all widgets from that state after the host changes it.
 */
package com.telmemex.distribution.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;

import com.telmemex.distribution.DistributionApp;
import com.telmemex.distribution.R;
import com.telmemex.distribution.ui.HomeStock;

public class FilterConditionFragment extends Fragment implements View.OnClickListener {

    private GridView mGridView;
    private CheckBox mCbCount1, mCbCount2, mCbCount3;
    private FilterPriceGridAdapter mAdapter;
    private EditText mKeyWord;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_filter_condition, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() is non-null here because onCreateView has already returned the inflated
        // layout.
        mGridView = (GridView) getView().findViewById(R.id.grid);
        mAdapter = new FilterPriceGridAdapter(getActivity());
        mGridView.setAdapter(mAdapter);
        mCbCount1 = (CheckBox) getView().findViewById(R.id.filter_count1);
        mCbCount2 = (CheckBox) getView().findViewById(R.id.filter_count2);
        mCbCount3 = (CheckBox) getView().findViewById(R.id.filter_count3);
        getView().findViewById(R.id.condition_upload).setOnClickListener(this);
        // Must come after the three checkbox fields are assigned, since it writes into them.
        initCountCheckBox();
        mKeyWord = (EditText) getView().findViewById(R.id.filter_edit);
        mKeyWord.setText(((HomeStock) getActivity()).getCurrentState().getKeyWord());
    }

    private void initCountCheckBox() {
        // Stock list indices 0, 1 and 2 map to count boxes 1, 2 and 3. If the state or the list is
        // null, the NullPointerException is caught and the boxes keep their current check state. A
        // list shorter than three throws an uncaught index exception.
        try {
            mCbCount1.setChecked(((HomeStock) getActivity()).getCurrentState().getStockList()[0]);
            mCbCount2.setChecked(((HomeStock) getActivity()).getCurrentState().getStockList()[1]);
            mCbCount3.setChecked(((HomeStock) getActivity()).getCurrentState().getStockList()[2]);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // State is written before finishPriceFilter so the host sees the new counts and
            // keyword when it applies the filter.
            case R.id.condition_upload:
                ((HomeStock) getActivity()).getCurrentState().getStockList()[0] = mCbCount1.isChecked();
                ((HomeStock) getActivity()).getCurrentState().getStockList()[1] = mCbCount2.isChecked();
                ((HomeStock) getActivity()).getCurrentState().getStockList()[2] = mCbCount3.isChecked();
                ((HomeStock) getActivity()).getCurrentState().setKeyWord(mKeyWord.getText().toString());
                ((HomeStock) getActivity()).finishPriceFilter();
                break;
        }
    }

    /**
     * Adapter with one checkbox per price-range string. Position i in mPriceArea pairs with index
     * i in the state's price list, so that list must be at least as long. The ranges are read
     * once, in the constructor.
     */
    private class FilterPriceGridAdapter extends BaseAdapter {

        private Context mContext;
        private String[] mPriceArea;

        public FilterPriceGridAdapter(Context context) {
            this.mContext = context;
            mPriceArea = DistributionApp.getInstance().getFilterConditionUnit().getReturnVal().getPriceArea();
        }

        @Override
        public int getCount() {
            return this.mPriceArea.length;
        }

        @Override
        public Object getItem(int position) {
            // No item objects or ids are exposed; getView works only from the position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh view is inflated on every call and convertView is ignored, so a listener is
            // never carried over to another position.
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_price_filter, null);
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.check_box);
            checkBox.setText(mPriceArea[position]);
            // The checked state is set before the listener is attached, so restoring it doesn't
            // write back into the list.
            checkBox.setChecked(((HomeStock) getActivity()).getCurrentState().getPriceList().get(position));
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    ((HomeStock) getActivity()).getCurrentState().getPriceList().set(position, isChecked);
                }
            });
            return view;
        }
    }

    /**
     * Safe to call before the views exist: each part is skipped until onActivityCreated has
     * assigned its field.
     */
    public void refresh() {
        if (getActivity() != null && mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        if (mCbCount1 != null) {
            initCountCheckBox();
        }
        if (mKeyWord != null) {
            mKeyWord.setText(((HomeStock) getActivity()).getCurrentState().getKeyWord());
        }
    }
}
