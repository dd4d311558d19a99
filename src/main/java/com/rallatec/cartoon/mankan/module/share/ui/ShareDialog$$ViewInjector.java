/*
 * Wires ShareDialog to its layout. It finds the cancel button and five platform buttons in the
 * given source, stores the cancel button in mCancelShare, and sends every button's click to
 * ShareDialog.onClick. Each findRequiredView call gets a text that describes the binding, for its
 * error when a view is missing. reset clears only mCancelShare, since that is the only field this
 * class assigns.
 */
package com.rallatec.cartoon.mankan.module.share.ui;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.rallatec.cartoon.mankan.R;

public class ShareDialog$$ViewInjector {
  /**
   * Must run after the dialog's content view is set, because every id is looked up in source.
   */
  public static void inject(ButterKnife.Finder finder, final ShareDialog target, Object source) {
    View view;
    // The cancel button is both stored in a field and given a listener; the buttons below only get
    // listeners.
    view = finder.findRequiredView(source, R.id.cancel_share, "field 'mCancelShare' and method 'onClick'");
    target.mCancelShare = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.wechat, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.wechat_circle, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.qq, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.qq_circle, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.sina, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.onClick(p0);
        }
      });
  }

  /**
   * The click listeners stay on the views; only the field reference is dropped.
   */
  public static void reset(ShareDialog target) {
    target.mCancelShare = null;
  }
}
