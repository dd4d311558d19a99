/*
 * Binds the purchase dialog's view fields to views in its layout and later clears them. inject
 * looks up each id in the given source through the ButterKnife finder and casts the view it finds
 * to the field's declared type. The quoted field text is the description the finder uses when a
 * required view cannot be found. reset sets the same ten fields back to null, so the dialog no
 * longer holds the views. PurchaseDialog.init calls ButterKnife.inject(this) only after
 * setContentView, because the lookups need the inflated layout.
 */
package com.rallatec.cartoon.mankan.module.pay.activity;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.view.supertextview.SuperTextView;

public class PurchaseDialog$$ViewInjector {
  /**
   * Each id must resolve to a view of the cast type; a layout view of another class makes the cast
   * throw ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final PurchaseDialog target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pay_coin, "field 'mPayCoin'");
    target.mPayCoin = (TextView) view;
    view = finder.findRequiredView(source, R.id.convert_rmb, "field 'mConvertRmb'");
    target.mConvertRmb = (TextView) view;
    view = finder.findRequiredView(source, R.id.login_or_charge, "field 'mLoginOrCharge'");
    target.mLoginOrCharge = (SuperTextView) view;
    view = finder.findRequiredView(source, R.id.left, "field 'mLeft'");
    target.mLeft = (TextView) view;
    view = finder.findRequiredView(source, R.id.right, "field 'mRight'");
    target.mRight = (TextView) view;
    view = finder.findRequiredView(source, R.id.auto_buy, "field 'mAutoBuy'");
    target.mAutoBuy = (ImageView) view;
    view = finder.findRequiredView(source, R.id.auto_buy_container, "field 'mAutoBuyContainer'");
    target.mAutoBuyContainer = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.discount_container, "field 'mDiscountContainer'");
    target.mDiscountContainer = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.scroll, "field 'mScroll'");
    target.mScroll = (HorizontalScrollView) view;
    view = finder.findRequiredView(source, R.id.lin_diamond_exchange, "field 'mLinDiamondExchange'");
    target.mLinDiamondExchange = (LinearLayout) view;
  }

  /**
   * Only the fields are cleared; the views themselves stay in the layout.
   */
  public static void reset(PurchaseDialog target) {
    target.mPayCoin = null;
    target.mConvertRmb = null;
    target.mLoginOrCharge = null;
    target.mLeft = null;
    target.mRight = null;
    target.mAutoBuy = null;
    target.mAutoBuyContainer = null;
    target.mDiscountContainer = null;
    target.mScroll = null;
    target.mLinDiamondExchange = null;
  }
}
