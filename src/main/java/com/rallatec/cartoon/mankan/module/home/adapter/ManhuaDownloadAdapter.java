/*
 * Renders download-queue rows. Each DownloadBean becomes a cover, a title, progress text and an
 * optional pause reason, plus a checkbox icon while edit mode is on. setEditable switches edit
 * mode and also sets every item's checked flag to the select-all value before redrawing.
 */
package com.rallatec.cartoon.mankan.module.home.adapter;

import android.content.Context;

import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.dl7.recycler.adapter.BaseViewHolder;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageLoader;
import com.rallatec.cartoon.mankan.common.util.FileUtils;
import com.rallatec.cartoon.mankan.module.book.download.DownloadBean;

import java.util.List;

public class ManhuaDownloadAdapter extends BaseQuickAdapter<DownloadBean> {
    private boolean mIsEditable;
    private boolean mIsSelectAll;

    /**
     * Any earlier per-item selection is overwritten: passing isSelectAll false unchecks every row.
     */
    public void setEditable(boolean isEditable, boolean isSelectAll) {
        mIsEditable = isEditable;
        mIsSelectAll = isSelectAll;
        if (mData != null) {
            for (DownloadBean bean : mData) {
                bean.setChecked(mIsSelectAll);
            }
        }
        notifyDataSetChanged();
    }

    public boolean isEditable() {
        return mIsEditable;
    }

    public ManhuaDownloadAdapter(Context context) {
        super(context);
    }

    public ManhuaDownloadAdapter(Context context, List<DownloadBean> data) {
        super(context, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, DownloadBean data, int position) {
        // The base text is downloaded chapters over total chapters; downloadCount 3 and
        // chapterCount 10 give "( 3/10 )". Statuses 0 to 2 add a label in front, and any other
        // status except 3 keeps the bare count.
        String status = "( " + data.downloadCount  +"/" + data.chapterCount +" )";
        switch (data.download_status) {
            case 0:
                status = "等待中 " + status;
                break;
            case 1:
                status = "下载中 " + status;
                break;
            case 2:
                status = "已暂停 " + status;
                break;
            case 3:
                // Completed rows drop the progress and show the chapter count and size;
                // chapterSize is multiplied by 1024L so the product is computed as a long before
                // formatting.
                status = "已完成 ( " + data.chapterCount + " ),共" + FileUtils.getFormatSize(data.chapterSize * 1024L);
                break;
        }
        // The reason line is visible only for paused rows whose net_status is 0 or 1; other rows
        // may still get its text, but it stays hidden.
        boolean isPauseReason = data.download_status == 2 && (data.net_status == 0 || data.net_status == 1);
        String pauseReason = "";//0,wifi 1,3/4g

        switch (data.net_status) {
            case 0:
                pauseReason = "您已关闭WIFI网络";
                break;
            case 1:
                pauseReason = "您已关闭移动网络";
                break;
        }
        GlideImageLoader.load(data.book_cover, holder.getView(R.id.logo));

        holder.setText(R.id.title, data.book_title)
                .setVisible(R.id.checkbox, mIsEditable)
                .setText(R.id.download_status, status)
                .setVisible(R.id.pauseReason, isPauseReason)
                .setText(R.id.pauseReason, pauseReason)
                .setImageResource(R.id.checkbox, data.isChecked() ?
                        R.mipmap.ic_pitch_pink : R.mipmap.ic_default_gray);
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.item_shelf_download_layout;
    }
}
