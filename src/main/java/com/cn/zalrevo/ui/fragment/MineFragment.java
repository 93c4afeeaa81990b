/*
 * Shows the member's nickname, city and avatar, and opens other activities from its rows. The data
 * comes either from setData or from InfoModel, asked in onResume while no LoginBean is held. A
 * successful reply is stored, handed to LoginManager and drawn by setUI. setUI needs the views
 * found by initView, which is why setData checks rootView and initView calls setUI itself.
 */
package com.cn.zalrevo.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.zalrevo.R;
import com.cn.zalrevo.login.LoginManager;
import com.cn.zalrevo.ui.activity.AboutActivity;
import com.cn.zalrevo.ui.activity.FeedbackActivity;
import com.cn.zalrevo.ui.activity.LXKFActivity;
import com.cn.zalrevo.ui.activity.RecordActivity;
import com.cn.zalrevo.ui.activity.SettingActivity;
import com.cn.zalrevo.ui.activity.ShopActivity;
import com.cn.zalrevo.ui.model.InfoModel;
import com.cn.zalrevo.ui.model.entity.LoginBean;

import mvc.volley.com.volleymvclib.com.common.imageUtil.ImageFetcher;
import mvc.volley.com.volleymvclib.com.common.model.base.BaseModel;
import mvc.volley.com.volleymvclib.com.common.view.CircleImageView;

public class MineFragment extends BaseFragment implements BaseModel.IModelListener,View.OnClickListener{

    private View rootView;
    private CircleImageView iv_avatar;
    private TextView tv_name;
    private TextView tv_jifen;
    private TextView tv_city;
    private TextView tv_setting;
    private TextView tv_zjjl;
    private TextView tv_jfsc;
    private TextView tv_cyjl;
    private RelativeLayout rl_about;
    private RelativeLayout rl_yjfk;
    private RelativeLayout rl_lxkf;
    private InfoModel infoModel;
    /**
     * Null until setData or a successful fetch; onResume treats null as the signal to fetch.
     */
    private LoginBean loginBean;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView =inflater.inflate(R.layout.fragment_mine,null);
        initData();
        initView();
        initLister();
        // The model registers here, but the request is sent only from onResume, which follows
        // onCreateView.
        infoModel=new InfoModel();
        infoModel.register(this);
        return rootView;
    }

    private void initData(){

    }
    /**
     * Before the view is built the data shows once it is; after that it shows at once.
     */
    public void setData(LoginBean loginBean){
        this.loginBean=loginBean;
        if (rootView!=null){
            setUI();
        }
    }
    private void initView(){
        iv_avatar= (CircleImageView) rootView.findViewById(R.id.iv_avatar);
        tv_name= (TextView) rootView.findViewById(R.id.tv_name);
        tv_jifen= (TextView) rootView.findViewById(R.id.tv_jifen);
        tv_city= (TextView) rootView.findViewById(R.id.tv_city);
        tv_setting= (TextView) rootView.findViewById(R.id.tv_setting);
        tv_setting.setOnClickListener(this);
        tv_zjjl= (TextView) rootView.findViewById(R.id.tv_zjjl);
        tv_zjjl.setOnClickListener(this);
        tv_cyjl= (TextView) rootView.findViewById(R.id.tv_cyjl);
        tv_cyjl.setOnClickListener(this);
        rl_about= (RelativeLayout) rootView.findViewById(R.id.rl_about);
        rl_about.setOnClickListener(this);
        rl_yjfk= (RelativeLayout) rootView.findViewById(R.id.rl_yjfk);
        rl_yjfk.setOnClickListener(this);
        rl_lxkf= (RelativeLayout) rootView.findViewById(R.id.rl_lxkf);
        rl_lxkf.setOnClickListener(this);
        tv_jfsc= (TextView) rootView.findViewById(R.id.tv_jfsc);
        tv_jfsc.setOnClickListener(this);
        // Draws any data handed to setData before the view existed.
        setUI();
    }
    private void setUI(){
        // With no bean yet, the views keep what the layout gives them.
        if (loginBean!=null){
            //设置个人中心信息
            tv_name.setText(loginBean.getData().getMember().getNickName());
            tv_city.setText(loginBean.getData().getMember().getCity());
            // ImageFetcher loads the avatar URL into the round image view, using the activity as
            // context.
            ImageFetcher.getInstance().loadImage(getActivity(),loginBean.getData().getMember().getAvatarUrl(),iv_avatar);
        }
    }
    private void initLister() {

    }


    @Override
    public void onResume() {
        super.onResume();
        // If the first resume has no bean, a request goes out; after a code 0 reply, later resumes
        // send nothing.
        if (loginBean==null){
            infoModel.sendGetInfo();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onLoadFinish(BaseModel model, int code, String message, boolean processData, boolean isRefresh, boolean hasNextPage) {
        // On failure loginBean stays as it was, so if it is still null the next onResume asks
        // again.
        if (code==0){
            //设置个人中心信息
            loginBean=infoModel.loginBean;
            //更新用户数据
            LoginManager.getInstance().updateOwnerInfo(loginBean.getData());
            setUI();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Every case starts its activity from the hosting activity.
        switch (v.getId()){
            case R.id.tv_setting:
                //进入设置界面
                intent=new Intent(getActivity(), SettingActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.tv_zjjl:
                intent=new Intent(getActivity(), RecordActivity.class);
                // RecordActivity serves both record rows; only the "type" extra differs, 2 here
                // and 1 for tv_cyjl.
                intent.putExtra("type",2);
                getActivity().startActivity(intent);
                break;
            case R.id.tv_cyjl:
                intent=new Intent(getActivity(), RecordActivity.class);
                intent.putExtra("type",1);
                getActivity().startActivity(intent);
                break;
            case R.id.tv_jfsc:
                intent=new Intent(getActivity(), ShopActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.rl_about:
                intent=new Intent(getActivity(), AboutActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.rl_yjfk:
                intent=new Intent(getActivity(), FeedbackActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.rl_lxkf:
                intent=new Intent(getActivity(), LXKFActivity.class);
                getActivity().startActivity(intent);
                break;
        }
    }
}
