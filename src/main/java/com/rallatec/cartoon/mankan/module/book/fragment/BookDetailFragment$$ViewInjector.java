/*
 * Binds the fragment's recommendation list field to its view in the inflated layout in inject, and
 * clears that field again in reset, so the field holds a view only between those two calls.
 */
package com.rallatec.cartoon.mankan.module.book.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.rallatec.cartoon.mankan.R;

public class BookDetailFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.rallatec.cartoon.mankan.module.book.fragment.BookDetailFragment target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name when the layout lacks this id, so a layout
    // change surfaces at injection.
    view = finder.findRequiredView(source, R.id.id_stickynavlayout_innerscrollview, "field 'mRecommendContainer'");
    target.mRecommendContainer = (RecyclerView) view;
  }

  public static void reset(com.rallatec.cartoon.mankan.module.book.fragment.BookDetailFragment target) {
    target.mRecommendContainer = null;
  }
}
