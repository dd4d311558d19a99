/*
 * Copies three views, found by id in the given source, into ChargeActivity's banner, balance and
 * grid fields, casting each to its field type; reset sets the same three fields back to null.
 */
package com.rallatec.cartoon.mankan.module.pay.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.view.BannerLayout;
import com.rallatec.cartoon.mankan.common.view.CustomGridview;

public class ChargeActivity$$ViewInjector {
  /**
   * Each lookup is required, so a layout that lacks any of these ids makes the finder fail with
   * the quoted field name in its message.
   */
  public static void inject(ButterKnife.Finder finder, final ChargeActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.banner, "field 'mBanner'");
    target.mBanner = (BannerLayout) view;
    view = finder.findRequiredView(source, R.id.balance, "field 'mBalance'");
    target.mBalance = (TextView) view;
    view = finder.findRequiredView(source, R.id.grid, "field 'mGrid'");
    target.mGrid = (CustomGridview) view;
  }

  public static void reset(ChargeActivity target) {
    target.mBanner = null;
    target.mBalance = null;
    target.mGrid = null;
  }
}
