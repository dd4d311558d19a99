/*
 * Binds the fragment's RecyclerView field to the view with id id_stickynavlayout_innerscrollview
 * when inject runs, and clears that field again in reset.
 */
package com.rallatec.cartoon.mankan.module.book.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.rallatec.cartoon.mankan.R;

public class ChapterListFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ChapterListFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.id_stickynavlayout_innerscrollview, "field 'mRecylerView'");
    target.mRecylerView = (RecyclerView) view;
  }

  public static void reset(ChapterListFragment target) {
    target.mRecylerView = null;
  }
}
