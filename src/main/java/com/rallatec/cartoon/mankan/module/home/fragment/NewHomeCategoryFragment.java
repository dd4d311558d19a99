/*
 * Shows a paged grid of books filtered by category, with a seven-column category strip above it.
 * init builds both grids and sends the first request through BookListPresenter, which reports back
 * through showContent or showError; these fill or clear mList and advance mParams.page. Load-more,
 * pull-to-refresh and category taps all reuse the same mParams object, so its page, classify_id
 * and is_all fields are the shared state that decides which page of which category the next
 * request fetches. onDestroyView unbinds the views and detaches the presenter.
 */
package com.rallatec.cartoon.mankan.module.home.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.dl7.recycler.adapter.BaseViewHolder;
import com.dl7.recycler.divider.GridDivider;
import com.dl7.recycler.helper.RecyclerViewHelper;
import com.dl7.recycler.listener.OnRecyclerViewItemClickListener;
import com.dl7.recycler.listener.OnRequestDataListener;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.base.basemvp.IGenrialMvpView;
import com.rallatec.cartoon.mankan.base.baseui.BaseActivity;
import com.rallatec.cartoon.mankan.base.baseui.BaseFragment;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.common.util.DiskLruCacheUtils;
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;
import com.rallatec.cartoon.mankan.common.util.SwipeRefreshHelper;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.common.view.BetterRecyclerView;
import com.rallatec.cartoon.mankan.common.view.EmptyLayout;
import com.rallatec.cartoon.mankan.module.ad.presenter.AdPresenter;
import com.rallatec.cartoon.mankan.module.book.activity.BookDetailActivity;
import com.rallatec.cartoon.mankan.module.book.bean.BookCategory;
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo;
import com.rallatec.cartoon.mankan.module.book.presenter.BookListPresenter;
import com.rallatec.cartoon.mankan.module.book.retrofit.requestparams.BookListReqParams;
import com.rallatec.cartoon.mankan.module.home.adapter.SubHomeCateAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class NewHomeCategoryFragment extends BaseFragment implements IGenrialMvpView<BaseResult<List<BookInfo>>> {
    @BindView(R.id.header_recyclerview)
    RecyclerView mHeaderRecyclerview;
    @BindView(R.id.fix_header)
    LinearLayout mFixHeader;
    @BindView(R.id.recyler_view)
    BetterRecyclerView mRecylerView;
    @BindView(R.id.empty_layout)
    EmptyLayout mEmptyLayout;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefresh;
    Unbinder unbinder;
    /**
     * Value put in is_all when no single category is chosen; classify_id is empty in that case.
     */
    private static final String IS_ALL = "1";


    /**
     * Single request object reused for every presenter call; handlers change it in place, so its
     * page field must always hold the next page to fetch.
     */
    BookListReqParams mParams = new BookListReqParams();
    /**
     * Backing list shared with mAdapter; it is cleared and refilled in place rather than replaced,
     * so the adapter keeps seeing the same instance.
     */
    List<BookInfo> mList = new ArrayList<>();
    SubHomeCateAdapter mAdapter;
    /**
     * Built with the fragment's lifecycle subject, the same subject a category tap pushes
     * ACTION_DESTORY into.
     */
    BookListPresenter mBookPresenter = new BookListPresenter(lifeCyclerSubject);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_home_category_layout,null);
        // Views must be bound before init runs, because init reads mFixHeader and both recycler
        // views.
        unbinder = ButterKnife.bind(this, view);
        init();
        return view;
    }

    private void init() {
        mAdapter = new SubHomeCateAdapter(getActivity(), mList);

        int statusBarHeight = DisplayUtils.getStatusBarHeight(getActivity());
        // Moves the fixed header down by the status bar height so it starts below the status bar;
        // the cast requires the header's parent to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mFixHeader.getLayoutParams();
        layoutParams.topMargin = statusBarHeight;
        mFixHeader.setLayoutParams(layoutParams);


        String[] arr;
        // Categories come from the disk cache when present, each becoming name then comma then
        // option_id, behind a first entry with nothing after its comma, so the array is one longer
        // than the list: two cached categories give three entries, indexes 0 to 2. If the cache
        // yields null or an empty list, the category_items resource array is used instead.
        List<BookCategory> categories = DiskLruCacheUtils.getArray("book_catogory_list", BookCategory.class);
        if (categories == null || categories.isEmpty()) {
            arr = getResources().getStringArray(R.array.category_items);
        } else {
            arr = new String[categories.size() + 1];
            arr[0] = "全部,";
            int i = 1;
            for (BookCategory category : categories) {
                arr[i] = category.name + "," + category.option_id;
                i++;
            }
        }

        MyCategoryAdapter categoryAdapter = new MyCategoryAdapter(getActivity(), Arrays.asList(arr));
        // The category strip uses seven columns and the book list three; each GridDivider is given
        // the same column count as its grid.
        RecyclerViewHelper.initRecyclerViewG(getActivity(), mHeaderRecyclerview, categoryAdapter, 7);
        mHeaderRecyclerview.addItemDecoration(new GridDivider(DisplayUtils.dip2px(mContext, 4), DisplayUtils.dip2px(mContext, 10), 7));
        RecyclerViewHelper.initRecyclerViewG(getActivity(), mRecylerView, mAdapter, 3);
        mRecylerView.addItemDecoration(new GridDivider(DisplayUtils.dip2px(mContext, 8), DisplayUtils.dip2px(mContext, 15), 3));
        mRecylerView.setPadding(DisplayUtils.dip2px(mContext,10),0,DisplayUtils.dip2px(mContext,10),0);

        // First request covers all categories at page 1; its result arrives in showContent or
        // showError.
        mBookPresenter.setBookListView(this);
        mParams.is_all = IS_ALL;
        mParams.classify_id = "";
        mParams.page = 1;
        mBookPresenter.getNewBookList(mParams);

        mAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Adapter positions include header views, so the header count is subtracted to
                // index mList; with one header, position 1 opens mList.get(0).
                BookDetailActivity.actionStart(getActivity(), mList.get(position - mAdapter.getHeaderViewsCount()).book_id);
            }
        });

        mAdapter.setRequestDataListener(new OnRequestDataListener() {
            @Override
            public void onLoadMore() {
                // Load-more sends mParams unchanged, relying on showContent having already
                // advanced page after the last full page.
                mBookPresenter.getNewBookList(mParams);
            }
        });

        SwipeRefreshHelper.init(mSwipeRefresh, new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1, which makes showContent clear the old items before
                // adding the new ones.
                mParams.page = 1;
                mBookPresenter.getNewBookList(mParams);
            }
        });

        mAdapter.setLoadingViewBg(0);

        OverScrollDecoratorHelper.setUpOverScroll(mRecylerView, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind the bound view fields are null, which the mEmptyLayout null checks in the
        // result callbacks allow for.
        unbinder.unbind();
        mBookPresenter.detachView();
    }

    @Override
    public void showLoading(String text) {

    }

    @Override
    public void dismissLoading() {
        if (mEmptyLayout != null) {
            mEmptyLayout.hide();
        }
    }

    @Override
    public void showContent(BaseResult<List<BookInfo>> result) {
        dismissLoading();
        if (mParams.page == 1) {
            // An empty list clears the old items, shows the empty state and leaves paging untouched.
            if (Utils.isEmptyList(result.result.data)) {
                mList.clear();
                if (mEmptyLayout != null) {
                    mEmptyLayout.setEmptyNoDataMessage(getNoDataMsg());
                    mEmptyLayout.setErrorNoDataIcon(getNoDataResId());
                    mEmptyLayout.setEmptyStatus(3);
                }
                SwipeRefreshHelper.swipeRefreshCompleted(mSwipeRefresh, mAdapter);
                return;
            } else {
                // Otherwise page 1 replaces the old items and re-enables load-more.
                mList.clear();
                mAdapter.setIsNoMoreData(false);
            }
        }

        mList.addAll(result.result.data);
        if (mEmptyLayout != null) {
            mEmptyLayout.hide();
        }
        SwipeRefreshHelper.swipeRefreshCompleted(mSwipeRefresh, mAdapter);
        // A page shorter than mParams.num ends load-more, while a full page advances page for the
        // next request. If num were 10, receiving 10 items on page 1 moves page to 2; receiving 4
        // marks no more data and page stays 1.
        if (result.result.data.size() < mParams.num) {
            mAdapter.noMoreData();
        } else {
            mParams.page++;
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showError(int errCode, String msg) {
        dismissLoading();
        SwipeRefreshHelper.swipeRefreshCompleted(mSwipeRefresh, mAdapter);
        if (Utils.isEmptyList(mList)) {
            showEmptyByCode(errCode);
        }
    }

    /**
     * Code -11282 gets the no-data message and icon with status 3; every other code sets status 2
     * and leaves message and icon as they were.
     */
    public void showEmptyByCode(int errCode) {
        int status;
        if (errCode == -11282) {
            // no data: show the empty message and icon
            status = 3;
            if (mEmptyLayout != null) {
                mEmptyLayout.setEmptyNoDataMessage(getNoDataMsg());
                mEmptyLayout.setErrorNoDataIcon(getNoDataResId());
            }
        } else {
            status = 2;
        }

        if (mEmptyLayout != null) {
            mEmptyLayout.setEmptyStatus(status);
        }
    }


    /**
     * Protected hooks supplying the empty-state text and icon used by both showContent and
     * showEmptyByCode; the text is read through the context returned by Xutils rather than the
     * fragment's own.
     */
    protected CharSequence getNoDataMsg() {
        return Xutils.getContext().getString(R.string.empty_no_data_tip);
    }

    protected int getNoDataResId() {
        return R.mipmap.ic_no_data;
    }

    /**
     * Adapter for the category strip. mCurPos is the highlighted item and starts at 0, matching
     * the initial all-categories request.
     */
    class MyCategoryAdapter extends BaseQuickAdapter<String> {
        int mCurPos;

        public MyCategoryAdapter(Context context) {
            super(context);
        }

        public MyCategoryAdapter(Context context, List<String> dataList) {
            super(context, dataList);
        }

        @Override
        protected int attachLayoutRes() {
            return R.layout.item_new_category_layout;
        }

        @Override
        protected void convert(BaseViewHolder holder, final String item, final int position) {
            // String.split drops trailing empty strings, so an entry ending in a comma yields one
            // element and is handled as the all-categories item.
            final String[] split = item.split(",");
            holder.setText(R.id.text, split[0]);

            // Only the selected position is drawn in the theme color; every other item uses the
            // fixed gray.
            holder.setTextColor(R.id.text, position == mCurPos ? mContext.getResources().getColor(R.color.theme) : Color.parseColor("#999999"));

            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An id after the comma selects that category and clears is_all; without one
                    // the request covers all categories.
                    if (split.length > 1) {
                        mParams.classify_id = split[1];
                        mParams.is_all = "";
                    } else {
                        mParams.classify_id = "";
                        mParams.is_all = IS_ALL;
                    }
                    mParams.page = 1;
                    // Pushes ACTION_DESTORY into the lifecycle subject the presenter was built
                    // with, before the new page-1 request for the chosen category goes out.
                    lifeCyclerSubject.onNext(BaseActivity.ACTION_DESTORY);
                    mBookPresenter.getNewBookList(mParams);
                    // Recording the position and redrawing the whole strip moves the highlight to
                    // the tapped item.
                    mCurPos = position;
                    notifyDataSetChanged();

                    // Positions 0 to 11 each send their own statistics string; taps at position 12
                    // or later send none.
                    switch (position) {
                        case 0:
                            AdPresenter.pVUVStatics(mContext.getString(R.string.classify_201000));
                            break;
                        case 1:
                            AdPresenter.pVUVStatics(mContext.getString(R.string.classify_201001));
                            break;
                        case 2:
                            AdPresenter.pVUVStatics(mContext.getString(R.string.classify_201002));
                            break;
                        case 3:
                            AdPresenter.pVUVStatics(mContext.getString(R.string.classify_201003));
                            break;
                        case 4:
                            AdPresenter.pVUVStatics(mContext.getString(R.string.classify_201004));
                            break;
                        case 5:
                            AdPresenter.pVUVStatics(mContext.getString(R.string.classify_201005));
                            break;
                        case 6:
                            AdPresenter.pVUVStatics(mContext.getString(R.string.classify_201006));
                            break;
                        case 7:
                            AdPresenter.pVUVStatics(mContext.getString(R.string.classify_201007));
                            break;
                        case 8:
                            AdPresenter.pVUVStatics(mContext.getString(R.string.classify_201008));
                            break;
                        case 9:
                            AdPresenter.pVUVStatics(mContext.getString(R.string.classify_201009));
                            break;
                        case 10:
                            AdPresenter.pVUVStatics(mContext.getString(R.string.classify_201010));
                            break;
                        case 11:
                            AdPresenter.pVUVStatics(mContext.getString(R.string.classify_201011));
                            break;

                        default:
                            break;
                    }

                }
            });
        }
    }
}
