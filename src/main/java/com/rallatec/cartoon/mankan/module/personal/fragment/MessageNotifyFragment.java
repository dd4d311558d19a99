/*
 * Shows the user's message notifications in a paged list, merging pages loaded through
 * MessagePresenter with messages pushed live from MessageCenter. onCreateView binds the views,
 * registers with MessageCenter and builds the presenter and adapter, while updateViews starts
 * loading. The adapter's load-more and the empty layout's retry both call back into the presenter.
 * showLoading, showContent, showError and loadComplete update the shared mMessageBeen list and the
 * empty layout. Tapping an item opens a screen chosen by its link type, and a long press offers to
 * delete it. onDestroyView undoes the binding, the presenter attachment and the registration.
 */
package com.rallatec.cartoon.mankan.module.personal.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dl7.recycler.helper.RecyclerViewHelper;
import com.dl7.recycler.listener.OnRecyclerViewItemClickListener;
import com.dl7.recycler.listener.OnRecyclerViewItemLongClickListener;
import com.dl7.recycler.listener.OnRequestDataListener;
import com.umeng.analytics.MobclickAgent;
import com.rallatec.cartoon.mankan.app.constants.Constants;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.base.baseui.BaseFragment;
import com.rallatec.cartoon.mankan.base.baseui.CommonH5Activity;
import com.rallatec.cartoon.mankan.common.net.bean.BaseRequestParams;
import com.rallatec.cartoon.mankan.common.util.JsonUtils;
import com.rallatec.cartoon.mankan.common.util.SwipeRefreshHelper;
import com.rallatec.cartoon.mankan.common.util.ToastUtil;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.common.view.CustomDialog;
import com.rallatec.cartoon.mankan.common.view.EmptyLayout;
import com.rallatec.cartoon.mankan.module.book.activity.BookDetailActivity;
import com.rallatec.cartoon.mankan.module.book.activity.CartoonReaderActivity;
import com.rallatec.cartoon.mankan.module.message.PushUtils;
import com.rallatec.cartoon.mankan.module.message.adapter.MessageNotifyAdapter;
import com.rallatec.cartoon.mankan.module.message.bean.CartoonMessageBean;
import com.rallatec.cartoon.mankan.module.message.bean.MessageNotifyBean;
import com.rallatec.cartoon.mankan.module.message.manager.IDisposeMessage;
import com.rallatec.cartoon.mankan.module.message.manager.MessageCenter;
import com.rallatec.cartoon.mankan.module.message.manager.NotifyDao;
import com.rallatec.cartoon.mankan.module.message.presenter.MessagePresenter;
import com.rallatec.cartoon.mankan.module.message.presenter.MessageView;
import com.rallatec.cartoon.mankan.module.personal.activity.NewYearH5Activity;
import com.rallatec.cartoon.mankan.module.personal.activity.PunchInActivity;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MessageNotifyFragment extends BaseFragment implements MessageView, IDisposeMessage, OnRecyclerViewItemClickListener, OnRecyclerViewItemLongClickListener {
    @InjectView(R.id.recyler_view)
    RecyclerView mRecylerView;
    @InjectView(R.id.emptylayout)
    EmptyLayout mEmptyLayout;
    @InjectView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefresh;
    /**
     * Holds the messages behind item clicks and deletion; it is handed to the adapter in init, and
     * each change here is followed by notifyDataSetChanged.
     */
    List<MessageNotifyBean> mMessageBeen = new ArrayList<>();
    MessageNotifyAdapter mMessageAdapter;
    MessagePresenter mPresenter;
    /**
     * Built once in init, shown on each loadComplete and cancelled in onDestroyView.
     */
    Toast mToast;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_common_refresh_rv,container,false);
        ButterKnife.inject(this,view);
        // Registration lets diposeMessage receive pushed messages while the view exists; it is
        // paired with unregister in onDestroyView.
        MessageCenter.getInstance().register(this);
        // init must follow inject because it uses the bound views straight away.
        init();
        return view;
    }

    private void init() {
        // Pull-to-refresh is off; the SwipeRefreshLayout is only passed to SwipeRefreshHelper to
        // end the refresh state.
        mSwipeRefresh.setEnabled(false);
        mPresenter = new MessagePresenter();
        mPresenter.attachView(this);
        mMessageAdapter = new MessageNotifyAdapter(getActivity(),mMessageBeen);
        mMessageAdapter.setOnItemClickListener(this);
        mMessageAdapter.setOnItemLongClickListener(this);
        // Load-more goes to the presenter's controlPage, and the presenter's mPage is later read
        // in showContent to decide whether more pages exist.
        mMessageAdapter.setRequestDataListener(new OnRequestDataListener() {
            @Override
            public void onLoadMore() {
                mPresenter.controlPage();
            }
        });
        mToast = Toast.makeText(getActivity(),"没有更多数据了",Toast.LENGTH_SHORT);
        RecyclerViewHelper.initRecyclerViewV(getActivity(), mRecylerView, false, mMessageAdapter);
        // After an error or an empty state, retry asks the presenter to load the page info again.
        mEmptyLayout.setRetryListener(new EmptyLayout.OnRetryListener() {
            @Override
            public void onRetry() {
                mPresenter.loadPageInfo();
            }
        });
    }

    @Override
    public void showLoading(String loadText) {
        mEmptyLayout.setEmptyStatus(EmptyLayout.STATUS_LOADING);
    }

    @Override
    public void dismissLoading() {
        // The check covers calls that arrive after ButterKnife.reset has nulled the field.
        if (mEmptyLayout!=null) {
            mEmptyLayout.hide();
        }
    }

    @Override
    public void showContent(List<MessageNotifyBean> messageNotifyBeen) {
        // A null page appends nothing, but the refresh state still ends and the empty layout is
        // hidden.
        if (messageNotifyBeen!=null) {
            mMessageBeen.addAll(messageNotifyBeen);
        }
        SwipeRefreshHelper.swipeRefreshCompleted(mSwipeRefresh,mMessageAdapter);
        if (mEmptyLayout!=null) {
            mEmptyLayout.hide();
        }
        // Comparing with the total minus 1 treats mPage as zero-based: mPage 4 with getTotalPage()
        // 5 gives 4 >= 4, so the adapter offers no more load-more.
        if (messageNotifyBeen!=null && mPresenter.mPage>=(mPresenter.getTotalPage()-1)) {
            mMessageAdapter.noMoreData();
        }
        mMessageAdapter.notifyDataSetChanged();
    }

    @Override
    public void showError(int errCode, String errDesc) {
        // Errors change the screen only while the list is empty; it then shows a no-data state
        // with the news icon and an empty-messages text, and listed messages stay on later errors.
        if (Utils.isEmptyList(mMessageBeen)) {
            mEmptyLayout.setErrorNoDataIcon(R.mipmap.ic_news_no_data);
            mEmptyLayout.setEmptyNoDataMessage("消息空空如也");
            mEmptyLayout.setEmptyStatus(EmptyLayout.STATUS_NO_DATA);
            SwipeRefreshHelper.swipeRefreshCompleted(mSwipeRefresh,mMessageAdapter);
        }
    }

    @Override
    public void diposeMessage(CartoonMessageBean messageBean) {
        // A pushed message without a msg_notify part is ignored.
        if (messageBean!=null && messageBean.msg_notify!=null) {
            // Index 0 puts the newest pushed notification ahead of all loaded ones.
            mMessageBeen.add(0,messageBean.msg_notify);
            mMessageAdapter.notifyDataSetChanged();
            if (mEmptyLayout!=null) {
                mEmptyLayout.hide();
            }
            SwipeRefreshHelper.swipeRefreshCompleted(mSwipeRefresh,mMessageAdapter);
        }
    }

    @Override
    public void loadComplete() {
        SwipeRefreshHelper.swipeRefreshCompleted(mSwipeRefresh,mMessageAdapter);
        mToast.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // reset nulls the bound views before the presenter detaches and MessageCenter unregisters,
        // which is why the later callbacks null-check mEmptyLayout.
        ButterKnife.reset(this);
        mPresenter.detachView();
        mToast.cancel();
        MessageCenter.getInstance().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume and onPause report page start and end in pairs to MobclickAgent under the
        // class's simple name.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    protected void updateViews() {
        super.updateViews();
        // Loading starts from updateViews, not from onCreateView.
        mPresenter.loadPageInfo();
    }

    @Override
    public void onItemClick(View v, int pos) {
        // Adapter positions count header views, so they are subtracted: with one header, pos 3
        // maps to mMessageBeen index 2.
        MessageNotifyBean msgBean = mMessageBeen.get(pos - mMessageAdapter.getHeaderViewsCount());
        // Items without link_type do nothing on tap; otherwise the numeric link_type string picks
        // the target screen.
        if (msgBean.link_type!=null) {
            int linkType = Integer.parseInt(msgBean.link_type);
            Intent intent = new Intent();
            switch (linkType) {
                case Constants.JUMP_TYPE_READER:
                    // The reader gets the book id plus the message's sortorder as the chapter
                    // index.
                    intent.putExtra("book_id",msgBean.book_id);
                    intent.putExtra("chapter_index",msgBean.sortorder);
                    intent.setClass(getActivity(),CartoonReaderActivity.class);
                    break;
                case Constants.JUMP_TYPE_BOOK_DETAIL:
                    intent.setClass(getActivity(),BookDetailActivity.class);
                    intent.putExtra("book_id",msgBean.book_id);
                    break;
                case Constants.JUMP_TYPE_H5:
                    intent.setClass(getActivity(),CommonH5Activity.class);
                    intent.putExtra("img_url",msgBean.url);
                    break;
                case Constants.JUMP_TYPE_SIGNIN:
                    intent.setClass(getActivity(), PunchInActivity.class);
                    // The punch-in screen is opened with punched set to true.
                    intent.putExtra("punched",true);
                    break;
                case Constants.JUMP_TYPE_NEW_YEAR_ACTIVITY:
                    intent.putExtra("needinjectjs",true);
                    // The default request parameters are turned into a map through their JSON form
                    // and joined onto msgBean.url by Utils.linkUrl, and the page is flagged
                    // needinjectjs.
                    BaseRequestParams params = new BaseRequestParams();
                    Map<String,String> jsonMap = JsonUtils.jsonStrToMap(params.toJsonStr());
                    String url = Utils.linkUrl(msgBean.url,jsonMap);
                    intent.putExtra("img_url",url);
                    intent.setClass(getActivity(), NewYearH5Activity.class);
                    break;
                    default:return; // no screen for this link type
            }
            // Only once a screen was chosen is the activity started and the click counted by
            // message id.
            getActivity().startActivity(intent);
            //统计点击消息数量
            PushUtils.countMessageClick(msgBean.id+"",0);
        }
    }

    @Override
    public boolean onItemLongClick(View v, final int pos) {
        // Deletion only happens when the dialog is confirmed; cancelling just dismisses it.
        CustomDialog.show(getActivity(), "删除消息", "是否删除该消息？", new CustomDialog.Callback() {
            @Override
            public void onSure(Dialog dialog) {
                dialog.dismiss();
                // The message is removed from the per-user NotifyDao store by its id first, then
                // from the list the adapter shows.
                NotifyDao notifyDao = new NotifyDao(UserUtils.getUserId(mContext));
                notifyDao.deleteByMsgId(mMessageBeen.get(pos).id);
                mMessageBeen.remove(pos);
                mMessageAdapter.notifyDataSetChanged();
                ToastUtil.showMessage(mContext,"删除成功");
            }

            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }
        },false).setSureBtnText("删除");
        // Returning false reports the long press as not consumed.
        return false;
    }
}
