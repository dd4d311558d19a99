/*
 * A Glide BitmapTransformation that rescales page bitmaps against the screen size, which is read
 * once in each constructor through Xutils' context. In vertical mode, the default, a tall image
 * narrower than the screen is scaled up to screen width, and an image larger than the screen on
 * both sides is scaled down to screen width. In the other mode, a tall narrow image is stretched
 * to exactly fill the screen. Any other bitmap, including a null or recycled one, is returned
 * unchanged.
 */
package com.rallatec.cartoon.mankan.module.book.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;

/**
 * glide图片缩放
 */
public class ReaderTransformation extends BitmapTransformation {

    /**
     * Only the pool constructor sets this field; with the Context constructor it stays null.
     */
    private BitmapPool bitmapPool;//bitmap池
    boolean isVertical = true;
    /**
     * The size is fixed when the transformation is built, so a later change in screen size is not
     * picked up.
     */
    int mScreenWidth;
    int mScreenHeight;

    public ReaderTransformation(Context context) {
        super(context);
        mScreenWidth = DisplayUtils.getScreenWidth(Xutils.getContext());
        mScreenHeight = DisplayUtils.getScreenHeight(Xutils.getContext());

    }

    public ReaderTransformation(BitmapPool pool) {
        super(pool);

        this.bitmapPool = pool;
        mScreenWidth = DisplayUtils.getScreenWidth(Xutils.getContext());
        mScreenHeight = DisplayUtils.getScreenHeight(Xutils.getContext());
    }

    /**
     * 按屏幕尺寸缩放Bitmap
     */
    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        if (toTransform != null && !toTransform.isRecycled()) {
            int bmWidth = toTransform.getWidth();
            int bmHeight = toTransform.getHeight();
            if (isVertical) {
                if (bmWidth < bmHeight && bmWidth < mScreenWidth) { //长图小图
                    // The scale is uniform and reaches screen width: a 540 px wide page on a 1080
                    // px screen gets 2.0 on both axes.
                    float scaleWidth = ((float) mScreenWidth / bmWidth);
                    float scaleHeight = scaleWidth;
                    // Integer division floors the ratio. On a 1920 px screen, 3800 px gives 1 and
                    // is not compressed, while 3840 px gives 2 and its width and height are both
                    // halved.
                    if ((bmHeight / mScreenHeight) >= 2) { //高度达到屏幕两倍以上时压缩高度
                        // This overrides the upscale: a very tall page is shrunk to half size even
                        // though it is narrower than the screen.
                        scaleWidth = 0.5f;
                        scaleHeight = 0.5f;
                    }
                    Matrix matrix = new Matrix();
                    matrix.postScale(scaleWidth, scaleHeight);
                    // Passing true for filter smooths the scaled pixels. The result is a new
                    // bitmap, scaled by the matrix.
                    Bitmap resizeBmp = Bitmap.createBitmap(toTransform, 0, 0, bmWidth, bmHeight, matrix, true);
                    return resizeBmp;
                }
                //图片宽高大于屏幕，按照比例缩放
                if (bmWidth > mScreenWidth && bmHeight > mScreenHeight) { //长图大图
                    // The scale is uniform, taken from the width: 2160x5000 on a 1080x1920 screen
                    // gives 0.5, which comes out as 1080x2500.
                    float scaleWidth = ((float) mScreenWidth / bmWidth);
                    Matrix matrix = new Matrix();
                    matrix.postScale(scaleWidth, scaleWidth);
                    Bitmap resizeBmp = Bitmap.createBitmap(toTransform, 0, 0, bmWidth, bmHeight, matrix, true);
                    return resizeBmp;
                }
            }
            else {
                //图片高于屏幕且宽度小于屏幕，缩放到屏幕大小
                if (bmHeight > mScreenHeight && bmWidth < mScreenWidth) { //长图小图

                    float scaleWidth = ((float) mScreenWidth / bmWidth);
                    // The axes are scaled independently, so the aspect ratio changes: 540x3840 on
                    // a 1080x1920 screen scales by 2.0 and 0.5, giving exactly 1080x1920.
                    float scaleHeight = ((float) mScreenHeight / bmHeight);
                    Matrix matrix = new Matrix();
                    matrix.postScale(scaleWidth, scaleHeight);
                    Bitmap resizeBmp = Bitmap.createBitmap(toTransform, 0, 0, bmWidth, bmHeight, matrix, true);
                    return resizeBmp;
                }
            }

            // This is reached by images that match no branch, for example one that is wider than
            // tall and narrower than the screen.
            return toTransform;
        }
        return toTransform;
    }

    /**
     * 转换器的缓存标识，使用类的完整名
     */
    @Override
    public String getId() {
        // Because the id is only the class name, all instances share one cache key whatever their
        // screen size or mode.
        return getClass().getName();
    }
}
