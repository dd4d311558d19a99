/*
 * Activity with no layout that receives QQ Wallet's payment result. It creates the IOpenApi for
 * the QQ app id and passes it the launching intent, and any intent delivered later. The API
 * reports back through onOpenResponse. That callback posts a PayActionEvent with the success flag
 * on the default EventBus and finishes the activity.
 */
package com.rallatec.cartoon.mankan.module.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.module.pay.helper.PayActionEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * QQ Wallet hands its payment answer to the callback scheme R.string.qq_wallet_app_id, which this
 * activity takes; the result is broadcast as a PayActionEvent, as AliPayHelper does.
 */
public class QQPayCallbackActivity extends Activity implements IOpenApiListener {

    private IOpenApi mApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApi = OpenApiFactory.getInstance(this, getString(R.string.qq_app_id));
        mApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newest intent rather than the one that
        // first started the activity.
        setIntent(intent);
        mApi.handleIntent(intent, this);
    }

    @Override
    public void onOpenResponse(BaseResponse response) {
        PayActionEvent event = new PayActionEvent();
        // The event carries only whether the payment succeeded.
        event.isSuccess = response.isSuccess();
        EventBus.getDefault().post(event);
        finish();
    }
}
