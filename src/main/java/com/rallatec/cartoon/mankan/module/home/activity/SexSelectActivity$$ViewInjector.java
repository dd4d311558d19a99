/*
 * Binds the two gender icons of the sex selection screen to the activity's fields by view id and
 * sends clicks on either icon to the activity's single onClick handler. reset clears both fields
 * again.
 */
package com.rallatec.cartoon.mankan.module.home.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.view.CircleImageView;

// Generated code from Butter Knife. Do not modify!
public class SexSelectActivity$$ViewInjector {
  /**
   * Views are looked up in source by id, so this must run after the layout is set. Both icons
   * share one handler, which tells them apart by view id.
   */
  public static void inject(final ButterKnife.Finder finder, final com.rallatec.cartoon.mankan.module.home.activity.SexSelectActivity target, Object source) {
    View view;
    // The description string names the field and method in the error raised when the view is not
    // found.
    view = finder.findRequiredView(source, R.id.male_icon, "field 'mMaleIcon' and method 'onClick'");
    target.mMaleIcon = (com.rallatec.cartoon.mankan.common.view.CircleImageView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.female_icon, "field 'mFemaleIcon' and method 'onClick'");
    target.mFemaleIcon = (com.rallatec.cartoon.mankan.common.view.CircleImageView) view;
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
   * Nulling the fields drops the activity's references to the bound views.
   */
  public static void reset(com.rallatec.cartoon.mankan.module.home.activity.SexSelectActivity target) {
    target.mMaleIcon = null;
    target.mFemaleIcon = null;
  }
}
