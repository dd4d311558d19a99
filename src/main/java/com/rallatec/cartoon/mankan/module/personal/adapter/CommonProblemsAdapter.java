/*
 * Feeds an ExpandableListView from two parallel lists, with group i's answers stored at children
 * index i. Each row view is inflated once and then reused through convertView. A group's arrow
 * comes from the list's own expanded state when the list has been handed in through
 * setExpandableListView, and from the framework's isExpanded flag otherwise.
 */
package com.rallatec.cartoon.mankan.module.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallatec.cartoon.mankan.R;

import java.util.List;

/**
 * Questions as groups and their answers as children; a group row's arrow shows whether it is
 * open.
 */
public class CommonProblemsAdapter extends BaseExpandableListAdapter {

    /**
     * mChildren must have an entry for every group, or getChildrenCount and getChild throw
     * IndexOutOfBoundsException for the missing positions.
     */
    private List<String> mGroups;
    private List<List<String>> mChildren;
    private Context mContext;
    /**
     * Optional and null until set. When it is set, the arrow is read from the list itself rather
     * than from the isExpanded argument.
     */
    private ExpandableListView mExpandableListView;

    public CommonProblemsAdapter(List<String> groups, List<List<String>> children, Context context) {
        mGroups = groups;
        mChildren = children;
        mContext = context;
    }

    public void setExpandableListView(ExpandableListView expandableListView) {
        mExpandableListView = expandableListView;
    }

    @Override
    public int getGroupCount() {
        return mGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mChildren.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mChildren.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids are the positions themselves. With hasStableIds true, the list treats the same
        // position as the same group.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A null convertView means no row is available for reuse, so a new one is inflated.
        // Otherwise only the text and the arrow are rebound.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_common_problems_group, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.title)).setText(mGroups.get(groupPosition));
        // Either way, the result selects the up arrow for an open group and the down arrow for a
        // closed one.
        boolean expanded = mExpandableListView != null ? mExpandableListView.isGroupExpanded(groupPosition) : isExpanded;
        ((ImageView) convertView.findViewById(R.id.indicator)).setImageResource(expanded ? R.mipmap.ic_arrow_up : R.mipmap.ic_arrow_down);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_common_problems_child, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.content)).setText(mChildren.get(groupPosition).get(childPosition));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Answer rows are not selectable, so tapping an answer does nothing beyond the list's
        // default handling.
        return false;
    }
}
