/*
 * Binds the reminder dialog's views and clicks. inject looks up the title and content text views
 * by id and stores them in the dialog's fields. It then attaches listeners to the cancel and sure
 * buttons, and both forward to the dialog's single onClick handler. reset clears the two stored
 * views.
 */
package com.rallatec.cartoon.mankan.module.book.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rallatec.cartoon.mankan.R;

public class ReminderDialog$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.rallatec.cartoon.mankan.module.book.dialog.ReminderDialog target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the source, and uses the label to name the
    // field or method that needed it.
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.content, "field 'mContent'");
    target.mContent = (TextView) view;
    view = finder.findRequiredView(source, R.id.cancel, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.sure, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Only the two view fields are cleared; the click listeners stay attached to the buttons.
   */
  public static void reset(com.rallatec.cartoon.mankan.module.book.dialog.ReminderDialog target) {
    target.mTitle = null;
    target.mContent = null;
  }
}
