/*
 * Binds the input dialog's EditText and send button from source into the target's fields. reset
 * nulls both, and no click handler is attached here.
 */
package com.rallatec.cartoon.mankan.module.book.dialog;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.view.supertextview.SuperTextView;

public class InputWindowDialog$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, InputWindowDialog target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.input, "field 'mInput'");
    target.mInput = (EditText) view;
    view = finder.findRequiredView(source, R.id.send, "field 'mSend'");
    target.mSend = (SuperTextView) view;
  }

  public static void reset(InputWindowDialog target) {
    target.mInput = null;
    target.mSend = null;
  }
}
