package com.rallatec.cartoon.mankan.common.imageloader;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.module.GlideModule;

/**
 * Keeps Glide's disk cache in the "imgcache" folder of the app's cache folder, the folder whose
 * size the settings screen shows. The manifest names this class in a meta-data entry whose value
 * is "GlideModule".
 */
public class GlideConfigModule implements GlideModule {
    public static final String IMAGE_CACHE_DIR = "imgcache";

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, IMAGE_CACHE_DIR,
                DiskCache.Factory.DEFAULT_DISK_CACHE_SIZE));
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
    }
}
