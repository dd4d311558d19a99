/*
 * Builds one Glide request for each call from a GlideImageConfig. It sets the disk cache strategy,
 * adds placeholder and error pictures only when they are non-zero, adds an optional blur
 * transformation, and sets either a cross-fade or no animation before loading into the view. The
 * factories make configs with preset pictures or blur settings; the two shared configs are built
 * once, when the class loads. clearMemory and trimMemory pass straight to Glide's memory caches.
 * BlurTransformation shrinks the bitmap by the sampling factor, then runs three rounds of
 * horizontal and vertical box blurs, which together approximate a Gaussian blur.
 */
package com.rallatec.cartoon.mankan.common.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.rallatec.cartoon.mankan.R;

/**
 * Loads images into views with Glide.
 */
public class GlideImageLoader {
    private static final GlideImageConfig sDefaultConfig = getDefaultPic(R.mipmap.ic_default_pic, R.mipmap.ic_default_pic);
    public static GlideImageConfig sBigImageConfig = getDefaultPic(R.mipmap.ic_default_big, R.mipmap.ic_default_big);

    public static void load(String url, ImageView iv) {
        load(url, iv, sDefaultConfig);
    }

    public static void load(String url, ImageView iv, GlideImageConfig config) {
        // A null view is ignored without error.
        if (iv == null) {
            return;
        }
        Context context = iv.getContext();
        DrawableRequestBuilder<String> request = Glide.with(context).load(url)
                .diskCacheStrategy(config.diskCache.getStrategy());
        // 0 means no picture, so Glide receives no placeholder or error call at all.
        if (config.placeholderRes != 0) {
            request.placeholder(config.placeholderRes);
        }
        if (config.errorRes != 0) {
            request.error(config.errorRes);
        }
        if (config.blurRadius > 0) {
            request.bitmapTransform(new BlurTransformation(context, config.blurRadius, config.blurSampling));
        }
        if (config.crossFade) {
            request.crossFade();
        } else {
            // Turns off animation so the image appears at once.
            request.dontAnimate();
        }
        request.into(iv);
    }

    /** No placeholder and no error picture. */
    public static GlideImageConfig getEmptyConfig() {
        return getEmptyConfig(false);
    }

    public static GlideImageConfig getEmptyConfig(boolean crossFade) {
        GlideImageConfig config = new GlideImageConfig(0, 0);
        config.crossFade = crossFade;
        return config;
    }

    /** The default avatar while a head image loads or when it fails. */
    public static GlideImageConfig getHeaderConfig() {
        return getDefaultPic(R.mipmap.ic_default_header, R.mipmap.ic_default_header);
    }

    public static GlideImageConfig getDefaultPic(int placeholderRes, int errorRes) {
        return new GlideImageConfig(placeholderRes, errorRes);
    }

    /** The image shrunk by sampling, then blurred with the given radius. */
    public static GlideImageConfig getGaussianBlurConfig(int radius, int sampling) {
        GlideImageConfig config = new GlideImageConfig(0, 0);
        config.blurRadius = radius;
        // A sampling below 1 becomes 1, so the transform never divides by zero; for example,
        // getGaussianBlurConfig(10, 0) blurs the full-size image.
        config.blurSampling = Math.max(1, sampling);
        return config;
    }

    public static void clearMemory(Context context) {
        if (context != null) {
            Glide.get(context).clearMemory();
        }
    }

    public static void trimMemory(Context context, int level) {
        if (context != null) {
            Glide.get(context).trimMemory(level);
        }
    }

    /**
     * Gaussian-like blur: three box-blur passes over the down-sampled bitmap.
     */
    private static class BlurTransformation extends BitmapTransformation {
        private final int mRadius;
        private final int mSampling;

        BlurTransformation(Context context, int radius, int sampling) {
            super(context);
            mRadius = radius;
            mSampling = sampling;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // A 400x300 bitmap with sampling 4 is blurred at 100x75, and the result stays at that
            // small size; Math.max keeps each side at least 1 pixel.
            int w = Math.max(1, toTransform.getWidth() / mSampling);
            int h = Math.max(1, toTransform.getHeight() / mSampling);
            // createScaledBitmap can hand back the source bitmap itself when the size is unchanged
            // (sampling 1), which is why the recycle below checks for that first.
            Bitmap small = Bitmap.createScaledBitmap(toTransform, w, h, true);
            int[] pixels = new int[w * h];
            small.getPixels(pixels, 0, w, 0, 0, w, h);
            int[] tmp = new int[w * h];
            // Each round blurs rows from pixels into tmp, then columns from tmp back into pixels,
            // so after the loop pixels holds the final image.
            for (int pass = 0; pass < 3; pass++) {
                // For rows a line is w pixels long with step 1 and lines start w apart; for
                // columns a line is h long with step w and lines start 1 apart.
                boxBlur(pixels, tmp, w, h, 1, w, mRadius);
                boxBlur(tmp, pixels, h, w, w, 1, mRadius);
            }
            Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            result.setPixels(pixels, 0, w, 0, 0, w, h);
            if (small != toTransform) {
                small.recycle();
            }
            return result;
        }

        /**
         * Blurs every line of src into dst; a line has len pixels spaced step apart, and lines
         * start lineStep apart.
         */
        private static void boxBlur(int[] src, int[] dst, int len, int lines, int step, int lineStep, int r) {
            // Each output pixel is the mean of div = 2r+1 samples; for r=2 that is 5 pixels.
            int div = 2 * r + 1;
            for (int line = 0; line < lines; line++) {
                int start = line * lineStep;
                for (int i = 0; i < len; i++) {
                    int a = 0, red = 0, g = 0, b = 0;
                    for (int k = -r; k <= r; k++) {
                        // Indices past either end clamp to the edge pixel, so edges repeat instead
                        // of darkening; at i=0 with r=2 the first pixel is counted three times.
                        int c = src[start + Math.min(len - 1, Math.max(0, i + k)) * step];
                        // The unsigned shift keeps alpha in 0..255; each channel is summed on its
                        // own and then divided, with integer division rounding down.
                        a += c >>> 24;
                        red += (c >> 16) & 0xff;
                        g += (c >> 8) & 0xff;
                        b += c & 0xff;
                    }
                    dst[start + i * step] = (a / div) << 24 | (red / div) << 16 | (g / div) << 8 | (b / div);
                }
            }
        }

        @Override
        public String getId() {
            // Glide keys cached results by this id, so each radius and sampling pair is cached
            // separately.
            return "BlurTransformation(radius=" + mRadius + ", sampling=" + mSampling + ")";
        }
    }
}
