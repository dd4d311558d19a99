// Stand-in for the WeChat open SDK (com.tencent.mm.sdk, the old libammsdk), which no registry serves.
// Told of a request from WeChat, or of WeChat's answer to a request, in the program's callback activity.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
