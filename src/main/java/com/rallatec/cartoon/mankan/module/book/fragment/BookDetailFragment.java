/*
 * Shows a book's detail page inside BookDetailActivity as a RecyclerView of recommended books,
 * whose single header view holds the update notice, intro, author, collect and reward counts and
 * the top comments. refresh, run from updateViews, asks BookDetailPresenter for the book info, the
 * comments and the recommendations, and the presenter answers through the IBookDetailView
 * callbacks. Those callbacks fill the shared lists mBookInfos and mCommentBeanList and the cached
 * mBookInfo. EventBus handlers for shelf, like and reward events then patch mBookInfo and the
 * header in place. The header widgets only exist after init has run in onCreateView, so the
 * callbacks guard against being called without them.
 */
package com.rallatec.cartoon.mankan.module.book.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dl7.recycler.helper.RecyclerViewHelper;
import com.dl7.recycler.listener.OnRecyclerViewItemClickListener;
import com.rallatec.cartoon.mankan.app.constants.Constants;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.base.baseui.BaseFragment;
import com.rallatec.cartoon.mankan.common.net.INetCommCallback;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;
import com.rallatec.cartoon.mankan.common.util.ToastUtil;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.common.view.CircleImageView;
import com.rallatec.cartoon.mankan.common.view.supertextview.SuperTextView;
import com.rallatec.cartoon.mankan.module.book.activity.BookDetailActivity;
import com.rallatec.cartoon.mankan.module.book.activity.CartoonReaderActivity;
import com.rallatec.cartoon.mankan.module.book.activity.CommentDetailActivity;
import com.rallatec.cartoon.mankan.module.book.activity.MoreCommentActivity;
import com.rallatec.cartoon.mankan.module.book.adapter.RecommendBookAdapter;
import com.rallatec.cartoon.mankan.module.book.adapter.RecommendCommentAdapter;
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo;
import com.rallatec.cartoon.mankan.module.book.bean.RecommendBookInfo;
import com.rallatec.cartoon.mankan.module.book.bean.RecommendInfo;
import com.rallatec.cartoon.mankan.module.book.dialog.InputWindowDialog;
import com.rallatec.cartoon.mankan.module.book.event.ShelfEvent;
import com.rallatec.cartoon.mankan.module.book.manager.ICommentListener;
import com.rallatec.cartoon.mankan.module.book.manager.SettingManager;
import com.rallatec.cartoon.mankan.module.book.presenter.BookDetailPresenter;
import com.rallatec.cartoon.mankan.module.book.presenter.IBookDetailView;
import com.rallatec.cartoon.mankan.module.book.retrofit.requestparams.CommentPageReqParams;
import com.rallatec.cartoon.mankan.module.book.retrofit.requestparams.CommentReqParams;
import com.rallatec.cartoon.mankan.module.book.retrofit.requestparams.RecommandReqParams;
import com.rallatec.cartoon.mankan.module.book.utils.BookUtils;
import com.rallatec.cartoon.mankan.module.login.activity.LoginActivity;
import com.rallatec.cartoon.mankan.module.pay.activity.RewardDialog;
import com.rallatec.cartoon.mankan.module.pay.event.ConsumeEvent;
import com.rallatec.cartoon.mankan.module.personal.bean.CommentBackBean;
import com.rallatec.cartoon.mankan.module.personal.bean.CommentBean;
import com.rallatec.cartoon.mankan.module.personal.bean.LikeBackBean;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 作品详情
 */

public class BookDetailFragment extends BaseFragment implements IBookDetailView,View.OnClickListener,ICommentListener{
    /**
     * Page size sent in getRecommendComments; the header then lists every comment that request
     * returns.
     */
    public static final int MAX_SHOW_COMMENT_NUM = 3;
    /**
     * Set by the generated injector in onCreateView; this list also hosts the header, so every
     * header widget lives inside it.
     */
    @InjectView(R.id.id_stickynavlayout_innerscrollview)
    RecyclerView mRecommendContainer;
    /**
     * Read from the activity intent in init; every request, shelf check and event filter in this
     * fragment compares against this value.
     */
    private String mBookId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    /**
     * Receives this fragment as its view in init and is detached again in onDestroyView.
     */
    private BookDetailPresenter mPresenter = new BookDetailPresenter();
    private RecommendBookAdapter mRecommendBookAdapter;
    /**
     * Backing list of mRecommendBookAdapter; it is cleared and refilled in place, so the adapter
     * keeps seeing the same list object.
     */
    private List<RecommendBookInfo> mBookInfos = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View fragment = inflater.inflate(R.layout.fragment_book_detail_layout, container, false);
        // Injection must come before init, which hands mRecommendContainer to RecyclerViewHelper.
        ButterKnife.inject(this, fragment);
        // EventBus rejects a second registration of the same subscriber, and onCreate has already
        // registered once; the check skips that case and restores the subscription when the view
        // is rebuilt after onDestroyView unregistered it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        init();
        return fragment;
    }

    private void init() {
        mBookId = getActivity().getIntent().getStringExtra("book_id");
        mPresenter.setBookDetailView(this);
        mRecommendBookAdapter = new RecommendBookAdapter(getActivity(), mBookInfos);
        RecyclerViewHelper.initRecyclerViewV(getActivity(), mRecommendContainer, mRecommendBookAdapter);
        mRecommendBookAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Adapter positions count the header first, so with one header position 1 maps to
                // mBookInfos index 0; the bound check ignores positions past the end of the list.
                int index = position - mRecommendBookAdapter.getHeaderViewsCount();
                if (index < mBookInfos.size()) {
                    BookDetailActivity.actionStart(getActivity(), mBookInfos.get(index).book_id);
                }

            }
        });
        // Must follow creating mRecommendBookAdapter, because initHeaderView adds the header to it
        // and builds the comment adapter.
        initHeaderView();
    }

    /**
     * Header widgets, looked up in initHeaderView; they stay null until then, which is why the
     * comment callbacks test mEmptyContent and mMoreComment before use.
     */
    TextView mUpdateNotify;
    TextView mIntro;
    CircleImageView mAuthorImg;
    TextView mAuthor;
    TextView mCollect;
    SuperTextView mComment;
    LinearLayout mList;
    FrameLayout mMoreComment;
    TextView mRecommendLabel;
    TextView mEmptyContent;
    TextView mCollectNum;
    TextView mRewardNum;
    View mRecommendDivider;

    private void initHeaderView() {
        // Inflated with no parent because the adapter attaches it as a header rather than the
        // inflater.
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.layout_book_detail_header_layout, null);
        mRecommendBookAdapter.addHeaderView(header);

        mUpdateNotify = header.findViewById(R.id.update_notify);
        mIntro = header.findViewById(R.id.intro);
        mAuthorImg = header.findViewById(R.id.author_img);
        mAuthor = header.findViewById(R.id.author);
        mCollect = header.findViewById(R.id.collect);
        mComment = header.findViewById(R.id.comment);
        mList = header.findViewById(R.id.list);
        mMoreComment = header.findViewById(R.id.more_comment);
        mRecommendLabel = header.findViewById(R.id.recommend_label);
        mEmptyContent = header.findViewById(R.id.empty_content);
        mCollectNum = header.findViewById(R.id.collect_num);
        mRewardNum = header.findViewById(R.id.reward_num);
        mRecommendDivider = header.findViewById(R.id.recommend_divider);

        // All clickable header views route to onClick, which switches on the view id; collect and
        // collect_num share one branch, as do reward and reward_num.
        mComment.setOnClickListener(this);
        mMoreComment.setOnClickListener(this);
        mCollectNum.setOnClickListener(this);
        mRewardNum.setOnClickListener(this);
        header.findViewById(R.id.collect).setOnClickListener(this);
        header.findViewById(R.id.reward).setOnClickListener(this);
        header.findViewById(R.id.start_read_container).setOnClickListener(this);
        // The comment adapter only serves as a row factory for the plain LinearLayout mList and
        // shares mCommentBeanList with it; setOnReplyListener sends each row's reply and like
        // actions to onReply and onLike.
        mCommentAdapter = new RecommendCommentAdapter(getActivity(), R.layout.item_detail_comment_layout, mCommentBeanList);
        mCommentAdapter.setOnReplyListener(this);
        // Draws rows only when mCommentBeanList already holds comments, for example after the view
        // is rebuilt; on a first creation the list is empty and showCommentContent draws later.
        initComments();
    }

    private void initComments() {
        // An empty list leaves the old rows untouched; a non-empty one removes and rebuilds every
        // row, so any list change, as in processLike, is followed by a call here.
        if (!Utils.isEmptyList(mCommentBeanList)) {
            mList.removeAllViews();
            for (int i = 0; i < mCommentBeanList.size(); i++) {
                final CommentBean item = mCommentBeanList.get(i);
                View view = mCommentAdapter.getView(i, null, null);
                // Each listener captures its own final item, so tapping a row opens the detail of
                // that row's comment.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       CommentDetailActivity.actionStart(getActivity(), item);
                    }
                });
                mList.addView(view);
            }
        }
    }

    @Override
    protected void updateViews() {
        // BaseFragment's hook; here it reloads the book info, comments and recommendations.
        super.updateViews();
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(ShelfEvent  event) {
        // Closes the dialog opened in onClick before any check, so the spinner also goes away for
        // events about other books or before the book info has loaded.
        dismissLoadingDialog();
        if (mBookInfo == null) {
            return;
        }
        int num = 0;
        // Code 3 carries the ids removed from the shelf. Code 9 carries the added book. The count
        // is stored back as a string, so later events build on it. For example, "12" becomes 11
        // and is shown as "(11)".
        switch (event.code) {
            case 3:
                // The cast relies on code 3 events carrying a list of book id strings.
                List<String> ids = (List<String>) event.obj;
                if (!Utils.isEmptyList(ids)) {
                    for (String id:ids) {
                        if (mBookId.equals(id)) {
                            num = 0;
                            if (!TextUtils.isEmpty(mBookInfo.total_collect_num)) {
                                // A count string that is not a number makes parseInt throw here,
                                // as in the code 9 branch.
                                num = Integer.parseInt(mBookInfo.total_collect_num);
                            }
                            num--;
                            mBookInfo.total_collect_num = "" + num;
                            mCollectNum.setText("(" + BookUtils.formatNum("" + num) +")");
                            mCollect.setTextColor(Color.parseColor("#666666"));
                            mCollect.setText("收藏");
                            mCollect.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_detail_collect, 0, 0, 0);
                            // Stops at the first matching id, so a duplicated id in the list
                            // lowers the count only once.
                            break;
                        }
                    }
                }
                break;
            case 9:
                // Events for other books leave the count alone; this break leaves the switch.
                if (!mBookId.equals(((BookInfo) event.obj).book_id)) {
                    break;
                }
                 num = 0;
                if (!TextUtils.isEmpty(mBookInfo.total_collect_num)) {
                    num = Integer.parseInt(mBookInfo.total_collect_num);
                }
                // An empty count starts from zero, so a newly added book with no stored count
                // shows "(1)".
                num++;
                mCollectNum.setText("(" + BookUtils.formatNum("" + num) +")");
                mCollect.setTextColor(Color.parseColor("#aaaaaa"));
                mCollect.setText("已收藏");
                mCollect.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_already, 0, 0, 0);
                mBookInfo.total_collect_num = "" + num;
                break;
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleLikeEvent(LikeBackBean event) {
        // Likes reported elsewhere go through the same processLike path as a like sent from
        // onLike, so both update the row the same way.
        processLike(event);
     }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleConsumeEvent(ConsumeEvent  event) {
        BookInfo bookInfo;
        switch (event.code) {
            // Only a successful reward for this book does work; rather than adding to the count
            // locally, it refetches the book info and shows the server's total_reward_num.
            case ConsumeEvent.TYPE_CONSUME_REWARD_SUCCESS:
                bookInfo = (BookInfo) event.obj;
                // The event's own total_reward_num is only checked for presence; the number shown
                // comes from the refetch below.
                if (bookInfo == null || TextUtils.isEmpty(bookInfo.total_reward_num)) {
                    return;
                }
                if (bookInfo.book_id.equals(mBookId)) {
                    BookUtils.getBookInfo(mBookId, true, new INetCommCallback<BookInfo>() {

                        @Override
                        public void onResponse(BookInfo bookInfo) {
                            if (bookInfo != null) {
                                mBookInfo = bookInfo;
                                mRewardNum.setText("(" + BookUtils.formatNum(bookInfo.total_reward_num) +")");
                                // The reply may arrive after the fragment has left its activity,
                                // so the activity is only updated while the fragment is attached.
                                if ((getActivity() != null) && isAdded()) {
                                    ((BookDetailActivity) getActivity()).setBookInfo(bookInfo);
                                }
                            }
                        }

                        @Override
                        public void onError(int code, String errDesc) {

                        }
                    });
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Reverses what onCreateView set up: the injected field is reset, the presenter drops this
        // view, and EventBus stops calling handlers that write into these header views.
        super.onDestroyView();
        ButterKnife.reset(this);
        mPresenter.detachView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.collect:
            case R.id.collect_num:
                // Collecting needs a login; the loading dialog shown here is closed by handleEvent
                // when a ShelfEvent arrives.
                if (!UserUtils.isLogin()) {
                    LoginActivity.actionStart(getActivity());
                } else {
                    showLoadingDialog("正在加载中");
                    // SettingManager's collected state picks the direction, so each tap toggles
                    // between removing the book from the shelf and adding it.
                    if (SettingManager.getInstance().isCollected(mBookId)) {
                        BookUtils.delFromShelf(mBookId);
                    } else {
                        BookUtils.addToShelf(mBookId);
                    }
                }
                break;
            case R.id.comment:
                // A null item means a top-level comment, with no reply hint and no parent_id.
                popupInputWindow(null);
                break;
            case R.id.reward:
            case R.id.reward_num:
                // The reward count defaults to 0 until showContent has stored mBookInfo, and is
                // passed to RewardDialog as the current total.
                int num = 0;
                if (mBookInfo != null && !TextUtils.isEmpty(mBookInfo.total_reward_num)) {
                    num = Integer.parseInt(mBookInfo.total_reward_num);
                }
                RewardDialog.show(getActivity(), mBookId, num);
                break;
            case R.id.more_comment:
                MoreCommentActivity.actionStart(getActivity(), mBookId);
                break;
            case R.id.start_read_container:
                CartoonReaderActivity.actionStart(getActivity(), mBookId);
                break;
        }
    }

    /**
     * Opens the input dialog for a new comment when item is null or for a reply to item, whose
     * nickname forms the hint and whose id becomes parent_id.
     */
    private void popupInputWindow(final CommentBean item) {
        String hint = "";
        if (item != null) {
            hint = "回复" + item.nickname;
        }
        InputWindowDialog.show(getActivity(), hint, new InputWindowDialog.InputPopupCallback() {
            @Override
            public void onPopupCallback(final InputWindowDialog popupWindow, CharSequence text) {
                // Sends only while the dialog is still showing, so a callback from a dismissed
                // dialog posts nothing.
                if ((popupWindow != null) && popupWindow.isShowing()) {
                    CommentReqParams params = new CommentReqParams();
                    params.book_id = mBookId;
                    params.comment_content = text.toString();
                    if (item != null) {
                        params.parent_id = item.id;
                    }
                    UserUtils.sendCommentInfo(params, new INetCommCallback<CommentBackBean>() {
                        @Override
                        public void onResponse(CommentBackBean commentBackBean) {
                            // The request can finish after the fragment is detached; the toast,
                            // dialog reset and reload only run while attached.
                            if ((getActivity() != null) && isAdded()) {
                                ToastUtil.showMessage(Xutils.getContext(), "ヾ(^∀^)ﾉ 评论发表成功啦");
                                if ((popupWindow != null) && popupWindow.isShowing()) {
                                    popupWindow.mInput.setText("");
                                    popupWindow.dismiss();
                                }
                                // Reloads only while fewer than three comments are listed,
                                // matching the request's page size, so the new comment can join a
                                // list that is not yet full.
                                if (mCommentBeanList.size() < 3) {
                                    getRecommendComments();
                                }
                            }
                        }

                        @Override
                        public void onError(int code, String errDesc) {
                            if (getActivity() != null) {
                                // For the Often error code the server's own message is shown;
                                // every other code gets a fixed message.
                                if(code == Constants.ErrCode.Often) {
                                    ToastUtil.showMessage(Xutils.getContext(), errDesc);
                                } else {
                                    ToastUtil.showMessage(Xutils.getContext(), "失败了~大王饶命啊，呜呜");
                                }
                            }

                        }
                    });
                }
            }
        });
    }

    /**
     * Left empty, so presenter loading states show nothing in this fragment.
     */
    @Override
    public void showLoading(String s) {

    }

    @Override
    public void dismissLoading() {

    }
    /**
     * Last loaded book info, set by showContent and the reward refetch; the shelf and reward
     * handlers rewrite its count strings in place, and handleEvent returns early while it is null.
     */
    private BookInfo mBookInfo;
    @Override
    public void showContent(BaseResult<BookInfo> data) {
        // Ignores the result when the activity is gone, finishing or not a BookDetailActivity,
        // since the result is handed to that activity by a cast.
        if (BaseResult.isNotNull(data) && (getActivity() != null) && getActivity() instanceof BookDetailActivity && !getActivity().isFinishing()) {
            BookInfo bookInfo = data.result.data;
            mBookInfo = bookInfo;
            ((BookDetailActivity) getActivity()).setBookInfo(bookInfo);
            ((BookDetailActivity) getActivity()).refreshCompleted();
            if (bookInfo != null) {
                // A load_status of "0" shows the notice with its label tinted in the theme color;
                // any other value shows the finished label in a fixed color.
                if ("0".equals(bookInfo.load_status)){
                    String notify = "更新通知:" + bookInfo.notice;
                    SpannableString builder = new SpannableString(notify);
                    // For a notice without the label text, lastIndexOf returns 0, so the span
                    // covers characters 0 to 5, the label itself.
                    int index = notify.lastIndexOf("更新通知:");
                    if(index != -1){
                        builder.setSpan(new ForegroundColorSpan
                                ( getContext().getResources().getColor(R.color.theme)),
                                index,
                                index + "更新通知:".length(), //终点位置
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                    }
                    mUpdateNotify.setText(builder);
                } else {
                    mUpdateNotify.setTextColor(Color.parseColor("#999999"));
                    mUpdateNotify.setText("已完结");
                }
                mIntro.setText("作品简介:" + bookInfo.intro);
                mAuthor.setText(bookInfo.pen_name);
                mCollectNum.setText("(" + BookUtils.formatNum(bookInfo.total_collect_num) +")");
                mRewardNum.setText("(" + BookUtils.formatNum(bookInfo.total_reward_num) +")");
                // The collected state comes from SettingManager, not from the server result, the
                // same check onClick uses to choose the toggle.
                if (SettingManager.getInstance().isCollected(mBookId)) {
                    mCollect.setTextColor(Color.parseColor("#aaaaaa"));
                    mCollect.setText("已收藏");
                    mCollect.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_already, 0, 0, 0);
                } else {
                    mCollect.setTextColor(Color.parseColor("#666666"));
                    mCollect.setText("收藏");
                    mCollect.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_detail_collect, 0, 0, 0);
                }
            }
        }
    }

    @Override
    public void showError(int errorCode, String errorMsg) {
        // Only ends the activity's refresh; the header keeps whatever it showed before.
        if ((getActivity() != null) && (getActivity() instanceof BookDetailActivity) && !getActivity().isFinishing()) {
            ((BookDetailActivity) getActivity()).refreshCompleted();
        }
    }

    @Override
    public void showCommentContent(BaseResult<List<CommentBean>> data) {
        // Guards against a reply that arrives before the header exists or after the activity is
        // gone.
        if ((getActivity() == null) || (mEmptyContent == null) || (mMoreComment == null)) return;
        if (BaseResult.isNotNull(data) && !Utils.isEmptyList(data.result.data)) {
            DisplayUtils.visible(mList, mMoreComment);
            DisplayUtils.gone(mEmptyContent);
            // Cleared and refilled in place because mCommentAdapter holds this same list object.
            mCommentBeanList.clear();
            mCommentBeanList.addAll(data.result.data);
            initComments();
        } else {
            // Empty or missing data hides the list and the more link and shows the empty text;
            // mCommentBeanList keeps its earlier entries.
            DisplayUtils.gone(mList, mMoreComment);
            DisplayUtils.visible(mEmptyContent);
        }
    }

    @Override
    public void showCommentError(int code, String desc) {
        if ((getActivity() == null) || (mEmptyContent == null)) return;
        // Only reveals the empty text; mList stays as it was, with any earlier rows.
        mEmptyContent.setVisibility(View.VISIBLE);
    }

    @Override
    public void showRecommendBeautifulContent(BaseResult<RecommendInfo> data) {
        // Shows the section and clears the old books before the result is checked, so a null or
        // empty reply leaves no stale books behind.
        DisplayUtils.visible(mRecommendContainer, mRecommendLabel, mRecommendDivider);
        mBookInfos.clear();
        mRecommendBookAdapter.notifyDataSetChanged();
        if (BaseResult.isNotNull(data) && (data.result.data != null)) {
            if (Utils.isEmptyList(data.result.data.data)){
                // An empty book list hides only the label; the container and divider stay visible.
                mRecommendLabel.setVisibility(View.GONE);
            } else {
                mRecommendLabel.setVisibility(View.VISIBLE);
                mBookInfos.addAll(data.result.data.data);
                mRecommendBookAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void showRecommendError(int code, String desc) {
        // On error the label and divider are hidden, while the list keeps any books it already
        // shows.
        DisplayUtils.gone(mRecommendLabel, mRecommendDivider);
    }

    public void refresh() {
        // Starts three separate requests; each reply fills only its own section of the page.
        mPresenter.getBookInfo(mBookId);
        getRecommendComments();
        getBeautifulBooks();
    }

    private void getBeautifulBooks() {
        RecommandReqParams param = new RecommandReqParams();
        // Requests three books; classify_id is sent as a fixed string.
        param.num = 3;
        param.classify_id = "15";
        mPresenter.getBeautifulContent(param);
    }

    private RecommendCommentAdapter mCommentAdapter;
    private List<CommentBean> mCommentBeanList = new ArrayList<>();



    private void getRecommendComments() {
        CommentPageReqParams cParams = new CommentPageReqParams();
        // Asks for MAX_SHOW_COMMENT_NUM comments of this book ordered by comment_like_num
        // descending, with parent_id fixed to "0" and an empty user_id.
        cParams.num = MAX_SHOW_COMMENT_NUM;
        cParams.book_id = mBookId;
        cParams.parent_id = "0";
        cParams.order_by = "comment_like_num DESC";
        cParams.user_id = "";
        mPresenter.getRecommendComments(cParams);
    }

    @Override
    public void onReply(CommentBean item) {
        // Called from a comment row's reply action; opens the input with the tapped comment as the
        // parent.
        popupInputWindow(item);
    }

    @Override
    public void onLike(final CommentBean item) {
        // Once processLike has marked a comment as liked, later taps send nothing.
        if ("1".equals(item.is_like)) return;
        CommentReqParams params = new CommentReqParams();
        params.id = item.id;
        params.book_id = item.book_id;
        UserUtils.sendLike(params, new INetCommCallback<LikeBackBean>() {
            @Override
            public void onResponse(LikeBackBean likeBackBean) {
                if (likeBackBean != null) {
                    processLike(likeBackBean);
                }
            }

            @Override
            public void onError(int code, String errDesc) {

            }
        });
    }

    private void processLike(LikeBackBean likeBackBean) {
        // Finds the comment by id, marks it liked and adds one to its count, so "7" becomes "8"
        // and an empty count becomes "1"; an id that is not in the list changes nothing.
        for (CommentBean commentBean : mCommentBeanList) {
            if (commentBean.id.equals(likeBackBean.id)) {
                commentBean.is_like = "1";
                if (!TextUtils.isEmpty(commentBean.comment_like_num)) {
                    commentBean.comment_like_num = String.valueOf(Integer.parseInt(commentBean.comment_like_num) + 1);
                } else {
                    commentBean.comment_like_num = "1";
                }
                break;
            }
        }
        // Runs even when no comment matched, so the rows are always rebuilt from the current list.
        initComments();
    }
}
