package com.rallatec.cartoon.mankan.module.home.presenter;

import com.rallatec.cartoon.mankan.base.basemvp.IBannerView;
import com.rallatec.cartoon.mankan.base.basemvp.IGenrialMvpView;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.module.book.bean.BannerItem;
import com.rallatec.cartoon.mankan.module.home.bean.RecommondBean;

import java.util.List;

/**
 * Home recommend page: banners and recommended sections.
 */
public interface IRecommendView extends IGenrialMvpView<BaseResult<List<RecommondBean>>>,
        IBannerView<BaseResult<List<BannerItem>>> {
}
