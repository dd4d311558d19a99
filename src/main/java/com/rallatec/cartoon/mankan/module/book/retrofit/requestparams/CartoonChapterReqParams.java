/*
 * Request parameters for loading comic chapter content; the constructor seeds auto_pay from the
 * global auto-buy setting.
 */
package com.rallatec.cartoon.mankan.module.book.retrofit.requestparams;

import com.rallatec.cartoon.mankan.common.net.bean.BaseRequestParams;
import com.rallatec.cartoon.mankan.module.book.manager.SettingManager;

public class CartoonChapterReqParams extends BaseRequestParams {
    public String book_id;
    public String sortorder = "";
    public int auto_pay;
    public boolean is_need_cache;
    public int scroll_direct;

    public CartoonChapterReqParams() {
        // This is only the global default; BookUtils.cacheCartoonChapterList overwrites it with
        // the per-book value.
        auto_pay = SettingManager.getInstance().isAutoBuy();
    }
}
