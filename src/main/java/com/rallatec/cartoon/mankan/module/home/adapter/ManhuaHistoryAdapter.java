/*
 * Binds reading-history rows, each with cover, title, latest chapter title, last read chapter and
 * an edit-mode checkbox. Read progress is looked up per book from the SettingManager singleton
 * each time a row binds. setEditable switches edit mode, sets every item's selection at once and
 * redraws the list. Tapping the look view opens the book's detail page.
 */
package com.rallatec.cartoon.mankan.module.home.adapter;

import android.content.Context;
import android.view.View;

import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.dl7.recycler.adapter.BaseViewHolder;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageLoader;
import com.rallatec.cartoon.mankan.module.book.activity.BookDetailActivity;
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo;
import com.rallatec.cartoon.mankan.module.book.bean.ReaderPageInfo;
import com.rallatec.cartoon.mankan.module.book.manager.SettingManager;

import java.util.List;

/**
 * 书架-漫画-历史
 */

public class ManhuaHistoryAdapter extends BaseQuickAdapter<BookInfo> {

    private boolean mIsEditable;
    private boolean mIsSelectAll;

    /**
     * Writes isSelectAll into every item's is_selected, so calling this with false also clears any
     * single selections already made. notifyDataSetChanged then rebinds the checkbox images.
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

    public boolean isEditable() {
        return mIsEditable;
    }

    public ManhuaHistoryAdapter(Context mContext) {
        super(mContext);
    }

    public ManhuaHistoryAdapter(Context mContext, List<BookInfo> data) {
        super(mContext, data);
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.item_shelf_history_layout;
    }

    @Override
    protected void convert(BaseViewHolder holder, final BookInfo item, int position) {
        GlideImageLoader.load(item.logo, holder.getView(R.id.cover));
        ReaderPageInfo readerPageInfo = SettingManager.getInstance().getCartoonReadProgress(item.book_id);
        // Books with no stored progress show "上次阅读至0话".
        String chapterIndex = "0";
        if (readerPageInfo != null) {
            chapterIndex = readerPageInfo.chapterIndex;
        }
        String lastRead = "上次阅读至" + chapterIndex + "话";
        holder.setText(R.id.title, item.book_title)
                .setText(R.id.update, "更新至" + item.last_chapter_title)
                .setVisible(R.id.checkbox, mIsEditable)
                .setText(R.id.last_read, lastRead)
                .setImageResource(R.id.checkbox, item.is_selected ? R.mipmap.ic_pitch_pink : R.mipmap.ic_default_gray)
                .setOnClickListener(R.id.look, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BookDetailActivity.actionStart(mContext, item.book_id);
                    }
                });
    }
}
