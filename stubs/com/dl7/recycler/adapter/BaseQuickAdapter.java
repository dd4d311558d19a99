// A small replacement for the RecyclerView adapter library (com.dl7.recycler): only what this app calls.
package com.dl7.recycler.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dl7.recycler.listener.OnRecyclerViewItemClickListener;
import com.dl7.recycler.listener.OnRecyclerViewItemLongClickListener;
import com.dl7.recycler.listener.OnRequestDataListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用 Adapter：条目由 attachLayoutRes()/convert() 绑定；顺序为 头部视图、数据、底部视图、加载更多。
 * convert() 与点击回调收到的 position 是 adapter 中的位置，含头部视图。
 */
public abstract class BaseQuickAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected static final int HEADER_VIEW = 273;
    protected static final int LOADING_VIEW = 546;
    protected static final int FOOTER_VIEW = 819;
    protected static final int EMPTY_VIEW = 1365;

    protected Context mContext;
    protected List<T> mData;
    protected LayoutInflater mLayoutInflater;
    protected ViewGroup mParentView;
    protected View mHeaderView;
    protected View mLoadingView;
    protected View mFooterView;
    protected View mEmptyView;

    private ProgressBar mLoadingProgress;
    private TextView mLoadingText;
    private String mNoMoreDataDesc = "没有更多数据了";
    private boolean mIsNoMoreData;
    // 上次请求加载更多时的数据条数，数据变化前不重复请求
    private int mRequestedSize = -1;
    private OnRequestDataListener mRequestDataListener;
    private OnRecyclerViewItemClickListener mItemClickListener;
    private OnRecyclerViewItemLongClickListener mItemLongClickListener;

    public BaseQuickAdapter(Context context) {
        this(context, null);
    }

    public BaseQuickAdapter(Context context, List<T> data) {
        mContext = context;
        mData = data == null ? new ArrayList<T>() : data;
        mLayoutInflater = LayoutInflater.from(context);
        LinearLayout loading = new LinearLayout(context);
        loading.setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        loading.setPadding(padding, padding, padding, padding);
        mLoadingProgress = new ProgressBar(context);
        loading.addView(mLoadingProgress, new LinearLayout.LayoutParams(padding * 2, padding * 2));
        mLoadingText = new TextView(context);
        mLoadingText.setPadding(padding, 0, 0, 0);
        loading.addView(mLoadingText);
        mLoadingView = loading;
    }

    protected abstract int attachLayoutRes();

    protected abstract void convert(BaseViewHolder holder, T item, int position);

    public List<T> getData() {
        return mData;
    }

    public void addItems(List<T> items) {
        mData.addAll(items);
        notifyDataSetChanged();
    }

    public void cleanItems() {
        mData.clear();
        notifyDataSetChanged();
    }

    public void addHeaderView(View header) {
        mHeaderView = header;
        notifyDataSetChanged();
    }

    public void addFooterView(View footer) {
        mFooterView = footer;
        notifyDataSetChanged();
    }

    public int getHeaderViewsCount() {
        return mHeaderView == null ? 0 : 1;
    }

    public int getFooterViewsCount() {
        return mFooterView == null ? 0 : 1;
    }

    public void setRequestDataListener(OnRequestDataListener listener) {
        mRequestDataListener = listener;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnRecyclerViewItemLongClickListener listener) {
        mItemLongClickListener = listener;
    }

    /**
     * 没有更多数据：加载条改为显示 setNoMoreDataDesc() 的文字，文字为空时不显示
     */
    public void noMoreData() {
        setIsNoMoreData(true);
    }

    public void setIsNoMoreData(boolean isNoMoreData) {
        mIsNoMoreData = isNoMoreData;
        mRequestedSize = -1;
        updateLoadingView();
    }

    public void setNoMoreDataDesc(String desc) {
        mNoMoreDataDesc = desc;
        updateLoadingView();
    }

    public void setLoadingViewBg(int color) {
        mLoadingView.setBackgroundColor(color);
    }

    private boolean hasLoadingView() {
        if (mData.isEmpty()) {
            return false;
        }
        return mIsNoMoreData ? !TextUtils.isEmpty(mNoMoreDataDesc) : mRequestDataListener != null;
    }

    private void updateLoadingView() {
        mLoadingProgress.setVisibility(mIsNoMoreData ? View.GONE : View.VISIBLE);
        mLoadingText.setText(mIsNoMoreData ? mNoMoreDataDesc : "正在加载...");
    }

    @Override
    public int getItemCount() {
        return getHeaderViewsCount() + mData.size() + getFooterViewsCount() + (hasLoadingView() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        int index = position - getHeaderViewsCount();
        if (index < 0) {
            return HEADER_VIEW;
        }
        if (index < mData.size()) {
            return getDefItemViewType(index);
        }
        if (index == mData.size() && mFooterView != null) {
            return FOOTER_VIEW;
        }
        return LOADING_VIEW;
    }

    /**
     * 数据条目的类型，index 为 mData 中的下标
     */
    protected int getDefItemViewType(int index) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mParentView == null) {
            mParentView = parent;
        }
        switch (viewType) {
            case HEADER_VIEW:
                return createFullWidthHolder(mHeaderView);
            case LOADING_VIEW:
                return createFullWidthHolder(mLoadingView);
            case FOOTER_VIEW:
                return createFullWidthHolder(mFooterView);
            case EMPTY_VIEW:
                return createFullWidthHolder(mEmptyView);
            default:
                BaseViewHolder holder = onCreateDefViewHolder(parent, viewType);
                _initItemClickListener(holder);
                return holder;
        }
    }

    private BaseViewHolder createFullWidthHolder(View view) {
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return new BaseViewHolder(view);
    }

    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(mLayoutInflater.inflate(attachLayoutRes(), parent, false));
    }

    protected void _initItemClickListener(final BaseViewHolder holder) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null && holder.getLayoutPosition() != RecyclerView.NO_POSITION) {
                    mItemClickListener.onItemClick(v, holder.getLayoutPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return mItemLongClickListener != null && holder.getLayoutPosition() != RecyclerView.NO_POSITION
                        && mItemLongClickListener.onItemLongClick(v, holder.getLayoutPosition());
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case HEADER_VIEW:
            case FOOTER_VIEW:
            case EMPTY_VIEW:
                break;
            case LOADING_VIEW:
                updateLoadingView();
                requestMoreData();
                break;
            default:
                convert((BaseViewHolder) holder, mData.get(position - getHeaderViewsCount()), position);
                break;
        }
    }

    /**
     * 加载条显示出来时请求下一页；回调放到下一轮消息中，不在布局过程中通知数据变化
     */
    private void requestMoreData() {
        if (mRequestDataListener == null || mIsNoMoreData || mRequestedSize == mData.size()) {
            return;
        }
        mRequestedSize = mData.size();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mRequestDataListener != null && !mIsNoMoreData) {
                    mRequestDataListener.onLoadMore();
                }
            }
        });
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) manager;
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    boolean special = type == HEADER_VIEW || type == LOADING_VIEW || type == FOOTER_VIEW
                            || type == EMPTY_VIEW;
                    return special ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }
}
