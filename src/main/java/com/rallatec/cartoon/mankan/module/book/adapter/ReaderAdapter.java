/*
 * Shows each page of a chapter in a SubsamplingScaleImageView: Glide downloads the image as a
 * file, and the view decodes it from that file's URI. Two adapter-wide flags gate loading. Only
 * the first page that is bound gets requested, and until that request succeeds, other binds start
 * nothing. Once it succeeds with more than one page, the whole list is rebound so the remaining
 * pages load. A failed load shows that row's error container, whose retry button loads the page
 * again and rebinds the row.
 */
package com.rallatec.cartoon.mankan.module.book.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.dl7.recycler.adapter.BaseViewHolder;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageConfig;
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;
import com.rallatec.cartoon.mankan.common.view.DonutProgress;
import com.rallatec.cartoon.mankan.module.book.bean.ChapterItem;

import java.io.File;
import java.util.List;

public class ReaderAdapter extends BaseQuickAdapter<ChapterItem> {

    /**
     * mIsFirst is set once the first request starts, and mIsLoaded once that request succeeds.
     * mIsFirst is cleared again if that request fails; mIsLoaded is never reset in this class.
     */
    boolean mIsFirst;
    boolean mIsLoaded;
    boolean mIsVertical = true;

    public ReaderAdapter(Context context, List<ChapterItem> data) {
        super(context, data);
    }

    public void setVertical(boolean isVertical) {
        mIsVertical = isVertical;
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.item_reader_layout;
    }

    @Override
    protected void convert(BaseViewHolder holder, final ChapterItem item, final int position) {

        final DonutProgress progressBar = holder.getView(R.id.progress);
        final LinearLayout errorContainer = holder.getView(R.id.error_container);
        final SubsamplingScaleImageView imageView = holder.getView(R.id.iv_page);
        // The error container is stored as a tag on the image view, keyed by its own id, so the
        // Glide callbacks, which hold only the image view, can find and show it.
        imageView.setTag(R.id.error_container, errorContainer);
        // Each bind resets the view to the empty drawable, so a recycled row doesn't keep showing
        // the previous page while the new one loads.
        imageView.setImage(ImageSource.resource(R.drawable.empty));
        DisplayUtils.visible(progressBar);
        progressBar.resetUi();
        DisplayUtils.gone(errorContainer);
        // The progress widget's text is set to the item's key.
        progressBar.setText(item.key);

        holder.setOnClickListener(R.id.err_load, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry calls loadUrl again and then notifyItemChanged, which rebinds the row. The
                // rebind runs convert, which resets the progress and error views.
                loadUrl(imageView, item.url, progressBar, position);
                notifyItemChanged(position);
            }
        });

        loadUrl(imageView, item.url, progressBar, position);
    }

    /**
     * 用Glide下载图片文件，再交给SubsamplingScaleImageView显示
     */
    private void loadUrl(final SubsamplingScaleImageView imageView, final String url, final DonutProgress progressBar, final int pos) {
        // Each call caps decoding at 160 dpi and zoom at 5x.
        imageView.setMaximumDpi(160);
        imageView.setMaxScale(5);
        //首次只加载一页，加载成功后其它页才会加载
        if (!mIsFirst) {
            mIsFirst = true;
            // While mIsFirst is set and mIsLoaded is not yet set, the call falls through both
            // branches and starts nothing, so that row keeps its progress view.
            DrawableTypeRequest<String> request = Glide.with(mContext).load(url);
            request.fitCenter();
            request.placeholder(0);
            request.error(0);
            request.priority(Priority.NORMAL);
            request.animate(R.anim.fade_out);
            request.diskCacheStrategy(GlideImageConfig.DiskCache.SOURCE.getStrategy());
            // downloadOnly hands back a File rather than a drawable, which lets
            // SubsamplingScaleImageView decode the page itself from a file URI.
            request.downloadOnly(new ViewTarget<SubsamplingScaleImageView, File>(imageView) {
                @Override
                public void onResourceReady(File file, GlideAnimation<? super File> arg1) {
                    progressBar.setVisibility(View.GONE);
                    imageView.setImage(ImageSource.uri(Uri.fromFile(file)));
                    imageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
                    // Setting this lets every later loadUrl call take the second branch.
                    mIsLoaded = true;
                    showAnimation(imageView, pos);
                    if (mData.size() > 1) { // 若是多页，加载成功后需要刷新
                        // Rebinding all rows sends each one, this page included, through loadUrl
                        // again, now in the mIsLoaded branch.
                        notifyDataSetChanged();
                    }
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    // Clearing the flag lets the next bind or retry start the first request again.
                    mIsFirst = false;
                    progressBar.setVisibility(View.GONE);
                    ((View) imageView.getTag(R.id.error_container)).setVisibility(View.VISIBLE);
                }
            });
        } else if (mIsLoaded) {
            // The request settings are the same as in the first branch, but here success and
            // failure change no flags and never refresh the list.
            DrawableTypeRequest<String> request = Glide.with(mContext).load(url);
            request.fitCenter();
            request.placeholder(0);
            request.error(0);
            request.priority(Priority.NORMAL);
            request.animate(R.anim.fade_out);
            request.diskCacheStrategy(GlideImageConfig.DiskCache.SOURCE.getStrategy());
            request.downloadOnly(new ViewTarget<SubsamplingScaleImageView, File>(imageView) {
                @Override
                public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                    progressBar.setVisibility(View.GONE);
                    imageView.setImage(ImageSource.uri(Uri.fromFile(resource)));
                    imageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
                    showAnimation(imageView, pos);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    progressBar.setVisibility(View.GONE);
                    ((View) imageView.getTag(R.id.error_container)).setVisibility(View.VISIBLE);
                }
            });
        }
    }

    public void clear() {
    }

    private void showAnimation(View view, int position) {
        // Fades the view in from alpha 0 to 1 over 600 ms.
        ObjectAnimator.ofFloat(view, "alpha", 0, 1).setDuration(600).start(); // 透明动画
    }
}
