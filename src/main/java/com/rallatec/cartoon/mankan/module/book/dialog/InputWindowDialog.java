/*
 * Provides a bottom-anchored comment box. show builds the dialog, asks for the soft keyboard on
 * the input, lays the window out full width at the bottom and sets the hint. Tapping send passes
 * the trimmed text to the caller's callback when it is not empty. The dialog never closes itself
 * on send; the callback receives the dialog so it can dismiss it.
 */
package com.rallatec.cartoon.mankan.module.book.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.common.view.supertextview.SuperTextView;

public class InputWindowDialog extends Dialog {
    private Activity mActivity;

    @InjectView(R.id.input)
    public EditText mInput;
    @InjectView(R.id.send)
    public SuperTextView mSend;

    /**
     * context is cast to Activity, so a non-Activity Context throws ClassCastException.
     */
    public InputWindowDialog(Context context ) {
        super(context, R.style.dialog_style);

        mActivity = (Activity) context;
        setContentView(R.layout.layout_input_popupwindow);
        ButterKnife.inject(this);
    }


    /**
     * Uses the default hint and discards the dialog that the three-argument form returns.
     */
    public static void show(Activity activity, InputPopupCallback callback) {
        show(activity, null, callback);
    }

    public static InputWindowDialog show(final Activity activity, CharSequence hint, final InputPopupCallback callback) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }

        final InputWindowDialog dialog = new InputWindowDialog(activity);
        dialog.show();

        // The keyboard request comes after show(), once the input is part of a visible window.
        Utils.showSoftKeyboard(dialog.mInput, 120);


        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        dialog.getWindow().setWindowAnimations(R.style.AnimBottom);
        params.width = DisplayUtils.getScreenWidth(activity);
        params.gravity = Gravity.BOTTOM;

        // A null or empty hint falls back to the built-in prompt text.
        CharSequence hintStr = TextUtils.isEmpty(hint) ? "点我发评论哦" : hint;
        dialog.mInput.setHint(hintStr);

        dialog.getWindow().setAttributes(params);

        dialog.mSend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The text is trimmed for both the emptiness check and the callback, so input of
                // only spaces is ignored, and the callback never gets leading or trailing spaces.
                if (callback != null && !TextUtils.isEmpty(dialog.mInput.getText().toString().trim())) {
                    callback.onPopupCallback(dialog, dialog.mInput.getText().toString().trim());
                }
            }
        });

        return dialog;
    }

    public interface InputPopupCallback{void onPopupCallback(InputWindowDialog dialog, CharSequence charSequence);}
}
