/*
 * Binds one home-page recommendation section onto a recycled view holder, choosing how to fill it
 * from the bean's item type. getRecommendItemView hands the holder to one of six static handlers.
 * Each handler sets the section title, an optional title color and an icon. It then fills a fixed
 * set of child views from bean.data and wires clicks that open BookDetailActivity or
 * SubHomeBookListActivity. Grid and row handlers hide every cell first, then reveal one per book,
 * trimming bean.data in place to the number of cells. The style-4 countdown is started once and
 * kept in static state, and no new one starts until clearReference resets that state.
 */
package com.rallatec.cartoon.mankan.module.home.adapter;

import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dl7.recycler.adapter.BaseViewHolder;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageLoader;
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.common.view.HorizontalListView;
import com.rallatec.cartoon.mankan.common.view.countdownview.CountdownView;
import com.rallatec.cartoon.mankan.common.view.supertextview.SuperTextView;
import com.rallatec.cartoon.mankan.module.book.activity.BookDetailActivity;
import com.rallatec.cartoon.mankan.module.book.bean.RecommendBookInfo;
import com.rallatec.cartoon.mankan.module.book.utils.BookUtils;
import com.rallatec.cartoon.mankan.module.home.activity.SubHomeBookListActivity;
import com.rallatec.cartoon.mankan.module.home.bean.RecommondBean;

/**
 * des:数据适配
 */
public class RecommendItemFactory {
    /**
     * Item-type codes matched against RecommondBean.getItemType in getRecommendItemView. Each code
     * selects one handler, which expects the holder's layout to contain the view ids that handler
     * reads.
     */
    public static final int STYLE_1 = 1;
    public static final int STYLE_2 = 2;
    public static final int STYLE_3 = 3;
    public static final int STYLE_4 = 4;
    public static final int STYLE_5 = 5;
    public static final int STYLE_6 = 6;

    /**
     * The one countdown view started by handleStyle4, kept so clearReference can stop it. It is
     * static, so it is shared by every holder and adapter in the process.
     */
    private static CountdownView sCountdownView;
    /**
     * Set after the first style-4 bind starts the countdown. While it is true, later binds skip
     * starting it, so rebinding or scrolling does not restart the timer. Only clearReference sets
     * it back to false.
     */
    private static boolean isFirst;

    public static void getRecommendItemView(BaseViewHolder holder, RecommondBean bean
                                    , int pos, final ViewPager viewPager) {
        // Types outside 1 to 6 fall to the empty default and leave the holder as it was. viewPager
        // is forwarded only to styles 3 and 4, which use it for their horizontal lists.
        int itemType = bean.getItemType();
        switch (itemType) {
            case STYLE_1:
                handleStyle1(holder, bean, pos);
                break;

            case STYLE_2:
                handleStyle2(holder, bean, pos);
                break;

            case STYLE_3:
                handleStyle3(holder, bean, pos, viewPager);
                break;

            case STYLE_4:
                handleStyle4(holder, bean, pos, viewPager);
                break;

            case STYLE_5:
                handleStyle5(holder, bean, pos);
                break;

            case STYLE_6:
                handleStyle6(holder, bean, pos);
                break;

            default:break;
        }
    }

    /**
     * 风格一
     * @param holder holder
     * @param bean bean
     * @param pos position
     */
    public static void handleStyle1(BaseViewHolder holder, RecommondBean bean, int pos) {
        // Style 1 fills a two-by-two grid. The title comes from classify_name, font_color is
        // applied only when non-empty, and the icon loads from img_url.
        holder.setText(R.id.label,bean.classify_name);
        if (!TextUtils.isEmpty(bean.font_color)) {
            BookUtils.parseColor(holder.getView(R.id.label),bean.font_color);
        }
        GlideImageLoader.load(bean.img_url,holder.getView(R.id.label_icon)
                , GlideImageLoader.getEmptyConfig());

        final GridLayout gridLayout = holder.getView(R.id.grid_containter);

        // All four cells are resized and hidden before filling. A reused holder that earlier
        // showed four books therefore keeps no stale cells when the new bean has fewer. The grid
        // must have at least four children.
        for (int i = 0; i < 4; i++) {
            GridLayout.LayoutParams params = (GridLayout.LayoutParams)
                    gridLayout.getChildAt(i).getLayoutParams();
            // Each cell is half the screen width after an 11dp gap. Example: on a 1080px screen
            // where 11dp converts to 33px, (1080 - 33) / 2 = 523px per cell, by integer division.
            params.width = (DisplayUtils.getScreenWidth(gridLayout.getContext())
                    - DisplayUtils.dip2px(gridLayout.getContext(),11))/2;
            gridLayout.getChildAt(i).setLayoutParams(params);
            gridLayout.getChildAt(i).setVisibility(View.GONE);
        }

        if (!Utils.isEmptyList(bean.data)) {
            // Replaces bean.data itself with a view of its first four books. The bean stays
            // trimmed on later binds, and cell indexes never run past the grid.
            if (bean.data.size() > 4) {
                bean.data = bean.data.subList(0,4);
            }

            for (int i = 0; i < bean.data.size(); i++) {
                // Cell i shows book i. Each cell is cast as a LinearLayout holding an image
                // followed by two text views.
                final LinearLayout linearLayout = (LinearLayout) gridLayout.getChildAt(i);
                linearLayout.setVisibility(View.VISIBLE);
                ImageView imageView = (ImageView) linearLayout.getChildAt(0);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                TextView tv1 = (TextView) linearLayout.getChildAt(1);
                TextView tv2 = (TextView) linearLayout.getChildAt(2);
                GlideImageLoader.load(bean.data.get(i).commend_img,imageView);
                tv1.setText(bean.data.get(i).book_title);
                tv2.setText(bean.data.get(i).notic);
                // The book id is stored as the cell's tag and read back when clicked, so a reused
                // cell opens whichever book was bound to it last.
                linearLayout.setTag(bean.data.get(i).book_id);
                linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BookDetailActivity.actionStart(linearLayout.getContext(),
                                (String) linearLayout.getTag());
                    }
                });
            }
        }

    }

    /**
     * 风格二
     * @param holder holder
     * @param bean bean
     * @param pos position
     */
    public static void handleStyle2(BaseViewHolder holder, RecommondBean bean, int pos) {
        // Style 2 follows style 1 with a three-column grid of up to six books. Its second text
        // line is built from each book's tags.
        holder.setText(R.id.label,bean.classify_name);
        if (!TextUtils.isEmpty(bean.font_color)) {
            BookUtils.parseColor(holder.getView(R.id.label),bean.font_color);
        }
        GlideImageLoader.load(bean.img_url,holder.getView(R.id.label_icon)
                , GlideImageLoader.getEmptyConfig());

        final GridLayout gridLayout = holder.getView(R.id.container);

        for (int i = 0; i < 6; i++) {
            GridLayout.LayoutParams params = (GridLayout.LayoutParams)
                    gridLayout.getChildAt(i).getLayoutParams();
            // Each cell is a third of the screen width after a 20dp gap. Example: on a 1080px
            // screen where 20dp is 60px, (1080 - 60) / 3 = 340px.
            params.width = (DisplayUtils.getScreenWidth(gridLayout.getContext())
                    - DisplayUtils.dip2px(gridLayout.getContext(),20))/3;
            gridLayout.getChildAt(i).setLayoutParams(params);
            gridLayout.getChildAt(i).setVisibility(View.GONE);
        }

        if (!Utils.isEmptyList(bean.data)) {
            if (bean.data.size() > 6) {
                bean.data = bean.data.subList(0,6);
            }

            for (int i = 0; i < bean.data.size(); i++) {
                final LinearLayout linearLayout = (LinearLayout) gridLayout.getChildAt(i);
                linearLayout.setVisibility(View.VISIBLE);
                ImageView imageView = (ImageView) linearLayout.getChildAt(0);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                TextView tv1 = (TextView) linearLayout.getChildAt(1);
                TextView tv2 = (TextView) linearLayout.getChildAt(2);
                GlideImageLoader.load(bean.data.get(i).commend_img,imageView);
                tv1.setText(bean.data.get(i).book_title);
                // With no tags the second line is hidden. Otherwise every tag is appended followed
                // by two spaces, so tags ["A", "B"] show as "A  B  ".
                if (Utils.isEmptyList(bean.data.get(i).tag)) {
                    tv2.setVisibility(View.GONE);
                } else {
                    tv2.setVisibility(View.VISIBLE);
                    String s = "";
                    for (int j = 0; j < bean.data.get(i).tag.size(); j++) {
                        s += bean.data.get(i).tag.get(j) + "  ";
                    }
                    tv2.setText(s);
                }

                linearLayout.setTag(bean.data.get(i).book_id);
                linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BookDetailActivity.actionStart(linearLayout.getContext(),
                                (String) linearLayout.getTag());
                    }
                });
            }
        }
    }

    /**
     * 风格三
     * @param holder holder
     * @param bean bean
     * @param pos position
     */
    public static void handleStyle3(BaseViewHolder holder, final RecommondBean bean, int pos
            , final ViewPager viewPager) {
        // Style 3 shows the books in a horizontal list stretched to the full screen width. It also
        // has a "more" button that opens the section's own book list.
        holder.setText(R.id.label,bean.classify_name);
        if (!TextUtils.isEmpty(bean.font_color)) {
            BookUtils.parseColor(holder.getView(R.id.label),bean.font_color);
        }
        GlideImageLoader.load(bean.img_url,holder.getView(R.id.label_icon)
                , GlideImageLoader.getEmptyConfig());

        final HorizontalListView listView = holder.getView(R.id.list_container);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) listView.getLayoutParams();
        layoutParams.width = DisplayUtils.getScreenWidth(Xutils.getContext());
        listView.setHorizontalScrollContainer(viewPager);
        listView.setLayoutParams(layoutParams);

        // An empty section hides the list. Otherwise a new Style3Adapter over bean.data is set on
        // every bind, replacing any earlier adapter.
        if (!Utils.isEmptyList(bean.data)) {
            listView.setVisibility(View.VISIBLE);
            listView.setAdapter(new Style3Adapter(listView.getContext()
                    , R.layout.item_recommond_style3_item_layout, bean.data));
        } else {
            listView.setVisibility(View.GONE);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // bean.data is read at click time, and positions at or beyond its size are ignored
                // rather than indexed.
                if (position < bean.data.size()) {
                    BookDetailActivity.actionStart(listView.getContext(),bean.data.get(position).book_id);
                }
            }
        });


        // Opens the section's book list with classify_name as the title and fixed remaining
        // arguments, using the list's context.
        holder.setOnClickListener(R.id.more, new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                SubHomeBookListActivity.actionStart(listView.getContext(), bean.classify_name
                        ,"25",null,null);
            }
        });
    }

    /**
     * 风格四
     * @param holder holder
     * @param bean bean
     * @param pos position
     */
    public static void handleStyle4(BaseViewHolder holder, final RecommondBean bean, int pos
            , final ViewPager viewPager) {
        // Style 4 uses the same full-width horizontal list as style 3, plus a countdown. It sets
        // no "more" handler.
        holder.setText(R.id.label,bean.classify_name);
        if (!TextUtils.isEmpty(bean.font_color)) {
            BookUtils.parseColor(holder.getView(R.id.label),bean.font_color);
        }
        GlideImageLoader.load(bean.img_url,holder.getView(R.id.label_icon)
                , GlideImageLoader.getEmptyConfig());

        final HorizontalListView listView = holder.getView(R.id.list_container);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) listView.getLayoutParams();
        layoutParams.width = DisplayUtils.getScreenWidth(Xutils.getContext());
        listView.setHorizontalScrollContainer(viewPager);
        listView.setLayoutParams(layoutParams);


        if (!Utils.isEmptyList(bean.data)) {
            listView.setVisibility(View.VISIBLE);
            listView.setAdapter(new Style4Adapter(listView.getContext()
                    , R.layout.item_recommond_style4_item_layout, bean.data));
        } else {
            listView.setVisibility(View.GONE);
        }

        // 倒计时
        CountdownView countdownView = holder.getView(R.id.time);
        // The countdown starts only on the first style-4 bind since the last clearReference. Later
        // binds, including those for other holders, leave the countdown view they receive
        // untouched.
        if (!isFirst) {
            // end_time is in seconds. The 1000L widens it to long before multiplying, avoiding int
            // overflow. A past end time gives zero. Example: an end
            // time one hour ahead gives 3,600,000 ms.
            long time = Math.max(0L, bean.end_time*1000L - System.currentTimeMillis());
            // The duration is in milliseconds and is clamped above at zero, so an end time already
            // past starts at zero.
            countdownView.start(time);
            // Turns off stopping on detach, so the timer started once here is stopped only through
            // sCountdownView in clearReference.
            countdownView.setNeedStopWhenDetach(false);
            sCountdownView = countdownView;
            isFirst = true;
        }


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Same guard as style 3: clicks past the end of bean.data are ignored.
                if (position < bean.data.size()) {
                    BookDetailActivity.actionStart(listView.getContext(),bean.data.get(position).book_id);
                }
            }
        });
    }

    /**
     * 风格五
     * @param holder holder
     * @param bean bean
     * @param pos position
     */
    public static void handleStyle5(BaseViewHolder holder, final RecommondBean bean, int pos) {
        // Style 5 shows the first book as a large cover with its details, and up to two further
        // books in the bottom row. The update flag icon is always made visible.
        holder.setText(R.id.label_5,bean.classify_name);
        if (!TextUtils.isEmpty(bean.font_color)) {
            BookUtils.parseColor(holder.getView(R.id.label_5),bean.font_color);
        }
        GlideImageLoader.load(bean.img_url,holder.getView(R.id.label_icon)
                , GlideImageLoader.getEmptyConfig());
        ((ImageView)holder.getView(R.id.update_flg)).setVisibility(View.VISIBLE);
        if (!Utils.isEmptyList(bean.data)) {
            // The cover click reads bean.data.get(0) when tapped, so it always opens the featured
            // book.
            final ImageView imageView = holder.getView(R.id.cover);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BookDetailActivity.actionStart(imageView.getContext(),
                            bean.data.get(0).book_id);
                }
            });
            RecommendBookInfo item = bean.data.get(0);
            // The cover loads logo_hb as a bitmap straight through Glide, showing ic_default_big
            // until the image arrives.
            Glide.with(imageView.getContext())
                    .load(item.logo_hb)
                    .asBitmap()
                    .placeholder(R.mipmap.ic_default_big)
                    .into(imageView);

            final LinearLayout tv = holder.getView(R.id.label_container);
            // The click count goes through BookUtils.formatNum. The serial line is hidden only
            // when load_status equals "1" and is shown for any other value, including null.
            holder.setText(R.id.num, BookUtils.formatNum(item.total_click_num))
                    .setText(R.id.update_info, "连载至" + item.last_chapter_title)
                    .setText(R.id.name, item.book_title)
                    .setVisible(R.id.update_info,!"1".equals(item.load_status));
            // All three label chips are hidden first, so the label container must hold at least
            // three SuperTextView children.
            for (int i = 0; i < 3; i++) {
                ((SuperTextView)tv.getChildAt(i)).setVisibility(View.GONE);
            }

            if (Utils.isEmptyList(item.tag)) {
                tv.setVisibility(View.INVISIBLE);
            } else {
                tv.setVisibility(View.VISIBLE);
                // len is fixed at 1, so at most the first chip can appear. When the first tag is
                // non-empty, that chip shows class_name filled with c_color, not the tag text.
                for (int i = 0, len = 1; i < len; i++) {
                    if (!TextUtils.isEmpty(item.tag.get(i))) {
                        ((SuperTextView)tv.getChildAt(i)).setText(item.class_name);
                        BookUtils.parseFillColor(((SuperTextView)tv.getChildAt(i)),item.c_color);
                        ((SuperTextView)tv.getChildAt(i)).setVisibility(View.VISIBLE);
                    }
                }
            }

            holder.setVisible(R.id.divider,false);

            LinearLayout container = holder.getView(R.id.bottom_part_container);

            if (bean.data.size() < 1) {
                container.setVisibility(View.GONE);
            } else {
                // Trims bean.data to at most three books. Index 0 is the cover book, and indexes 1
                // and 2 fill bottom cells 0 and 1. Example: five books become three and show books
                // 1 and 2 below. With two books only cell 0 shows.
                if (bean.data.size() > 3) {
                    bean.data = bean.data.subList(0,3);
                }
                // Both bottom cells are hidden first, so a reused holder drops books from an
                // earlier bind.
                for (int i = 0; i < 2; i++) {
                    container.getChildAt(i).setVisibility(View.GONE);
                }
                for (int i = 1; i < bean.data.size(); i++) {
                    container.getChildAt(i-1).setVisibility(View.VISIBLE);
                    final LinearLayout linearLayout = (LinearLayout) container.getChildAt(i-1);
                    // Each bottom cell is a FrameLayout of cover image plus an overlay child,
                    // which is made visible, followed by title and serial text.
                    FrameLayout fLayout = (FrameLayout) linearLayout.getChildAt(0) ;
                    ImageView iv = (ImageView) fLayout.getChildAt(0);
                    (fLayout.getChildAt(1)).setVisibility(View.VISIBLE);
                    TextView tv1 = (TextView) linearLayout.getChildAt(1);
                    TextView tv2 = (TextView) linearLayout.getChildAt(2);
                    GlideImageLoader.load(bean.data.get(i).logo, iv);
                    tv1.setText(bean.data.get(i).book_title);
                    tv2.setText("连载至" + bean.data.get(i).last_chapter_title);
                    linearLayout.setTag(bean.data.get(i).book_id);
                    linearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BookDetailActivity.actionStart(linearLayout.getContext(),
                                    (String) linearLayout.getTag());
                        }
                    });

                    // The "more" listener is set inside the loop. It is installed only when there
                    // are at least two books, and each pass replaces the previous listener with an
                    // equivalent one.
                    holder.setOnClickListener(R.id.more, new View.OnClickListener() {


                        @Override
                        public void onClick(View v) {
                            SubHomeBookListActivity.actionStart(linearLayout.getContext(),
                                    bean.classify_name,null,"0",null);
                        }
                    });
                }
            }
        }
    }

    /**
     * 风格六
     * @param holder holder
     * @param bean bean
     * @param pos position
     */
    public static void handleStyle6(BaseViewHolder holder, final RecommondBean bean, int pos) {
        // Style 6 follows style 5 but has no update flag and uses completed-chapter text. It shows
        // up to three books in the bottom row, whose second line lists their tags.
        holder.setText(R.id.label_6,bean.classify_name);
        if (!TextUtils.isEmpty(bean.font_color)) {
            BookUtils.parseColor(holder.getView(R.id.label_6),bean.font_color);
        }
        GlideImageLoader.load(bean.img_url,holder.getView(R.id.label_icon)
                , GlideImageLoader.getEmptyConfig());

        if (!Utils.isEmptyList(bean.data)) {
            final ImageView imageView = holder.getView(R.id.cover);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BookDetailActivity.actionStart(imageView.getContext(),
                            bean.data.get(0).book_id);
                }
            });
            RecommendBookInfo item = bean.data.get(0);
            Glide.with(imageView.getContext())
                    .load(item.logo_hb)
                    .asBitmap()
                    .placeholder(R.mipmap.ic_default_big)
                    .into(imageView);

            final LinearLayout tv = holder.getView(R.id.label_container);
            holder.setText(R.id.num, BookUtils.formatNum(item.total_click_num))
                    .setText(R.id.update_info, "连载至" + item.last_chapter_title)
                    .setText(R.id.name, item.book_title);

                // Always replaces the serial text set just above with the chapter count and the
                // completed marker. Example: count 120 gives "第120话(完结)".
                holder.setText(R.id.update_info, "第" + item.count + "话(完结)");

            for (int i = 0; i < 3; i++) {
                ((SuperTextView)tv.getChildAt(i)).setVisibility(View.GONE);
            }

            if (Utils.isEmptyList(item.tag)) {
                tv.setVisibility(View.INVISIBLE);
            } else {
                tv.setVisibility(View.VISIBLE);
                for (int i = 0, len = 1; i < len; i++) {
                    if (!TextUtils.isEmpty(item.tag.get(i))) {
                        ((SuperTextView)tv.getChildAt(i)).setText(item.class_name);
                        BookUtils.parseFillColor(((SuperTextView)tv.getChildAt(i)),item.c_color);
                        ((SuperTextView)tv.getChildAt(i)).setVisibility(View.VISIBLE);
                    }
                }
            }

            holder.setVisible(R.id.divider,false);

            LinearLayout container = holder.getView(R.id.bottom_part_container);


            if (bean.data.size() < 1) {
                container.setVisibility(View.GONE);
            } else {
                // Trims to at most four books: the cover book plus bottom cells 0 to 2. Example:
                // six books become four.
                if (bean.data.size() > 4) {
                    bean.data = bean.data.subList(0,4);
                }
                // All three bottom cells are hidden before the loop reveals one per extra book.
                for (int i = 0; i < 3; i++) {
                    container.getChildAt(i).setVisibility(View.GONE);
                }
                for (int i = 1; i < bean.data.size(); i++) {
                    container.getChildAt(i-1).setVisibility(View.VISIBLE);
                    final LinearLayout linearLayout = (LinearLayout) container.getChildAt(i-1);
                    ImageView iv = (ImageView) linearLayout.getChildAt(0);
                    TextView tv1 = (TextView) linearLayout.getChildAt(1);
                    TextView tv2 = (TextView) linearLayout.getChildAt(2);
                    GlideImageLoader.load(bean.data.get(i).logo, iv);
                    tv1.setText(bean.data.get(i).book_title);
                    // Tags are joined as in style 2, each followed by two spaces. The line is
                    // hidden when the book has none.
                    if (Utils.isEmptyList(bean.data.get(i).tag)) {
                        tv2.setVisibility(View.GONE);
                    } else {
                        tv2.setVisibility(View.VISIBLE);
                        String s = "";
                        for (int j = 0; j < bean.data.get(i).tag.size(); j++) {
                            s += bean.data.get(i).tag.get(j) + "  ";
                        }
                        tv2.setText(s);
                    }
                    linearLayout.setTag(bean.data.get(i).book_id);
                    linearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BookDetailActivity.actionStart(linearLayout.getContext(),
                                    (String) linearLayout.getTag());
                        }
                    });

                    // As in style 5, the "more" listener is only installed when there are at least
                    // two books, and each pass overwrites it.
                    holder.setOnClickListener(R.id.more, new View.OnClickListener() {


                        @Override
                        public void onClick(View v) {
                            SubHomeBookListActivity.actionStart(linearLayout.getContext()
                                    ,bean.classify_name,null,"1",null);
                        }
                    });
                }
            }
        }
    }

    /**
     * 清除引用
     */
    public static void clearReference() {
        // Resets the once-only guard so the next style-4 bind starts a fresh countdown, then stops
        // and drops the held view. The null check lets this run when no countdown was ever
        // started.
        isFirst = false;
        if (sCountdownView != null) {
            sCountdownView.stop();
            sCountdownView = null;
        }
    }
}
