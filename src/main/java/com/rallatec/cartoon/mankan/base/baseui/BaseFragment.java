/*
 * Puts off a fragment's first data load until its activity is created and it is visible to the
 * user, then calls updateViews once. Three flags track this: isPrepared, set in onActivityCreated;
 * isVisible, which follows the user-visible hint; and isFetchData, set after the load. The class
 * also passes resume and pause to the push and analytics SDKs and clears Glide memory when memory
 * is low. It emits ACTION_DESTORY on its subject when destroyed.
 */
package com.rallatec.cartoon.mankan.base.baseui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageLoader;
import com.rallatec.cartoon.mankan.common.view.LoadingDialog;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class BaseFragment extends Fragment{
    protected Context mContext;
    private LoadingDialog mLoadingDialog;
    protected Subject<Integer> lifeCyclerSubject = PublishSubject.create();
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d("wcy","basefragment:onCreateView");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d("wcy","basefragment:onActivityCreated");
        // Covers a visibility hint that arrives before the view exists, as the load is then
        // retried here.
        isPrepared = true;
        loadData();
    }

    private  boolean  isPrepared;
    private  boolean  isVisible;
    private  boolean  isFetchData;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d("wcy","basefragment:setUserVisibleHint");

        // Hiding clears only isVisible. isFetchData stays true, so showing the fragment again does
        // not reload.
        if (getUserVisibleHint()) {
            isVisible = true;
            loadData();
        } else {
            isVisible = false;
        }
    }

    /**
     * Empty by default, and subclasses put their first load here.
     */
    protected void updateViews(){

    }

    // Loads data only once, after the view is ready and the fragment is visible
    private  void loadData(){
        // If the hint turns true before onActivityCreated, the call returns because the fragment
        // is not prepared, and onActivityCreated runs the load later. isVisible starts false, so a
        // fragment whose hint is never set true never calls updateViews.
        if (!isPrepared || !isVisible || isFetchData) {
            return;
        }
        updateViews();
        isFetchData = true;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        GlideImageLoader.clearMemory(getActivity());
    }

    public void showLoadingDialog(CharSequence message){
        dismissLoadingDialog();
        // mContext is set in onAttach, so this needs the fragment to be attached.
        mLoadingDialog = new LoadingDialog(mContext,message);
        mLoadingDialog.show();
    }

    public  void  dismissLoadingDialog(){
        if(mLoadingDialog != null){
            mLoadingDialog.dismiss();
        }
    }

    public void onResume() {
        super.onResume();
        JPushInterface.onResume(getActivity());
        MobclickAgent.onResume(getActivity());
    }

    public void onPause() {
        super.onPause();
        JPushInterface.onPause(getActivity());
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onDestroy() {
        lifeCyclerSubject.onNext(BaseActivity.ACTION_DESTORY);
        super.onDestroy();
    }
}
