// Stand-in for the Alipay payment SDK (com.alipay.sdk), which no registry serves.
// The Alipay cashier cannot be reached here, so every payment ends unpaid, as one that the user
// leaves: resultStatus 6001, "user cancelled".
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Blocks like the real cashier; the caller runs it off the main thread. */
    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
