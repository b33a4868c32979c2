/*
 * Fetches the filter conditions in the background and stores them on the application object. Each
 * start request reaches onHandleIntent on the IntentService worker thread. That method ignores the
 * intent's contents and builds one Request. Its listener writes any valid response, cached or
 * fresh, into DistributionApp, while errors leave the stored value untouched.
 */
package com.telmemex.distribution.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;

import com.sohu.focus.framework.loader.FocusResponseError;
import com.telmemex.distribution.DistributionApp;
import com.telmemex.distribution.http.Request;
import com.telmemex.distribution.http.ResponseListener;
import com.telmemex.distribution.model.FilterConditionUnit;
import com.telmemex.distribution.utils.UrlUtils;

public class FilterConditionService extends IntentService {

    public FilterConditionService() {
        // IntentService uses this string as the name of its worker thread.
        super("lenovod");
    }

    public FilterConditionService(String name) {
        super(name);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        loadPriceFilterCondition();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    private void loadPriceFilterCondition() {
        Request<FilterConditionUnit> req = new Request<FilterConditionUnit>(this);
        // The loader may answer from its cache here, and expiredTime receives 60 × 10 × 1000 =
        // 600,000.
        req.url(UrlUtils.getFilterConditionUrl())
                .cache(true)
                .expiredTime(60 * 10 * 1000)
                .clazz(FilterConditionUnit.class)
                .listener(new ResponseListener<FilterConditionUnit>() {
                    @Override
                    public void loadFromCache(FilterConditionUnit response) {
                        if (response.isResponseValid()) {
                            // Both callbacks store the unit, so a valid network result arriving
                            // after a cached one overwrites it.
                            DistributionApp.getInstance().setFilterConditionUnit(response);
                        }
                    }

                    @Override
                    public void loadFinish(FilterConditionUnit response) {
                        if (response.isResponseValid()) {
                            DistributionApp.getInstance().setFilterConditionUnit(response);
                        }
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE code) {
                    }
                }).exec();
    }
}
