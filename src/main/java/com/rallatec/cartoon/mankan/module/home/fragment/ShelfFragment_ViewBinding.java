/*
 * Binds a ShelfFragment's layout views to the fragment's fields and sends clicks from six views to
 * the fragment's one onClick handler. The constructor finds each required view by id under source
 * and casts it where the field has a specific type. It keeps every clickable view in a private
 * field so that unbind can later detach its listener. unbind clears the fragment's fields and
 * those listeners. It works only once, because the first call nulls target and a second call then
 * throws.
 */
package com.rallatec.cartoon.mankan.module.home.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.view.EnableViewPager;
import com.rallatec.cartoon.mankan.common.view.tablayout.SlidingTabLayout;

public class ShelfFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound, or null after unbind. unbind uses this null as its "already cleared"
   * marker.
   */
  private ShelfFragment target;

  /**
   * The six View fields exist only so unbind can remove their click listeners. head_search,
   * group_manager and cloud have no field in the fragment, so these are their only references.
   */
  private View headDelView;
  private View completeBtnView;
  private View managerView;
  private View headSearchView;
  private View clickViewA;
  private View clickViewB;

  @UiThread
  public ShelfFragment_ViewBinding(final ShelfFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has the wrong type. The
    // quoted description names the field in that error.
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", SlidingTabLayout.class);
    view = Utils.findRequiredView(source, R.id.head_del, "field 'mHeadDel' and method 'onClick'");
    target.mHeadDel = Utils.castView(view, R.id.head_del, "field 'mHeadDel'", ImageView.class);
    headDelView = view;
    // The debouncing listener drops clicks that arrive in quick succession before it calls
    // doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener hands the clicked view to the same onClick, so the fragment must tell the
        // sources apart by the view's id.
        target.onClick(p0);
      }
    });
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", FrameLayout.class);
    target.mPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mPager'", EnableViewPager.class);
    target.mSelectAll = Utils.findRequiredViewAsType(source, R.id.select_all, "field 'mSelectAll'", TextView.class);
    target.mDel = Utils.findRequiredViewAsType(source, R.id.del, "field 'mDel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_complete, "field 'mCompleteBtn' and method 'onClick'");
    target.mCompleteBtn = Utils.castView(view, R.id.btn_complete, "field 'mCompleteBtn'", TextView.class);
    completeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // manager_container is stored as a plain View with no cast, so any view type with this id is
    // accepted.
    view = Utils.findRequiredView(source, R.id.manager_container, "field 'mManager' and method 'onClick'");
    target.mManager = view;
    managerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mFrameLayout = Utils.findRequiredViewAsType(source, R.id.container_layout, "field 'mFrameLayout'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.head_search, "method 'onClick'");
    headSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.group_manager, "method 'onClick'");
    clickViewA = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cloud, "method 'onClick'");
    clickViewB = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ShelfFragment target = this.target;
    // Guards against a second unbind, which would otherwise dereference the already-nulled view
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mHeadDel = null;
    target.mTitle = null;
    target.mPager = null;
    target.mSelectAll = null;
    target.mDel = null;
    target.mCompleteBtn = null;
    target.mManager = null;
    target.mFrameLayout = null;

    // Removing each listener drops the anonymous class's reference to the fragment, so the views
    // no longer hold it after unbind.
    headDelView.setOnClickListener(null);
    headDelView = null;
    completeBtnView.setOnClickListener(null);
    completeBtnView = null;
    managerView.setOnClickListener(null);
    managerView = null;
    headSearchView.setOnClickListener(null);
    headSearchView = null;
    clickViewA.setOnClickListener(null);
    clickViewA = null;
    clickViewB.setOnClickListener(null);
    clickViewB = null;
  }
}
