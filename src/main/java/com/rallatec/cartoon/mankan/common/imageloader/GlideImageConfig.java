package com.rallatec.cartoon.mankan.common.imageloader;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * How GlideImageLoader loads one image: placeholder and error pictures (0 for none), the disk
 * cache, cross-fading and an optional Gaussian blur. Made only by GlideImageLoader's factories.
 */
public class GlideImageConfig {
    public enum DiskCache {
        ALL(DiskCacheStrategy.ALL), NONE(DiskCacheStrategy.NONE),
        SOURCE(DiskCacheStrategy.SOURCE), RESULT(DiskCacheStrategy.RESULT);

        private final DiskCacheStrategy mStrategy;

        DiskCache(DiskCacheStrategy strategy) {
            mStrategy = strategy;
        }

        public DiskCacheStrategy getStrategy() {
            return mStrategy;
        }
    }

    int placeholderRes;
    int errorRes;
    DiskCache diskCache = DiskCache.ALL;
    boolean crossFade;
    /** Blur radius in pixels of the down-sampled image; 0 means no blur. */
    int blurRadius;
    int blurSampling = 1;

    GlideImageConfig(int placeholderRes, int errorRes) {
        this.placeholderRes = placeholderRes;
        this.errorRes = errorRes;
    }
}
