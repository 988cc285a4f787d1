/*
 * Draws each winning record as a row: product image and name, the reward's code, total play count
 * and open time, a share button, and a two-step progress display with an action button chosen by
 * the term's state. In state 1 the button starts AddressActivity for result on the host activity
 * with request code 1; in state 3 it opens ShaidanNewYoujiangActivity; in state 2 a tap does
 * nothing. Since getContext() is cast to Activity and to BaseActivity, the adapter must be built
 * with an activity context that extends BaseActivity.
 */
package com.galrevo.duobao.tab5.zhongjiang;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvario.api.item.entity.Item;
import com.selvario.api.item.entity.Reward;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.galrevo.duobao.MyApplication;
import com.galrevo.duobao.R;
import com.galrevo.duobao.account.AccountActivity;
import com.galrevo.duobao.entity.MItemTerm;
import com.galrevo.duobao.shaidan.ShaidanNewYoujiangActivity;
import com.galrevo.duobao.tab5.address.AddressActivity;
import com.galrevo.framework.base.BaseActivity;
import com.galrevo.framework.util.DateUtil;
import com.galrevo.framework.util.OSSUtil;
import com.galrevo.framework.util.StringUtils;
import com.galrevo.framework.util.UMengUtil;

import java.util.List;

public class MyZhongJiangAdapter extends ArrayAdapter<MItemTerm>{
	private LayoutInflater inflater;

	public MyZhongJiangAdapter(Context context, int textViewResourceId, List<MItemTerm> objects) {
		super(context, textViewResourceId, objects);
		inflater = LayoutInflater.from(context);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) convertView = inflater.inflate(R.layout.activity_my_zhongjiang_list_item, parent, false);
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		}
		
		// The item is read without a null check, so every term must carry an Item or getImage
		// below throws.
		final MItemTerm itemTerm = getItem(position);
		final Item item = itemTerm.getItem();
		final Reward reward = itemTerm.getReward();
		
		// Listeners are set again on every bind, so a recycled row acts on the record it shows
		// now, not the one it showed before.
		holder.btn_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (MyApplication.getInstance().isLogined()) {
					// Sharing needs a logged-in user; otherwise the account screen opens and a
					// toast explains why.
					UMengUtil.shareItemTerm(itemTerm,(Activity)getContext());
				} else {
					Intent intent = new Intent(getContext(), AccountActivity.class);
					getContext().startActivity(intent);
					((BaseActivity)getContext()).showToast("请先登录!");
				}
			}
		});
		
		OSSUtil.loadImage(item.getImage(), "style400", 0, holder.logo, R.drawable.zhanwei);
		
		holder.name.setText(StringUtils.ToDBC(item.getItemName()));
		// The reward fields are filled only when a reward is present, and cleared otherwise.
		if(reward!=null){
			holder.num.setText(reward.getRewardCode());
			// Appending an empty string turns the count into text, so it never reaches the setText
			// overload that takes a resource id.
			holder.times.setText(reward.getTotalPlayTimes()+"");
			holder.time.setText(DateUtil.format(itemTerm.getOpenRewardTime(),"yyyy-MM-dd HH:mm:ss"));
		}else{
			holder.num.setText("");
			holder.times.setText("");
			holder.time.setText("");
		}
		// The state is copied into a final local so the click listener below can use the value
		// this row was bound with.
		final int state = itemTerm.getState();
		// States other than 1, 2 and 3 change neither the steps nor the button, so a recycled view
		// keeps whatever the previous row set.
		switch (state) {
		// State 1: neither step is reached yet, both are grey, and the button asks for the
		// address.
		case 1:
			holder.step2_img.setImageResource(R.drawable.icon_win_ash_nor);
			holder.step2_txt.setTextColor(getContext().getResources().getColor(R.color.default_text_color9));
			holder.step3_img.setImageResource(R.drawable.zhanwei);
			holder.step3_txt.setTextColor(getContext().getResources().getColor(R.color.default_text_color9));
			holder.confirmBtn.setBackgroundResource(R.drawable.buttonbg_selector);
			holder.confirmBtn.setText("确认地址");
			break;
		// State 2: step 2 is marked red and step 3 stays grey; the button only shows a waiting
		// message.
		case 2:
			holder.step2_img.setImageResource(R.drawable.icon_win_red_pre);	
			holder.step2_txt.setTextColor(getContext().getResources().getColor(R.color.red));
			holder.step3_img.setImageResource(R.drawable.zhanwei);
			holder.step3_txt.setTextColor(getContext().getResources().getColor(R.color.default_text_color9));
			holder.confirmBtn.setBackgroundResource(R.drawable.btn_ash_wait);
			holder.confirmBtn.setText("等待发货");
			break;
		// State 3: both steps are red and the button leads to posting a share order.
		case 3:
			holder.step2_img.setImageResource(R.drawable.icon_win_red_pre);
			holder.step2_txt.setTextColor(getContext().getResources().getColor(R.color.red));
			holder.step3_img.setImageResource(R.drawable.icon_send_pre);
			holder.step3_txt.setTextColor(getContext().getResources().getColor(R.color.red));
			holder.confirmBtn.setBackgroundResource(R.drawable.buttonbg_red_selector);
			holder.confirmBtn.setText("晒单");
			break;
		}
		holder.confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only states 1 and 3 react; in state 2 or any other state a tap does nothing.
				switch (state) {
				case 1:{
					Intent i = new Intent(getContext(), AddressActivity.class);
					// The whole term is passed as an extra, which compiles only because MItemTerm
					// is Serializable or Parcelable; request code 1 is the one
					// MyZhongJiangActivity.onActivityResult answers by reloading the list.
					i.putExtra("isChoose", true);
					i.putExtra("itemTerm", itemTerm);
					((Activity)getContext()).startActivityForResult(i, 1);
				}
				break;
				case 3:{
					Intent i = new Intent(getContext(), ShaidanNewYoujiangActivity.class);
					// The share-order screen gets only the term id, not the full record.
					i.putExtra("itemTermID", itemTerm.getItemTermID());
					getContext().startActivity(i);
				}
				break;
				}
			}
		});

		return convertView;
	}

	/**
	 * Holds the row's views, found once by id through ViewUtils.inject and reused on every later
	 * bind of that view.
	 */
	protected static class ViewHolder {
		@ViewInject(R.id.btn_share)View btn_share;
		@ViewInject(R.id.logo)ImageView logo;
		@ViewInject(R.id.name)TextView name;
		@ViewInject(R.id.num)TextView num;
		@ViewInject(R.id.times)TextView times;
		@ViewInject(R.id.time)TextView time;
		@ViewInject(R.id.step2_img)ImageView step2_img;
		@ViewInject(R.id.step3_img)ImageView step3_img;
		@ViewInject(R.id.step2_txt)TextView step2_txt;
		@ViewInject(R.id.step3_txt)TextView step3_txt;
		@ViewInject(R.id.confirm)TextView confirmBtn;
	}
}
