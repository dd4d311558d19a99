// A small replacement for the RecyclerView adapter library (com.dl7.recycler): only what this app calls.
package com.dl7.recycler.helper;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.dl7.recycler.divider.HorizontalDividerItemDecoration;

/**
 * RecyclerView 的初始化：布局管理器、条目动画、分割线和 Adapter
 */
public class RecyclerViewHelper {

    private RecyclerViewHelper() {
    }

    /**
     * 竖直列表，isDivided 为 true 时加一条 1px 灰色分割线
     */
    public static void initRecyclerViewV(Context context, RecyclerView view, boolean isDivided,
                                         RecyclerView.Adapter adapter) {
        view.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        view.setItemAnimator(new DefaultItemAnimator());
        if (isDivided) {
            view.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context).build());
        }
        view.setAdapter(adapter);
    }

    public static void initRecyclerViewV(Context context, RecyclerView view, RecyclerView.Adapter adapter) {
        initRecyclerViewV(context, view, false, adapter);
    }

    public static void initRecyclerViewH(Context context, RecyclerView view, RecyclerView.Adapter adapter) {
        view.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        view.setItemAnimator(new DefaultItemAnimator());
        view.setAdapter(adapter);
    }

    public static void initRecyclerViewG(Context context, RecyclerView view, RecyclerView.Adapter adapter,
                                         int column) {
        view.setLayoutManager(new GridLayoutManager(context, column));
        view.setItemAnimator(new DefaultItemAnimator());
        view.setAdapter(adapter);
    }

    /**
     * 竖直瀑布流，带给定的分割线
     */
    public static void initRecyclerViewSG(Context context, RecyclerView view, RecyclerView.ItemDecoration decoration,
                                          RecyclerView.Adapter adapter, int column) {
        view.setLayoutManager(new StaggeredGridLayoutManager(column, StaggeredGridLayoutManager.VERTICAL));
        view.setItemAnimator(new DefaultItemAnimator());
        view.addItemDecoration(decoration);
        view.setAdapter(adapter);
    }
}
