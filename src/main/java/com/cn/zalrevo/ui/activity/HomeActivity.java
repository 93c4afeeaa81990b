/*
 * Hosts the main screen's four tabs in one container. Each tab's fragment is built on first use,
 * and switching hides the previous fragment and then shows or adds the next. Every tab change goes
 * through onClick, whether it comes from a tap on the bar, from switchTab or from a NotifyManager
 * event. onClick sets the static tabIndex, calls showCommonFragment and then recolors the four bar
 * items. On start the screen opens login if the user is not logged in; otherwise it requests the
 * ad config, whose "ProductAdEnable" entry ends up in the static isAdConfig. A connectivity
 * receiver and the notify listener are registered in onCreate and removed in onDestroy.
 */
package com.cn.zalrevo.ui.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cn.zalrevo.R;
import com.cn.zalrevo.login.LoginManager;
import com.cn.zalrevo.receiver.NetBroadcastReceiver;
import com.cn.zalrevo.ui.fragment.BaseFragment;
import com.cn.zalrevo.ui.fragment.DrawPrizeFragment;
import com.cn.zalrevo.ui.fragment.DryingSheetFragment;
import com.cn.zalrevo.ui.fragment.HomeFragment;
import com.cn.zalrevo.ui.fragment.MineFragment;
import com.cn.zalrevo.ui.model.AdConfigModel;
import com.cn.zalrevo.ui.model.entity.LoginBean;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;

import java.util.List;

import mvc.volley.com.volleymvclib.com.common.model.base.BaseModel;
import mvc.volley.com.volleymvclib.com.common.system.MainApplication;
import mvc.volley.com.volleymvclib.com.common.system.NotifyManager;
import mvc.volley.com.volleymvclib.com.common.utils.CommonToast;
import mvc.volley.com.volleymvclib.com.common.utils.PrefrencesUtils;

public class HomeActivity extends CommonActivity implements View.OnClickListener, BaseModel.IModelListener {

    private static final String TAG = "HomeActivity";
    /**
     * Static, so it outlives this activity. onCreate opens this tab, onClick sets it to -1 and
     * then to 0..3, and onDestroy resets it to 0.
     */
    public static int tabIndex = 0;
    /**
     * Replaced by the value of the "ProductAdEnable" config entry when the ad config request
     * returns status 0. In every other case it keeps its previous value, starting at "0".
     */
    public static String isAdConfig = "0";// 是否打开广告

    public FragmentManager mFragmentManager;
    /**
     * The fragment now on screen, which showCommonFragment hides before showing the next one. It
     * is null until the first tab has been shown.
     */
    private BaseFragment mLastFragment = null;
    /**
     * Holds one fragment per tab: 0 HomeFragment, 1 DryingSheetFragment, 2 DrawPrizeFragment, 3
     * MineFragment. Entries are filled by getFragment and kept for the activity's lifetime, so
     * returning to a tab reuses its fragment.
     */
    private BaseFragment[] mFragmentArray = new BaseFragment[4];
    private RelativeLayout mRadioGroup;
    private TextView radio_tv1, radio_tv2, radio_tv3, radio_tv4;
    private ImageView iv_home_nor, iv_home_sel, iv_sd_nor, iv_sd_sel, iv_kj_nor, iv_kj_sel, iv_mine_nor, iv_mine_sel;

    private RelativeLayout rl_home, rl_sd, rl_kjq, rl_mine;
    private ProgressDialog mProgressDialog;
    private NetBroadcastReceiver netBroadcastReceiver;

    /**
     * Time of the back press that last showed the exit tip. Starting at 0 makes the first press
     * show the tip instead of exiting.
     */
    private long lastPressExitTime = 0;

    private AdConfigModel adConfigModel;
    /**
     * The latest login delivered by "notify_wx_login". It is null until that event arrives, and it
     * is passed to MineFragment both when that fragment is created and when it already exists.
     */
    LoginBean loginBean;
    /**
     * Events may arrive off the main thread, so every tab change is posted with runOnUiThread, and
     * so is the new login handed to a MineFragment that already exists.
     */
    NotifyManager.OnNotifyListener onNotifyListener = new NotifyManager.OnNotifyListener() {
        @Override
        public void onNotify(Object data, String eventName) {
            // "notify_home_qkk" and "NOTIFY_banner_click" jump to tabs 1 and 2. "notify_out_login"
            // goes back to tab 0 and starts login again.
            if (eventName.equals("notify_home_qkk")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tabIndex = 1;
                        switchTab(tabIndex);
                    }
                });
            }else if (eventName.equals("notify_wx_login")){
                // Stored before the post, so a MineFragment created later by getFragment also
                // receives this login.
                loginBean = (LoginBean) data;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mFragmentArray[3] != null) {
                            ((MineFragment) mFragmentArray[3]).setData(loginBean);
                        }
                    }
                });
            }else if (eventName.equals("notify_out_login")){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tabIndex = 0;
                        switchTab(tabIndex);
                        // Tab 0 is shown before login starts, because onClick only opens the mine
                        // tab for a logged-in user.
                        LoginManager.getInstance().doLogin(HomeActivity.this);

                    }
                });
            }else if (eventName.equals("NOTIFY_banner_click")){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tabIndex = 2;
                        switchTab(tabIndex);
                    }
                });
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The saved fragments are not handed back: this screen makes its tabs itself (switchTab
        // below), and restored ones would be missing from mFragmentArray and shown over them.
        super.onCreate(null);
        setContentView(R.layout.activity_home);
        mFragmentManager = getSupportFragmentManager();
        PrefrencesUtils.setFirstStart(false);
        initView();
        initDate();
        NotifyManager.getInstance().registerListener(onNotifyListener);

        // Must run after initView, since it clicks a view looked up in mRadioGroup. The tab comes
        // from the static tabIndex, which is 0 on the first launch.
        switchTab(tabIndex);
        IntentFilter filter = new IntentFilter();
        filter.addAction(
                "android.net.conn.CONNECTIVITY_CHANGE");
        netBroadcastReceiver = new NetBroadcastReceiver();
        // Paired with unregisterReceiver in onDestroy. Unregistering a receiver that was never
        // registered throws, so the two calls must stay together.
        registerReceiver(netBroadcastReceiver, filter);

        // The ad config is only requested when the user is already logged in. On the login path
        // this activity never requests it.
        if (!LoginManager.getInstance().isLogin()) {
            LoginManager.getInstance().doLogin(this);
        } else {
            adConfigModel = new AdConfigModel();
            // Registering this activity makes onLoadFinish receive the request's result.
            adConfigModel.register(this);
            adConfigModel.sendRequest();
        }

    }

    private void initView() {
        mRadioGroup = (RelativeLayout) findViewById(R.id.main_radio);

        rl_home = (RelativeLayout) findViewById(R.id.rl_home);
        rl_sd = (RelativeLayout) findViewById(R.id.rl_sd);
        rl_kjq = (RelativeLayout) findViewById(R.id.rl_kjq);
        rl_mine = (RelativeLayout) findViewById(R.id.rl_mine);
        rl_home.setOnClickListener(this);
        rl_sd.setOnClickListener(this);
        rl_kjq.setOnClickListener(this);
        rl_mine.setOnClickListener(this);

        radio_tv1 = (TextView) findViewById(R.id.radio_tv1);
        radio_tv2 = (TextView) findViewById(R.id.radio_tv2);
        radio_tv3 = (TextView) findViewById(R.id.radio_tv3);
        radio_tv4 = (TextView) findViewById(R.id.radio_tv4);
        iv_home_nor = (ImageView) findViewById(R.id.iv_home_nor);
        iv_home_sel = (ImageView) findViewById(R.id.iv_home_sel);

        iv_sd_nor = (ImageView) findViewById(R.id.iv_sd_nor);
        iv_sd_sel = (ImageView) findViewById(R.id.iv_sd_sel);

        iv_kj_nor = (ImageView) findViewById(R.id.iv_kj_nor);
        iv_kj_sel = (ImageView) findViewById(R.id.iv_kj_sel);

        iv_mine_nor = (ImageView) findViewById(R.id.iv_mine_nor);
        iv_mine_sel = (ImageView) findViewById(R.id.iv_mine_sel);
    }

    private void initDate() {

    }

    private void requestVersions() {
    }



    /**
     * Selects a tab by simulating a click on its bar item, so the fragment swap and the highlight
     * both come from onClick. Values outside 0..3 are ignored. Example: switchTab(2) clicks
     * rl_kjq, onClick sets tabIndex to 2 and DrawPrizeFragment is shown.
     */
    private void switchTab(int tab) {
        if (tab < 0 || tab > 3) {
            return;
        }

        int resId = -1;
        switch (tab) {
            case 0:
                resId = R.id.rl_home;
                break;
            case 1:
                resId = R.id.rl_sd;
                break;
            case 2:
                resId = R.id.rl_kjq;
                break;
            case 3:
                resId = R.id.rl_mine;
                break;
        }
        if (resId != -1) {
            mRadioGroup.findViewById(resId).performClick();
        }
        tabIndex = tab;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Setting tabIndex to -1 first means a finishing activity or an unknown view switches nothing.
     * Tapping the mine tab without a login opens LoginActivity and returns before any switch.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        tabIndex = -1;
        if (!isFinishing()) {
            switch (viewId) {
                case R.id.rl_home:
                    tabIndex = 0;
                    break;
                case R.id.rl_sd:
                    tabIndex = 1;
                    break;
                case R.id.rl_kjq:
                    tabIndex = 2;
                    break;
                case R.id.rl_mine:
                    if (!LoginManager.getInstance().isLogin()){
                        Intent intent = new Intent(this, LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        return;
                    }
                    tabIndex = 3;
                    break;
                default:
                    break;
            }
        }
        if (tabIndex == -1) {
            return;
        }
        // The fragment is swapped before the bar is recolored. Each case gives exactly one item
        // color_ff2 and its selected icon, and resets the other three to color_3d3 and their
        // normal icons.
        showCommonFragment(tabIndex);
        switch (tabIndex) {
            case 0:
                radio_tv1.setTextColor(getResources().getColor(R.color.color_ff2));
                iv_home_sel.setVisibility(View.VISIBLE);
                iv_home_nor.setVisibility(View.GONE);

                radio_tv2.setTextColor(getResources().getColor(R.color.color_3d3));
                iv_sd_sel.setVisibility(View.GONE);
                iv_sd_nor.setVisibility(View.VISIBLE);

                radio_tv3.setTextColor(getResources().getColor(R.color.color_3d3));
                iv_kj_sel.setVisibility(View.GONE);
                iv_kj_nor.setVisibility(View.VISIBLE);

                radio_tv4.setTextColor(getResources().getColor(R.color.color_3d3));
                iv_mine_sel.setVisibility(View.GONE);
                iv_mine_nor.setVisibility(View.VISIBLE);
                break;
            case 1:
                radio_tv1.setTextColor(getResources().getColor(R.color.color_3d3));
                iv_home_sel.setVisibility(View.GONE);
                iv_home_nor.setVisibility(View.VISIBLE);


                radio_tv2.setTextColor(getResources().getColor(R.color.color_ff2));
                iv_sd_sel.setVisibility(View.VISIBLE);
                iv_sd_nor.setVisibility(View.GONE);

                radio_tv3.setTextColor(getResources().getColor(R.color.color_3d3));
                iv_kj_sel.setVisibility(View.GONE);
                iv_kj_nor.setVisibility(View.VISIBLE);

                radio_tv4.setTextColor(getResources().getColor(R.color.color_3d3));
                iv_mine_sel.setVisibility(View.GONE);
                iv_mine_nor.setVisibility(View.VISIBLE);
                break;
            case 2:
                radio_tv1.setTextColor(getResources().getColor(R.color.color_3d3));
                iv_home_sel.setVisibility(View.GONE);
                iv_home_nor.setVisibility(View.VISIBLE);


                radio_tv2.setTextColor(getResources().getColor(R.color.color_3d3));
                iv_sd_sel.setVisibility(View.GONE);
                iv_sd_nor.setVisibility(View.VISIBLE);

                radio_tv3.setTextColor(getResources().getColor(R.color.color_ff2));
                iv_kj_sel.setVisibility(View.VISIBLE);
                iv_kj_nor.setVisibility(View.GONE);

                radio_tv4.setTextColor(getResources().getColor(R.color.color_3d3));
                iv_mine_sel.setVisibility(View.GONE);
                iv_mine_nor.setVisibility(View.VISIBLE);
                break;
            case 3:
                radio_tv1.setTextColor(getResources().getColor(R.color.color_3d3));
                iv_home_sel.setVisibility(View.GONE);
                iv_home_nor.setVisibility(View.VISIBLE);


                radio_tv2.setTextColor(getResources().getColor(R.color.color_3d3));
                iv_sd_sel.setVisibility(View.GONE);
                iv_sd_nor.setVisibility(View.VISIBLE);

                radio_tv3.setTextColor(getResources().getColor(R.color.color_3d3));
                iv_kj_sel.setVisibility(View.GONE);
                iv_kj_nor.setVisibility(View.VISIBLE);

                radio_tv4.setTextColor(getResources().getColor(R.color.color_ff2));
                iv_mine_sel.setVisibility(View.VISIBLE);
                iv_mine_nor.setVisibility(View.GONE);
                break;

        }
    }

    /**
     * Hides the current fragment and shows or adds the target in one transaction. The tag is the
     * class's simple name plus the index, e.g. "HomeFragment0", and it is how an already added
     * fragment is found again. The old fragment also gets setUserVisibleHint(false), onPause and
     * onHide called directly, because hide() alone does not pause it.
     */
    private void showCommonFragment(int tabIndex) {
        BaseFragment fragmentTo = getFragment(tabIndex);
        if (fragmentTo == null) {
            return;
        }
        FragmentTransaction transaction = mFragmentManager
                .beginTransaction();
        // On the first switch nothing is hidden. Picking the current tab again hides and re-shows
        // the same fragment within one transaction, so it stays visible and onShow runs again.
        if (mLastFragment != null) {
            mLastFragment.setUserVisibleHint(false);
            mLastFragment.onPause();
            mLastFragment.onHide();
            transaction.hide(mLastFragment);
        }
        String tag = fragmentTo.getClass().getSimpleName() + tabIndex;

        Fragment find = mFragmentManager.findFragmentByTag(tag);
        // A new fragment is only added. setUserVisibleHint(true) and onShow are called only when
        // an already added fragment is shown again.
        if (find == null) {
            transaction.add(R.id.main_layout, fragmentTo, tag);
        } else {
            if (fragmentTo != null) {
                try {
                    fragmentTo.setUserVisibleHint(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                fragmentTo.onShow();
                transaction.show(fragmentTo);
            }
        }
        // Allows the commit even after the activity state has been saved, e.g. when a notify event
        // arrives while the screen is in the background. A change made then can be lost if the
        // state is restored.
        transaction.commitAllowingStateLoss();
        // Runs the transaction at once, so the next findFragmentByTag already sees a fragment
        // added here, even when tabs switch in quick succession.
        mFragmentManager.executePendingTransactions();
        mLastFragment = fragmentTo;
    }

    /**
     * Returns the cached fragment for a tab, building and caching it on first use. It returns null
     * for indexes outside 0..3. MineFragment gets the current loginBean, which may still be null.
     */
    private BaseFragment getFragment(int index) {
        if (index < 0 || index >= 4) {
            return null;
        }

        BaseFragment fragment = mFragmentArray[index];
        if (fragment == null) {
            switch (index) {
                case 0:
                    // 主页
                    fragment = new HomeFragment();
                    break;
                case 1:
                    // 晾晒
                    fragment = new DryingSheetFragment();
                    break;
                case 2:
                    // 开奖
                    fragment = new DrawPrizeFragment();
                    break;
                case 3:
                    // 我的
                    fragment = new MineFragment();
                    ((MineFragment)fragment).setData(loginBean);
                    break;
            }
        }
        mFragmentArray[index] = fragment;
        return fragment;
    }


    /**
     * Asks for external storage read and write permissions through Acp, with rationale and denial
     * texts taken from resources. requestVersions runs only once the permissions are granted, and
     * a denial does nothing.
     */
    private void ckVersion() {
        Acp.getInstance(this).request(new AcpOptions.Builder()
                        .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE)
                        .setRationalMessage(getResources().getString(R.string.permission_request))
                        .setRationalBtn(getResources().getString(R.string.permission_ok))
                        .setDeniedCloseBtn(getResources().getString(R.string.permission_close))
                        .setDeniedSettingBtn(getResources().getString(R.string.permission_setting))
                        .setDeniedMessage(getResources().getString(R.string.permission_phone_storage)).build(),
                new AcpListener() {
                    @Override
                    public void onGranted() {
                        requestVersions();
                    }

                    @Override
                    public void onDenied(List<String> permissions) {
                    }
                });
    }

    /**
     * 连续点击两次退出应用
     */
    public void exitBy2Click() {
        // Example: two presses 3000 ms apart are within 4000, so the second exits the app. Two
        // presses 5000 ms apart show the tip twice, and the second press starts a new window.
        long waitTime = 4000;
        long currentTime = System.currentTimeMillis();
        if ((currentTime - lastPressExitTime) <= waitTime) {
            // 销毁所有Activity,退出应用
            (MainApplication.getInstance()).exitApp();
        } else {
            CommonToast.showToastShort(R.string.exit_tips);
            lastPressExitTime = currentTime;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reset so that the next HomeActivity opens on the first tab.
        tabIndex = 0;
        NotifyManager.getInstance().unRegisterListener(onNotifyListener);
        unregisterReceiver(netBroadcastReceiver);
    }

    /**
     * 显示进度dialog
     */
    public void showLoadingDialog(String text) {
        // The dialog is created once and reused. Each call replaces the message and shows it
        // again, and the back key can cancel it.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        mProgressDialog.setMessage(text);
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();
    }

    /**
     * 隐藏进度dialog
     */
    public void hideLoadingDialog() {
        // Does nothing if showLoadingDialog has never created the dialog.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // 连续点击两次退出应用
        exitBy2Click();
    }

    @Override
    public void onLoadFinish(BaseModel model, int statusCode, String errorDesc, boolean processData, boolean isRefresh, boolean hasNextPage) {
        if (model instanceof AdConfigModel){
            if (statusCode == 0){
                for (int i = 0; i < adConfigModel.productBean.getData().getAppConfigList().size(); i++) {
                    if ("ProductAdEnable".equals(adConfigModel.productBean.getData().getAppConfigList().get(i).getKey())){
                        isAdConfig = adConfigModel.productBean.getData().getAppConfigList().get(i).getValue();
                    }
                }
            }
        }
    }
}
