/*
 * Registers with the WeChat API in onCreate and again for each new intent, so the payment result
 * reaches onResp. onResp reduces the response to a success flag, posts it on the default EventBus,
 * and closes the activity.
 */
package com.rallatec.cartoon.mankan.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.module.pay.helper.PayActionEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat hands its payment answer to this activity; the result is broadcast as a PayActionEvent,
 * as AliPayHelper does.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI mApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApi = WXAPIFactory.createWXAPI(this, getString(R.string.wx_app_id));
        mApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Replacing the intent first makes later getIntent calls match the intent being handled.
        mApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        PayActionEvent event = new PayActionEvent();
        // Only ERR_OK counts as success; cancel and every error code both give false.
        event.isSuccess = resp.errCode == BaseResp.ErrCode.ERR_OK;
        EventBus.getDefault().post(event);
        finish();
    }
}
