/*
 * Lists one book's comments in two tabs, "hot" and "all", each a MoreCommentFragment built from
 * the book id in the intent, with one input box shared by both tabs. popupInput opens the keyboard
 * and can set mCurCommentBean as a reply target. When the keyboard hides, onKeyboardChange clears
 * that target, so the next send becomes a top-level comment. Sending goes through
 * UserUtils.sendCommentInfo and, on success, moves to the "all" tab if the hot tab is showing.
 */
package com.rallatec.cartoon.mankan.module.book.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.rallatec.cartoon.mankan.app.constants.Constants;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.base.baseadapter.CustomFragmentAdapter;
import com.rallatec.cartoon.mankan.base.baseui.BaseActivity;
import com.rallatec.cartoon.mankan.common.net.INetCommCallback;
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;
import com.rallatec.cartoon.mankan.common.util.KeyboardChangeListener;
import com.rallatec.cartoon.mankan.common.util.ToastUtil;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.common.util.status.Eyes;
import com.rallatec.cartoon.mankan.common.view.tablayout.OnTabSelectListener;
import com.rallatec.cartoon.mankan.common.view.tablayout.SlidingTabLayout;
import com.rallatec.cartoon.mankan.module.book.fragment.MoreCommentFragment;
import com.rallatec.cartoon.mankan.module.book.retrofit.requestparams.CommentReqParams;
import com.rallatec.cartoon.mankan.module.personal.bean.CommentBackBean;
import com.rallatec.cartoon.mankan.module.personal.bean.CommentBean;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

public class MoreCommentActivity extends BaseActivity implements KeyboardChangeListener.KeyBoardListener {

    @InjectView(R.id.pager)
    ViewPager mPager;
    @InjectView(R.id.input)
    EditText mInput;

    /**
     * These constants are also pager indexes: the order of the list.add calls in onCreate must
     * match them, because sendMsg compares getCurrentItem() with SELECT_COMMENTS.
     */
    public static final int SELECT_COMMENTS = 0;
    public static final int ALL_COMMENTS = 1;
    public static final String EXTRA_TYPE_PARAMS = "type";
    public static final String EXTRA_BOOK_ID = "book_id";
    String mBookId;

    KeyboardChangeListener mListener;
    /**
     * The comment being replied to, or null for a top-level comment; it is set by popupInput and
     * cleared when the keyboard hides.
     */
    CommentBean mCurCommentBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_comment_layout);
        ButterKnife.inject(this);
        parseIntent();
        // This listener reports keyboard show and hide to onKeyboardChange and is released in
        // onDestroy.
        mListener = new KeyboardChangeListener(this);
        mListener.setKeyBoardListener(this);


        List<Fragment> list = new ArrayList<>();
        list.add(MoreCommentFragment.newInstance(SELECT_COMMENTS, mBookId));
        list.add(MoreCommentFragment.newInstance(ALL_COMMENTS, mBookId));
        CustomFragmentAdapter adapter = new CustomFragmentAdapter(getSupportFragmentManager(), list);
        mPager.setAdapter(adapter);

        // Replaces whatever sits in the title bar's middle area with the tab strip, which is
        // bottom-centred below.
        mTitle.getMiddleContainer().removeAllViews();
        SlidingTabLayout tabLayout = (SlidingTabLayout) LayoutInflater.from(this).inflate(R.layout.layout_line_indicator,
                null).findViewById(R.id.tab_layout);
        // The title order must match the fragment order above, with "hot" at index 0 and "all" at
        // index 1.
        tabLayout.setViewPager(mPager, new String[]{"热门", "全部"});
        mTitle.getMiddleContainer().addView(tabLayout);
        mTitle.getMiddleContainer().setGravity(Gravity.BOTTOM | Gravity.CENTER);

        tabLayout.setUnderlineColor(Color.TRANSPARENT);
        tabLayout.setPadding(0, 0, 0, DisplayUtils.dip2px(this, 10));
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                Utils.hideSoftKeyboard(MoreCommentActivity.this);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

    }

    private void parseIntent() {
        mBookId = getIntent().getStringExtra(EXTRA_BOOK_ID);
    }

    @OnClick(R.id.send)
    public void onViewClicked() {
        sendMsg(mCurCommentBean);
    }

    public void sendMsg(CommentBean item) {
        String info = mInput.getText().toString().trim();
        // Blank or whitespace-only input sends nothing and gives no message.
        if (!TextUtils.isEmpty(info)) {
            CommentReqParams params = new CommentReqParams();
            params.book_id = mBookId;
            params.comment_content = info;
            // With no reply target, parent_id is left unset and the text is posted as a top-level
            // comment.
            if (item != null) {
                params.parent_id = item.id;
            }
            UserUtils.sendCommentInfo(params, new INetCommCallback<CommentBackBean>() {
                @Override
                public void onResponse(CommentBackBean commentBackBean) {
                    mInput.setText("");
                    ToastUtil.showMessage(Xutils.getContext(), "报告大王,您的圣旨颁布成功啦~");
                    // After sending from the hot tab, the pager moves to index 1, the "all" tab.
                    if (mPager.getCurrentItem() == SELECT_COMMENTS) {
                        mPager.setCurrentItem(1);
                    }
                }

                @Override
                public void onError(int code, String errDesc) {
                    // For the "too often" code the server's own message is shown; every other code
                    // shows a fixed failure message.
                    if (code == Constants.ErrCode.Often) {
                        ToastUtil.showMessage(Xutils.getContext(), errDesc);
                    } else {
                        ToastUtil.showMessage(Xutils.getContext(), "失败了~大王饶命啊，呜呜");
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mListener.destroy();
    }

    public void popupInput(CommentBean item) {
        Utils.showSoftKeyboard(mInput, 120);
        // A null item only resets the hint and leaves any earlier mCurCommentBean in place.
        if (item != null) {
            mCurCommentBean = item;
            mInput.setHint("回复" + item.nickname);
        } else {
            mInput.setHint("点我发送评论哦");
        }
    }

    public static void actionStart(Context context, String bookId) {
        Intent intent = new Intent(context, MoreCommentActivity.class);
        intent.putExtra(EXTRA_BOOK_ID, bookId);
        context.startActivity(intent);
    }

    @Override
    public void onKeyboardChange(boolean isShow, int keyboardHeight) {
        // Hiding the keyboard drops the reply target and restores the default hint.
        if (!isShow) {
            mInput.setHint("点我发送评论哦");
            mCurCommentBean = null;
        }
    }

    @Override
    protected void initStatusbar() {
        Eyes.setStatusBarLightMode(this, Color.WHITE);
    }
}
