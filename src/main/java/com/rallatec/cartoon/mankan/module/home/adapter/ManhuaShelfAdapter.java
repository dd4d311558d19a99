/*
 * Binds shelf grid cells with cover, title, read progress against total chapters, an update badge,
 * and an edit-mode checkbox with a shade. Progress comes from the SettingManager singleton for
 * each bound book. setEditable switches edit mode and sets every item's selection at once, then
 * redraws the list.
 */
package com.rallatec.cartoon.mankan.module.home.adapter;

import android.content.Context;

import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.dl7.recycler.adapter.BaseViewHolder;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageLoader;
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo;
import com.rallatec.cartoon.mankan.module.book.bean.ReaderPageInfo;
import com.rallatec.cartoon.mankan.module.book.manager.SettingManager;

import java.util.List;

/**
 * 书架-漫画-书架
 */

public class ManhuaShelfAdapter extends BaseQuickAdapter<BookInfo> {

    private boolean mIsEditable;
    private boolean mIsSelectAll;

    /**
     * Overwrites each item's is_selected with isSelectAll, dropping earlier single picks, then
     * rebinds all rows.
     */
    public void setEditable(boolean editable, boolean isSelectAll) {
        mIsEditable = editable;
        mIsSelectAll = isSelectAll;

        if (mData != null) {
            for (BookInfo bookInfo : mData) {
                bookInfo.is_selected = mIsSelectAll;
            }
        }

        notifyDataSetChanged();
    }

    public ManhuaShelfAdapter(Context mContext) {
        super(mContext);
    }

    public ManhuaShelfAdapter(Context mContext, List<BookInfo> data) {
        super(mContext, data);
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.item_shelf_manhua_layout;
    }

    @Override
    protected void convert(BaseViewHolder holder, BookInfo item, int position) {
        GlideImageLoader.load(item.logo, holder.getView(R.id.cover));
        ReaderPageInfo readerPageInfo = SettingManager.getInstance().getCartoonReadProgress(item.book_id);
        // Falls back to "0" when the book has no saved progress.
        String chapterIndex = "0";
        if (readerPageInfo != null) {
            chapterIndex = readerPageInfo.chapterIndex;
        }
        holder.setText(R.id.title, item.book_title)
                .setText(R.id.progress, chapterIndex + "话/" + item.count + "话")
                .setVisible(R.id.update_flag, item.is_updated)
                .setVisible(R.id.checkbox, mIsEditable)
                .setVisible(R.id.shade, mIsEditable)
                .setImageResource(R.id.checkbox, item.is_selected ? R.mipmap.ic_pitch_pink : R.mipmap.ic_default_gray);
    }

    public boolean isEditable() {
        return mIsEditable;
    }
}
