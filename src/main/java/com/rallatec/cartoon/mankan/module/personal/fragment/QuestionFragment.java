/*
 * Feedback form: the user picks one feedback type from a grid, writes content and a contact, and
 * submits through FeedbackPresenter. The types start from a string-array resource and may be
 * replaced by a list fetched in updateViews that arrives in showContent. The selected type is kept
 * as a grid position in mCurFeedbackType, with -1 for none; item clicks toggle it and the adapter
 * recolours from it. submit checks the fields in order and maps the position back to a type id.
 */
package com.rallatec.cartoon.mankan.module.personal.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.base.baseadapter.abslistview.CommonAdapter;
import com.rallatec.cartoon.mankan.base.baseadapter.abslistview.ViewHolder;
import com.rallatec.cartoon.mankan.base.basemvp.IGenrialMvpView;
import com.rallatec.cartoon.mankan.base.baseui.BaseFragment;
import com.rallatec.cartoon.mankan.common.net.bean.BaseRequestParams;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.common.util.ToastUtil;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.common.view.CustomDialog;
import com.rallatec.cartoon.mankan.common.view.CustomGridview;
import com.rallatec.cartoon.mankan.common.view.supertextview.SuperTextView;
import com.rallatec.cartoon.mankan.module.personal.bean.FeedbackTypeBean;
import com.rallatec.cartoon.mankan.module.personal.presenter.FeedbackPresenter;
import com.rallatec.cartoon.mankan.module.personal.requestparams.FeedbackReqParams;

import java.util.ArrayList;
import java.util.List;

public class QuestionFragment extends BaseFragment implements AdapterView.OnItemClickListener, IGenrialMvpView<BaseResult<List<FeedbackTypeBean>>> {
    @InjectView(R.id.grid)
    CustomGridview mGrid;
    @InjectView(R.id.content)
    EditText mContent;
    @InjectView(R.id.contact)
    EditText mContact;
    MyAdapter mAdapter;
    /**
     * Position in mList of the chosen type, or -1 for none; read by submit and by
     * MyAdapter.convert.
     */
    int mCurFeedbackType = -1;
    List<FeedbackTypeBean> mList = new ArrayList<>();
    /**
     * Created with the fragment; initView attaches this fragment as the view for its type list.
     */
    FeedbackPresenter mPresenter = new FeedbackPresenter();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_question_layout,container,false);
        ButterKnife.inject(this,view);
        initView();
        return view;
    }

    private void initView() {
        mGrid.setOnItemClickListener(this);
        mPresenter.setFeedTypeView(this);
        String[] arrays = getResources().getStringArray(R.array.feedback_types);
        for (String s:arrays) {
            FeedbackTypeBean typeBean = new FeedbackTypeBean();
            // Each entry reads title then id, split on a comma; an entry with no comma gets an
            // empty id, so "Other" gives title Other and id "".
            String[] parts = s.split(",");
            if (parts!=null) {
                typeBean.id = parts.length>1?parts[1]:"";
                typeBean.title = parts[0];
                mList.add(typeBean);
            }
        }
        mAdapter = new MyAdapter(getActivity(),R.layout.item_feedback_layout,mList);
        mGrid.setAdapter(mAdapter);
    }

    @OnClick({R.id.submit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit:
                submit();
                break;
            default:break;
        }
    }

    @Override
    protected void updateViews() {
        super.updateViews();
        // Asks the presenter for the type list; the resource list stays until showContent replaces
        // it.
        mPresenter.getFeedbackTypes(new BaseRequestParams());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Tapping the chosen item clears it and tapping another selects it: with 2 chosen, tapping
        // 2 gives -1 and tapping 3 gives 3.
        if (position!=mCurFeedbackType) {
            mCurFeedbackType = position;
        } else {
            mCurFeedbackType = -1;
        }
        if (mAdapter!=null) {
            // Redrawing lets convert recolour both the old and the new choice.
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Checks run in order and stop at the first failure: a type is chosen, the trimmed content is
     * not empty, it has at least 5 characters (shown in a dialog), and the contact has at least 6
     * characters.
     */
    private void submit() {
        if (mCurFeedbackType==-1) {
            ToastUtil.showMessage(getActivity(),"请选择反馈类型");
            return;
        }
        String content = mContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showMessage(getActivity(),"请输入反馈内容");
            return;
        }
        if (content.length()<5) {
            CustomDialog.show(getActivity(),"提示","至少输入5个字",true);
            return;
        }
        String contact = mContact.getText().toString().trim();
        if (TextUtils.isEmpty(contact) || contact.length()<6) {
            ToastUtil.showMessage(getActivity(),"请输入正确的联系方式");
            return;
        }
        FeedbackReqParams params = new FeedbackReqParams();
        // The stored position is turned into the type id sent as wrong_type.
        params.wrong_type = mList.get(mCurFeedbackType).id;
        params.wrong_content = content;
        params.contact = contact;
        mPresenter.submitFeedback(params,getActivity());
    }

    @Override
    public void showLoading(String loadText) {

    }

    @Override
    public void dismissLoading() {

    }

    @Override
    public void showContent(BaseResult<List<FeedbackTypeBean>> result) {
        // Replacement happens only when BaseResult.isNotNull passes and the data list is not
        // empty; otherwise the current types stay.
        if (BaseResult.isNotNull(result) && !Utils.isEmptyList(result.result.data)) {
            // The choice is kept as a position, so after replacement it points at whatever type
            // now sits there, or is cleared when that position no longer exists.
            mList.clear();
            mList.addAll(result.result.data);
            if (mCurFeedbackType >= mList.size()) {
                mCurFeedbackType = -1;
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Errors leave the form as it is, including whatever type list it already shows.
     */
    @Override
    public void showError(int errCode, String errDesc) {

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    /**
     * Draws each type from mList and reads the fragment's mCurFeedbackType to mark the chosen one.
     */
    class MyAdapter extends CommonAdapter<FeedbackTypeBean> {

        public MyAdapter(Context context, int layoutId, List<FeedbackTypeBean> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(ViewHolder holder, FeedbackTypeBean typeBean, int position) {
            SuperTextView tv = holder.getView(R.id.type);
            // The chosen type gets the theme colour for border and text; every other type is grey
            // #aaaaaa.
            if (position==mCurFeedbackType) {
                tv.setStrokeColor(QuestionFragment.this.getResources().getColor(R.color.theme));
                tv.setTextColor(QuestionFragment.this.getResources().getColor(R.color.theme));
            } else {
                tv.setStrokeColor(Color.parseColor("#aaaaaa"));
                tv.setTextColor(Color.parseColor("#aaaaaa"));
            }
            tv.setText(typeBean.title);
        }
    }
}
