/*
 * Binds QuestionFragment's grid and its two text fields by id, and routes clicks on the submit
 * view to target.onClick.
 */
package com.rallatec.cartoon.mankan.module.personal.fragment;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.view.CustomGridview;

public class QuestionFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final QuestionFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.grid, "field 'mGrid'");
    target.mGrid = (CustomGridview) view;
    view = finder.findRequiredView(source, R.id.content, "field 'mContent'");
    target.mContent = (EditText) view;
    view = finder.findRequiredView(source, R.id.contact, "field 'mContact'");
    target.mContact = (EditText) view;
    // The submit view is looked up only to attach the click listener; no field keeps it, so reset
    // does not touch it.
    view = finder.findRequiredView(source, R.id.submit, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Only the three fields are nulled; the listener set in inject stays on the submit view.
   */
  public static void reset(QuestionFragment target) {
    target.mGrid = null;
    target.mContent = null;
    target.mContact = null;
  }
}
