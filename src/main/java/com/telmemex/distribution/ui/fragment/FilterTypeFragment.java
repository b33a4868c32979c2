/*
 * Shows product types as an expandable list built from the app's filter condition. Group 0 is an
 * added entry with a fixed label. Groups 1 to n take the type names, with each type's
 * ';'-separated values as children. The selection is kept in the HomeStock host's current state as
 * a group and child position, using the list's group numbering, which is one above the index into
 * mTitles and mTypes. Clicking group 0 or any child of another group stores the selection, redraws
 * so it is highlighted in orange, and calls finishTypeFilter.
 */
package com.telmemex.distribution.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.telmemex.distribution.DistributionApp;
import com.telmemex.distribution.R;
import com.telmemex.distribution.model.FilterConditionUnit;
import com.telmemex.distribution.ui.HomeStock;

import java.util.ArrayList;

public class FilterTypeFragment extends Fragment implements ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener {

    private ExpandableListView mListView;
    /**
     * Parallel lists: mTitles.get(i) heads the values in mTypes.get(i), shown as list group i + 1.
     */
    private ArrayList<String> mTitles = new ArrayList<String>();
    private ArrayList<ArrayList<String>> mTypes = new ArrayList<ArrayList<String>>();
    private TypeAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_filter_type, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mListView = (ExpandableListView) getView().findViewById(R.id.type_list);
        // A null indicator removes the default expand arrow from the group rows.
        mListView.setGroupIndicator(null);
        for (FilterConditionUnit.FilterType ft : DistributionApp.getInstance().getFilterConditionUnit().getReturnVal().getClassType()) {
            mTitles.add(ft.getTypeName());
            ArrayList<String> tempList = new ArrayList<String>();
            // String.split drops trailing empty strings: "A;B;;" gives A and B, while "A;;B" keeps
            // an empty middle entry.
            String[] types = ft.getTypeValue().split(";");
            for (int i = 0; i < types.length; i++) {
                tempList.add(types[i]);
            }
            mTypes.add(tempList);
        }
        mAdapter = new TypeAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        mListView.setOnChildClickListener(this);
        mListView.setOnGroupClickListener(this);
    }


    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Children of group 0 are skipped here because group 0 is handled in onGroupClick.
        // Returning false leaves default handling to the list.
        if (groupPosition != 0) {
            ((HomeStock) getActivity()).getCurrentState().setChildrenPosition(childPosition);
            ((HomeStock) getActivity()).getCurrentState().setGroupPosition(groupPosition);
            mAdapter.notifyDataSetChanged();
            ((HomeStock) getActivity()).finishTypeFilter();
        }
        return false;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        boolean result = false;
        // Returning true consumes the click, so group 0 never expands and its single child is
        // never shown. Other groups return false and expand or collapse as usual.
        if (groupPosition == 0) {
            ((HomeStock) getActivity()).getCurrentState().setChildrenPosition(0);
            ((HomeStock) getActivity()).getCurrentState().setGroupPosition(0);
            mAdapter.notifyDataSetChanged();
            ((HomeStock) getActivity()).finishTypeFilter();
            result = true;
        }
        return result;
    }

    private class TypeAdapter extends BaseExpandableListAdapter {

        private Context mContext;

        public TypeAdapter(Context context) {
            this.mContext = context;
        }

        @Override
        public int getGroupCount() {
            // One extra group for the added first entry: with 3 titles there are 4 groups, and
            // group 2 shows mTitles.get(1).
            return mTitles.size() + 1;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Group 0 reports one child carrying the fixed label.
            if (groupPosition > 0) {
                return mTypes.get(groupPosition - 1).size();
            } else {
                return 1;
            }
        }

        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            // A new view is inflated on every call and convertView is ignored.
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_price_type_group, null);
            if (groupPosition == 0) {
                ((TextView) view.findViewById(R.id.group_name)).setText("不限");
                // Only group 0's header is highlighted, when the stored group is 0. Other headers
                // always stay black, and their selection shows on the child instead.
                if (((HomeStock) getActivity()).getCurrentState().getGroupPosition() == 0) {
                    ((TextView) view.findViewById(R.id.group_name)).setTextColor(getResources().getColor(R.color.text_orange));
                } else {
                    ((TextView) view.findViewById(R.id.group_name)).setTextColor(getResources().getColor(R.color.text_black));
                }
            } else {
                ((TextView) view.findViewById(R.id.group_name)).setText(mTitles.get(groupPosition - 1));
                ((TextView) view.findViewById(R.id.group_name)).setTextColor(getResources().getColor(R.color.text_black));
            }
            return view;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_price_type_child, null);
            if (groupPosition - 1 >= 0) {
                ((TextView) view.findViewById(R.id.child_text)).setText(mTypes.get(groupPosition - 1).get(childPosition));
                // Highlighted only when both stored positions match. A stored selection of (2, 0)
                // highlights the first value of mTypes.get(1).
                if (groupPosition == ((HomeStock) getActivity()).getCurrentState().getGroupPosition() && childPosition == ((HomeStock) getActivity()).getCurrentState().getChildrenPosition()) {
                    ((TextView) view.findViewById(R.id.child_text)).setTextColor(getResources().getColor(R.color.text_orange));
                } else {
                    ((TextView) view.findViewById(R.id.child_text)).setTextColor(getResources().getColor(R.color.text_black));
                }
            } else {
                ((TextView) view.findViewById(R.id.child_text)).setText("不限");
            }
            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Must be true so that onChildClick receives clicks on children.
            return true;
        }
    }

    /**
     * Redraws the rows so the highlight follows a selection the host has changed.
     */
    public void refresh() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
}
