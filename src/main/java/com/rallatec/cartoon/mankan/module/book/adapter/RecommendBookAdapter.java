/*
 * Builds a horizontal strip of recommended books inside the root layout of the first row bound. On
 * that first convert call it inflates one cover-and-title view for each book in mData, with
 * spacers between them. Each view's width is a third of the screen width minus 20 dp, and a click
 * on a view opens BookDetailActivity with that book's id. The first flag makes every later bind,
 * of any row, leave the container as it was built.
 */
package com.rallatec.cartoon.mankan.module.book.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.dl7.recycler.adapter.BaseViewHolder;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageLoader;
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;
import com.rallatec.cartoon.mankan.module.book.activity.BookDetailActivity;
import com.rallatec.cartoon.mankan.module.book.bean.RecommendBookInfo;

import java.util.List;

public class RecommendBookAdapter extends BaseQuickAdapter<RecommendBookInfo> {


    /**
     * This is false until the first bind and is never reset in this class.
     */
    boolean first;

    public RecommendBookAdapter(Context context) {
        super(context);
    }

    public RecommendBookAdapter(Context context, List<RecommendBookInfo> data) {
        super(context, data);
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.item_detail_recommend_book_layout;
    }

    @Override
    protected void convert(BaseViewHolder holder, RecommendBookInfo item, int position) {

        // 所有推荐书只在第一次绑定时一次性加入容器
        if (!first) {
            first = true;
            LinearLayout mRecommendContainer = holder.getView(R.id.root);
            // Removes whatever views the layout already held before adding the books.
            mRecommendContainer.removeAllViews();
            // The margin is 10 dp per side, 20 dp in all. On a 1080 px screen at density 3, width
            // is (1080 - 60) / 3 = 340 px.
            int margin = DisplayUtils.dip2px(mContext, 10) * 2;
            int width = (DisplayUtils.getScreenWidth(mContext) - margin) / 3;
            int size = mData.size();
            for (int i = 0; i < size; i++) {
                // A final copy of the index, so that each click listener keeps its own book
                // position.
                final int pp = i;

                View v = LayoutInflater.from(mContext).inflate(R.layout.item_detail_book_layout, null);
                ImageView imageView = v.findViewById(R.id.cover);
                TextView textView = v.findViewById(R.id.title);
                textView.setText(mData.get(i).book_title);
                GlideImageLoader.load(mData.get(i).commend_img, imageView);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // mData is read at click time, so the index refers to whatever the list
                        // holds at that moment.
                        BookDetailActivity.actionStart(mContext, mData.get(pp).book_id);
                    }
                });
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
                // A 10 dp spacer goes before every book except the first, so n books get n - 1
                // spacers. With three books, 3 × (screen − 20 dp) / 3 + 2 × 10 dp fills about the
                // full screen width.
                if (i == 0) {
                    mRecommendContainer.addView(v, params1);
                } else {
                    View view = new View(mContext);
                    int wid = DisplayUtils.dip2px(mContext, 10);
                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(wid, LinearLayout.LayoutParams.WRAP_CONTENT);
                    mRecommendContainer.addView(view, params2);
                    mRecommendContainer.addView(v, params1);
                }
            }
        }
    }
}
