/*
 * Binds the views of a RewardDialog found through a ButterKnife Finder. inject looks up six
 * required views by id, casts each into the matching dialog field, and gives three of them click
 * listeners that all forward to the dialog's single onClick(View), which then branches on the view
 * id. The quoted text passed with each lookup names the field or method it serves and ends up in
 * ButterKnife's error if that view is missing. reset clears only the six fields; the listeners
 * stay on the views.
 */
package com.rallatec.cartoon.mankan.module.pay.activity;

import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.view.supertextview.SuperTextView;

/**
 * Inject support for com.rallatec.cartoon.mankan.module.pay.activity.RewardDialog. Do not modify!
 */
public class RewardDialog$$ViewInjector {
  public static void inject(butterknife.ButterKnife.Finder finder, final com.rallatec.cartoon.mankan.module.pay.activity.RewardDialog target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.total_reward_info, "field 'mTotalRewardInfo'");
    target.mTotalRewardInfo = (TextView) view;
    view = finder.findRequiredView(source, R.id.grid, "field 'mGrid'");
    target.mGrid = (GridView) view;
    view = finder.findRequiredView(source, R.id.reward_info, "field 'mRewardInfo'");
    target.mRewardInfo = (TextView) view;
    view = finder.findRequiredView(source, R.id.content, "field 'mContent'");
    target.mContent = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.tip, "field 'mTip'");
    target.mTip = (TextView) view;
    // The action view is both stored in a field and wired to onClick, so the dialog can restyle it
    // and react to its taps.
    view = finder.findRequiredView(source, R.id.action, "field 'mAction' and method 'onClick'");
    target.mAction = (SuperTextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0) {
          target.onClick(p0);
        }
      });
    // The close and reward-list entry views get listeners only; no field keeps them.
    view = finder.findRequiredView(source, R.id.close, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.entry_reward_list, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Must mirror the field assignments in inject; a view added there without a matching null here
   * keeps its reference after reset.
   */
  public static void reset(com.rallatec.cartoon.mankan.module.pay.activity.RewardDialog target) {
    target.mTotalRewardInfo = null;
    target.mGrid = null;
    target.mRewardInfo = null;
    target.mContent = null;
    target.mTip = null;
    target.mAction = null;
  }
}
