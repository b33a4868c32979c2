/*
 * Base fragment for filtered screens that gives each instance its own filter state, built once the
 * activity is created.
 */
package com.telmemex.distribution;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class BaseFilterFragment extends Fragment{

	protected FilterStateUtil mFilterState;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// mFilterState stays null until this runs, so getFilterState must not be used before
		// onActivityCreated.
		mFilterState = new FilterStateUtil();
		mFilterState.init();
	}
	
	public FilterStateUtil getFilterState() {
		return mFilterState;
	}
	
	protected void reloadDataWithFilter(){
		
	};
}
