/*
 * Shows the top-level comments (parent_id "0") of one book, sorted by like count when type is 0
 * and by time when type is 1, with paging handled by BaseListFragment. newInstance stores the type
 * and book id as arguments. onCreate reads them back and builds a CommentPageReqParams, which
 * replaces the base class's request params, so the later casts depend on onCreate having run
 * first. The first page is fetched in updateViews and later pages in getContentAysnc. A like is
 * sent to the server, and the returned LikeBackBean is posted on EventBus, so every registered
 * instance, this one included, updates the matching comment through handleLikeEvent.
 */
package com.rallatec.cartoon.mankan.module.book.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.dl7.recycler.listener.OnRecyclerViewItemClickListener;
import com.rallatec.cartoon.mankan.base.baseui.BaseListFragment;
import com.rallatec.cartoon.mankan.common.net.INetCommCallback;
import com.rallatec.cartoon.mankan.common.net.bean.PageRequestParams;
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;
import com.rallatec.cartoon.mankan.module.book.activity.CommentDetailActivity;
import com.rallatec.cartoon.mankan.module.book.activity.MoreCommentActivity;
import com.rallatec.cartoon.mankan.module.book.adapter.CommentAdapter;
import com.rallatec.cartoon.mankan.module.book.manager.ICommentListener;
import com.rallatec.cartoon.mankan.module.book.presenter.CommentPresenter;
import com.rallatec.cartoon.mankan.module.book.retrofit.requestparams.CommentPageReqParams;
import com.rallatec.cartoon.mankan.module.book.retrofit.requestparams.CommentReqParams;
import com.rallatec.cartoon.mankan.module.personal.bean.CommentBean;
import com.rallatec.cartoon.mankan.module.personal.bean.LikeBackBean;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述:漫画下所有评论
 */
public class MoreCommentFragment extends BaseListFragment<CommentBean> implements ICommentListener,OnRecyclerViewItemClickListener {

    /**
     * 0:最热，1：最新
     */
    private int mType;

    /**
     * 漫画id
     */
    private String mBookId;

    private CommentPresenter mPresenter;

    /**
     * The "type" and "book_id" keys must match the ones parseArgument reads in onCreate.
     */
    public static MoreCommentFragment newInstance(int sort,String bookId){
        Bundle bundle = new Bundle();
        bundle.putInt("type",sort);
        bundle.putString("book_id",bookId);
        MoreCommentFragment fragment = new MoreCommentFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initRecyclerView()
    {
        super.initRecyclerView();
        mRecylerView.setPadding(0, 0, 0, DisplayUtils.dip2px(getActivity(), 55));
    }

    /**
     * If there are no arguments, mType stays 0 (sort by likes) and mBookId stays null.
     */
    private void parseArgument(){
        if(null != getArguments()){
            mType = getArguments().getInt("type");
            mBookId = getArguments().getString("book_id");
        }
    }

    public MoreCommentFragment()
    {
        mPresenter = new CommentPresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so like events still arrive while
        // the view is destroyed but the fragment still exists.
        EventBus.getDefault().register(this);
        parseArgument();
        // Replaces the base params with the comment subtype; the casts in updateViews and
        // getContentAysnc depend on this.
        mRequestParams = new CommentPageReqParams();
        mRequestParams.user_id = "";
        ((CommentPageReqParams)mRequestParams).parent_id = "0";
        ((CommentPageReqParams)mRequestParams).book_id = mBookId;
        // A type other than 0 or 1 leaves order_by unset.
        if(mType == 0){//热门
            ((CommentPageReqParams)mRequestParams).order_by = "comment_like_num DESC";
        }
        else if(mType == 1)//最新
        {
            ((CommentPageReqParams)mRequestParams).order_by = "comment_time DESC";
        }
        mPresenter.setCommentView(this);
    }

    @Override
    protected void updateViews()
    {
        super.updateViews();
        mPresenter.getComments((CommentPageReqParams) mRequestParams);
    }

    @Override
    protected BaseQuickAdapter provideAdapter() {
        // Also stores the adapter in mAdapter, which processLike and onItemClick use.
        mAdapter = new CommentAdapter(getActivity(),mList);
        ((CommentAdapter)mAdapter).setOnCommentListener(this);
        mAdapter.setOnItemClickListener(this);
        return mAdapter;
    }

    @Override
    protected void getContentAysnc(PageRequestParams requestParams) {
        mPresenter.getComments((CommentPageReqParams) requestParams);
    }

    @Override
    public void onReply(CommentBean comment) {
        // Replying works only inside MoreCommentActivity; any other host ignores the tap.
        if(null != getActivity() && isAdded() && getActivity() instanceof MoreCommentActivity){
            ((MoreCommentActivity)getActivity()).popupInput(comment);
        }
    }

    @Override
    public void onLike(CommentBean comment) {
        // Already-liked comments send nothing; the counter changes only when the server's reply
        // comes back through EventBus.
        if(!"1".equals(comment.is_like)) {
            CommentReqParams params = new CommentReqParams();
            params.id = comment.id;
            params.book_id = comment.book_id;
            UserUtils.sendLike(params, new INetCommCallback<LikeBackBean>() {
                @Override
                public void onResponse(LikeBackBean likeBackBean) {
                    if(likeBackBean != null) {
                        EventBus.getDefault().post(likeBackBean);
                    }
                }

                @Override
                public void onError(int errCode, String msg) {
                }
            });
        }
    }

    /**
     * Updates only the first comment whose id matches. For example, a count of "7" becomes "8",
     * and an empty count becomes "1".
     */
    private void processLike(LikeBackBean likeBackBean)
    {
        for (CommentBean item : mList)
        {
            if(item.id.equals(likeBackBean.id))
            {
                item.is_like = "1";
                if(!TextUtils.isEmpty(item.comment_like_num))
                {
                    item.comment_like_num = String.valueOf(Integer.parseInt(item.comment_like_num) + 1);
                }
                else
                {
                    item.comment_like_num = "1";
                }
                break;
            }
        }
        // Redraws even when no comment matched.
        mAdapter.notifyDataSetChanged();
    }


    @Override
    public void onItemClick(View view, int i) {
        // Subtracts the header count so the adapter position indexes mList.
        CommentDetailActivity.actionStart(getActivity(),mList.get(i - mAdapter.getHeaderViewsCount()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread because processLike changes the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleLikeEvent(LikeBackBean event) {
        processLike(event);
    }
}
