/*
 * Shows a two-list province and city picker: the left list holds province names from the default
 * city list, and tapping one fills the right list with that province's cities. Tapping a city
 * returns the chosen province and city as "province" and "city" extras with RESULT_OK and closes
 * the screen, while the back button closes it with RESULT_CANCELED. Both lists share one click
 * handler and one adapter type, which shows the selected entry in red.
 */
package com.telmemex.distribution.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telmemex.distribution.R;
import com.telmemex.distribution.model.CityListUnit;
import com.telmemex.distribution.model.DefaultCityList;

import java.util.ArrayList;

public class ChooseCityActivity extends Activity implements AdapterView.OnItemClickListener{
    private ListView mListViewProvince;
    private ListView mListViewCity;
    private CityAdapter mProvinceAdapter;
    private CityAdapter mCityAdapter;
    private String mSelectedProvince;
    private String mSelectedCity;
    /**
     * Kept so onItemClick can look up the tapped province's cities by row position.
     */
    private CityListUnit mCityListUnit;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_choose_city);
        initViews();
    }
    
    private void initViews() {
        // The city list starts empty and is filled only by a province tap, so a city result always
        // follows a province choice.
        mSelectedProvince = "";
        mSelectedCity = "";
        mListViewProvince = (ListView) findViewById(R.id.list_province);
        mListViewCity = (ListView) findViewById(R.id.list_city);
        ArrayList<String> mProvinceList = new ArrayList<String>();
        mCityListUnit = DefaultCityList.getCityList();
        // Province names are added in getReturnVal order, so row n of the province list matches
        // entry n, which onItemClick relies on.
        for (CityListUnit.CityInfo info : mCityListUnit.getReturnVal()) {
            mProvinceList.add(info.getProvinceName());
        }
        mProvinceAdapter = new CityAdapter(mProvinceList, this);
        mListViewProvince.setAdapter(mProvinceAdapter);
        mCityAdapter = new CityAdapter(this);
        mListViewCity.setAdapter(mCityAdapter);
        mListViewCity.setOnItemClickListener(this);
        mListViewProvince.setOnItemClickListener(this);
        
        ((TextView)findViewById(R.id.back)).setText("返回");
        findViewById(R.id.back).setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.title_center)).setText("选择城市");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
        
    }
    
    /**
     * Each row shows only the part of its string before the first "_", so "Name_x" displays as
     * "Name". Highlighting compares the full string.
     */
    class CityAdapter extends BaseAdapter {
        private Context mContext;
        private ArrayList<String> mList =  new ArrayList<String>();
        private String mSelectedText;
        CityAdapter(ArrayList<String> list, Context context){
            mList = list;
            mContext = context;
        }
        CityAdapter(Context context) {
            this(new ArrayList<String>(), context);
        }
        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row id is 0, so the click handler uses the position, never the id.
            return 0;
        }
        
        public void setSelectedText(String text) {
            mSelectedText = text;
        }
        
        /**
         * Stores the given list itself rather than a copy, then redraws the rows.
         */
        public void setList(ArrayList<String> list) {
            mList = list;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the list supplies one and inflates a new row only
            // otherwise.
            if(convertView == null) {
                convertView =  LayoutInflater.from(mContext).inflate(R.layout.item_city_list, null);
            }
            ((TextView)convertView.findViewById(R.id.tv_city_name)).setText(mList.get(position).split("_")[0]);
            // While no text has been set, mSelectedText is null and equals returns false, so no
            // row is red.
            if(mList.get(position).equals(mSelectedText)){
                ((TextView)convertView.findViewById(R.id.tv_city_name)).setTextColor(mContext.getResources().getColor(R.color.text_color_red));
            } else {
                ((TextView)convertView.findViewById(R.id.tv_city_name)).setTextColor(mContext.getResources().getColor(R.color.text_black));
            }
            return convertView;
        }
        
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both lists share this listener, so the list's view id decides which branch runs.
        switch (parent.getId()) {
            case R.id.list_province:
                mSelectedProvince = (String) parent.getAdapter().getItem(position);
                // Clearing the city means no row is highlighted in the newly loaded city list.
                mSelectedCity = "";
                mCityAdapter.setList(mCityListUnit.getReturnVal().get(position).getCities());
                mProvinceAdapter.setSelectedText(mSelectedProvince);
                mCityAdapter.setSelectedText(mSelectedCity);
                // setList above already refreshed the city list. These calls redraw both lists so
                // the new highlight colours show.
                mProvinceAdapter.notifyDataSetChanged();
                mCityAdapter.notifyDataSetChanged();
                break;
            case R.id.list_city:
                // Stores the full item string, including any "_" suffix, and that full string is
                // what the result carries.
                mSelectedCity = (String) parent.getAdapter().getItem(position);
                mCityAdapter.setSelectedText(mSelectedCity);
                mCityAdapter.notifyDataSetChanged();
                Intent intent = new Intent();
                intent.putExtra("province", mSelectedProvince);
                intent.putExtra("city", mSelectedCity);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }
        
    }
}
