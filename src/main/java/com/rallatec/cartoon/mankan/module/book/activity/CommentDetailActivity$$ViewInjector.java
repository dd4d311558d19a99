/*
 * Binds the comment detail screen's views to the CommentDetailActivity fields by ID. It also wires
 * the send button's click to the activity's onViewClicked. reset clears the same five fields so
 * the activity stops holding those views.
 */
package com.rallatec.cartoon.mankan.module.book.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.view.EmptyLayout;
import com.rallatec.cartoon.mankan.common.view.supertextview.SuperTextView;

public class CommentDetailActivity$$ViewInjector
{

	/**
	 * Each findRequiredView call looks up one ID in source through the finder, and the string
	 * names the target field and method for the finder's failure message. Each cast matches the
	 * declared type of the field it fills. The send view is stored and also gets a listener that
	 * forwards the clicked view to onViewClicked(View).
	 */
	public static void inject(ButterKnife.Finder finder, final CommentDetailActivity target, Object source)
	{
		View view;

		view = finder.findRequiredView(source, R.id.recyler_view, "field 'mRecylerView'");
		target.mRecylerView = (RecyclerView) view;
		view = finder.findRequiredView(source, R.id.root_layout, "field 'mEmptyLayout'");
		target.mEmptyLayout = (EmptyLayout) view;
		view = finder.findRequiredView(source, R.id.input, "field 'mInput'");
		target.mInput = (EditText) view;
		view = finder.findRequiredView(source, R.id.send, "field 'mSend' and method 'onViewClicked'");
		target.mSend = (SuperTextView) view;
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				target.onViewClicked(v);
			}

		});
		target.mSwipeRefresh = (SwipeRefreshLayout) finder.findRequiredView(source, R.id.swipe_refresh, "field 'mSwipeRefresh'");
	}

	public static void reset(CommentDetailActivity target)
	{
		target.mRecylerView = null;
		target.mEmptyLayout = null;
		target.mInput = null;
		target.mSend = null;
		target.mSwipeRefresh = null;
	}
}
