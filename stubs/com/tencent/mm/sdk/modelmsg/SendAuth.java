// Stand-in for the WeChat open SDK (com.tencent.mm.sdk, the old libammsdk), which no registry serves.
// Sign-in with WeChat.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class SendAuth {

    /** Asks the WeChat app for the user's consent to sign in. */
    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    /** The user's consent: a one-time code that the app's server side turns into a token. */
    public static class Resp extends BaseResp {
        public String code;
        public String state;
    }
}
