/*
 * Shows a comic book's chapters as one continuous RecyclerView of page items, loading neighbouring
 * chapters when the reader reaches either end of the list or taps previous or next. Chapter
 * requests go through BookPresenter with the shared mReqParams, whose scroll_direct (-1, 0 or 1)
 * records where the next result belongs. The presenter answers through showContent, which either
 * merges pages via processListCompleted or reacts to purchase, login or offline codes.
 * mCurChapterIndex, mPreChapterIndex and mNextChapterIndex track position, mList holds every
 * loaded page in order, and isExistInList checks it so a loaded chapter is not requested twice.
 * EventBus events and a battery receiver are registered in onCreate and released in onDestroy.
 */
package com.rallatec.cartoon.mankan.module.book.activity;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.rallatec.cartoon.mankan.app.constants.Constants;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.base.basemvp.IGenrialMvpView;
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageLoader;
import com.rallatec.cartoon.mankan.common.net.INetCommCallback;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;
import com.rallatec.cartoon.mankan.common.util.NetUtils;
import com.rallatec.cartoon.mankan.common.util.ToastUtil;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.common.util.status.Eyes;
import com.rallatec.cartoon.mankan.common.view.CustomDialog;
import com.rallatec.cartoon.mankan.common.view.EmptyLayout;
import com.rallatec.cartoon.mankan.common.view.ScrollSpeedLinearLayoutManger;
import com.rallatec.cartoon.mankan.module.book.adapter.ReaderAdapter;
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo;
import com.rallatec.cartoon.mankan.module.book.bean.ChapterBookInfo;
import com.rallatec.cartoon.mankan.module.book.bean.ChapterItem;
import com.rallatec.cartoon.mankan.module.book.bean.ReaderPageInfo;
import com.rallatec.cartoon.mankan.module.book.bean.RecommendBookInfo;
import com.rallatec.cartoon.mankan.module.book.bean.RecommendInfo;
import com.rallatec.cartoon.mankan.module.book.dialog.ChapterListDialog;
import com.rallatec.cartoon.mankan.module.book.dialog.InputWindowDialog;
import com.rallatec.cartoon.mankan.module.book.dialog.ReminderDialog;
import com.rallatec.cartoon.mankan.module.book.event.ShelfEvent;
import com.rallatec.cartoon.mankan.module.book.manager.SettingManager;
import com.rallatec.cartoon.mankan.module.book.presenter.BookPresenter;
import com.rallatec.cartoon.mankan.module.book.retrofit.requestparams.CartoonChapterReqParams;
import com.rallatec.cartoon.mankan.module.book.retrofit.requestparams.CommentReqParams;
import com.rallatec.cartoon.mankan.module.book.retrofit.requestparams.RecommandReqParams;
import com.rallatec.cartoon.mankan.module.book.utils.BookUtils;
import com.rallatec.cartoon.mankan.module.book.view.MyRecyclerView;
import com.rallatec.cartoon.mankan.module.login.activity.LoginActivity;
import com.rallatec.cartoon.mankan.module.login.event.BindEvent;
import com.rallatec.cartoon.mankan.module.pay.activity.PurchaseDialog;
import com.rallatec.cartoon.mankan.module.pay.activity.RewardDialog;
import com.rallatec.cartoon.mankan.module.pay.event.ConsumeEvent;
import com.rallatec.cartoon.mankan.module.pay.helper.PayActionEvent;
import com.rallatec.cartoon.mankan.module.personal.bean.CommentBackBean;
import com.rallatec.cartoon.mankan.module.personal.bean.UseReadCardEvent;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;
import com.rallatec.cartoon.mankan.module.share.bean.ShareBean;
import com.rallatec.cartoon.mankan.module.share.ui.ShareDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives taps and edge reaches from the page list through MyRecyclerView.IReaderCallback, and
 * receives chapter results through the MVP view interface.
 */
public class CartoonReaderActivity extends AppCompatActivity implements MyRecyclerView.IReaderCallback
    , IGenrialMvpView<BaseResult<List<ChapterItem>>> {

    public static final String EXTRA_BOOK_ID = "book_id";
    /**
     * Both extras are strings. parseIntent reads the chapter with Integer.parseInt, so the chapter
     * extra must be a decimal number or absent.
     */
    public static final String EXTRA_CHAPTER_INDEX = "chapter_index";
    private String mBookId = "";
    /**
     * Chapters are numbered from 1: loadPre refuses to go at or below 1, and parseIntent falls
     * back to 1.
     */
    private int mCurChapterIndex = 1; //当前章节索引
    @InjectView(R.id.rv_page)
    MyRecyclerView mRvPage;
    /**
     * Created along with the activity on the main thread, so runnables posted to it run on the UI
     * thread. onDestroy removes any that are still pending.
     */
    private Handler mHandler = new Handler();
    @InjectView(R.id.title)
    TextView mTitle;
    @InjectView(R.id.collect)
    ImageView mCollect;
    @InjectView(R.id.comment)
    ImageView mComment;
    @InjectView(R.id.share)
    ImageView mShare;
    @InjectView(R.id.top_bar)
    RelativeLayout mTopBar;  //顶部导航
    @InjectView(R.id.scroll)
    TextView mScroll; //滚动
    @InjectView(R.id.reward)
    TextView mReward; //打赏
    @InjectView(R.id.catalogue)
    TextView mCatalogue;  //目录
    @InjectView(R.id.last)
    TextView mLast;   //上一章
    @InjectView(R.id.next)
    TextView mNext;   //下一章
    @InjectView(R.id.bottom_bar)
    LinearLayout mBottomBar;   //底部导航
    @InjectView(R.id.cur_chapter)
    TextView mCurChapter; //当前章节名
    @InjectView(R.id.cur_progress)
    TextView mCurProgress; //当前进度
    @InjectView(R.id.net_type)
    TextView mNetType; //网络状态
    @InjectView(R.id.battery_percent)
    TextView mBatteryPercent;//电池百分比
    @InjectView(R.id.progreebar_battery)
    ProgressBar mProgreebarBattery; //进度条显示电量
    private Receiver mReceiver; //电量接收器
    @InjectView(R.id.right_bottom_container)
    LinearLayout mRightBottomContainer;//右下角部分
    /**
     * This container and the other footer views below are assigned only in addFooterView, so they
     * are null until the first non-empty chapter result arrives.
     */
    LinearLayout mRecommendContainer;//推荐容器
    private boolean mIsShowController; //是否显示顶部bar和底部bar
    /**
     * Both neighbour indices are only meaningful relative to mCurChapterIndex. loadPre, loadNext,
     * onLoadPre and onLoadNext pull them back next to it when they have fallen out of step.
     */
    private int mPreChapterIndex;//需要加载的上一章
    private int mNextChapterIndex;//需要加载的下一章
    private ChapterBookInfo mChapterBookInfo;
    /**
     * Parsed from BookInfo.count in initBookInfo and 0 until that reply arrives. Until then,
     * loadNext treats every chapter as the last one once any page is shown.
     */
    private int mChapterCount; //总章节数
    /**
     * Null until the first non-empty chapter result, when processListCompleted creates it and adds
     * the footer.
     */
    private ReaderAdapter mAdapter;
    private ShareBean mShareBean; //分享对象
    View mFooterBottom; //底部
    private boolean mLoadingPre; //是否正在加载上一话
    /**
     * loadNext refuses to send a forward request while this is set. showContent and showError
     * clear it on every response.
     */
    private boolean mLoadingNext; //是否正在加载下一话
    private boolean mIsVertical; //是否竖向滚动
    private BookPresenter mPresenter = new BookPresenter();
    private BookInfo mBookInfo;
    /**
     * Pages of all loaded chapters in display order. The first result list is stored here and
     * handed to the adapter; later merges edit this list and then notify the adapter of the
     * changed range.
     */
    private List<ChapterItem> mList = new ArrayList<>();
    private ScrollSpeedLinearLayoutManger mManger; //限制滑动速度的LayoutManager
    /**
     * A single request object reused for every chapter request. book_id, sortorder, auto_pay,
     * scroll_direct and user_id are overwritten in place. scroll_direct is read again when a
     * paid-chapter response or a purchase event arrives, so it always describes the most recent
     * request sent.
     */
    private CartoonChapterReqParams mReqParams = new CartoonChapterReqParams();
    /**
     * Request code for the login screen opened when a chapter needs login. onActivityResult closes
     * the reader if that login is cancelled.
     */
    public static final int LOGIN_REQ_CODE = 1;
    /**
     * Set before a tapped previous or next request. After the merge, the list scrolls to the new
     * chapter and this is reset.
     */
    private boolean mIsMannual; //是否手动切换章节
    TextView mContinueUpdate; //继续更新提示文本
    FrameLayout mFootDisplayLablel;//底部标签容器
    @InjectView(R.id.empty_layout)
    EmptyLayout mEmptyLayout;
    /**
     * Both dialogs are kept so that onNewIntent and the read-card event can dismiss them.
     */
    private PurchaseDialog mPurchaseDialog;
    private RewardDialog mRewardDialog;
    TextView mBottomReward; //打赏文本
    TextView mBottomReminder;//催更
    TextView mBottomComment;//评论
    ImageView mExchange; //换一组
    View mFootView; //底部视图

    /**
     * The message argument is ignored; only the empty layout's loading state is shown.
     */
    @Override
    public void showLoading(String msg) {
        mEmptyLayout.setEmptyStatus(EmptyLayout.STATUS_LOADING);
    }

    @Override
    public void dismissLoading() {
        mEmptyLayout.hide();
    }

    /**
     * Handles a chapter response from the presenter. When the result fails BaseResult.isNotNull or
     * has no status, only mLoadingNext is cleared. Codes not listed below also change nothing
     * else.
     */
    @Override
    public void showContent(BaseResult<List<ChapterItem>> result) {
        // Cleared before anything else, so any response, even a failed one, lets loadNext send
        // again.
        mLoadingNext = false;
        if (BaseResult.isNotNull(result) && result.result.status != null) {
            switch (result.result.status.code) {
                case 0:
                    mChapterBookInfo = result.result.book_info;
                    if (mChapterBookInfo != null) {
                        mShareBean = mChapterBookInfo.fenxiang;
                        Log.d("reader","mchapterinfo:" + mChapterBookInfo);
                    } else {
                        // Without book_info the success case stops here, and the page list is left
                        // unchanged.
                        break;
                    }
                    // The server's cur_page becomes the current chapter. Integer.parseInt throws
                    // on a null or non-numeric value.
                    String chapterIndex = result.result.book_info.cur_page;
                        mCurChapterIndex = Integer.parseInt(chapterIndex);
                    // processChapterBookInfo derives the neighbour indices from the new current
                    // chapter and saves progress at page 0. The pages are merged after that.
                    processChapterBookInfo(result.result.book_info);
                    processListCompleted(result.result.data, result);
                    break;
                // Both codes open the purchase dialog for the chapter the latest request targeted.
                // For example, with mCurChapterIndex 5, scroll_direct 1 offers mNextChapterIndex
                // (6 after loadNext), -1 offers mPreChapterIndex (4), and 0 offers 5.
                case Constants.ErrCode.InsufficientBalance:
                case Constants.ErrCode.AutoBuyClose:
                    //此归为收费章节
                    chapterIndex = mCurChapterIndex + "";
                    if (mReqParams.scroll_direct == -1) {
                        chapterIndex = mPreChapterIndex + "";
                    } else if (mReqParams.scroll_direct == 1) {
                        chapterIndex = mNextChapterIndex + "";
                    }
                    mPurchaseDialog = PurchaseDialog.show(this, mBookId, chapterIndex+ "");
                    break;
                // The login result comes back through onActivityResult with LOGIN_REQ_CODE.
                case Constants.ErrCode.MustLogin:
                    ToastUtil.showMessage(Xutils.getContext(), "此章节为收费章节,请先登录！");
                    LoginActivity.actionStartForResult(this,LOGIN_REQ_CODE);
                    break;
                // Shows the server's own message and closes the reader.
                case Constants.ErrCode.Offline:
                    ToastUtil.showMessage(Xutils.getContext(), result.result.status.msg);
                    finish();
                    break;
                default:

                    break;
            }
        }
    }

    /**
     * Any transport failure clears mLoadingNext and shows the standard network tip. The loading
     * view is not hidden here.
     */
    @Override
    public void showError(int errCode, String errDesc) {
        mLoadingNext = false;
        ToastUtil.showMessage(Xutils.getContext(), Xutils.getContext().getString(R.string.standard_net_tip));
    }

    /**
     * parseIntent runs before setContentView so that mBookId and mCurChapterIndex are set for
     * init. ButterKnife.inject must come before init, which uses the bound views.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseIntent();
        setContentView(R.layout.activity_cartoon_reader_layout);
        ButterKnife.inject(this);
        init();
        register();
    }

    private void register() {
        EventBus.getDefault().register(this);
        //注册电量接收器
        mReceiver = new Receiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(mReceiver, intentFilter);
    }


    /**
     * Must pair with register. unregisterReceiver throws if the receiver was never registered.
     */
    private void unregister() {
        EventBus.getDefault().unregister(this);
        unregisterReceiver(mReceiver); //取消注册电量接收器
    }

    /**
     * Reads the book and the starting chapter from the current intent. When the book id differs
     * from mBookId, book info is fetched asynchronously; on first launch mBookId is empty, so any
     * non-empty id triggers the fetch. The chapter comes from the extra, otherwise from saved
     * progress, otherwise 1.
     */
    private void parseIntent() {
        String bookId = getIntent().getStringExtra(EXTRA_BOOK_ID);
        // TextUtils.equals accepts nulls. The comparison runs before mBookId is overwritten, so it
        // sees the previous book.
        if (!TextUtils.equals(mBookId, bookId)) {
            //重新赋值
            initBookInfo(bookId);
        }
        mBookId = bookId;
        String chapterIndex = getIntent().getStringExtra(EXTRA_CHAPTER_INDEX);
        if (!TextUtils.isEmpty(chapterIndex)) {
            mCurChapterIndex = Integer.parseInt(chapterIndex);
        } else {
            // Kept in mReaderPageInfo so init can reuse the saved chapter.
            mReaderPageInfo = SettingManager.getInstance().getCartoonReadProgress(mBookId);
            if (mReaderPageInfo != null && !TextUtils.isEmpty(mReaderPageInfo.chapterIndex)) {
                mCurChapterIndex = Integer.parseInt(mReaderPageInfo.chapterIndex);
            } else {
                mCurChapterIndex = 1;
            }
        }
        mReqParams.book_id = mBookId;
        mReqParams.auto_pay = SettingManager.getInstance().isAutoBuy(mBookId);
        // Direction 0 marks an initial load. The first result then installs the adapter, and a
        // purchase prompt targets mCurChapterIndex.
        mReqParams.scroll_direct = 0;
    }



    /**
     * Reopening the running reader with a new intent resets it in place. Dialogs are closed, the
     * collect icon is redrawn, the page list is emptied and the adapter notified, then the chosen
     * chapter is requested with direction 0.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        parseIntent();
        Utils.dismissDialog(mRewardDialog,mPurchaseDialog);
        if (SettingManager.getInstance().isCollected(mBookId)) {
            mCollect.setImageResource(R.mipmap.ic_collect_pink);
        } else {
            mCollect.setImageResource(R.drawable.reader_collect_bg);
        }
        // Emptying mList makes processListCompleted take its first-result branch again, and stops
        // getChapterContent from skipping the request as already loaded.
        mList.clear();
        if(mAdapter != null){
            mAdapter.notifyDataSetChanged();
        }
        mReaderPageInfo = null;
        showLoading(null);
        getChapterContent(mCurChapterIndex+ "");
    }

    /**
     * Fetches book info asynchronously. On a non-null reply it stores the info, updates
     * mChapterCount from count, reapplies the orientation, redraws the footer counts and updates
     * the book's time. Errors are ignored, and the previous values stay.
     */
    private void initBookInfo(String bookId) {
        BookUtils.getBookInfo(bookId, new INetCommCallback<BookInfo>() {
            @Override
            public void onResponse(BookInfo bookInfo) {
                if (bookInfo != null) {
                    mBookInfo = bookInfo;
                    if (!TextUtils.isEmpty(bookInfo.count)) {
                        // An empty count keeps the old mChapterCount, which is 0 on first launch.
                        mChapterCount = Integer.parseInt(bookInfo.count);
                    }
                    setOrientation();
                    refreshFooterNum();
                    BookUtils.updateBookTime(mBookInfo);
                }
            }

            @Override
            public void onError(int code, String errDesc) {

            }
        });
    }

    public static void actionStart(Context context, String bookId) {
        CartoonReaderActivity.actionStart(context, bookId, null);
    }

    /**
     * A null chapterIndex stores a null extra. parseIntent reads that as empty and falls back to
     * saved progress.
     */
    public static void actionStart(Context context, String bookId, String chapterIndex) {
        Intent intent = new Intent(context, CartoonReaderActivity.class);
        intent.putExtra(EXTRA_BOOK_ID, bookId);
        intent.putExtra(EXTRA_CHAPTER_INDEX, chapterIndex);
        context.startActivity(intent);
    }





    /**
     * Sets up the reader once the views are bound: status bar colour, collect icon, presenter,
     * first chapter request, layout manager, scroll listener and orientation.
     */
    private void init() {
        if (!Utils.isApkInDebug(this)) {
            //非debug状态下，禁止截屏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        mReqParams.book_id = mBookId;
        showNetType();
        Eyes.setStatusBarColor(this, getResources().getColor(R.color.reader_bar_color));
        if (SettingManager.getInstance().isCollected(mBookId)) {
            mCollect.setImageResource(R.mipmap.ic_collect_pink);
        }
        mPresenter.setChapterContentView(this);
        if (mReaderPageInfo != null) {
            // mReaderPageInfo is set only when the intent had no chapter extra, so this re-applies
            // the same saved chapter parseIntent chose.
            mCurChapterIndex = Integer.parseInt(mReaderPageInfo.chapterIndex);
        }
        showLoading(null);
        getChapterContent(mCurChapterIndex+ "");
        mRvPage.setReaderCallback(this);
        // The bars are hidden after 340 ms rather than at once. hideController slides them by
        // getHeight(), which is 0 before the first layout, so an immediate hide would move them by
        // nothing.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideController();
            }
        }, 340);
        mManger = new ScrollSpeedLinearLayoutManger(this);
        mManger.setOrientation(LinearLayoutManager.VERTICAL);
        mRvPage.setLayoutManager(mManger);
        initScrollListener();
        // Must follow the creation of mManger, because setOrientation changes the manager's
        // orientation.
        setOrientation();
    }

    /**
     * Shows WIFI; otherwise the value from NetUtils.getNetWorkClass with G appended (4 gives 4G);
     * otherwise the text unknow.
     */
    private void showNetType() {
        if(NetUtils.isWifiConnected(this)){
            mNetType.setText("WIFI");
        }else if(NetUtils.getNetWorkClass(this) > 0){
            mNetType.setText(NetUtils.getNetWorkClass(this) + "G");
        }else {
            mNetType.setText("unknow");
        }
    }

    /**
     * 初始化滑动监听事件，上拉和下拉滑动加载章节内容
     */
    private void initScrollListener() {
        // mIsLeft and mDx keep the last scroll step's direction and size. mIsSlide records that a
        // drag started.
        mRvPage.addOnScrollListener(new RecyclerView.OnScrollListener() {
            boolean mIsLeft; //是否向左滑动
            boolean mIsSlide;
            int mDx;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                mIsLeft = dx < 0;
                mDx = dx;
                // Progress follows the last visible item on every scroll step.
                showProgress(mManger.findLastVisibleItemPosition());
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // Last is the index of the final page item, excluding footers. For
                        // example, 30 pages and one footer give an item count of 31, so last is
                        // 29.
                        int position = mManger.findLastVisibleItemPosition();
                        Log.d("reader","last position:" + position);
                        Log.d("myreader", "SCROLL_STATE_IDLE");
                        int last = mManger.getItemCount() - 1  - (mAdapter != null ? mAdapter.getFooterViewsCount() : 0);
                        // In horizontal mode, a backward swipe tests the first visible item
                        // instead. A forward swipe raises last by one, so the footer itself (index
                        // 30 in the example) must be the last visible item.
                        if (!mIsVertical) {
                            if (mIsLeft) {
                                position = mManger.findFirstVisibleItemPosition();
                            }else{
                                last += 1;
                            }
                        }
                        // loadNext itself returns early while a forward request is pending or the
                        // book has ended.
                        if(position >= last){
                            //最后一条可见时，加载下一话
                            loadNext();
                        }
                        Log.d("dx", "dx:" + mDx);
                        if (!mIsVertical && mIsSlide) {
                            if (mIsLeft) {
                                position = mManger.findFirstVisibleItemPosition();
                            } else {
                                position = mManger.findLastVisibleItemPosition();
                            }
                            mIsSlide = false;
                        }
                        // The footer and its continue-update note are shown only when the current
                        // chapter is at or past mChapterCount, for example chapter 12 of 12.
                        if(mCurChapterIndex >= mChapterCount){
                            DisplayUtils.visible(mFootView,mContinueUpdate,mFooterBottom);
                        }else{
                            DisplayUtils.gone(mFootView,mContinueUpdate,mFooterBottom);
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        Log.d("myreader", "SCROLL_STATE_DRAGGING");
                        if (mIsShowController) {
                            //拖拽时隐藏导航栏
                            hideController();
                        }
                        mIsSlide = true;
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        Log.d("myreader", "SCROLL_STATE_SETTLING");
                        break;
                }
            }
        });
    }

    /**
     * Maps an adapter position to its page item and shows that item's chapter name (or 第N话 when
     * the name is empty), its key/page_count and its title. It also updates mCurChapterIndex and
     * saves progress. A position equal to the list size, such as the footer, falls back to the
     * item before it without saving.
     */
    private void showProgress(int position) {
        if (!Utils.isEmptyList(mList)) {
            if (position < mList.size() && position >= 0) {
                ChapterItem item = mList.get(position);
                if (item != null) {
                    // Scrolling updates the current chapter here, so the previous and next taps
                    // work from the chapter on screen.
                    mCurChapterIndex = Integer.parseInt(item.chapter_index);
                    String s = "";
                    if(TextUtils.isEmpty(item.chapter_name)){
                        s = "第" + mCurChapterIndex + "话";
                    }else{
                        s = item.chapter_name;
                    }
                    mCurChapter.setText(s);
                    mCurProgress.setText(item.key + "/" + item.page_count);
                    mTitle.setText(item.title);
                    SettingManager.getInstance().saveCartoonReadProgress(mBookId,mCurChapterIndex+"",position);
                    showNetType();
                }
            } else if(position - 1 >= 0){
                mCurChapterIndex = Integer.parseInt(mList.get(position - 1).chapter_index);
                mCurChapter.setText(mList.get(position - 1).chapter_name);
                mCurProgress.setText(mList.get(position - 1).key + "/" + mList.get(position - 1).page_count);
            }
        }

    }

    /**
     * Continuous-strip books, as judged by BookUtils.isContimueCartoon on type_id, always scroll
     * vertically and show the forbid icon. Other books follow the saved preference.
     */
    private void setOrientation() {
        // Returns while the views are unbound. initBookInfo can be started from parseIntent before
        // setContentView, and its reply calls this.
        if (mScroll == null || mRvPage == null) {
            return;
        }
        mIsVertical = SettingManager.getInstance().isVertical();
        if (mBookInfo != null && BookUtils.isContimueCartoon(mBookInfo.type_id)) {
            //如果是条漫，强制态滑动
            mScroll.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_forbid, 0, 0);
            mScroll.setText("滑动");
            mManger.setOrientation(LinearLayoutManager.VERTICAL);
            mScroll.setSelected(false);
            mIsVertical = true;
            return;
        }
        //判断是否为竖向滚动
        if(mIsVertical){
            mScroll.setText("滚动");
            mScroll.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_roll_click, 0, 0);
            mManger.setOrientation(LinearLayoutManager.VERTICAL);
            mScroll.setSelected(true);
        }else{
            mScroll.setText("滑动");
            mScroll.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.reader_horizontal_scroll_bg, 0, 0);
            mManger.setOrientation(LinearLayoutManager.HORIZONTAL);
        }
    }

    /**
     * 添加底部视图
     */
    private void addFooterView() {
        // Builds the footer once per adapter: it binds the footer's buttons, adds it to the
        // adapter, starts it hidden until the idle-scroll check shows it, then fills the counts
        // and recommendations.
        View footer = LayoutInflater.from(this).inflate(R.layout.layout_reader_footer_layout, null);
        mContinueUpdate = footer.findViewById(R.id.to_continue_update);
        mFooterBottom  = footer.findViewById(R.id.bottom_footer_container);
        mBottomReward = footer.findViewById(R.id.bottom_reward);
        mBottomReminder = footer.findViewById(R.id.bottom_reminder);
        mBottomComment = footer.findViewById(R.id.bottom_comment);
        mFootDisplayLablel = footer.findViewById(R.id.display_info_label_container);
        mRecommendContainer = footer.findViewById(R.id.info_container);
        mExchange = footer.findViewById(R.id.exchange);
        mAdapter.addFooterView(footer);
        mBottomReward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRewardDlg();
            }
        });
        mBottomReminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                processReminder();
            }
        });
        mBottomComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                processSendComment();
            }
        });
        mExchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshFooterContainer();
            }
        });
        mFootView = footer;
        mFootView.setVisibility(View.GONE);
        // mBookInfo may already be set by now, so the counts are filled here as well as in
        // initBookInfo. Whichever of the two finishes second shows the numbers.
        refreshFooterNum();
        refreshFooterContainer();
    }

    /**
     * Needs both mBookInfo and the footer labels; with either missing, nothing changes. Empty
     * counts count as 0.
     */
    private void refreshFooterNum() {
        if (mBookInfo != null) {
            int urgeCount = 0;
            int rewardCount = 0;
            int commentCount = 0;
            if (!TextUtils.isEmpty(mBookInfo.total_chuigeng_num)) {
                urgeCount = Integer.parseInt(mBookInfo.total_chuigeng_num);
            }
            if (!TextUtils.isEmpty(mBookInfo.total_reward_num)) {
                rewardCount = Integer.parseInt(mBookInfo.total_reward_num);
            }
            if (!TextUtils.isEmpty(mBookInfo.total_comment_num)) {
                commentCount = Integer.parseInt(mBookInfo.total_comment_num);
            }
            if (mBottomComment != null && mBottomReward != null && mBottomReminder != null) {
                // Each label reads, for example, 打赏 (12). lastIndexOf locates the parenthesised
                // count after the prefix, and that span alone is coloured with the theme colour
                // and sized 9dp.
                String s = "打赏 (" + BookUtils.formatNum(rewardCount+"") + ")";
                String color = "(" + BookUtils.formatNum(rewardCount + "") + ")";
                SpannableString ss = new SpannableString(s);
                int start = s.lastIndexOf(color);
                ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme)), start, start + color.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                ss.setSpan(new AbsoluteSizeSpan(DisplayUtils.dip2px(this, 9)), start, start + color.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                mBottomReward.setText(ss);
                s = "催更 (" + BookUtils.formatNum(urgeCount+"") + ")";
                color = "(" + BookUtils.formatNum(urgeCount + "") + ")";
                ss = new SpannableString(s);
                int start1 = s.lastIndexOf(color);
                ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme)), start1, start1 + color.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                ss.setSpan(new AbsoluteSizeSpan(DisplayUtils.dip2px(this, 9)), start1, start1 + color.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                mBottomReminder.setText(ss);
                s = "评论 (" + BookUtils.formatNum(commentCount+"") + ")";
                color = "(" + BookUtils.formatNum(commentCount + "") + ")";
                ss = new SpannableString(s);
                int start2 = s.lastIndexOf(color);
                ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme)), start2, start2 + color.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                ss.setSpan(new AbsoluteSizeSpan(DisplayUtils.dip2px(this, 9)), start2, start2 + color.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                mBottomComment.setText(ss);
            }
        }
    }


    /**
     * Requests three recommendations with classify_id 7 and rebuilds the footer's recommendation
     * row. The exchange button calls this again to get a new set. Failures and empty answers leave
     * the row as it was.
     */
    private void refreshFooterContainer() {
        RecommandReqParams params = new RecommandReqParams();
        params.num = 3;
        params.classify_id = "7";
        BookUtils.getRecommendBeautiful(params, new INetCommCallback<BaseResult<RecommendInfo>>() {
            @Override
            public void onResponse(BaseResult<RecommendInfo> response) {
                if (BaseResult.isSuccess(response) && response.result.data != null && !Utils.isEmptyList(response.result.data.data)) {
                    final List<RecommendBookInfo> data = response.result.data.data;
                    mRecommendContainer.removeAllViews();
                    mRecommendContainer.setBackgroundColor(Color.WHITE);
                    // Two 10dp gaps go between three cells. With 1080px width at density 3, gaps is
                    // 60 and each cell is 340px.
                    int gaps = DisplayUtils.dip2px(CartoonReaderActivity.this, 10) * 2;
                    int width = (DisplayUtils.getScreenWidth(CartoonReaderActivity.this) - gaps) / 3;
                    int size = data.size();
                    // A 10dp spacer is added before each cell after the first, so three cells get
                    // two gaps, matching the width computed above.
                    for (int i = 0; i < size; i++) {
                        View v = LayoutInflater.from(CartoonReaderActivity.this).inflate(R.layout.item_detail_book_layout, null);
                        ImageView imageView = v.findViewById(R.id.cover);
                        TextView textView = v.findViewById(R.id.title);
                        textView.setText(data.get(i).book_title);
                        GlideImageLoader.load(data.get(i).commend_img, imageView);
                        final int pos = i;
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                BookDetailActivity.actionStart(CartoonReaderActivity.this, data.get(pos).book_id);
                                mAdapter.notifyDataSetChanged();
                            }
                        });
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                        if (i == 0) {
                            mRecommendContainer.addView(v, params);
                        } else {
                            View view = new View(CartoonReaderActivity.this);
                            int w = DisplayUtils.dip2px(CartoonReaderActivity.this, 10);
                            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT);
                            mRecommendContainer.addView(view, params2);
                            mRecommendContainer.addView(v, params);
                        }
                    }
                }
            }

            @Override
            public void onError(int code, String errDesc) {

            }
        });
    }

    /**
     * Skips the request when any loaded page already belongs to that chapter. Otherwise it sends
     * the request with the current scroll_direct, so callers must set the direction first.
     * Integer.parseInt throws on a non-numeric sortOrder.
     */
    private void getChapterContent(String sortOrder) {
        if(isExistInList(Integer.parseInt(sortOrder))){
            return;
        }
        mReqParams.sortorder = sortOrder;
        // The auto-buy setting is read again for each request, so a change made in the purchase
        // dialog applies to the next request.
        mReqParams.auto_pay = SettingManager.getInstance().isAutoBuy(mBookId);
        mPresenter.getCartoonChapterContent(mReqParams);
    }

    /**
     * top_bar is bound to this handler but has no case, so taps on the bar's background do nothing
     * here.
     */
    @OnClick({R.id.scroll, R.id.title, R.id.share, R.id.collect, R.id.comment, R.id.reward, R.id.catalogue, R.id.last, R.id.next, R.id.top_bar})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.scroll:
                //条漫不允许切换
                processScrollClick();
                break;
            case R.id.title:
                onBackPressed();
                break;
            case R.id.share:
                ShareDialog.show(this, mShareBean);
                break;
            case R.id.collect:
                processCollect();
                break;
            case R.id.comment:
                processSendComment();
                break;
            case R.id.reward:
                showRewardDlg();
                break;
            case R.id.catalogue:
                ChapterListDialog.show(this, mBookId);
                break;
            case R.id.last:
                processPreClick();
                break;
            case R.id.next:
                processNextClick();
                break;
        }
    }

    /**
     * Scrolls to the previous chapter if its pages are loaded, otherwise requests it. For example,
     * on chapter 5 with chapter 4 starting at position 40, it smooth-scrolls to 40 and sets
     * previous, current and next to 3, 4 and 5. On chapter 1 the index is 0, the search is
     * skipped, and loadPre shows the first-chapter toast.
     */
    private void processPreClick() {
        boolean flg = false;
        mPreChapterIndex = mCurChapterIndex - 1;
        if (mPreChapterIndex != 0) {
            int size = mList.size();
            String preIndex = String.valueOf(mPreChapterIndex);
            for (int i = 0; i < size; i++) {
                if (preIndex.equals(mList.get(i).chapter_index)) {
                    flg = true;
                    mRvPage.smoothScrollToPosition(i);
                    mCurChapterIndex = mPreChapterIndex;
                    mPreChapterIndex = mCurChapterIndex - 1;
                    mNextChapterIndex = mCurChapterIndex + 1;
                    break;
                }
            }
        }
        if (!flg) {
            //如果不在缓存中，请求网络
            mIsMannual = true;
            loadPre();
        }
    }

    /**
     * The loaded check runs only when the next index is within chapter_count of the latest chapter
     * response. Otherwise, or when that chapter is not loaded, loadNext decides; for example, it
     * shows the end toast once mCurChapterIndex reaches mChapterCount.
     */
    private void processNextClick() {
        boolean flg = false;
        mNextChapterIndex = mCurChapterIndex + 1;

        //判断是否全部加载完
        if (mNextChapterIndex != 0 && mChapterBookInfo != null && mNextChapterIndex <= mChapterBookInfo.chapter_count) {
            int size = mList.size();
            String nextIndex = String.valueOf(mNextChapterIndex);
            for (int i = 0; i < size; i++) {
                if (nextIndex.equals(mList.get(i).chapter_index)) {
                    flg = true;
                    mRvPage.smoothScrollToPosition(i);
                    mCurChapterIndex = mNextChapterIndex;
                    mPreChapterIndex = mCurChapterIndex - 1;
                    mNextChapterIndex = mCurChapterIndex + 1;
                    break;
                }
            }
        }
        if (!flg) {
            mIsMannual = true;
            loadNext();
        }
    }

    //显示打赏dialog
    private void showRewardDlg() {
        // Passes the book's total reward count to the dialog, or 0 when book info is missing or
        // empty.
        int num = 0;
        if (mBookInfo != null && !TextUtils.isEmpty(mBookInfo.total_reward_num)) {
            String rewardNum = mBookInfo.total_reward_num;
            num = Integer.parseInt(rewardNum);
        }
        mRewardDialog = RewardDialog.show(this, mBookId, num, false);
    }

    /**
     * Only continuous-strip books react here, by restating the forced slide mode and showing a
     * toast. For any other book the tap changes nothing in this method.
     */
    private void processScrollClick() {
        if (mBookInfo != null && BookUtils.isContimueCartoon(mBookInfo.type_id)) {
            //如果是条漫，强制态滑动
            mScroll.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_forbid, 0, 0);
            mScroll.setText("滑动");
            ToastUtil.showMessage(Xutils.getContext(), "漫画是条漫哦~不能切换呢");
        }
    }

    private void processReminder() {
        // Defaults are a count of 0 and a price of 1 coin until book info and the chapter response
        // supply values.
        int totalReminderCount = 0;
        int reminderCoin = 1;
        if (mBookInfo != null && !TextUtils.isEmpty(mBookInfo.total_chuigeng_num)) {
            String s = mBookInfo.total_chuigeng_num;
            totalReminderCount = Integer.parseInt(s);
        }
        if (mChapterBookInfo != null && !TextUtils.isEmpty(mChapterBookInfo.cg_money)) {
            String s = mChapterBookInfo.cg_money;
            reminderCoin = Integer.parseInt(s);
        }
        ReminderDialog.show(this, mBookId, totalReminderCount, reminderCoin);
    }

    /**
     * Opens the comment input. On success it clears and dismisses the input and reloads book info
     * so the footer's comment count refreshes. An Often error shows the server's text, and any
     * other error shows a fixed apology.
     */
    private void processSendComment() {
        InputWindowDialog.show(this, new InputWindowDialog.InputPopupCallback() {
            @Override
            public void onPopupCallback(final InputWindowDialog popupWindow, CharSequence cs) {
                CommentReqParams params = new CommentReqParams();
                params.book_id = mBookId;
                params.comment_content = cs.toString();
                params.parent_id = "0";
                UserUtils.sendCommentInfo(params, new INetCommCallback<CommentBackBean>() {
                    @Override
                    public void onResponse(CommentBackBean commentBackBean) {
                        ToastUtil.showMessage(Xutils.getContext(), "ヾ(^∀^)ﾉ 评论发表成功啦");
                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.mInput.setText("");
                            popupWindow.dismiss();
                        }
                        initBookInfo(mBookId);
                    }

                    @Override
                    public void onError(int code, String errDesc) {
                        if (code == Constants.ErrCode.Often) {
                            ToastUtil.showMessage(Xutils.getContext(), errDesc);
                        } else {
                            ToastUtil.showMessage(Xutils.getContext(), "失败了~大王饶命啊，呜呜");
                        }
                    }
                });
            }
        });
    }

    /**
     * Toggles shelf membership according to the local collected flag. The icon is not changed
     * here; handleShelfEvent changes it.
     */
    private void processCollect() {
        if (!UserUtils.isLogin()) {
            ToastUtil.showMessage(Xutils.getContext(), "请先登录");
            LoginActivity.actionStart(this);
            return;
        }
        if (!SettingManager.getInstance().isCollected(mBookId)) {
            BookUtils.addToShelf(mBookId);
        } else {
            BookUtils.delFromShelf(mBookId);
        }
    }


    @Override
    protected void onDestroy() {
        // Teardown order: the user-info event is posted, then the adapter is cleared, the
        // presenter detached, pending handler posts removed and Glide memory cleared. EventBus and
        // the battery receiver are released last.
        super.onDestroy();
        updateUserInfo();
        if (mAdapter != null) {
            mAdapter.clear();
        }
        mPresenter.detachView();
        mHandler.removeCallbacksAndMessages(null);
        GlideImageLoader.clearMemory(this);
        System.gc();
        unregister();
    }

    /**
     * Posts a purchase-success ConsumeEvent so that subscribers to ConsumeEvent can refresh.
     */
    private void updateUserInfo() {
        ConsumeEvent event = new ConsumeEvent();
        event.code = ConsumeEvent.TYPE_CONSUME_PURCHASE_SUCCESS;
        EventBus.getDefault().post(event);
    }

    /**
     * Codes 3 and 11 show the uncollected icon and 9, for this book, the collected one. Other codes
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleShelfEvent(ShelfEvent event) {
        switch (event.code) {
            case 3:   //未收藏图标
                mCollect.setImageResource(R.drawable.reader_collect_bg);
                break;
            case 9://已收藏图标
                if (mBookId.equals(((BookInfo) event.obj).book_id)) {
                    mCollect.setImageResource(R.mipmap.ic_collect_pink);
                }
                break;
            case 11://未收藏图标
                mCollect.setImageResource(R.drawable.reader_collect_bg);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleBindEvent(BindEvent event) {
        switch (event.code) {
            case 0:
                //未绑定
                break;
            default:
                //绑定
                mReqParams.user_id = UserUtils.getUserId();
                showLoading(null);
                getChapterContent(mCurChapterIndex+"");
                break;
        }
    }

    private ReaderPageInfo mReaderPageInfo;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlePayActionEvent(PayActionEvent event) {
        if (event.isSuccess) {
            //支付成功
            showLoading(null);
            getChapterContent(mCurChapterIndex+"");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleConsumeEvent(ConsumeEvent event) {
        switch (event.code) {
            case ConsumeEvent.TYPE_CONSUME_REWARD_SUCCESS:
                initBookInfo(mBookId);
                break;
            case ConsumeEvent.TYPE_CONSUME_REMIND_SUCCESS:
                initBookInfo(mBookId);
                break;
            case ConsumeEvent.TYPE_CONSUME_PURCHASE_SUCCESS:
                int cur = mCurChapterIndex;
                if (mReqParams.scroll_direct == 1) {
                    //向后加载
                    cur = mNextChapterIndex;
                } else if (mReqParams.scroll_direct == 0) {
                    //初始加载
                    cur = mCurChapterIndex;
                } else if (mReqParams.scroll_direct == -1) {
                    //向前加载
                    cur = mPreChapterIndex;
                }
                getChapterContent(cur+"");
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleUseReadCardEvent(UseReadCardEvent event) {
        Utils.dismissDialog(mPurchaseDialog);
        showLoading(null);
        getChapterContent(mCurChapterIndex+""); //重新加载
    }

    /**
     * Slides the bars in from one bar height off screen and hides the bottom-right status corner.
     * hideController does the reverse. Both use the heights at the moment of the call.
     */
    private void showController() {
        ObjectAnimator.ofFloat(mTopBar, "translationY", -mTopBar.getHeight(), 0).start();
        ObjectAnimator.ofFloat(mBottomBar, "translationY", mBottomBar.getHeight(), 0).start();
        mIsShowController = true;
        DisplayUtils.gone(mRightBottomContainer);
    }

    private void hideController() {
        ObjectAnimator.ofFloat(mTopBar, "translationY", 0, -mTopBar.getHeight()).start();
        ObjectAnimator.ofFloat(mBottomBar, "translationY", 0, mBottomBar.getHeight()).start();
        mIsShowController = false;
        DisplayUtils.visible(mRightBottomContainer);
    }

    /**
     * Merges one chapter's pages. An empty result changes nothing, and mLoadingPre stays set.
     * The first result becomes mList and installs the adapter and footer. Later results are placed
     * by the response's scroll_direct; a 0 direction with a non-empty list is dropped.
     */
    private void processListCompleted(List<ChapterItem> list, BaseResult<List<ChapterItem>> result) {
        if (!Utils.isEmptyList(list)) {
            int num = 0;
            if (!Utils.isEmptyList(list)) {
                num = list.size();
            }
            // The progress restarts at page one of the new chapter, for example 1/24.
            mCurProgress.setText("1/" + num);
            if (Utils.isEmptyList(mList)) {
                mList = list;
                mAdapter = new ReaderAdapter(this, list);
                addFooterView();
                mRvPage.setAdapter(mAdapter);
            } else {
                int startPos = 0;
                // The direction is read from the response's book_info, not from mReqParams.
                if (result.result.book_info.scroll_direct == 1) {
                    //加载下一话
                    mLoadingNext = false;
                    // startPos is the old size, so the new range follows the last old page. For
                    // example, 30 old pages plus 24 new ones insert items 30 to 53.
                    startPos = mList.size();
                    mList.addAll(list);
                    if (mIsMannual) {
                        mAdapter.notifyDataSetChanged();
                        mRvPage.smoothScrollToPosition(startPos);
                        mIsMannual = false;
                    } else {
                        mAdapter.notifyItemRangeInserted(startPos, num);
                    }
                } else if (result.result.book_info.scroll_direct == -1) {
                    //加载上一话
                    mLoadingPre = false;
                    // Inserting from the last item to the first, each at index 0, keeps the
                    // chapter's own order ahead of the old pages.
                    for (int i = list.size() - 1; i >= 0; i--) {
                        mList.add(0, list.get(i));
                    }
                    if (mIsMannual) {
                        mAdapter.notifyDataSetChanged();
                        mRvPage.smoothScrollToPosition(0);
                        mIsMannual = false;
                    } else {
                        // Both numbers are the chapter's page count here, so this shows, for
                        // example, 24/24.
                        mCurProgress.setText(list.size()+ "/" + num);
                        mAdapter.notifyItemRangeInserted(startPos, num);
                    }
                }

            }
        }

    }

    /**
     * 加载上一话
     */
    private void loadPre() {
        // Refuses at chapter 1 or below. Otherwise it sets the direction to -1 before any request
        // is built.
        if (mCurChapterIndex <= 1) {
            ToastUtil.showMessage(Xutils.getContext(), "前面没有了哦,这是第一话");
        } else {
            mReqParams.scroll_direct = -1;
            if (!mLoadingPre) {
                mLoadingPre = true;
            }
            // Targets the chapter right before the current one, unless mPreChapterIndex is already
            // above the current index. For example, current 5 with previous 4 stays 4.
            if(mCurChapterIndex >= mPreChapterIndex){
                mPreChapterIndex = mCurChapterIndex - 1;
            }
            getChapterContent(mPreChapterIndex + "");
        }
    }

    /**
     * 加载下一话
     */
    private void loadNext() {
        // At or past the last chapter it stops with a toast, but only when pages are loaded; with
        // an empty list the request still goes out.
        if (mCurChapterIndex >= mChapterCount) {
            if (!Utils.isEmptyList(mList)) {
                ToastUtil.showMessage(Xutils.getContext(), "后面没有了哦，大大正在赶稿ing");
                return;
            }
        }
        if (mLoadingNext) {
            return;
        }
        mReqParams.scroll_direct = 1;
        // Moves the target to current+1 when it is not ahead of the current chapter. For example,
        // current 6 with next 6 becomes 7.
        if(mCurChapterIndex >= mNextChapterIndex){
            mNextChapterIndex = mCurChapterIndex + 1;
        }
        // The busy flag is set only when a request will really be sent, since getChapterContent
        // skips loaded chapters and no response would then clear the flag.
        if (!isExistInList(mNextChapterIndex)) {
            mLoadingNext = true;
        }
        getChapterContent(mNextChapterIndex + "");
    }

    /**
     * Skipped once the activity is finishing. It updates the titles, derives the neighbour indices
     * within 1 and mChapterCount, caches those chapters' lists, reports the chapter as read and
     * saves progress at page 0.
     */
    private void processChapterBookInfo(ChapterBookInfo info) {
        if (!isFinishing()) {
            mTitle.setText(info.title);
            mCurChapter.setText(info.title);
            //记录上一话和下一话
            if (mCurChapterIndex > 1) {
                mPreChapterIndex = mCurChapterIndex -1;
                BookUtils.cacheCartoonChapterList(mBookId, mPreChapterIndex + "");
            }
            // While mChapterCount is still 0 because book info has not returned, no next index is
            // derived here.
            if (mCurChapterIndex < mChapterCount) {
                mNextChapterIndex = mCurChapterIndex + 1;
                BookUtils.cacheCartoonChapterList(mBookId, mNextChapterIndex + "");
            }
            BookUtils.notifyServerReaded(mBookId, info.content_id);
            SettingManager.getInstance().saveCartoonReadProgress(mBookId, info.cur_page,0);
        }
    }

    @Override
    public void onCenter() {
        if (mIsShowController) {
            hideController();
        } else {
            showController();
        }
    }

    @Override
    public void onLoadPre() {
        Log.d("reader", "loadpre");
        if(mPreChapterIndex >= mCurChapterIndex){
            mPreChapterIndex = mCurChapterIndex - 1;
        }
        if(!isExistInList(mPreChapterIndex)){
            loadPre();
        }
    }

    /**
     * A linear scan comparing chapter_index strings, so a stored value of 05 does not match 5. An
     * item with a null chapter_index throws.
     */
    private boolean isExistInList(int chapterIndex) {
        int size = mList.size();
        String preIndex = String.valueOf(chapterIndex);
        for(int i = 0;i < size;i ++){
            if(mList.get(i).chapter_index.equals(preIndex) ){
                return true;
            }
        }
        return false;
    }

    @Override
    public void onLoadNext() {
        Log.d("reader", "loadnext");
        if(mNextChapterIndex < mCurChapterIndex){
            mNextChapterIndex = mCurChapterIndex + 1;
        }
        if(!isExistInList(mNextChapterIndex)){
            loadNext();
        }
    }

    /**
     * 根据位置刷新当前进度
     */
    @Override
    public void onCalculatePos(int pos) {
        Log.d("reader", "onCalculatePos pos:" + pos);
        showProgress(pos);
    }


    @Override
    public void onBackPressed() {
        refreshBookInfo();
        if (!SettingManager.getInstance().isCollected(mBookId)) {
            CustomDialog.show(this, "是否收藏本漫画?", "收藏后书架有更新提示哦", new CustomDialog.Callback() {
                @Override
                public void onSure(Dialog dialog) {
                    if (!UserUtils.isLogin()) {
                        ToastUtil.showMessage(Xutils.getContext(), "请先登录");
                        LoginActivity.actionStart(CartoonReaderActivity.this);
                        return;
                    }
                    BookUtils.addToShelf(mBookId);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    finish();
                }

                @Override
                public void onCancel(Dialog dialog) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    finish();
                }
            }, false).setSureBtnText("收藏");
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 更新书籍记录信息
     */
    private void refreshBookInfo() {
        // Acts only when pages are loaded and book info is present. It saves the book as recent
        // and posts a ShelfEvent with code 13 carrying it.
        if (!Utils.isEmptyList(mList)) {
            if (mBookInfo != null) {
                ShelfEvent event = new ShelfEvent(13);
                event.obj = mBookInfo;
                SettingManager.getInstance().saveRecentBookChapterInfo(mBookInfo);
                EventBus.getDefault().post(event);
            }
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Passes the trim level on so Glide can release cached images in proportion.
        GlideImageLoader.trimMemory(this, level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        GlideImageLoader.clearMemory(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case LOGIN_REQ_CODE:
                // Any other result, including a successful login, keeps the reader open. A
                // cancelled login closes it.
                if (resultCode == RESULT_CANCELED) {
                    finish();
                }
                break;
        }
    }

    /**
     * 电池接收器
     */
    private class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The level extra defaults to 0. The expression level * 100 / 100 equals level, so the
            // raw level is shown, for example 57%.
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                int level = intent.getIntExtra("level", 0);
                mProgreebarBattery.setProgress(level);
                mBatteryPercent.setText(level * 100 / 100 + "%");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the page to Umeng analytics under the class's simple name. onPause ends that
        // page.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }
}
