/*
 * Binds the chapter-list dialog's views. inject looks up each id in source through the ButterKnife
 * finder, casts the result into the matching field of the target, and wires book_status, asc and
 * desc to the target's onViewClicked. reset sets the same seven fields back to null, so the dialog
 * no longer holds its views.
 */
package com.rallatec.cartoon.mankan.module.book.dialog;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.view.EmptyLayout;

public class ChapterListDialog$$ViewInjector {
  /**
   * findRequiredView gets a description naming the field and method, which ButterKnife puts in its
   * error when the id is absent. Each cast throws if the layout holds a view of another type.
   */
  public static void inject(ButterKnife.Finder finder, final ChapterListDialog target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.book_status, "field 'mBookStatus' and method 'onViewClicked'");
    target.mBookStatus = (TextView) view;
    // All three click listeners forward to one method, which tells the buttons apart by view id.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    target.mChapterCount = (TextView) finder.findRequiredView(source, R.id.chapter_count, "field 'mChapterCount'");
    view = finder.findRequiredView(source, R.id.asc, "field 'mAscTv' and method 'onViewClicked'");
    target.mAscTv = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.desc, "field 'mDescTv' and method 'onViewClicked'");
    target.mDescTv = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    target.mRecylerView = (RecyclerView) finder.findRequiredView(source, R.id.recyler_view, "field 'mRecylerView'");
    view = finder.findRequiredView(source, R.id.empty_layout, "field 'mEmptyLayout'");
    target.mEmptyLayout = (EmptyLayout) view;
    view = finder.findRequiredView(source, R.id.swiperefresh, "field 'mSwipeRefresh'");
    target.mSwipeRefresh = (SwipeRefreshLayout) view;
  }

  /**
   * Clears only the fields; listeners already set on the views stay attached to them.
   */
  public static void reset(ChapterListDialog target) {
    target.mBookStatus = null;
    target.mChapterCount = null;
    target.mAscTv = null;
    target.mDescTv = null;
    target.mRecylerView = null;
    target.mEmptyLayout = null;
    target.mSwipeRefresh = null;
  }
}
