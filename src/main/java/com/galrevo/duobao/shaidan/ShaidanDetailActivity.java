/*
 * Shows one order show taken from the "orderShow" extra. initView fills in up to nine images, the
 * author's avatar and nickname, the text and the creation date straight from it. A loader then
 * fetches the term's details from "term/item/detail" by itemTermID to fill in the title, play
 * count, reveal time and winning code. itemTerm is set only when that response arrives, so the
 * calculation button does nothing before then. The user button opens UserActivity for the show's
 * author.
 */
package com.galrevo.duobao.shaidan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvario.api.item.entity.Item;
import com.selvario.api.item.entity.ItemTerm;
import com.selvario.api.item.entity.Reward;
import com.selvario.api.order.entity.Order;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.galrevo.duobao.R;
import com.galrevo.duobao.entity.MOrderShow;
import com.galrevo.duobao.shangpin.ShangpinJiSuanActivity;
import com.galrevo.duobao.user.UserActivity;
import com.galrevo.framework.async.AsyncLoader;
import com.galrevo.framework.base.BaseActivity;
import com.galrevo.framework.util.DateUtil;
import com.galrevo.framework.util.HttpUtils;
import com.galrevo.framework.util.OSSUtil;
import com.galrevo.framework.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShaidanDetailActivity extends BaseActivity implements AsyncLoader.OnLoadListener {
    @ViewInject(R.id.title)
    private TextView title;

    @ViewInject(R.id.times)
    private TextView times;

    @ViewInject(R.id.date)
    private TextView date;
    
    @ViewInject(R.id.time)
    private TextView time;
    
    @ViewInject(R.id.num)
    private TextView num;

    @ViewInject(R.id.avatar)
    private ImageView avatar;

    @ViewInject(R.id.name)
    private TextView name;

    @ViewInject(R.id.content)
    private TextView content;
    
    @ViewInject(R.id.img1)
    private ImageView img1;

    @ViewInject(R.id.img2)
    private ImageView img2;

    @ViewInject(R.id.img3)
    private ImageView img3;

    @ViewInject(R.id.img4)
    private ImageView img4;
    
    @ViewInject(R.id.img5)
    private ImageView img5;

    @ViewInject(R.id.img6)
    private ImageView img6;

    @ViewInject(R.id.img7)
    private ImageView img7;

    @ViewInject(R.id.img8)
    private ImageView img8;
    
    @ViewInject(R.id.img9)
    private ImageView img9;
    
    /**
     * Stays null until onDataGet receives the term details; onClick checks it before opening the
     * calculation screen.
     */
    private ItemTerm itemTerm;
    
    private MOrderShow orderShow;
    
    /**
     * Filled in img1 to img9 order, so image i goes into slot i.
     */
    private List<ImageView> imageList = new ArrayList<ImageView>();

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_shaidan_detail);
        ViewUtils.inject(this);
        setTitleBarTitle("晒单详情");
        setTitleBarBack();
        imageList.add(img1);
        imageList.add(img2);
        imageList.add(img3);
        imageList.add(img4);
        imageList.add(img5);
        imageList.add(img6);
        imageList.add(img7);
        imageList.add(img8);
        imageList.add(img9);
        // initView requires this extra; getShowImages is called on it with no null check.
        orderShow = (MOrderShow) getIntent().getSerializableExtra("orderShow");
        List<String> imageIds = orderShow.getShowImages();
        // A null image list is treated as empty, which hides all nine slots.
        if (imageIds == null) {
            imageIds = new ArrayList<String>();
        }
        // 设置图片
        for (int i = 0; i < 9; i++) {
            // Slots below the image count load and show that image, and the rest are hidden. With
            // three images, img1 to img3 are visible and img4 to img9 are GONE. Images beyond the
            // ninth are not shown.
            ImageView iv = imageList.get(i);
            if (i < imageIds.size()) {
                OSSUtil.loadImage(getImageId(imageIds.get(i)), "style800", 0, iv);
                iv.setVisibility(View.VISIBLE);
            } else {
                iv.setVisibility(View.GONE);
            }
        }
        // 设置作者信息
        OSSUtil.loadImage(orderShow.getFaceImage(), "avatar", dip2px(32),
                avatar, R.drawable.bg_touxiang);
        name.setText(orderShow.getNickName());
        // 设置文字信息
        content.setText(orderShow.getContent());
        date.setText(DateUtil.format(orderShow.getCreateTime()));
        // 设置标题 中奖信息等
        loader1 = new AsyncLoader<Object>(context,this);
        loader1.execute(orderShow.getItemTermID());
    }

    private String getImageId(String oid){
        // Removes every '[', '"' and ']' character, so a value such as ["a1"] becomes a1.
        return oid.replace("[", "").replace("\"", "").replace("]", "");
    }
    
    @Override
    public void setListener() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.btn_view_user:{
                intent = new Intent(this,UserActivity.class);
                intent.putExtra("personID", orderShow.getPersonID());
            }break;
            case R.id.btn_jisuan:{
                // A tap before the details load leaves intent null, so nothing opens.
                if(itemTerm != null){
                    intent = new Intent(this, ShangpinJiSuanActivity.class);
                    intent.putExtra("itemTermID", itemTerm.getItemTermID());
                }
            }break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onDataStart(AsyncLoader loader) {
        
    }

    @Override
    public Object doInBackground(AsyncLoader loader, final Object... params) throws Exception {
        Object data = null;
        if(loader == loader1){
            Map<String, Object> param = new HashMap<String, Object>() {
                {
                    put("itemTermID", params[0]);
                }
            };
            // The response is parsed into an Order, and its ItemTerm supplies the header fields.
            data = HttpUtils.requestPost("term/item/detail", param, Order.class);
        }
        return data;
    }

    @Override
    public void onDataProgress(AsyncLoader loader, Object... values) {
        
    }

    @Override
    public void onDataGet(AsyncLoader loader, Object data) {
        if(loader == loader1){
            Order order = (Order)data;
            // A null result leaves the header views unchanged and itemTerm still null.
            if(order != null){
                // itemTerm is stored first, so the calculation button works once the details have
                // loaded.
                itemTerm = order.getItemTerm();
                Item item = itemTerm.getItem();
                Reward reward = itemTerm.getReward();
                title.setText(StringUtils.ToDBC("(第" + itemTerm.getTermNumber() + "期)" + item.getItemName()));
                times.setText(reward.getTotalPlayTimes() + "");
                // The reveal time uses an explicit full date-time pattern, unlike the creation
                // date set in initView.
                time.setText("揭晓时间:" + DateUtil.format(reward.getRewardDate(),"yyyy-MM-dd HH:mm:ss"));
                num.setText("中奖号码:" + reward.getRewardCode());
            }
        }
    }

    @Override
    public void onDataFail(AsyncLoader loader, Exception e) {
        
    }

    @Override
    public void onDataFinish(AsyncLoader loader) {
        
    }

}
