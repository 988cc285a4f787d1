/*
 * Binds one ShopDetailsBean to the product-detail row. updateData chooses one of four state panels
 * from the type string, then fills the title, issue numbers, counts, progress bar, winner, draw
 * and purchase fields. Last, it switches the sign-in and purchase buttons on MyApplication.uid.
 * Clicks wired in the constructor go to mListener, which is inherited from RoomShopViewHolder and
 * read at click time. The adapter caches one instance and calls updateData again on each refresh,
 * so any view this call does not set keeps the state the previous call left.
 */
package com.galrevo.duobao.activity.room.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrevo.duobao.MyApplication;
import com.galrevo.duobao.R;
import com.galrevo.duobao.activity.newest.TimeTextView;
import com.galrevo.duobao.activity.room.bean.ShopDetailsBean;
import com.galrevo.duobao.util.DateTimeUtil;
import com.galrevo.duobao.util.TextUtil;

public class RoomShopDetInfoViewHolder extends RoomShopViewHolder {
	/**
	 * Starts as an empty bean so the field is never null before the first updateData; each call
	 * then points it at the caller's object.
	 */
	public ShopDetailsBean shopData = new ShopDetailsBean();// 商品信息
    private TextView shop_det_title;// 商品标题
    private TextView tv_tishi;// 提示信息
    private ProgressBar shop_det_progressbar;// 满标条
    private TextView shop_det_qinum;// 标题期数
    private TextView shop_det_PesNum;// 总需次数
    private TextView shop_det_lackNum;// 剩余次数
    private ImageView shop_det_prize_img;// 中奖者头像
    private TextView shop_det_prize_name;// 中奖者昵称
    private TextView shop_det_qinum3;// 期数
    private TextView shop_det_prize_address;// 中奖者地址
    private TextView shop_det_prize_userID;// 中奖者ID
    private TextView shop_det_prize_pesNum;// 中奖者参与次数
    private TextView shop_det_prize_baskTime;// 中奖揭晓时间
    private TextView shop_det_date;// 首次参与时间
    private TextView shop_det_date_day;// 客官参与了 天 次揭晓
    private LinearLayout layout_going;// 出现进行中背景
    private RelativeLayout layout_baskPrize;// 显示揭晓
    private LinearLayout layout_login_Yse_noBuy;// 登录未购买按钮
    private LinearLayout layout_login_Yse_yesBuy;// 登录并已参与按钮
    private LinearLayout layout_login_No;// 未登录显示的按钮
    private RelativeLayout layout_count;// 正在计算
    private LinearLayout layout_tishi;// 显示提示界面
    private TextView shop_det_qinum2;// 期号
    /**
     * Shown only in the revealed state, together with layout_baskPrize.
     */
    private LinearLayout layout_open_count;
    private TextView buyNum;// 购买次数
    private TextView prizeNum;// 抽奖号码
    private TextView countNum;// 计算号码
    private TextView countDetail;// 计算详情
    private LinearLayout layout_Img_Txt_det;// 图文详情
    private LinearLayout layout_before;// 往期揭晓
    private LinearLayout layout_bask;// 晒单分享
    private TimeTextView mTV;// 计算自定义倒计时
    private TextView JisuanDetail;// 查看计算详情
    private TextView onMoreNumber;// 显示更多次
    /**
     * findViewById returns null when the inflated layout has no R.id.tv_tixing, so updateData
     * checks this field before use.
     */
    private TextView tv_tixing;

    public RoomShopDetInfoViewHolder(View view) {
        super(view);

        shop_det_title = (TextView) view.findViewById(R.id.shop_det_title);
        tv_tishi = (TextView) view.findViewById(R.id.tv_tishi);
        shop_det_progressbar = (ProgressBar) view
                .findViewById(R.id.shop_det_progressbar);
        shop_det_qinum = (TextView) view.findViewById(R.id.shop_det_qinum);
        shop_det_PesNum = (TextView) view.findViewById(R.id.shop_det_PesNum);
        shop_det_lackNum = (TextView) view.findViewById(R.id.shop_det_lackNum);
        shop_det_prize_img = (ImageView) view
                .findViewById(R.id.shop_det_prize_img);
        shop_det_prize_name = (TextView) view
                .findViewById(R.id.shop_det_prize_name);
        shop_det_qinum3 = (TextView) view.findViewById(R.id.shop_det_qinum3);
        shop_det_prize_address = (TextView) view
                .findViewById(R.id.shop_det_prize_address);
        shop_det_prize_userID = (TextView) view
                .findViewById(R.id.shop_det_prize_userID);
        shop_det_prize_pesNum = (TextView) view
                .findViewById(R.id.shop_det_prize_pesNum);
        shop_det_prize_baskTime = (TextView) view
                .findViewById(R.id.shop_det_prize_baskTime);
        shop_det_date = (TextView) view.findViewById(R.id.shop_det_date);
        shop_det_date_day = (TextView) view.findViewById(R.id.shop_det_date_day);
        layout_going = (LinearLayout) view.findViewById(R.id.layout_going);
        layout_baskPrize = (RelativeLayout) view
                .findViewById(R.id.layout_baskPrize);
        layout_login_Yse_noBuy = (LinearLayout) view
                .findViewById(R.id.layout_login_Yse_noBuy);
        layout_login_Yse_yesBuy = (LinearLayout) view
                .findViewById(R.id.layout_login_Yse_yesBuy);
        layout_login_No = (LinearLayout) view
                .findViewById(R.id.layout_login_No);
        layout_count = (RelativeLayout) view.findViewById(R.id.layout_count);
        layout_tishi = (LinearLayout) view.findViewById(R.id.layout_tishi);
        shop_det_qinum2 = (TextView) view.findViewById(R.id.shop_det_qinum2);
        layout_open_count = (LinearLayout) view
                .findViewById(R.id.layout_open_count);

        buyNum = (TextView) view.findViewById(R.id.shop_det_yesBuy_buyNum);
        prizeNum = (TextView) view.findViewById(R.id.shop_det_yesBuy_prizeNum);
        countNum = (TextView) view.findViewById(R.id.shop_det_countNum);
        countDetail = (TextView) view.findViewById(R.id.shop_det_open_countDet);
        layout_Img_Txt_det = (LinearLayout) view
                .findViewById(R.id.layout_Img_Txt_det);
        layout_before = (LinearLayout) view.findViewById(R.id.layout_before);
        // The past-results and sharing sections are hidden here, and nothing in this class makes
        // them visible again.
        layout_before.setVisibility(View.GONE);
        layout_bask = (LinearLayout) view.findViewById(R.id.layout_bask);
        layout_bask.setVisibility(View.GONE);
        mTV = (TimeTextView) view.findViewById(R.id.shop_det_countTime);
        JisuanDetail = (TextView) view.findViewById(R.id.shop_det_countDet);
        onMoreNumber = (TextView) view.findViewById(R.id.tv_more_number);
        tv_tixing = (TextView) view.findViewById(R.id.tv_tixing);

        // Each click handler checks mListener at tap time, because the adapter attaches the
        // listener only after building the holder.
        layout_baskPrize.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.onToPersonCenter();
                }
            }
        });
        onMoreNumber.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.onMoreNumber();
                }
            }
        });
        layout_Img_Txt_det.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    // This tap sends code 1; the signed-out panel sends 4 and both
                    // calculation-detail views send 5, so the listener tells them apart by the
                    // number alone.
                    mListener.onInfo(1);
                }
            }
        });
        layout_login_No.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.onInfo(4);
                }
            }
        });
        JisuanDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.onInfo(5);
                }
            }
        });
        countDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.onInfo(5);
                }
            }
        });
    }

    @Override
    public View getView() {
        return super.getView();
    }

    private String canyuTime = "";

    public void updateData(ShopDetailsBean data) {
        shopData = data;
        // waitTime stays 0 when waittime is null or at least 3600, and the countdown branch below
        // then stops the timer instead of starting it.
        int waitTime = 0;
        int mMin = 0;
        int mSecond = 0;
        if (shopData.getWaittime() != null) {
            // Expects a numeric string, otherwise NumberFormatException is thrown; for example
            // "125" gives mMin 2 and mSecond 5.
            if (Integer.parseInt(shopData.getWaittime()) < 3600) {
                waitTime = Integer.parseInt(shopData.getWaittime());
                mMin = waitTime / 60;
                mSecond = waitTime % 60;
            } else {
                // 时间大于1小时
                mTV.setText("时间大于1小时");
            }
        }
        // With a null type, no panel or text field changes and only the sign-in buttons at the end
        // are updated.
        if (shopData.getType() != null) {
            if (shopData.getType().equals("进行中")) {
                // 类型为进行中
                layout_tishi.setVisibility(View.GONE);
                layout_going.setVisibility(View.VISIBLE);
                layout_count.setVisibility(View.GONE);
                layout_baskPrize.setVisibility(View.GONE);
                layout_open_count.setVisibility(View.GONE);
            } else if (shopData.getType().equals("倒计时")) {
                // 类型为倒计时
                layout_tishi.setVisibility(View.GONE);
                layout_going.setVisibility(View.GONE);
                layout_count.setVisibility(View.VISIBLE);
                layout_baskPrize.setVisibility(View.GONE);
                layout_open_count.setVisibility(View.GONE);
                if (waitTime <= 0) {
                    mTV.stop();
                } else {
                    // The timer is started only when it is not already running, so later refreshes
                    // during a countdown do not restart it from the newer waittime. For example,
                    // waittime "125" passes {2, 5, 10} to setTimes.
                    if (!mTV.isRun()) {
                        mTV.stop();
                        mTV.run();
                        long[] SpecialFrom = {mMin, mSecond, 10};
                        mTV.setTimes(SpecialFrom);
                    }
                }
            } else if (shopData.getType().equals("已揭晓")) {
                // 类型为已揭晓
                mTV.stop();
                layout_going.setVisibility(View.GONE);
                layout_count.setVisibility(View.GONE);
                layout_tishi.setVisibility(View.GONE);
                layout_baskPrize.setVisibility(View.VISIBLE);
                layout_open_count.setVisibility(View.VISIBLE);
            } else if (shopData.getType().equals("故障中")) {
                mTV.stop();
                // 类型为故障中
                layout_going.setVisibility(View.GONE);
                layout_count.setVisibility(View.GONE);
                layout_tishi.setVisibility(View.VISIBLE);
                // Only the faulted state shows the tip panel, filled from getTishi.
                tv_tishi.setText(shopData.getTishi());
                layout_baskPrize.setVisibility(View.GONE);
                layout_open_count.setVisibility(View.GONE);
            }
            String title = shopData.getTitle();
            // Joins both title parts and colours only the second one red. For example, title "abc"
            // and title2 "xy" colour indexes 3 to 5. Both parts must be non-null, since their
            // lengths are read.
            SpannableStringBuilder style = new SpannableStringBuilder(title + shopData.getTitle2());
            ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#FF0000"));
            int start = title.length();
            int end = start + shopData.getTitle2().length();
            style.setSpan(redSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            shop_det_title.setText(style);

            // The same issue number is written to all three issue views, whichever panel is
            // showing.
            shop_det_qinum.setText("期号：" + shopData.getQishu());
            shop_det_qinum2.setText("期号：" + shopData.getQishu());
            shop_det_qinum3.setText("期        号：" + shopData.getQishu());
            shop_det_PesNum.setText("总需" + shopData.getZongrenshu() + "人次");
            // Remaining count is total minus joined; for example total "120" and joined "30" show
            // 90. Both must be numeric strings.
            shop_det_lackNum.setText((Integer.parseInt(shopData.getZongrenshu()) - Integer.parseInt(shopData.getCanyurenshu())) + "");
            // Multiplies before dividing so integer division still yields a percentage: 30 * 100 /
            // 120 = 25. A total of "0" throws ArithmeticException.
            shop_det_progressbar.setProgress(Integer.parseInt(shopData.getCanyurenshu()) * 100 / Integer.parseInt(shopData.getZongrenshu()));
            // Universal Image Loader's shared instance loads the winner avatar asynchronously into
            // the ImageView.
            ImageLoader.getInstance().displayImage(shopData.getImg(), shop_det_prize_img);
            shop_det_prize_name.setText(shopData.getUsername());

            // getIp must be non-null; an empty string hides the address view instead of showing
            // empty brackets.
            if (shopData.getIp().equals("")) {
                shop_det_prize_address.setVisibility(View.GONE);
            } else {
                shop_det_prize_address.setVisibility(View.VISIBLE);
                shop_det_prize_address.setText("(" + shopData.getIp() + ")");
            }
            shop_det_prize_userID.setText(shopData.getUid());
            shop_det_prize_pesNum.setText(shopData.getZjgonumber());
            // The reveal time must be a numeric string; it is parsed as a double, passed through
            // TextUtil.fomat, then formatted by DateTimeUtil.getUnixLongDate.
            shop_det_prize_baskTime.setText(DateTimeUtil.getUnixLongDate(TextUtil.fomat(Double.parseDouble(shopData.getJiexiao_time()))));
            countNum.setText(shopData.getQ_user_code());

            // Only a non-empty canyuTime shows the first-participation date, built the same way as
            // the reveal time; otherwise the row is hidden.
            if (!canyuTime.equals("")) {
                shop_det_date.setVisibility(View.VISIBLE);
                shop_det_date.setText("(自" + DateTimeUtil.getUnixLongDate(TextUtil.fomat(Double.parseDouble(canyuTime))) + "开始)");
            } else {
                shop_det_date.setVisibility(View.GONE);
            }

            // These purchase fields are filled in every state, whichever panel is visible.
            buyNum.setText(shopData.getGonumber());
            prizeNum.setText("夺宝号码：" + shopData.getGoucode());
		}

        // A non-null MyApplication.uid counts as signed in and hides the signed-out buttons.
        if (MyApplication.uid != null) {
            layout_login_No.setVisibility(View.GONE);
            // When signed in and getGonumber is null, neither purchase panel changes, so the one
            // from the previous call stays. An empty string shows the not-bought panel and its
            // prompt.
            if (shopData.getGonumber() != null) {
                if (!shopData.getGonumber().equals("")) {
                    layout_login_Yse_yesBuy.setVisibility(View.VISIBLE);
                    layout_login_Yse_noBuy.setVisibility(View.GONE);
                } else {
                    layout_login_Yse_yesBuy.setVisibility(View.GONE);
                    layout_login_Yse_noBuy.setVisibility(View.VISIBLE);
                    if (tv_tixing != null) {
                        tv_tixing.setText("选我保证你火啦！");
                    }
                }
            }
        } else {
            layout_login_No.setVisibility(View.VISIBLE);
            layout_login_Yse_yesBuy.setVisibility(View.GONE);
            layout_login_Yse_noBuy.setVisibility(View.GONE);
        }
    }
}
