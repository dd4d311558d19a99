/*
 * Binds one chapter of a comic's chapter list into a row showing its title and creation time, plus
 * three markers: a location icon on the chapter that matches the saved reading progress, a "new"
 * tip and a lock icon for VIP chapters. For every bound row, the saved progress is read from
 * SettingManager using the row's book id.
 */
package com.rallatec.cartoon.mankan.module.book.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.dl7.recycler.adapter.BaseViewHolder;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.module.book.bean.ManhuaChapterBean;
import com.rallatec.cartoon.mankan.module.book.bean.ReaderPageInfo;
import com.rallatec.cartoon.mankan.module.book.manager.SettingManager;

import java.util.List;

public class ChapterListAdapter extends BaseQuickAdapter<ManhuaChapterBean> {

    public ChapterListAdapter(Context context) {
        super(context);
    }

    public ChapterListAdapter(Context context, List<ManhuaChapterBean> data) {
        super(context, data);
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.item_detail_chapterlist_layout;
    }

    @Override
    protected void convert(BaseViewHolder holder, ManhuaChapterBean item, int position) {
        position = position-getHeaderViewsCount();
        // "0" is the default when no progress is saved, so a book with no saved progress takes the
        // "nothing read" branch below.
        String chapterIndex = "0";
        // The lookup runs on every bind and is keyed by the item's book id, so all rows of one
        // book compare against the same saved chapter index.
        ReaderPageInfo info =SettingManager.getInstance().getCartoonReadProgress(item.book_id);
        if (info!=null) {
            chapterIndex = info.chapterIndex;
        }
        holder.setText(R.id.chapter_title,item.ch_title)
              .setText(R.id.time,item.create_time);
        // An empty or "0" index means no chapter is marked. Resource id 0 clears the image, so a
        // recycled row keeps no icon from its earlier chapter.
        if (TextUtils.isEmpty(chapterIndex)||chapterIndex.equals("0")){
            holder.setImageResource(R.id.location_flag,0);
        }else {
            // This is plain string equality between the saved chapterIndex and the item's
            // sortorder: a saved "12" marks only the row whose sortorder is "12".
            if (chapterIndex.equals(item.sortorder)) {
                holder.setImageResource(R.id.location_flag, R.mipmap.ic_location);
            }else {
                // This is cleared explicitly, because a reused view may still show the icon from
                // another chapter.
                holder.setImageResource(R.id.location_flag, 0);
            }
        }
        // The tip shows only when is_new is exactly 1.
        holder.setVisible(R.id.new_tip,item.is_new==1);

        // A non-VIP chapter hides the lock. For a VIP chapter, an is_look of 1 selects ic_lock_off
        // and any other value selects ic_lock_on.
        if (item.is_vip==0){
            holder.setVisible(R.id.lock_flag,false);
        }else {
            holder.setVisible(R.id.lock_flag,true);
            if (item.is_look==1) {
                holder.setImageResource(R.id.lock_flag,R.mipmap.ic_lock_off);
            }else {
                holder.setImageResource(R.id.lock_flag,R.mipmap.ic_lock_on);
            }
        }
    }
}
