/*
 * Binds MoreCommentActivity's pager and input fields by ID and wires the send button's click to
 * the activity's onViewClicked().
 */
package com.rallatec.cartoon.mankan.module.book.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.rallatec.cartoon.mankan.R;

public class MoreCommentActivity$$ViewInjector
{

	public static void inject(ButterKnife.Finder finder, final MoreCommentActivity target, Object source)
	{
		View view;

		view = finder.findRequiredView(source, R.id.pager, "field 'mPager'");
		target.mPager = (ViewPager) view;
		view = finder.findRequiredView(source, R.id.input, "field 'mInput'");
		target.mInput = (EditText) view;
		// The send button is looked up only to attach the listener and is never stored in a field,
		// so reset clears just the pager and the input.
		view = finder.findRequiredView(source, R.id.send, "method 'onViewClicked'");
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				target.onViewClicked();
			}

		});
	}

	public static void reset(MoreCommentActivity target)
	{
		target.mPager = null;
		target.mInput = null;
	}
}
