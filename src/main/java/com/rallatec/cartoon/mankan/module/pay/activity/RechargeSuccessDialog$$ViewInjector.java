/*
 * Binds RechargeSuccessDialog's single text field to the recharge_info view of the given source,
 * casting it to TextView, and reset clears that field again.
 */
package com.rallatec.cartoon.mankan.module.pay.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rallatec.cartoon.mankan.R;

public class RechargeSuccessDialog$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final RechargeSuccessDialog target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recharge_info, "field 'mRechargeInfo'");
    target.mRechargeInfo = (TextView) view;
  }

  public static void reset(RechargeSuccessDialog target) {
    target.mRechargeInfo = null;
  }
}
