/*
 * Drives the home tab, which has a banner carousel, a six-cell shortcut grid with unread badges
 * and a keyword search with a category spinner. onResume calls loadData each time the tab returns;
 * the response is kept in mData, and refreshUi copies banners and per-channel counts into the
 * CHANNEL enum constants, which GridViewAdapter reads when drawing. Grid taps and searches store
 * the target sub-tab and keyword in the DistributionApp singleton, then cast getParent() to
 * MainActivity to switch tabs, so the activity has to be hosted there. A single Handler runs the
 * five-second banner rotation and clears the back-to-exit flag two seconds after a back press.
 */
package com.telmemex.distribution.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.loader.RequestLoader;
import com.sohu.focus.framework.upgrade.Upgrade;
import com.sohu.focus.framework.util.LogUtils;
import com.viewpagerindicator.CirclePageIndicator;
import com.telmemex.distribution.Constants;
import com.telmemex.distribution.CustomAlertDialog;
import com.telmemex.distribution.DistributionApp;
import com.telmemex.distribution.R;
import com.telmemex.distribution.http.Request;
import com.telmemex.distribution.http.ResponseListener;
import com.telmemex.distribution.model.HomePageUnit;
import com.telmemex.distribution.model.VersionCheckBean;
import com.telmemex.distribution.utils.CommonUtils;
import com.telmemex.distribution.utils.UrlUtils;

import java.net.URLDecoder;
import java.util.ArrayList;

public class HomeActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Message codes dispatched by handler; banner rotation itself is scheduled by posting
     * bannerRunnable.
     */
    private static final int MSG_BANNER_CHANGE = 0x10;
    /**
     * Sent 2000 ms after the first back press so that a later single press asks again instead of
     * exiting.
     */
    private static final int MSG_QUIT = 0x99;

    private GridView mHomeGrid;
    private GridViewAdapter mGridViewAdapter;
    private Spinner mSearchSpinner;
    private ViewPager mBannerPager;
    private BannerAdapter mBannerAdapter;
    private ArrayAdapter<String> mSpinnerAdapter;
    /**
     * Screen width minus the medium margin; each grid cell is a square of a third of it, so 1080
     * px width with a 30 px margin gives 1050 / 3 = 350 px cells.
     */
    private int mDisplayWidth;
    private ProgressDialog mDialog;

    /**
     * Lets the blocking progress dialog appear only on the first resume; later reloads refresh
     * silently.
     */
    private boolean firstLoad = true;
    /**
     * Static, so it is shared by every instance; it is true only between a first back press and
     * the MSG_QUIT that clears it.
     */
    private static boolean singleBackPressed = false;

    private HomePageUnit mData;
    /**
     * The order matters, because onClick maps the selected position to a target tab and keyword
     * slot.
     */
    private static final String[] mSpinnerList = new String[]{"库存报价", "定向报价", "新闻",
            "通知", "促销", "定向促销"};

    /**
     * Created on the main thread, so both banner changes and the flag reset run on the UI thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_BANNER_CHANGE: {
                    changeBanner();
                }break;

                case MSG_QUIT: {
                    singleBackPressed = false;
                }break;
            }
        }
    };

    /**
     * Calls changeBanner, which re-posts this runnable, forming a self-repeating chain.
     */
    Runnable bannerRunnable = new Runnable() {

        @Override
        public void run() {
            changeBanner();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDialog = new ProgressDialog(this);
        mDialog.setCancelable(false);
        mDialog.setMessage("正在加载......");
        setContentView(R.layout.layout_home);
        checkVersion();

        findViewById(R.id.btn_search).setOnClickListener(this);
        
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        // Reads the real display width once here; the grid adapter depends on it being set before
        // the first getView.
        mDisplayWidth = dm.widthPixels - HomeActivity.this.getResources().getDimensionPixelSize(R.dimen.margin_medium);

        mBannerPager = (ViewPager) findViewById(R.id.banner);
        mSearchSpinner = (Spinner) findViewById(R.id.spinner);

        mBannerAdapter = new BannerAdapter(this);
        mBannerPager.setAdapter(mBannerAdapter);

        mSpinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mSpinnerList);
        mSpinnerAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSearchSpinner.setAdapter(mSpinnerAdapter);

        mHomeGrid = (GridView) findViewById(R.id.grid);
        mGridViewAdapter = new GridViewAdapter();
        mHomeGrid.setAdapter(mGridViewAdapter);
        mHomeGrid.setOnItemClickListener(this);
        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(mBannerPager);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume keeps unread counts and banners current after returning from
        // other tabs.
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 停止轮播，否则 bannerRunnable 会一直重新排期并持有已销毁的界面
        handler.removeCallbacks(bannerRunnable);
    }

    private void loadData() {
        if(firstLoad) {
            mDialog.show();
            firstLoad = false;
        }
        Request<HomePageUnit> req = new Request<HomePageUnit>(this);
        req.url(UrlUtils.getUrlHomePage()).cache(false)
                .clazz(HomePageUnit.class).listener(new ResponseListener<HomePageUnit>() {

            @Override
            public void loadFromCache(HomePageUnit response) {
                // The cached copy is kept only if valid, so loadError can still redraw something.
                if(response.isResponseValid()) {
                    mData = response;
                }
            }

            @Override
            public void loadFinish(HomePageUnit response) {
                // The network result is stored without a validity check; the hotline number is
                // saved in the app singleton for the phone cell before the UI is redrawn.
                mData = response;
                mDialog.dismiss();
                DistributionApp.getInstance().setPhoneNum(response.getRxTel());
                refreshUi();
            }

            @Override
            public void loadError(FocusResponseError.CODE errorCode) {
                mDialog.dismiss();
                // After the toast, the screen is redrawn from the last response still held, if
                // any.
                CommonUtils.toastNetWorkError();
                if(mData != null) {
                    refreshUi();
                }
            }
        }).exec();
    }

    private void checkVersion(){
        Request<VersionCheckBean> req = new Request<VersionCheckBean>(this);
        req.url(UrlUtils.getUrlVersionCheck()).cache(false)
                .clazz(VersionCheckBean.class).listener(new ResponseListener<VersionCheckBean>() {

            @Override
            public void loadFromCache(VersionCheckBean response) {
            }

            @Override
            public void loadFinish(final VersionCheckBean response) {
                if (response.isResponseValid()) {
                    // The flag is compared as the string "true"; any other value, including null,
                    // shows no dialog.
                    if ("true".equals(response.getReturnVal().getNewVersion())) {
                        new CustomAlertDialog.Builder(HomeActivity.this)
                                .setTitle("升级")
                                .setMessage("检测到新版本，是否立即升级")
                                .setPositiveButton("好的", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        downloadApk(response.getReturnVal().getUrl());
                                    }
                                })
                                .setNegativeButton("下次再说", null).create().show();
                    }
                }
            }

            @Override
            public void loadError(FocusResponseError.CODE errorCode) {
            }
        }).exec();
    }

    private void refreshUi() {
        if(mData != null) {
            // Replaces the adapter's list reference, then notifies so the pager rebuilds its
            // pages.
            mBannerAdapter.setBanners(mData.getUrls());
            mBannerAdapter.notifyDataSetChanged();
            // Counts are written by enum ordinal, so this order must match the CHANNEL
            // declaration; the sixth cell receives the hotline number rather than a count.
            CHANNEL.values()[0].setUnReadCount(mData.getGeneralPrice());
            CHANNEL.values()[1].setUnReadCount(mData.getSpecialPrice());
            CHANNEL.values()[2].setUnReadCount(mData.getCxMsg());
            CHANNEL.values()[3].setUnReadCount(mData.getTzMsg());
            CHANNEL.values()[4].setUnReadCount(mData.getZcMsg());
            CHANNEL.values()[5].setUnReadCount(mData.getRxTel());
            mGridViewAdapter.notifyDataSetChanged();
            // Requires getFxsInfo() to be non-null; the title only changes when a name is present.
            if(!TextUtils.isEmpty(mData.getFxsInfo().getFxs_name())) {
              ((TextView)findViewById(R.id.title_center)).setText("合作分销商：" + mData.getFxsInfo().getFxs_name());
            }
            // Every refresh posts the runnable again, but changeBanner first removes all pending
            // posts of it, so repeated posts collapse into one chain.
            handler.postDelayed(bannerRunnable, 5000);
        }
    }

    /**
     * Each constant is one grid cell in declaration order; the fields are mutable and live on the
     * constants, so counts survive activity recreation and are shared by every user of the enum.
     */
    public enum CHANNEL {
        CHANNEL_KUCUN("库存报价", "0", R.drawable.ic_grid_1),
        CHANNEL_DINGXIANG("定向报价", "0", R.drawable.ic_grid_2),
        CHANNEL_DISCOUNT("促销", "0", R.drawable.ic_grid_3),
        CHANNEL_NOTIFICATION("重要通知", "0", R.drawable.ic_grid_4),
        CHANNEL_POLICY("政策", "0", R.drawable.ic_grid_5),
        CHANNEL_PHONE("拨打热线", "0", R.drawable.ic_grid_6);

        private String mTitle;
        private int mDrawableResId;
        /**
         * A value of null, empty or "0" hides the badge; for the phone cell it holds the hotline
         * number.
         */
        private String mUnReadCount;

        private CHANNEL(String title, String unreadCount, int drawableRes) {
            this.mTitle = title;
            this.mUnReadCount = unreadCount;
            this.mDrawableResId = drawableRes;
        }

        public String getTitle() {
            return mTitle;
        }

        public void setTitle(String mTitle) {
            this.mTitle = mTitle;
        }

        public int getDrawableResId() {
            return mDrawableResId;
        }

        public void setDrawableResId(int mDrawableResId) {
            this.mDrawableResId = mDrawableResId;
        }

        public void setUnReadCount(String unReadCount) {
            mUnReadCount = unReadCount;
        }

        public String getUnReadCount() {
            return mUnReadCount;
        }

    }

    class GridViewAdapter extends BaseAdapter {

        /**
         * One LayoutParams object is shared by every cell, and its size is rewritten on each
         * getView call.
         */
        private AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT);

        @Override
        public int getCount() {
            // Fixed at 6 to match the six CHANNEL constants that getItem indexes into.
            return 6;
        }

        @Override
        public Object getItem(int position) {
            return position > getCount() ? null : CHANNEL.values()[position];
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses recycled cells; every field that differs per cell, including badge
            // visibility, is set again below.
            if (convertView == null) {
                convertView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.home_grid, parent,
                        false);
            }

            CHANNEL channel = (CHANNEL) getItem(position);

            Drawable itemLogo = getResources().getDrawable(channel.getDrawableResId());
            ((ImageView) convertView.findViewById(R.id.image)).setImageDrawable(itemLogo);
            ((TextView) convertView.findViewById(R.id.text)).setText(channel.getTitle());
            layoutParams.width =  mDisplayWidth/3 ;
            layoutParams.height = mDisplayWidth/3 ;
            convertView.setLayoutParams(layoutParams);

            // Every cell except the last shows a red badge; the last (phone) cell shows its value
            // on a second text line instead.
            if(position != getCount() - 1) {
                if(!TextUtils.isEmpty(channel.getUnReadCount()) && !"0".equals(channel.getUnReadCount())) {
                    // 如果是红点的消息
                    convertView.findViewById(R.id.label_unread).setVisibility(View.VISIBLE);
                    ((TextView) convertView.findViewById(R.id.label_unread)).setText(channel.getUnReadCount());
                } else {
                    convertView.findViewById(R.id.label_unread).setVisibility(View.GONE);
                }
            } else {
                ((TextView) convertView.findViewById(R.id.text)).setText(channel.getTitle() + "\n" + channel.getUnReadCount());
                convertView.findViewById(R.id.label_unread).setVisibility(View.GONE);
            }

            return convertView;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions 0 and 1 open tab 2 with stock sub-tab 0 or 1; positions 2 to 4 open tab 1 with
        // info sub-tab 3, 2 or 1; each clears that badge locally. Position 5 dials the stored
        // hotline.
        switch (position) {
            case 0: {
                DistributionApp.getInstance().setStockTabShowIndex(0);
                ((MainActivity)getParent()).setTabItem(2);
                CHANNEL.values()[position].setUnReadCount("0");
            }break;
            case 1: {
                DistributionApp.getInstance().setStockTabShowIndex(1);
                ((MainActivity)getParent()).setTabItem(2);
                CHANNEL.values()[position].setUnReadCount("0");
            }break;
            case 2: {
                DistributionApp.getInstance().setInfoTabShowItem(3);
                ((MainActivity)getParent()).setTabItem(1);
                CHANNEL.values()[position].setUnReadCount("0");
            }break;
            case 3: {
                DistributionApp.getInstance().setInfoTabShowItem(2);
                ((MainActivity)getParent()).setTabItem(1);
                CHANNEL.values()[position].setUnReadCount("0");
            }break;
            case 4: {
                DistributionApp.getInstance().setInfoTabShowItem(1);
                ((MainActivity)getParent()).setTabItem(1);
                CHANNEL.values()[position].setUnReadCount("0");
            }break;
            case 5: {
                CommonUtils.makePhone(HomeActivity.this, DistributionApp.getInstance().getPhoneNum());
            }break;
        }
        // Redraws the grid so that a cleared badge disappears at once.
        mGridViewAdapter.notifyDataSetChanged();
    }

    class BannerAdapter extends PagerAdapter {
        ArrayList<HomePageUnit.BannarImage> mBanners= new ArrayList<HomePageUnit.BannarImage>();

        private Context mContext;

        public BannerAdapter(Context context) {
            this.mContext = context;
        }

        @Override
        public int getCount() {
            return mBanners.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the inflated view itself, so identity is the correct match.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Inflated without a parent and then added by hand, because the pager expects
            // instantiateItem to attach the page.
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_banner, null);
            container.addView(view);
            if(!TextUtils.isEmpty(mBanners.get(position).getImgUrl())) {
                LogUtils.i("img url is " + "http://b2b.example/" + mBanners.get(position).getImgUrl());
            }
            // The image path is URL-decoded and appended to a fixed host; ic_launcher is passed
            // for both placeholder drawables.
            RequestLoader.getInstance().displayImage("http://b2b.example/"+ URLDecoder.decode(mBanners.get(position).getImgUrl()),
                    (ImageView) view.findViewById(R.id.image), ImageView.ScaleType.FIT_XY, R.drawable.ic_launcher,
                    R.drawable.ic_launcher, "imgTag");
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Taps open the in-app browser only when the banner carries a link.
                    if(!TextUtils.isEmpty(mBanners.get(position).getUrl())) {
                        Intent intent = new Intent(HomeActivity.this, BrowserActivity.class);
                        intent.putExtra(Constants.EXTRA_URL, mBanners.get(position).getUrl());
                        startActivity(intent);
                    }
                }
            });
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        void setBanners(ArrayList<HomePageUnit.BannarImage> mBanners) {
            // Stores the caller's list itself; callers must call notifyDataSetChanged afterwards,
            // as refreshUi does.
            this.mBanners = mBanners;
        }

    }

    /**
     * Advances one page and wraps from the last to the first, so with 3 banners index 2 goes to 0.
     * With zero or one banner nothing is re-posted and the rotation chain stops.
     */
    private void changeBanner() {
        handler.removeCallbacks(bannerRunnable);
        if(mBannerAdapter.getCount() > 1) {
            if (mBannerPager.getCurrentItem() == mBannerAdapter.getCount() - 1) {
                mBannerPager.setCurrentItem(0, true);
            } else {
                mBannerPager.setCurrentItem(mBannerPager.getCurrentItem() + 1, true);
            }
            handler.postDelayed(bannerRunnable, 5000);
        }
    }

    /*
     * 双击退出
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press shows a toast and arms the flag; a second press within 2000 ms
        // finishes the activity. Other keys and actions go to the default handling.
        boolean st = true;
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            if (!singleBackPressed) {
                CommonUtils.makeToast("再按一次退出程序....");
                singleBackPressed = true;
                handler.sendEmptyMessageDelayed(MSG_QUIT, 2000);
            } else {
                finish();
            }
        } else {
            st = super.onKeyDown(keyCode, event);
        }
        return st;
    }

    @Override
    public void onClick(View v) {
        // An empty keyword does nothing. Positions 0 and 1 store the price keywords and open the
        // stock tab; positions 2 to 5 write slots 0, 2, 3 and 4 of mInfoSearchKeyWords and open
        // the matching info sub-tab, so that list must already hold index 4.
        String keyWord = ((EditText)findViewById(R.id.edit_search)).getText().toString();
        if(!TextUtils.isEmpty(keyWord)) {
            switch (v.getId()) {
                case R.id.btn_search: {
                    switch (mSearchSpinner.getSelectedItemPosition()) {
                        case 0: {
                            DistributionApp.getInstance().mGeneralPriceKeyWord = keyWord;
                            DistributionApp.getInstance().setStockTabShowIndex(0);
                            ((MainActivity)getParent()).setTabItem(2);
                        }break;
                        case 1: {
                            DistributionApp.getInstance().mSpecialPriceKeyWord = keyWord;
                            DistributionApp.getInstance().setStockTabShowIndex(1);
                            ((MainActivity)getParent()).setTabItem(2);
                        }break;
                        case 2: {
                            DistributionApp.getInstance().mInfoSearchKeyWords.set(0, keyWord);
                            DistributionApp.getInstance().setInfoTabShowItem(0);
                            ((MainActivity)getParent()).setTabItem(1);
                        }break;
                        case 3: {
                            DistributionApp.getInstance().mInfoSearchKeyWords.set(2, keyWord);
                            DistributionApp.getInstance().setInfoTabShowItem(2);
                            ((MainActivity)getParent()).setTabItem(1);
                        }break;
                        case 4: {
                            DistributionApp.getInstance().mInfoSearchKeyWords.set(3, keyWord);
                            DistributionApp.getInstance().setInfoTabShowItem(3);
                            ((MainActivity)getParent()).setTabItem(1);
                        }break;
                        case 5: {
                            DistributionApp.getInstance().mInfoSearchKeyWords.set(4, keyWord);
                            DistributionApp.getInstance().setInfoTabShowItem(4);
                            ((MainActivity)getParent()).setTabItem(1);
                        }break;
                    }

                }break;
            }
        }
    }

    private void downloadApk(String apkUrl) {
        // Starts the upgrade download from the URL given by the version check response.
        new Upgrade.Builder(HomeActivity.this).setUrl(apkUrl).setIconId(R.drawable.ic_launcher).upgrade();
    }
}
