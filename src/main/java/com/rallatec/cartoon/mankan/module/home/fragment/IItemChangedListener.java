package com.rallatec.cartoon.mankan.module.home.fragment;

/**
 * A category page told of a new classify id or load-status filter.
 */
public interface IItemChangedListener {
    void onClassifyIdChanged(String classifyId);

    void ontLoadStatusChanged(String loadStatus);
}
