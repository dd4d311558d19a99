/*
 * Shows one comment in a header row and the paged replies to it in a list below. The comment
 * arrives as a Serializable intent extra and also supplies the book id and parent id for the reply
 * query. CommentPresenter fetches pages and calls back into showContent or showError. mReqParams
 * is shared state: its page resets to 1 on pull-to-refresh and after a successful send, and
 * showContent advances it after each page. A like goes out through UserUtils.sendLike and comes
 * back as an EventBus post, which processLikeSuccess applies to both the list and the header.
 */
package com.rallatec.cartoon.mankan.module.book.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.dl7.recycler.helper.RecyclerViewHelper;
import com.dl7.recycler.listener.OnRequestDataListener;
import com.rallatec.cartoon.mankan.app.constants.Constants;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.base.basemvp.IGenrialMvpView;
import com.rallatec.cartoon.mankan.base.baseui.BaseActivity;
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageLoader;
import com.rallatec.cartoon.mankan.common.net.INetCommCallback;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;
import com.rallatec.cartoon.mankan.common.util.SwipeRefreshHelper;
import com.rallatec.cartoon.mankan.common.util.ToastUtil;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.common.view.CircleImageView;
import com.rallatec.cartoon.mankan.common.view.EmptyLayout;
import com.rallatec.cartoon.mankan.common.view.supertextview.SuperTextView;
import com.rallatec.cartoon.mankan.module.book.adapter.CommentAdapter;
import com.rallatec.cartoon.mankan.module.book.manager.ICommentListener;
import com.rallatec.cartoon.mankan.module.book.presenter.CommentPresenter;
import com.rallatec.cartoon.mankan.module.book.retrofit.requestparams.CommentPageReqParams;
import com.rallatec.cartoon.mankan.module.book.retrofit.requestparams.CommentReqParams;
import com.rallatec.cartoon.mankan.module.personal.bean.CommentBackBean;
import com.rallatec.cartoon.mankan.module.personal.bean.CommentBean;
import com.rallatec.cartoon.mankan.module.personal.bean.LikeBackBean;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommentDetailActivity extends BaseActivity implements
        IGenrialMvpView<BaseResult<List<CommentBean>>>, ICommentListener {

    @InjectView(R.id.recyler_view)
    RecyclerView mRecylerView;
    @InjectView(R.id.root_layout)
    EmptyLayout mEmptyLayout;
    @InjectView(R.id.input)
    EditText mInput;
    @InjectView(R.id.send)
    SuperTextView mSend;
    @InjectView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefresh;

    /**
     * This list is handed to the adapter, so showContent changes it in place and then notifies the
     * adapter instead of replacing it.
     */
    private List<CommentBean> mList = new ArrayList<>();
    private CommentAdapter mCommentAdapter;

    CommentPresenter mPresenter = new CommentPresenter();
    /**
     * Request state shared by the first load, refresh, load-more and the reload after sending;
     * page is the next page to request.
     */
    CommentPageReqParams mReqParams = new CommentPageReqParams();

    View mCommentDivider;
    TextView mTotalNum, mReply, mInfo, mLike, mName, mDate;
    CircleImageView mHeaderImg;
    LinearLayout mRoot;

    /**
     * Intent key under which actionStart stores the CommentBean and parseIntent reads it back.
     */
    public static final String EXTRA_COMMENT = "comment";
    private CommentBean mCommentBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_detail_layout);
        ButterKnife.inject(this);
        // This must run before init, because init and initHeader read mCommentBean.
        parseIntent();
        setTitle("书评");
        init();
    }

    private void init() {
        mPresenter.setCommentView(this);
        mCommentAdapter = new CommentAdapter(this, mList);
        // Reply controls are turned off for the rows on this screen, since the screen already
        // shows replies to one comment.
        mCommentAdapter.setShowReply(false);
        mCommentAdapter.setOnCommentListener(this);
        RecyclerViewHelper.initRecyclerViewV(this, mRecylerView, false, mCommentAdapter);
        // The header is inflated with no parent and added as an adapter header, so it scrolls
        // together with the replies.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_comment_detail_header, null);
        mCommentAdapter.addHeaderView(view);
        view.findViewById(R.id.reply).setVisibility(View.GONE);
        // Leaves 55dp of space below the last row of the list.
        mRecylerView.setPadding(0, 0, 0, DisplayUtils.dip2px(this, 55));

        initHeader(view);

        // A refresh sets page back to 1, and showContent treats page 1 as "replace the list"
        // rather than "append".
        SwipeRefreshHelper.init(mSwipeRefresh, new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mReqParams.page = 1;
                mPresenter.getComments(mReqParams);
            }
        });
        // The query asks for replies whose parent is this comment, ordered by like count from
        // highest to lowest, with an empty user_id.
        mReqParams.order_by = "comment_like_num DESC";
        mReqParams.book_id = mCommentBean.book_id;
        mReqParams.parent_id = mCommentBean.id;
        mReqParams.user_id = "";
        mPresenter.getComments(mReqParams);
        mCommentAdapter.setOnCommentListener(this);
        // Load-more requests mReqParams.page, which showContent has already moved to the next
        // page.
        mCommentAdapter.setRequestDataListener(new OnRequestDataListener() {
            @Override
            public void onLoadMore() {
                mPresenter.getComments(mReqParams);
            }
        });
        mEmptyLayout.setEmptyNoDataMessage("亲,本页面暂无内容");
    }

    private void initHeader(View view) {
        // Without a comment from the intent, the header stays unfilled, mTotalNum and mLike stay
        // null, and the activity does not register with EventBus.
        if (mCommentBean != null) {
            mHeaderImg = view.findViewById(R.id.header_img);
            mName = view.findViewById(R.id.name);
            mDate = view.findViewById(R.id.date);
            mReply = view.findViewById(R.id.reply);
            mLike = view.findViewById(R.id.like);
            mInfo = view.findViewById(R.id.info);
            mTotalNum = view.findViewById(R.id.total_num);
            mCommentDivider = view.findViewById(R.id.comment_divider);
            mCommentDivider.setVisibility(View.GONE);
            mRoot = view.findViewById(R.id.root);

            GlideImageLoader.load(mCommentBean.headimgurl, mHeaderImg);
            mName.setText(mCommentBean.nickname);
            mDate.setText(mCommentBean.comment_time);
            mLike.setText(mCommentBean.comment_like_num);
            mInfo.setText(mCommentBean.comment_content);
            // An is_like value of "1" means the current user has already liked the comment; any
            // other value, including null, shows it as not liked.
            mLike.setSelected("1".equals(mCommentBean.is_like));

            mLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The header's like goes through the same onLike path as the list rows, so its
                    // result also arrives through handleLikeEvent.
                    onLike(mCommentBean);
                }
            });

            mReply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the hint changes here; sendMsg always replies to mCommentBean
                    // regardless of the hint.
                    mInput.setHint("回复" + mCommentBean.nickname);
                    Utils.showSoftKeyboard(mInput, 100);
                }
            });

            mRoot.setPadding(DisplayUtils.dip2px(this, 15), DisplayUtils.dip2px(this, 19),
                    DisplayUtils.dip2px(this, 15), 0);
            // Shows a count of 0 until the first page reports total_num.
            showTotalCommentInfo("0");
            // Registering here means like events are delivered only when a comment was passed in.
            EventBus.getDefault().register(this);
        }
    }

    private void parseIntent() {
        // Yields null when the intent has no extra under EXTRA_COMMENT.
        mCommentBean = (CommentBean) getIntent().getSerializableExtra(EXTRA_COMMENT);
    }

    public static void actionStart(Context ctx, CommentBean item) {
        Intent intent = new Intent(ctx, CommentDetailActivity.class);
        intent.putExtra(EXTRA_COMMENT, item);
        ctx.startActivity(intent);
    }

    @OnClick(R.id.send)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.send:
                sendMsg(mCommentBean);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
        // Unregisters the activity from EventBus so like events stop reaching it after destroy.
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN thread mode is needed because processLikeSuccess updates views, while the post comes
     * from a network callback.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleLikeEvent(LikeBackBean event) {
        processLikeSuccess(event);
    }

    @Override
    public void showLoading(String msg) {

    }

    @Override
    public void dismissLoading() {
        // The null check lets this run safely after the views have been reset.
        if (mEmptyLayout != null) {
            mEmptyLayout.hide();
        }
    }

    @Override
    public void showContent(BaseResult<List<CommentBean>> listBaseResult) {
        //下拉刷新的起始位置
        if (mReqParams.page == 1) {
            // An empty first page with nothing already shown means there are no replies. The
            // no-data state is set and the method returns before the list is cleared.
            if (Utils.isEmptyList(listBaseResult.result.data) && mList.size() <= 0) {
                //一开始就无更多数据了,证明没有任何评论
                mEmptyLayout.setEmptyStatus(EmptyLayout.STATUS_NO_DATA);
                mEmptyLayout.setEmptyNoDataMessage("亲,本页面暂无内容");
                mEmptyLayout.hide();
                SwipeRefreshHelper.swipeRefreshCompleted(mSwipeRefresh, mCommentAdapter);
                return;
            }
            // Drops the old rows and re-enables load-more before page 1 is added back.
            mList.clear();
            mCommentAdapter.setIsNoMoreData(false);
        }
        mList.addAll(listBaseResult.result.data);
        if (mEmptyLayout != null) {
            mEmptyLayout.hide();
        }
        SwipeRefreshHelper.swipeRefreshCompleted(mSwipeRefresh, mCommentAdapter);
        // Example: with total_page 3 and page 1 just loaded (cur_page 1), page becomes 2. After
        // page 3 loads, 3 >= 3, so noMoreData stops further loads. The pre-increment also writes
        // the new value back into the result's cur_page.
        if (mReqParams.page >= listBaseResult.result.total_page) {
            mCommentAdapter.noMoreData();
        } else {
            mReqParams.page = ++listBaseResult.result.cur_page;
        }
        mCommentAdapter.notifyDataSetChanged();
        showTotalCommentInfo(listBaseResult.result.total_num);
    }

    /**
     * Builds the "total replies" line and colours just the number in the theme colour. Example:
     * total "12" gives a span that starts at that "12" and covers two characters.
     */
    private void showTotalCommentInfo(String total) {
        String str = "共有" + total + "条回复";
        SpannableString ss = new SpannableString(str);
        int index = str.lastIndexOf(total);
        // INCLUSIVE_EXCLUSIVE means text inserted at the start of the span would take the colour,
        // and text inserted at its end would not.
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme)), index, index + total.length()
                , Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // mTotalNum is null when initHeader skipped setup because no comment was passed.
        if (mTotalNum != null) {
            mTotalNum.setText(ss);
        }
    }

    @Override
    public void showError(int errCode, String errDesc) {
        // The refresh spinner stops on every error. The empty state is chosen only when no replies
        // are shown, so replies that are already loaded stay on screen.
        SwipeRefreshHelper.swipeRefreshCompleted(mSwipeRefresh, mCommentAdapter);
        if (Utils.isEmptyList(mList)) {
            showEmptyByCode(errCode);
        }
        if (mEmptyLayout != null) {
            mEmptyLayout.hide();
        }
    }

    /**
     * Maps an error code to an empty-state status: Constants.ErrCode.NoData gives the no-data
     * status, and any other code gives the no-network status.
     */
    public void showEmptyByCode(int code) {
        int status = EmptyLayout.STATUS_NO_NET;
        if (code == Constants.ErrCode.NoData) {
            status = EmptyLayout.STATUS_NO_DATA;
        }
        if (mEmptyLayout != null) {
            mEmptyLayout.setEmptyStatus(status);
        }
    }

    @Override
    public void onReply(CommentBean item) {

    }

    @Override
    public void onLike(CommentBean item) {
        // A comment already marked "1" sends no request, so the like count cannot be raised twice
        // from here.
        if (!"1".equals(item.is_like)) {
            CommentReqParams params = new CommentReqParams();
            params.id = item.id;
            params.book_id = item.book_id;
            UserUtils.sendLike(params, new INetCommCallback<LikeBackBean>() {
                @Override
                public void onResponse(LikeBackBean likeBackBean) {
                    if (likeBackBean != null) {
                        // The response is posted rather than applied here, so this activity picks
                        // it up in handleLikeEvent on the main thread, and any other LikeBackBean
                        // subscriber receives it too.
                        EventBus.getDefault().post(likeBackBean);
                    }
                }

                @Override
                public void onError(int code, String errDesc) {

                }
            });
        }
    }

    /**
     * Finds the first row whose id matches the liked id, marks it liked and adds one to its count.
     * Example: "7" becomes "8", and an empty or null count becomes "1". The count must be a
     * decimal integer string, or parseInt throws NumberFormatException.
     */
    private void processLikeSuccess(LikeBackBean likeBackBean) {
        for (CommentBean bean : mList) {
            if (bean.id.equals(likeBackBean.id)) {
                bean.is_like = "1";
                if (!TextUtils.isEmpty(bean.comment_like_num)) {
                    bean.comment_like_num = String.valueOf(Integer.parseInt(bean.comment_like_num) + 1);
                } else {
                    bean.comment_like_num = "1";
                }
                break;
            }
        }
        mCommentAdapter.notifyDataSetChanged();
        // The header has its own bean and TextView, so it is checked and updated separately from
        // the list rows.
        if (mCommentBean.id.equals(likeBackBean.id)) {
            mCommentBean.is_like = "1";
            mLike.setSelected(true);
            if (!TextUtils.isEmpty(mCommentBean.comment_like_num)) {
                mCommentBean.comment_like_num = String.valueOf(Integer.parseInt(mCommentBean.comment_like_num) + 1);
            } else {
                mCommentBean.comment_like_num = "1";
            }
            mLike.setText(mCommentBean.comment_like_num);
        }
    }

    private void sendMsg(CommentBean item) {
        // The text is trimmed, and the reply's parent is always the comment shown in the header.
        String info = mInput.getText().toString().trim();
        CommentReqParams params = new CommentReqParams();
        params.book_id = item.book_id;
        params.comment_content = info;
        if (item != null) {
            params.parent_id = item.id;
        }
        UserUtils.sendCommentInfo(params, new INetCommCallback<CommentBackBean>() {
            @Override
            public void onResponse(CommentBackBean commentBackBean) {
                ToastUtil.showMessage(CommentDetailActivity.this, "ヾ(^∀^)ﾉ 评论发表成功啦");
                // On success the input is cleared and the list is reloaded from page 1 so the new
                // reply can appear.
                mInput.setText("");
                mReqParams.page = 1;
                mPresenter.getComments(mReqParams);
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
