/*
 * Lists updated books in a dialog. Construction inflates the layout, binds views, adds one
 * numbered text row per book to the container and sets a tip showing the book count. The
 * constructor is private, so instances come only from show, which skips null or finishing
 * activities. One button only dismisses, while the other opens the main screen on the shelf tab,
 * sets a flag through SettingManager and then dismisses.
 */
package com.rallatec.cartoon.mankan.module.book.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo;
import com.rallatec.cartoon.mankan.module.book.manager.SettingManager;
import com.rallatec.cartoon.mankan.module.home.activity.AppMainActivity;

import java.util.List;

public class UpdateBookDialog extends Dialog {
    private Activity mActivity;
    @InjectView(R.id.content_container)
    LinearLayout mContentContainer;
    @InjectView(R.id.tv_tips)
    TextView mTvTips;

    private List<BookInfo> mBookInfos;

    private UpdateBookDialog(@NonNull Activity activity, List<BookInfo> bookInfos) {
        super(activity, R.style.dialog_style);
        mActivity = activity;
        mBookInfos = bookInfos;
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_update_book_layout);
        ButterKnife.inject(this);
        // bookInfos must be non-null. An empty list adds no rows, and the tip then shows 0.
        for (int i = 0; i < mBookInfos.size(); i++) {
            // Numbering starts at 1, so two books titled A and B produce the rows "1、A" and "2、B".
            createViewByEvent(i+1, mBookInfos.get(i).book_title);
        }

        // The count sits inside a font tag so that Html.fromHtml renders it in color.
        String tipDes = "有<font color='#ff7fa9'>" + mBookInfos.size() + "</font>本漫画更新哦";
        mTvTips.setText(Html.fromHtml(tipDes));
    }

    //按序号列出一本更新的漫画
    private void createViewByEvent(int position, String title) {
        TextView tv = new TextView(mActivity);
        // The padding is in pixels, and setTextSize(13) uses scaled pixels.
        tv.setPadding(0, 5, 0, 0);
        tv.setTextColor(Color.parseColor("#333333"));
        tv.setTextSize(13);
        tv.setText(position + "、" + title);
        mContentContainer.addView(tv);
    }

    @OnClick({R.id.ib_cancel, R.id.ib_go_book})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_cancel:
                dismiss();
                break;
            case R.id.ib_go_book:
                // The shelf tab is opened first; the flag is recorded and the dialog closed
                // afterwards.
                AppMainActivity.actionStart(mActivity, AppMainActivity.TAB_SHELF, 0);
                SettingManager.getInstance().setClickToShelf(true);
                dismiss();
                break;
        }
    }

    public static UpdateBookDialog show(Activity activity, List<BookInfo> bookInfos) {
        UpdateBookDialog dlg = null;
        if (activity != null && !activity.isFinishing()) {
            dlg = new UpdateBookDialog(activity, bookInfos);
            dlg.show();
        }
        return dlg;
    }
}
