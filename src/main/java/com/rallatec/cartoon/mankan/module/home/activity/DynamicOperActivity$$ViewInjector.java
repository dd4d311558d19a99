/*
 * Binds `DynamicOperActivity`'s cover image field and routes clicks on the skip button and the
 * root view to its `onClick`.
 */
package com.rallatec.cartoon.mankan.module.home.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.rallatec.cartoon.mankan.R;

public class DynamicOperActivity$$ViewInjector {
  /**
   * `findRequiredView` fails if a view is absent, and the description string names the field or
   * method in that error.
   */
  public static void inject(ButterKnife.Finder finder, final DynamicOperActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cover, "field 'mCover'");
    target.mCover = (ImageView) view;
    view = finder.findRequiredView(source, R.id.skip, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          target.onClick(view);
        }
      });
    view = finder.findRequiredView(source, R.id.dynamic_root, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          target.onClick(view);
        }
      });
  }

  /**
   * Clears only the cover field. The click listeners stay attached to their views.
   */
  public static void reset(DynamicOperActivity target) {
    target.mCover = null;
  }
}
