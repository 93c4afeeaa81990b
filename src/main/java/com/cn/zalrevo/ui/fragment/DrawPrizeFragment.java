/*
 * Fills the prize-draw screen from three requests and sends taps on it to other screens.
 * onCreateView builds every view first, then sends two DrawPrizeModel requests and one
 * ProductModel request, all answered through onLoadFinish. A draw reply fills the rotating ticker
 * from its winner list. From the first entry of its product list it also fills the code digits,
 * the city list and one of two result panels. The product reply fills a grid capped at ten items,
 * and click handlers switch tabs, toggle the city row and open detail, history and rules screens,
 * reading what the replies left in rl_zj's tag and the adapters.
 */
package com.cn.zalrevo.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cn.zalrevo.R;
import com.cn.zalrevo.login.LoginManager;
import com.cn.zalrevo.ui.activity.DrawPrizeHistoryActivity;
import com.cn.zalrevo.ui.activity.GoodsDetailActivity;
import com.cn.zalrevo.ui.activity.SweepstakesRulesActivity;
import com.cn.zalrevo.ui.adapter.DrawPrizeCityAdapter;
import com.cn.zalrevo.ui.adapter.DrawPrizeNumberAdapter;
import com.cn.zalrevo.ui.adapter.HomeContentAdapter;
import com.cn.zalrevo.ui.adapter.ZJMDAdapter;
import com.cn.zalrevo.ui.model.DrawPrizeModel;
import com.cn.zalrevo.ui.model.ProductModel;
import com.cn.zalrevo.ui.model.consts.CgiUrlPrefix;
import com.cn.zalrevo.ui.model.entity.ProductBean;

import java.util.ArrayList;
import java.util.List;

import mvc.volley.com.volleymvclib.com.common.imageUtil.ImageFetcher;
import mvc.volley.com.volleymvclib.com.common.model.base.BaseModel;
import mvc.volley.com.volleymvclib.com.common.view.CircleImageView;
import mvc.volley.com.volleymvclib.com.common.view.NoScrollGridView;
import mvc.volley.com.volleymvclib.com.common.view.ScrollViewListView;

public class DrawPrizeFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, BaseModel.IModelListener {
    private View rootView;
    private RecyclerView recyclerView;
    private RecyclerView rv_city;
    private View layout_zj, layout_kj;
    private TextView tv_kjm, tv_zk, tv_jz, tv_zjmd, tv_cjjl, tv_zjgz, tv_ljgz;
    private RelativeLayout rl_zjmd, rl_zj;
    private FrameLayout ft_cjjl;

    //中奖信息
    private TextView tv_zj_name, tv_zj_price, tv_zj_code, tv_zh_rs;
    private ImageView iv_zj_img;
    private NoScrollGridView gv_draw_prize;
    private DrawPrizeNumberAdapter drawPrizeNumberAdapter;
    private DrawPrizeCityAdapter drawPrizeCityAdapter;
    private DrawPrizeModel drawPrizeModel;
    private DrawPrizeModel winnumModel;
    private ProductModel productModel;
    private HomeContentAdapter goodsContentAdapter;
    private TextView tv_wq;
    private ScrollViewListView lv_zjmd;
    private ZJMDAdapter zjmdAdapter;
    private ScrollViewListView lv_cjjl;
    /**
     * Stays null until a draw reply brings a non-empty winner list; setvData does nothing while it
     * is null.
     */
    private List<ProductBean.WinNums> winNums;
    private ViewFlipper vf;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_draw_prize, null);
        // initView must come before the requests, because onLoadFinish writes into the views and
        // adapters it creates.
        initView();
        drawPrizeModel = new DrawPrizeModel();
        drawPrizeModel.register(this);
        // Two draw requests and one product request share this listener, and onLoadFinish tells
        // the results apart by model type; each draw request has its own model, so each answer is
        // read from its own reply.
        drawPrizeModel.sendRequest();
        winnumModel = new DrawPrizeModel();
        winnumModel.register(this);
        winnumModel.sendRequestGetWinnumIndexList();
        productModel = new ProductModel();
        productModel.register(this);
        productModel.sendRequestContent("0");

        return rootView;
    }

    private void initView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_number);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        // Both number rows scroll sideways: the digits of the draw code here and the city list
        // below.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        rv_city = (RecyclerView) rootView.findViewById(R.id.rv_city);
        LinearLayoutManager linearLayoutManagerCity = new LinearLayoutManager(getActivity());
        rv_city.setLayoutManager(linearLayoutManagerCity);
        linearLayoutManagerCity.setOrientation(LinearLayoutManager.HORIZONTAL);

        vf = (ViewFlipper) rootView.findViewById(R.id.vf);
        // The interval is in milliseconds, so each ticker row stays for two seconds before the
        // next slides in with the vf_in and vf_out animations.
        vf.setFlipInterval(2000);
        vf.setInAnimation(getActivity(), R.anim.vf_in);
        vf.setOutAnimation(getActivity(), R.anim.vf_out);

        layout_zj = rootView.findViewById(R.id.layout_zj);
        layout_kj = rootView.findViewById(R.id.layout_kj);
        tv_kjm = (TextView) rootView.findViewById(R.id.tv_kjm);
        tv_kjm.setOnClickListener(this);
        tv_zk = (TextView) rootView.findViewById(R.id.tv_zk);
        tv_zk.setOnClickListener(this);
        tv_jz = (TextView) rootView.findViewById(R.id.tv_jz);
        ft_cjjl = (FrameLayout) rootView.findViewById(R.id.ft_cjjl);
        rl_zjmd = (RelativeLayout) rootView.findViewById(R.id.rl_zjmd);
        tv_zjmd = (TextView) rootView.findViewById(R.id.tv_zjmd);
        tv_cjjl = (TextView) rootView.findViewById(R.id.tv_cjjl);
        tv_zjmd.setOnClickListener(this);
        tv_cjjl.setOnClickListener(this);
        rl_zj = (RelativeLayout) rootView.findViewById(R.id.rl_zj);
        rl_zj.setOnClickListener(this);
        iv_zj_img = (ImageView) rootView.findViewById(R.id.iv_zj_img);
        tv_zj_name = (TextView) rootView.findViewById(R.id.tv_zj_name);
        tv_zj_price = (TextView) rootView.findViewById(R.id.tv_zj_price);
        tv_zj_code = (TextView) rootView.findViewById(R.id.tv_zj_code);
        gv_draw_prize = (NoScrollGridView) rootView.findViewById(R.id.gv_draw_prize);
        goodsContentAdapter = new HomeContentAdapter(getActivity(), 1);
        // Given an empty list at once, so it shows none of the mall's items, only the products answered.
        goodsContentAdapter.setDatas(new ArrayList<ProductBean.ProductDatas>());
        gv_draw_prize.setAdapter(goodsContentAdapter);
        gv_draw_prize.setOnItemClickListener(this);
        tv_wq = (TextView) rootView.findViewById(R.id.tv_wq);
        tv_wq.setOnClickListener(this);
        lv_zjmd = (ScrollViewListView) rootView.findViewById(R.id.lv_zjmd);
        zjmdAdapter = new ZJMDAdapter(getActivity());
        lv_zjmd.setAdapter(zjmdAdapter);
        // Rows here are draw records, so the detail screen gets the ID and Cid of the record's
        // nested product, not of the record itself as the product grid's handler does.
        lv_zjmd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on a shown row indexes the same list the adapter draws from; an empty list
                // makes the tap do nothing.
                if (zjmdAdapter.datas.size() > 0) {
                    Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
                    intent.putExtra("id", zjmdAdapter.datas.get(position).getProduct().getID());
                    intent.putExtra("cid", zjmdAdapter.datas.get(position).getProduct().getCid());
                    getActivity().startActivity(intent);
                }
            }
        });
        lv_cjjl = (ScrollViewListView) rootView.findViewById(R.id.lv_cjjl);
        tv_zh_rs = (TextView) rootView.findViewById(R.id.tv_zh_rs);
        tv_zjgz = (TextView) rootView.findViewById(R.id.tv_zjgz);
        tv_zjgz.setOnClickListener(this);
        tv_ljgz = (TextView) rootView.findViewById(R.id.tv_ljgz);
        tv_ljgz.setOnClickListener(this);
    }

    /**
     * Replaces the ticker rows with one row per winner and then starts flipping.
     */
    private void setvData() {
        if (winNums == null) {
            return;
        }
        // Clearing first makes each call rebuild the ticker: two replies of three winners each
        // leave three rows, not six.
        vf.removeAllViews();
        for (int i = 0; i < winNums.size(); i++) {
            // Each winner gets its own inflated vf_item row, whose name label shows that entry's
            // product name.
            View view = View.inflate(getActivity(), R.layout.vf_item, null);
            LinearLayout ll_root = (LinearLayout) view.findViewById(R.id.ll_root);
            ll_root.setBackgroundResource(R.color.white);

            CircleImageView avatar = (CircleImageView) view.findViewById(R.id.iv_avatar);
            TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_name.setText(winNums.get(i).getProduct_name());
            // The avatar URL is used as it comes, while the prize image in onLoadFinish is
            // prefixed with CgiUrlPrefix.getUrl().
            ImageFetcher.getInstance().loadImage(getActivity(), winNums.get(i).getAvatarUrl(), avatar);
            vf.addView(view);
        }
        // Flipping starts only after all rows are added, and runs at the interval set in initView.
        vf.startFlipping();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_zk:
                // The label text doubles as the toggle state. When it reads the collapse text, the
                // city row and tv_jz are hidden and the label switches to the expand text. Any
                // other text, including whatever the layout starts with, shows them and switches
                // the label back.
                if ("收起".equals(tv_zk.getText().toString())) {
                    tv_zk.setText("展开");
                    tv_jz.setVisibility(View.GONE);
                    rv_city.setVisibility(View.GONE);
                } else {
                    tv_zk.setText("收起");
                    tv_jz.setVisibility(View.VISIBLE);
                    rv_city.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_zjmd:
                // The two tabs mirror each other: the chosen label takes color_ff3, the other
                // color_3d3, and only the chosen one's panel stays visible.
                tv_zjmd.setTextColor(getResources().getColor(R.color.color_ff3));
                tv_cjjl.setTextColor(getResources().getColor(R.color.color_3d3));
                ft_cjjl.setVisibility(View.GONE);
                rl_zjmd.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_cjjl:
                tv_zjmd.setTextColor(getResources().getColor(R.color.color_3d3));
                tv_cjjl.setTextColor(getResources().getColor(R.color.color_ff3));
                ft_cjjl.setVisibility(View.VISIBLE);
                rl_zjmd.setVisibility(View.GONE);
                break;
            case R.id.tv_wq:
                Intent intent = new Intent(getActivity(), DrawPrizeHistoryActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.rl_zj:
                // The tag is set only when a draw reply names the logged-in owner as Mid, so until
                // then this tap does nothing.
                if (rl_zj.getTag() != null) {
                    ProductBean.ProductDatas productDatas = (ProductBean.ProductDatas) rl_zj.getTag();
                    Intent intent1 = new Intent(getActivity(), GoodsDetailActivity.class);
                    intent1.putExtra("id", productDatas.getProduct().getID());
                    intent1.putExtra("cid", productDatas.getProduct().getCid());
                    getActivity().startActivity(intent1);

                }
                break;
            case R.id.tv_kjm:
                Intent intent2 = new Intent(getActivity(), SweepstakesRulesActivity.class);
                // The three rule labels open the same activity and differ only in this type extra:
                // 1 here, 2 and 3 below.
                intent2.putExtra("type", 1);
                startActivity(intent2);
                break;
            case R.id.tv_zjgz:
                Intent intent3 = new Intent(getActivity(), SweepstakesRulesActivity.class);
                intent3.putExtra("type", 2);
                startActivity(intent3);
                break;
            case R.id.tv_ljgz:
                Intent intent4 = new Intent(getActivity(), SweepstakesRulesActivity.class);
                intent4.putExtra("type", 3);
                startActivity(intent4);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
        // The grid shows either the whole list or its first ten, so a grid position is also the
        // index into the full list: position 3 is item 3 in both.
        intent.putExtra("id", productModel.productBean.getData().getList().get(position).getID());
        intent.putExtra("cid", productModel.productBean.getData().getList().get(position).getCid());
        getActivity().startActivity(intent);
    }

    @Override
    public void onLoadFinish(BaseModel model, int ecode, String emessage, boolean processData, boolean isRefresh, boolean hasNextPage) {
        // A non-zero ecode from any of the three requests is ignored, and the screen keeps what it
        // shows.
        if (ecode == 0) {
            if (model instanceof DrawPrizeModel) {
                // The two draw requests both report as DrawPrizeModel, so each branch checks its
                // own list, in the reply of the model that answered, before using it.
                ProductBean productBean = ((DrawPrizeModel) model).productBean;
                if (productBean.getData().getWinnumList().size() > 0) {
                    // winNums now refers to this reply's list, and setvData rebuilds the ticker
                    // from it.
                    winNums = productBean.getData().getWinnumList();
                    setvData();
                }
                if (productBean.getData().getList().size() > 0) {
                    // Only the first entry drives the code, the city list and the result panels;
                    // any later entries are not read.
                    ProductBean.ProductDatas productDatas = productBean.getData().getList().get(0);
                    // The period label is Datenum with a fixed suffix appended, so a Datenum of
                    // 105 gives "105期开奖码".
                    tv_kjm.setText(productDatas.getDatenum() + "期开奖码");
                    // Every character of the code becomes its own cell, so a code of "4728" yields
                    // four beans "4", "7", "2" and "8" in that order.
                    char[] number = productDatas.getCode().toCharArray();
                    List<DrawPrizeNumberAdapter.NumberBean> numberBeanArrayList = new ArrayList<>();
                    for (int i = 0; i < number.length; i++) {
                        numberBeanArrayList.add(new DrawPrizeNumberAdapter.NumberBean(number[i] + ""));
                    }
                    // A fresh adapter on each reply means the earlier digits are replaced rather
                    // than merged.
                    drawPrizeNumberAdapter = new DrawPrizeNumberAdapter(numberBeanArrayList, getActivity(), 0);
                    recyclerView.setAdapter(drawPrizeNumberAdapter);
                    drawPrizeNumberAdapter.notifyDataSetChanged();
                    drawPrizeCityAdapter = new DrawPrizeCityAdapter(productDatas.getCity_speed_list(), getActivity());
                    rv_city.setAdapter(drawPrizeCityAdapter);
                    drawPrizeCityAdapter.notifyDataSetChanged();
                    // A Mid of "0" only sets the no-winner text and leaves both result panels as
                    // they are. Any other Mid is compared with the logged-in owner's id to pick
                    // which panel shows.
                    if (!"0".equals(productDatas.getMid())) {
                        if (productDatas.getMid().equals(LoginManager.getInstance().getOwnerInfo().getId())) {
                            // Stored for the rl_zj click in onClick, which opens this record's
                            // product.
                            rl_zj.setTag(productDatas);
                            layout_zj.setVisibility(View.VISIBLE);
                            layout_kj.setVisibility(View.GONE);
                            tv_zj_price = (TextView) rootView.findViewById(R.id.tv_zj_price);
                            tv_zj_name.setText(productDatas.getProduct().getName());
                            tv_zj_code.setText(productDatas.getCode());
                            tv_zj_price.setText(productDatas.getProduct().getPrice());
                            // The image path from the reply is joined to CgiUrlPrefix.getUrl() to
                            // form the full URL.
                            ImageFetcher.getInstance().loadImage(getActivity(), CgiUrlPrefix.getUrl() + productDatas.getProduct().getImg(), iv_zj_img);
                        } else {
                            layout_zj.setVisibility(View.GONE);
                            layout_kj.setVisibility(View.VISIBLE);
                            List<ProductBean.ProductDatas> list = new ArrayList<>();
                            list.add(productDatas);
                            // The list below the draw panel is given a one-item list holding just
                            // this record.
                            zjmdAdapter.setDatas(list);

                        }
                    } else {
                        tv_zh_rs.setText("本期没人中奖~");
                    }

                }
            } else if (model instanceof ProductModel) {
                // productModel is the only ProductModel registered here, so this field holds the
                // same reply as model.
                if (productModel.productBean != null) {
                    // Caps the grid at ten: a list of 15 shows its first 10, and a list of 7 shows
                    // all 7. subList is a view over the reply's list, not a copy.
                    if (productModel.productBean.getData().getList().size() > 10) {
                        goodsContentAdapter.setDatas(productModel.productBean.getData().getList().subList(0, 10));
                    } else {
                        goodsContentAdapter.setDatas(productModel.productBean.getData().getList());
                    }

                }
            }
        }
    }
}
