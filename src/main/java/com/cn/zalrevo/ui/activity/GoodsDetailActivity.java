/*
 * Shows one product's detail page. On create and on each new intent it asks three models for the
 * product, a list of related products and, for a logged-in user, that user's draw codes; every
 * reply comes back through onLoadFinish, which tells them apart by model type. A draw starts from
 * the button or an empty code cell. Depending on HomeActivity.isAdConfig, it either plays a
 * rewarded video and requests a ticket after a verified reward, or requests one at once. The shown
 * codes are kept in cjms, merged from list replies, single-ticket replies and drawnSinceListed, so
 * replies that arrive in either order still leave the same set.
 */
package com.cn.zalrevo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.cn.zalrevo.MainApp;
import com.cn.zalrevo.R;
import com.cn.zalrevo.TTAdManagerHolder;
import com.cn.zalrevo.login.LoginManager;
import com.cn.zalrevo.ui.adapter.CjmAdapter;
import com.cn.zalrevo.ui.adapter.HomeContentAdapter;
import com.cn.zalrevo.ui.dialog.CjmDialog;
import com.cn.zalrevo.ui.model.CreateTicketModel;
import com.cn.zalrevo.ui.model.ProductModel;
import com.cn.zalrevo.ui.model.ProductTheModel;
import com.cn.zalrevo.ui.model.consts.CgiUrlPrefix;
import com.cn.zalrevo.ui.model.entity.ProductBean;
import com.cn.zalrevo.utils.FastClickUtil;

import java.util.ArrayList;
import java.util.List;

import mvc.volley.com.volleymvclib.com.common.imageUtil.ImageFetcher;
import mvc.volley.com.volleymvclib.com.common.model.base.BaseModel;
import mvc.volley.com.volleymvclib.com.common.utils.CommonToast;
import mvc.volley.com.volleymvclib.com.common.utils.PhoneUtil;
import mvc.volley.com.volleymvclib.com.common.utils.TimeUtils;
import mvc.volley.com.volleymvclib.com.common.view.ImageOverlapView;
import mvc.volley.com.volleymvclib.com.common.view.NoScrollGridView;
import mvc.volley.com.volleymvclib.com.common.view.TagTextView;

/**
 * Registers itself as the listener of all three models, so their replies arrive in onLoadFinish;
 * clicks on the back icon, the rules row and the draw button go through onClick, and clicks in the
 * related-products grid go through onItemClick.
 */
public class GoodsDetailActivity extends CommonActivity implements AdapterView.OnItemClickListener, View.OnClickListener, BaseModel.IModelListener {
	
	private ImageView iv_back, iv_share, iv_q, iv_img;
	private TextView tv_title, tv_price, tv_leiji, tv_djcj;
	private TagTextView tv_name;
	private LinearLayout ll_cjgz, ll_wdcjm;
	private ImageOverlapView iv_imageoverlapview;
    private NoScrollGridView gv_goods_content, gv_goods_cjm;
	private HomeContentAdapter goodsContentAdapter;
    private CjmAdapter cjmAdapter;
    /**
     * Draw codes shown in the code grid. Its size drives the six-draw cap in loadAd; list replies
     * rebuild it, while single tickets are appended only when not already present.
     */
    private List<String> cjms = new ArrayList<>();

    /**
     * Product and category ids sent with every request. They come from the launching intent and
     * are overwritten by a related-item click before the next load.
     */
    private String id, cid;

	private ProductModel productModel; 		//商品详情
	private ProductTheModel productTheModel;
    private CreateTicketModel createTicketModel; 				//门票接口

    /**
     * Main product record from the latest detail reply, whose fields are copied into the header
     * views.
     */
    private ProductBean.Productreprod productreprod;

    /**
     * Which CreateTicketModel call was sent last: 1 the ticket list, 2 a new ticket. Both can be
     * on their way at once, so a reply is told apart by whether it carries a ticket.
     */
    private int request;
    /**
     * Codes drawn since the ticket list was last asked for: that list may have been served before
     * them, so its reply keeps them.
     */
    private List<String> drawnSinceListed = new ArrayList<>();
	private ScrollView scrollView;
    private TTAdNative mTTAdNative;
    private TTRewardVideoAd mttRewardVideoAd;
    /**
     * Reward verdict for the ad loaded most recently. It is reset on each load, written by
     * onRewardVerify and read when that ad closes.
     */
    private boolean rewardVerify;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods);

		// getStringExtra gives null for a missing extra, and that null is passed unchanged to the
		// model requests in loadData.
		id = getIntent().getStringExtra("id");
        cid = getIntent().getStringExtra("cid");

		iv_share = (ImageView) findViewById(R.id.iv_share);
		iv_share.setVisibility(View.GONE);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("商品详情页");
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);

		ll_wdcjm = (LinearLayout) findViewById(R.id.ll_wdcjm);
		scrollView = (ScrollView)findViewById(R.id.scrollView);

		iv_q = (ImageView)findViewById(R.id.iv_q);
		tv_name = (TagTextView)findViewById(R.id.tv_name);
		tv_price = (TextView)findViewById(R.id.tv_price);
		tv_leiji = (TextView)findViewById(R.id.tv_leiji);
		iv_img = (ImageView)findViewById(R.id.iv_img);

		ll_cjgz = (LinearLayout)findViewById(R.id.ll_cjgz);
		ll_cjgz.setOnClickListener(this);

		List<String> urls = new ArrayList<>();
		urls.add("https://ss0.bdstatic.com/70cFvHSh_Q1YnxGkpoWK1HF6hhy/it/u=1018364764,1223529536&fm=27&gp=0.jpg");
		urls.add("https://pic1.zhimg.com/50/v2-071ce950b93fed2d79ca5b7efeab1bf5_hd.jpg");
		urls.add("https://ss0.bdstatic.com/70cFvHSh_Q1YnxGkpoWK1HF6hhy/it/u=1018364764,1223529536&fm=27&gp=0.jpg");
		urls.add("https://pic1.zhimg.com/50/v2-071ce950b93fed2d79ca5b7efeab1bf5_hd.jpg");

		iv_imageoverlapview = (ImageOverlapView) findViewById(R.id.iv_imageoverlapview);

		Animation animation = AnimationUtils.loadAnimation(this,R.anim.scale);//这个anim就是我们刚才定义的xml文件
		ScaleAnimation ro = (ScaleAnimation) animation; //获取之前定义的动画效果
		iv_q.startAnimation(ro); //开始动画效果

		gv_goods_content = (NoScrollGridView) findViewById(R.id.gv_goods_content);
		goodsContentAdapter = new HomeContentAdapter(this, 0);
		gv_goods_content.setAdapter(goodsContentAdapter);
		gv_goods_content.setOnItemClickListener(this);

		gv_goods_cjm = (NoScrollGridView) findViewById(R.id.gv_goods_cjm);
		cjmAdapter = new CjmAdapter(this);
		gv_goods_cjm.setAdapter(cjmAdapter);
		gv_goods_cjm.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				// Only a cell whose adapter entry is the empty string starts a draw; a cell that
				// holds a code does nothing when tapped.
				if("".equals(cjmAdapter.datas.get(position))) {
					loadAd();
				}
			}
		});

		tv_djcj = (TextView) findViewById(R.id.tv_djcj);
		tv_djcj.setOnClickListener(this);

        // Created once here and reused for every ad load in loadAd.
        mTTAdNative = TTAdManagerHolder.get().createAdNative(getApplicationContext());

		// All three models are registered before loadData runs at the end of onCreate, so the
		// activity is already listening when the first replies come back.
		productModel = new ProductModel();
		productModel.register(this);

		productTheModel = new ProductTheModel();
		productTheModel.register(this);

        createTicketModel = new CreateTicketModel();
        createTicketModel.register(this);

        loadData();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Posted to the view's queue, so the jump to the top runs after the current pass rather
		// than inside onNewIntent.
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				scrollView.fullScroll(ScrollView.FOCUS_UP);
			}
		});

		// Reloads from the id and cid fields that onItemClick set before starting the activity;
		// the new intent's extras are not read here.
		loadData();
	}

	/**
	 * Detail and related list load for every user. The ticket list loads only when logged in, and
	 * its reply replaces the shown codes.
	 */
	private void loadData() {
		productModel.sendRequestDetail(id);
		productTheModel.sendRequestList(id, cid);

		if(LoginManager.getInstance().isLogin()) {
			ll_wdcjm.setVisibility(View.VISIBLE);

			request = 1;
			drawnSinceListed.clear();
			createTicketModel.sendRequestList(id);
		} else {
			ll_wdcjm.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The fields are set before the launch because, if this same instance receives the intent
        // through onNewIntent, loadData reads these fields. The parameter named id shadows the
        // field, hence this.id.
        this.id = productTheModel.productBean.getData().getList().get(position).getID();
        this.cid = productTheModel.productBean.getData().getList().get(position).getCid();

        Intent intent = new Intent(this, GoodsDetailActivity.class);
        intent.putExtra("id", productTheModel.productBean.getData().getList().get(position).getID());
        intent.putExtra("cid", productTheModel.productBean.getData().getList().get(position).getCid());
        startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.ll_cjgz:
            Intent intent = new Intent(this, SweepstakesRulesActivity.class);
            intent.putExtra("type", 0);
			startActivity(intent);
			break;
		case R.id.tv_djcj:
			loadAd();
			break;
		}
	}

    /**
     * Set when the SDK reports a cached video and cleared again whenever a new ad loads.
     */
    private boolean mIsLoaded = false;
    private boolean mHasShowDownloadActive=false;

    /**
     * Checks run in a fixed order: login, then the six-code cap, then fast-click filtering. A
     * logged-out user is sent to LoginActivity before the cap is counted, and a blocked draw sends
     * no request at all.
     */
    private void loadAd() {
        if(!LoginManager.getInstance().isLogin()) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            return;
        }
        // The cap compares for exactly six: with five codes shown the draw goes ahead, and once
        // the sixth reply is merged every later tap stops here with a toast.
        if(cjms.size() == 6) {
            CommonToast.showToastShort("您已抽满6次, 请等待开奖");
            return;
        }
        if(FastClickUtil.isFastClick()) {
            return;
        }
        // Only the value "1" routes the draw through a rewarded video; any other value, null
        // included, requests the ticket directly in the else branch.
        if("1".equals(HomeActivity.isAdConfig)) {
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId("YOUR_REWARD_VIDEO_CODE_ID")
                    .setAdLoadType(TTAdLoadType.PRELOAD)
                    .setExpressViewAcceptedSize(500.0f, 500.0f)
                    .build();

            mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    // A load error is only logged, so no ticket is requested and cjms stays
                    // unchanged.
                    Log.e("", "Callback --> onError: " + code + ", " + message);
                }

                @Override
                public void onRewardVideoCached() {
                    Log.e("", "Callback --> onRewardVideoCached");
                    mIsLoaded = true;
                }

                @Override
                public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
                    Log.e("", "Callback --> onRewardVideoCached");
                    mIsLoaded = true;
                }

                @Override
                public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                    Log.e("", "Callback --> onRewardVideoAdLoad");
                    // The new ad is not yet cached, so the flag goes back to false until the SDK
                    // reports caching for it.
                    mIsLoaded = false;
                    // Nor is it verified yet: only this ad's own onRewardVerify can earn a ticket.
                    rewardVerify = false;
                    mttRewardVideoAd = ad;
                    mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                        @Override
                        public void onAdShow() {
                            Log.d("", "Callback --> rewardVideoAd show");
                        }

                        @Override
                        public void onAdVideoBarClick() {
                            Log.d("", "Callback --> rewardVideoAd bar click");
                        }

                        @Override
                        public void onAdClose() {
                            Log.d("", "Callback --> rewardVideoAd close");

                            // A ticket is requested only if this ad's reward verification reported
                            // success. Closing without it only shows a toast.
                            if (rewardVerify) {
                                // Sent from the close callback, so the ticket request goes out
                                // only after the user leaves the video, and its reply is appended
                                // in onLoadFinish.
                                request = 2;
                                createTicketModel.sendRequest(id);
                            } else {
                                // The toast is posted to the UI thread rather than shown directly
                                // from inside the SDK callback.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        CommonToast.showToastShort("视频没有正常看完成");
                                    }
                                });
                            }
                        }

                        @Override
                        public void onVideoComplete() {
                            Log.d("", "Callback --> rewardVideoAd complete");
                        }

                        @Override
                        public void onVideoError() {
                            Log.e("", "Callback --> rewardVideoAd error");
                        }

                        @Override
                        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                            String logString = "verify:" + rewardVerify + " amount:" + rewardAmount +
                                    " name:" + rewardName + " errorCode:" + errorCode + " errorMsg:" + errorMsg;
                            // The outer qualifier is needed because the parameter has the same
                            // name; this stored value is what onAdClose checks.
                            GoodsDetailActivity.this.rewardVerify = rewardVerify;
                            Log.e("", "Callback --> " + logString);
                        }

                        @Override
                        public void onSkippedVideo() {
                            Log.e("", "Callback --> rewardVideoAd has onSkippedVideo");
                        }
                    });
                    mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                        @Override
                        public void onIdle() {
                            mHasShowDownloadActive = false;
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.d("DML", "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);

                            if (!mHasShowDownloadActive) {
                                mHasShowDownloadActive = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.d("DML", "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.d("DML", "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            Log.d("DML", "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                            Log.d("DML", "onInstalled==" + ",fileName=" + fileName + ",appName=" + appName);
                        }
                    });
                    if (mttRewardVideoAd != null) {
                        //在获取到广告后展示
                        mttRewardVideoAd.showRewardVideoAd(GoodsDetailActivity.this, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
                        // The field is cleared right after showing, so the same ad object is not
                        // shown again from it; the listeners set above belong to that ad.
                        mttRewardVideoAd = null;
                    }
                }
            });
        } else {
            // Same request as after a verified ad; its reply appends the new code.
            request = 2;
            createTicketModel.sendRequest(id);
        }
    }

    @Override
	public void onLoadFinish(BaseModel model, int returnCode, String errMsg, boolean processData, boolean isRefresh, boolean hasNextPage) {
		// Replies with any nonzero code are ignored for all three models, so the views keep
		// whatever they showed before.
		if(returnCode == 0) {
			if(model instanceof ProductModel) {
				productreprod = productModel.productBean.getData().getReprod();
				ArrayList<String> tip = new ArrayList<>();
				// The tag is the current date in yyyyMMdd form between 第 and 期, so the issue label
				// changes with the device's day, not with the product.
				tip.add("第" + TimeUtils.getTime("yyyyMMdd") + "期");
				tv_name.setContentAndTag(productreprod.getName(), tip);
				tv_price.setText(productreprod.getPrice());
				tv_leiji.setText("累计" + PhoneUtil.handleBalance(productreprod.getBaseNum() + "", 0) + "人参与");
				if(!TextUtils.isEmpty(productreprod.getImg())) {
					// The image path from the reply is relative and is joined to
					// CgiUrlPrefix.getUrl(); an empty or null path leaves the previous image in
					// place.
					ImageFetcher.getInstance().loadImage(MainApp.getAppContext(), CgiUrlPrefix.getUrl() + productreprod.getImg(), iv_img);
				}
			} else if(model instanceof CreateTicketModel) {
                // A reply is told apart by whether it carries a ticket. A single ticket means a
                // draw reply, and no ticket means a list reply, whichever of the two requests was
                // sent last.
                if(createTicketModel.productBean.getData().getTicket() != null) {
                    // The new number is appended locally instead of reloading the list, and then
                    // shown in a dialog; a list served after it may have brought it already.
                    String number = createTicketModel.productBean.getData().getTicket().getNumber();
                    drawnSinceListed.add(number);
                    if(!cjms.contains(number)) {
                        cjms.add(number);
                    }
                    cjmAdapter.setDatas(cjms);
                    CjmDialog.getInstance().init(this, createTicketModel.productBean.getData().getTicket().getNumber(), new CjmDialog.InviteListener() {
                        @Override
                        public void onCjmListener(String yfxx, String hfxx) {
                        }
                    });
                } else {
                    // Clearing first keeps the local list equal to the server's list, so the
                    // six-code cap counts only server tickets; codes drawn since it was asked
                    // for are server tickets it may have been served without.
                    cjms.clear();
                    // Example: the list is requested, code A is then drawn and appended, and the
                    // list reply arrives without A. The list becomes the server codes, and the
                    // loop below adds A back from drawnSinceListed. If the reply already holds A,
                    // the contains check keeps it from appearing twice.
                    cjms.addAll(createTicketModel.productBean.getData().getTicketList());
                    for(String number : drawnSinceListed) {
                        if(!cjms.contains(number)) {
                            cjms.add(number);
                        }
                    }
                    cjmAdapter.setDatas(cjms);
                }
            } else if(model instanceof ProductTheModel) {
				// The related grid shows at most ten items. For example, a reply with 14 items
				// gives subList(0, 10), the first ten, and a reply with 7 items is shown whole.
				if(productTheModel.productBean.getData().getList().size() > 10) {
					goodsContentAdapter.setDatas(productTheModel.productBean.getData().getList().subList(0, 10));
				} else {
					goodsContentAdapter.setDatas(productTheModel.productBean.getData().getList());
				}
			}
		}
	}
}
