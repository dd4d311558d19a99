/*
 * Binds the update dialog's views and clicks. inject stores the tv_tips text view and the
 * content_container layout in the dialog's fields. It then attaches listeners to the ib_cancel and
 * ib_go_book buttons, and both listeners pass the clicked view to the dialog's onViewClicked,
 * which tells the buttons apart by id. reset clears the two fields.
 */
package com.rallatec.cartoon.mankan.module.book.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rallatec.cartoon.mankan.R;

public class UpdateBookDialog$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.rallatec.cartoon.mankan.module.book.dialog.UpdateBookDialog target, Object source) {
    View view;
    // The label passed here names the missing field in the failure that findRequiredView raises
    // when the id is absent.
    view = finder.findRequiredView(source, R.id.tv_tips, "field 'mTvTips'");
    target.mTvTips = (TextView) view;
    view = finder.findRequiredView(source, R.id.content_container, "field 'mContentContainer'");
    target.mContentContainer = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.ib_cancel, "method 'onViewClicked'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ib_go_book, "method 'onViewClicked'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onViewClicked(p0);
        }
      });
  }

  /**
   * The button listeners set in inject are not removed here.
   */
  public static void reset(com.rallatec.cartoon.mankan.module.book.dialog.UpdateBookDialog target) {
    target.mTvTips = null;
    target.mContentContainer = null;
  }
}
