/*
 * Binds the search screen's views to fields of a SearchActivity and wires its click handling,
 * following the ButterKnife view-injector pattern. inject looks up each required view by id in
 * source, casts it to the field's type and stores it on target. reset later clears those same
 * fields. inject must run after the layout is set, or the lookups fail.
 */
package com.rallatec.cartoon.mankan.module.home.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.view.CustomListView;
import com.rallatec.cartoon.mankan.common.view.taglayout.TagLayout;

public class SearchActivity$$ViewInjector {
  /**
   * target is final so the anonymous listeners can capture it. Each description string names the
   * field or method and appears in the exception findRequiredView raises when the id is missing
   * from the layout.
   */
  public static void inject(ButterKnife.Finder finder, final SearchActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edit_info, "field 'mEditInfo'");
    target.mEditInfo = (EditText) view;
    view = finder.findRequiredView(source, R.id.place_holder, "field 'mPlaceHolder'");
    target.mPlaceHolder = view;
    view = finder.findRequiredView(source, R.id.tags, "field 'mTags'");
    target.mTags = (TagLayout) view;
    view = finder.findRequiredView(source, R.id.history, "field 'mHistory'");
    target.mHistory = (CustomListView) view;
    view = finder.findRequiredView(source, R.id.display_info_container, "field 'mDisplayInfoContainer'");
    target.mDisplayInfoContainer = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.history_layout, "field 'mHistoryLayout'");
    target.mHistoryLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.vague_list, "field 'mVagueList'");
    target.mVagueList = (ListView) view;
    // The delete icon is both stored and given a listener, so one lookup serves both bindings.
    view = finder.findRequiredView(source, R.id.del, "field 'mDel' and method 'onClick'");
    target.mDel = (ImageView) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.hot_container, "field 'mHotContainer'");
    target.mHotContainer = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.fragment_container, "field 'mFragmentContainer'");
    target.mFragmentContainer = (FrameLayout) view;
    // cancel and change have no field; they are looked up only to attach listeners that route to
    // the same onClick, which switches on the view id.
    view = finder.findRequiredView(source, R.id.cancel, "method 'onClick'");
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.change, "method 'onClick'");
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulls only the ten stored fields; the click listeners stay attached to their views.
   */
  public static void reset(SearchActivity target) {
    target.mEditInfo = null;
    target.mPlaceHolder = null;
    target.mTags = null;
    target.mHistory = null;
    target.mDisplayInfoContainer = null;
    target.mHistoryLayout = null;
    target.mVagueList = null;
    target.mDel = null;
    target.mHotContainer = null;
    target.mFragmentContainer = null;
  }
}
