// Stand-in for the WeChat open SDK (com.tencent.mm.sdk, the old libammsdk), which no registry serves.
// WeChat's answer to a request: ErrCode.ERR_OK when the user went through with it.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
    public int errCode;
    public String errStr;

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
    }
}
