package com.rallatec.cartoon.mankan.module.home.fragment;

/**
 * A page that handles the back key first; true means it consumed it.
 */
public interface IBackInterface {
    boolean onBackPressed();
}
