// Stand-in for the WeChat open SDK (com.tencent.mm.sdk, the old libammsdk), which no registry serves.
// A request handed to the WeChat app.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
