/*
 * Lists item terms with two row layouts: type 4 gets the drawn layout with the winner's avatar,
 * name, draw time and play count, types 2 and 3 get a live countdown to the opening time, and
 * other types show only image, title and price. A row's CountDownTimer lives in its holder. Every
 * holder ever created is kept in holders, which lets cancelTimers reach all running countdowns at
 * once.
 */
package com.galrevo.duobao.shangpin.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvario.api.item.entity.Item;
import com.selvario.api.item.entity.Reward;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.galrevo.duobao.R;
import com.galrevo.duobao.entity.MItemTerm;
import com.galrevo.duobao.user.UserActivity;
import com.galrevo.framework.util.DateUtil;
import com.galrevo.framework.util.OSSUtil;
import com.galrevo.framework.util.PhoneUtils;
import com.galrevo.framework.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ShangpinJiexiaoAdapter extends ArrayAdapter<MItemTerm>{
	

	private LayoutInflater inflater;
	private List<ViewHolder> holders = new ArrayList<ViewHolder>();

	public ShangpinJiexiaoAdapter(Context context, int textViewResourceId,
			List<MItemTerm> objects) {
		super(context, textViewResourceId, objects);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getItemViewType(int position) {
		// With getViewTypeCount returning 2, the list only passes back a convertView inflated for
		// the same type, so the inflate switch below never meets a mismatched layout.
		int type = 0;
		if(getItem(position).getType() == 4){
			type = 1;
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		
		if (convertView == null) {
			switch(type){
			// Grouping default with case 0 makes the pending layout the fallback for any other
			// view type.
			default:
			case 0:
				convertView = inflater.inflate(R.layout.shangpin_jiexiao_list_item, parent,
						false);
				break;
			case 1:
				convertView = inflater.inflate(R.layout.shangpin_jiexiaoed_list_item, parent,
						false);
				break;
				
			}
		}
		
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
			// Holders are added only when first created, so the list grows with inflated views,
			// not with binds.
			holders.add(holder);
		}
		
		MItemTerm itemTerm = getItem(position);
		Item item = itemTerm.getItem();
		Reward reward = itemTerm.getReward();
		
		OSSUtil.loadImage(item.getImage(), "style400", 0, holder.logo,
				R.drawable.zhanwei);
		
		holder.title.setText(StringUtils.ToDBC("(第"+itemTerm.getTermNumber()+"期)" + item.getItemName()));
		holder.price.setText("价值¥" + (int)itemTerm.getNeedTimes());
		
		int status = itemTerm.getType();
		// a recycled view may still carry the countdown of another item
		if(holder.timer != null){
			holder.timer.cancel();
		}
		// Label order does not matter here: types other than 2, 3 and 4 run default and keep only
		// image, title and price.
		switch(status){
		case 4:
			
			if(reward != null){
				PhoneUtils phoneUtils = new PhoneUtils(getContext());
				OSSUtil.loadImage(reward.getFaceImage(), "avatar", phoneUtils.dip2px(20),
						holder.avatar, R.drawable.bg_touxiang);
				
				final String personID = reward.getPersonID();
				// The listener opens the profile of the captured personID; a later bind with a
				// winner replaces it and one without a winner clears it.
				holder.avatar.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getContext(), UserActivity.class);
						intent.putExtra("personID", personID);
						getContext().startActivity(intent);
					}
				});
				
				holder.reward_name.setText(reward.getNickName());
				holder.reward_time.setText(DateUtil.format(reward.getRewardDate(),"yyyy-MM-dd HH:mm:ss"));
				holder.reward_times.setText(reward.getTotalPlayTimes()+"");
			}else{
				// a recycled view may still show another term's winner
				holder.avatar.setImageResource(R.drawable.icon_head);
				holder.avatar.setOnClickListener(null);
				holder.reward_name.setText("");
				holder.reward_time.setText("");
				holder.reward_times.setText("");
			}
			
			break;
		default:
			
			break;
		case 2:
		case 3:
			Date now = itemTerm.getNow();
			long nowMillis = now.getTime();
			Date openRewardTime = itemTerm.getOpenRewardTime();
			long openRewardMillis = openRewardTime.getTime();
			// Remaining time comes from the item's own now, not the device clock: openRewardMillis
			// 1,005,000 and nowMillis 1,000,000 leave 5,000 ms to count down.
			long leftTime = openRewardMillis - nowMillis;
			

			
			final TextView cd = holder.time;
			if(leftTime > 0){
				// Ticks every 50 ms, rewriting the captured TextView with the remaining millis;
				// onFinish writes the same fixed label used when the time has already passed.
				CountDownTimer timer = new CountDownTimer(leftTime, 50) {
					
					@Override
					public void onTick(long millisUntilFinished) {
						cd.setText(DateUtil.formatTime(millisUntilFinished, true));
					}
					
					@Override
					public void onFinish() {
						cd.setText("已经开奖");
					}
				};
				timer.start();
				// Keeping the timer in the holder lets the next bind of this view, and
				// cancelTimers, stop it.
				holder.timer = timer;
			
			}else{
				cd.setText("已经开奖");
			}

		}
		
			
		
		
		return convertView;
	}

	/** Stops the countdowns of all rows; the screen calls it when it is destroyed. */
	public void cancelTimers() {
		for (ViewHolder holder : holders) {
			if (holder.timer != null) {
				holder.timer.cancel();
			}
		}
	}

	protected static class ViewHolder {
		@ViewInject(R.id.title)
		TextView title;
		@ViewInject(R.id.price)
		TextView price;
		@ViewInject(R.id.logo)
		ImageView logo;
		// 待揭晓
		@ViewInject(R.id.jiexiaoing)
		ImageView jiexiaoing;
		@ViewInject(R.id.time)
		TextView time;
		
		/**
		 * Not injected; set only for rows bound with time still left, and cancelled before every
		 * rebind of the view.
		 */
		CountDownTimer timer;
		
		
		//已经揭晓
		@ViewInject(R.id.reward_times)
		TextView reward_times;
		@ViewInject(R.id.reward_time)
		TextView reward_time;
		@ViewInject(R.id.reward_name)
		TextView reward_name;
		
		@ViewInject(R.id.avatar)
		ImageView avatar;
	}

	
}
