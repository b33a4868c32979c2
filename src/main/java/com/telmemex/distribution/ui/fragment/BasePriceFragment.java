/*
 * Fragment base with two empty reload hooks, one of them price-sorted, which subclasses override.
 */
package com.telmemex.distribution.ui.fragment;

import android.support.v4.app.Fragment;

public class BasePriceFragment extends Fragment {
    public void reloadFiltData() {

    }

    /**
     * 根据价格进行排序
     */
    public void reloadFiltDataWithPriceOrder() {

    }
}
