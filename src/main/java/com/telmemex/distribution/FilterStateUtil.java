/*
 * Holds one screen's filter selections and turns them into URL query parameters. The selections
 * are price flags sized from the app's price areas, three stock flags, a group and child position
 * into the class types, and a keyword. init() must run before getUrl(), because priceList is null
 * until then. getUrl() reads the current filter unit from DistributionApp each time.
 */
package com.telmemex.distribution;

import android.text.TextUtils;

import com.telmemex.distribution.model.FilterConditionUnit;

import java.net.URLEncoder;
import java.util.ArrayList;

public class FilterStateUtil {
	/**
	 * Indices 0, 1 and 2 map to the codes CZ, JZ and DH in getUrl.
	 */
	private boolean[] stockList = { false, false, false };
	private ArrayList<Boolean> priceList;
	private int groupPosition;
	private int childrenPosition;
	private String keyWord;

	public ArrayList<Boolean> getPriceList() {
		return priceList;
	}

	public void setPriceList(ArrayList<Boolean> priceList) {
		this.priceList = priceList;
	}

	public boolean[] getStockList() {
		return stockList;
	}

	public void setStockList(boolean[] stockList) {
		this.stockList = stockList;
	}

	public int getGroupPosition() {
		return groupPosition;
	}

	public void setGroupPosition(int groupPosition) {
		this.groupPosition = groupPosition;
	}

	public int getChildrenPosition() {
		return childrenPosition;
	}

	public void setChildrenPosition(int childrenPosition) {
		this.childrenPosition = childrenPosition;
	}

	public String getKeyWord() {
		return keyWord;
	}

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

	/**
	 * Makes one false flag per price area of the current filter unit. If the areas change
	 * afterwards, priceList can get out of step with them.
	 */
	public void init() {
		this.priceList = new ArrayList<Boolean>();
		if (DistributionApp.getInstance().getFilterConditionUnit().getReturnVal().getPriceArea() != null) {
			for (int i = 0; i < DistributionApp
					.getInstance().getFilterConditionUnit().getReturnVal()
					.getPriceArea().length; i++) {
				priceList.add(false);
			}
		}
		groupPosition = 0;
		childrenPosition = 0;
		keyWord = "";
	}

	public String getUrl() {
		StringBuilder sb = new StringBuilder();
		String price = "&price=";
		// Values are joined with a trailing comma. For example, selecting indices 0 and 7 of the
		// defaults gives "&price=0-3000,%3E9000,".
		for (int i = 0; i < priceList.size(); i++) {
			if (priceList.get(i)) {
				price += URLEncoder.encode(DistributionApp.getInstance()
						.getFilterConditionUnit().getReturnVal().getPriceArea()[i]);
				price += ",";
			}
		}
		// The parameter is added only if at least one price was selected.
		if (!price.equals("&price=")) {
			sb.append(price);
		}
		String count = "&count=";
		for (int i = 0; i < 3; i++) {
			if (stockList[i]) {
				switch (i) {
				case 0:
					count += "CZ,";
					break;
				case 1:
					count += "JZ,";
					break;
				case 2:
					count += "DH,";
					break;
				}
			}
		}
		if (!count.equals("&count=")) {
			sb.append(count);
		}

		if (!TextUtils.isEmpty(keyWord)) {
			sb.append("&keyword=" + URLEncoder.encode(keyWord));
		}

		// groupPosition is offset by one. Zero means no type is chosen, and n selects class type
		// n-1.
		if (groupPosition - 1 >= 0
				&& groupPosition - 1 < DistributionApp.getInstance()
						.getFilterConditionUnit().getReturnVal().getClassType()
						.size()) {
			FilterConditionUnit.FilterType mType = DistributionApp
					.getInstance().getFilterConditionUnit().getReturnVal()
					.getClassType().get(groupPosition - 1);
			sb.append("&typeName=" + URLEncoder.encode(mType.getTypeName()));
			String[] typeVals = mType.getTypeValue().split(";");
			// Child 0 is the "不限" entry prepended by DistributionApp, so a sub-type is sent only
			// for positions above 0. For example, a value of "不限;A;B" with childrenPosition 2
			// sends "B".
			int typeValIndex = childrenPosition > 0 ? childrenPosition : 0;
			if (typeValIndex > 0 && typeValIndex < typeVals.length) {
				sb.append("&typeSubName="
						+ URLEncoder.encode(typeVals[typeValIndex]));
			}
		}
		return sb.toString();
	}
}
