/*
 * Joins the generic MVP view callback for a list of recharge tiers with the banner-list callback,
 * and adds one callback that receives the offer's StatusBean as is.
 */
package com.rallatec.cartoon.mankan.module.pay.presenter;

import com.rallatec.cartoon.mankan.base.basemvp.IBannerView;
import com.rallatec.cartoon.mankan.base.basemvp.IGenrialMvpView;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.common.net.bean.StatusBean;
import com.rallatec.cartoon.mankan.module.book.bean.BannerItem;
import com.rallatec.cartoon.mankan.module.pay.bean.RechargeRateBean;

import java.util.List;

/**
 * The recharge screen: tiers, banners and the new-year offer's status.
 */
public interface IChargeView extends IGenrialMvpView<BaseResult<List<RechargeRateBean>>>,
        IBannerView<BaseResult<List<BannerItem>>> {
    void onGetNewYearCharge(StatusBean status);
}
