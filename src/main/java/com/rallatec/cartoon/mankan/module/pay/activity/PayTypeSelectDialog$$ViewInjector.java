/*
 * Binds the pay dialog's three pay-option checkboxes and its amount text by id into
 * PayTypeSelectDialog fields. It also routes clicks on the three option rows, the pay button and
 * the close button to the dialog's single onClick, which tells them apart by view id. Every lookup
 * is required, so a layout lacking one of these ids fails with the field or method named in the
 * message. reset only nulls the four fields; the click listeners stay set on their views.
 */
package com.rallatec.cartoon.mankan.module.pay.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rallatec.cartoon.mankan.R;

public class PayTypeSelectDialog$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PayTypeSelectDialog target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.wx_checkbox, "field 'mWxCheckbox'");
    target.mWxCheckbox = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.ali_checkbox, "field 'mAliCheckbox'");
    target.mAliCheckbox = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.money, "field 'mMoney'");
    target.mMoney = (TextView) view;
    view = finder.findRequiredView(source, R.id.qq_checkbox, "field 'mQqCheckbox'");
    target.mQqCheckbox = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.wx_container, "method 'onClick'");
    // Each listener holds the final target and forwards the clicked view to it unchanged.
    view.setOnClickListener(new View.OnClickListener() {
      public void onClick(android.view.View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ali_container, "method 'onClick'");
    view.setOnClickListener(new View.OnClickListener() {
      public void onClick(android.view.View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.qq_container, "method 'onClick'");
    view.setOnClickListener(new View.OnClickListener() {
      public void onClick(android.view.View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.pay, "method 'onClick'");
    view.setOnClickListener(new View.OnClickListener() {
      public void onClick(android.view.View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.close, "method 'onClick'");
    view.setOnClickListener(new View.OnClickListener() {
      public void onClick(android.view.View p0) {
        target.onClick(p0);
      }
    });
  }

  public static void reset(PayTypeSelectDialog target) {
    target.mWxCheckbox = null;
    target.mAliCheckbox = null;
    target.mMoney = null;
    target.mQqCheckbox = null;
  }
}
