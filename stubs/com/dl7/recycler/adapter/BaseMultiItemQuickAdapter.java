// A small replacement for the RecyclerView adapter library (com.dl7.recycler): only what this app calls.
package com.dl7.recycler.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.ViewGroup;

import com.dl7.recycler.entity.MultiItemEntity;

import java.util.List;

/**
 * 多类型条目的 Adapter：条目类型为 MultiItemEntity.getItemType()，布局由 addItemType() 登记，
 * 未登记的类型用 getDefaultLayoutId()
 */
public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity> extends BaseQuickAdapter<T> {

    private SparseIntArray mLayouts;

    public BaseMultiItemQuickAdapter(Context context) {
        super(context);
    }

    public BaseMultiItemQuickAdapter(Context context, List<T> data) {
        super(context, data);
    }

    protected abstract int getDefaultLayoutId();

    protected abstract void attachItemType();

    protected void addItemType(int type, int layoutResId) {
        mLayouts.put(type, layoutResId);
    }

    @Override
    protected int attachLayoutRes() {
        return getDefaultLayoutId();
    }

    @Override
    protected int getDefItemViewType(int index) {
        return mData.get(index).getItemType();
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        if (mLayouts == null) {
            mLayouts = new SparseIntArray();
            attachItemType();
        }
        int layoutResId = mLayouts.get(viewType, getDefaultLayoutId());
        return new BaseViewHolder(mLayoutInflater.inflate(layoutResId, parent, false));
    }
}
