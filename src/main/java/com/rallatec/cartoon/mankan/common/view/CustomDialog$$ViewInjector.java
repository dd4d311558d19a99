/*
 * Binds the views of a CustomDialog's layout to its package-visible fields and wires its two
 * buttons' clicks, so the dialog can use them right after ButterKnife.inject(this); reset clears
 * every field again.
 */
package com.rallatec.cartoon.mankan.common.view;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rallatec.cartoon.mankan.R;

public class CustomDialog$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.rallatec.cartoon.mankan.common.view.CustomDialog target, Object source) {
    View view;
    // findRequiredView throws when source holds no view with this id, and the text is the field
    // name used in that error.
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.content, "field 'mContent'");
    target.mContent = (TextView) view;
    view = finder.findRequiredView(source, R.id.cancel, "field 'mCancel' and method 'onClick'");
    target.mCancel = (Button) view;
    // Cancel and sure share one handler, and CustomDialog.onClick tells them apart by the clicked
    // view's id.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.sure, "field 'mSure' and method 'onClick'");
    target.mSure = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // The divider stays a plain View, since the dialog only changes its visibility.
    view = finder.findRequiredView(source, R.id.vertical_divider, "field 'mVerticalDivider'");
    target.mVerticalDivider = view;
  }

  public static void reset(com.rallatec.cartoon.mankan.common.view.CustomDialog target) {
    target.mTitle = null;
    target.mContent = null;
    target.mCancel = null;
    target.mSure = null;
    target.mVerticalDivider = null;
  }
}
