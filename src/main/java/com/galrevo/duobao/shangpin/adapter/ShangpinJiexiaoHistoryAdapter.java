/*
 * Shows past draws of an item, one row per term. Each row has a title built from the term number
 * and open time and, when the term has a winner, the winner's avatar, nickname, area, winning code
 * and play count. Tapping the avatar opens the winner's profile.
 */
package com.galrevo.duobao.shangpin.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvario.api.item.entity.Reward;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.galrevo.duobao.R;
import com.galrevo.duobao.entity.MItemTerm;
import com.galrevo.duobao.user.UserActivity;
import com.galrevo.framework.util.DateUtil;
import com.galrevo.framework.util.OSSUtil;
import com.galrevo.framework.util.PhoneUtils;

import java.util.List;

public class ShangpinJiexiaoHistoryAdapter extends ArrayAdapter<MItemTerm>{
	
	private LayoutInflater inflater;

	public ShangpinJiexiaoHistoryAdapter(Context context, int textViewResourceId,
			List<MItemTerm> objects) {
		super(context, textViewResourceId, objects);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.shangpin_jiexiao__history_list_item, parent,
					false);
		}
		
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		}
		
		 MItemTerm itemTerm = getItem(position);
		 final Reward reward = itemTerm.getReward();
		 
		 // The listener is replaced on every bind and checks the captured reward at click time, so
		 // tapping a row without a winner does nothing even if the recycled view once showed one.
		 holder.avatar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(reward!= null){
					Intent intent = new Intent(getContext(),UserActivity.class);
					intent.putExtra("personID", reward.getPersonID());
					getContext().startActivity(intent);
				}
			}
		});
		 
		 if(reward!=null){
			 PhoneUtils phoneUtils = new PhoneUtils(getContext());
			 OSSUtil.loadImage(reward.getFaceImage(), "avatar", phoneUtils.dip2px(39),
					 holder.avatar, R.drawable.bg_touxiang);
			 
			 holder.name.setText(reward.getNickName());
			 holder.address.setText(reward.getPersonArea());
			 holder.num.setText(reward.getRewardCode());
			 // Appending an empty string passes the count as text; an int given to setText would
			 // be taken as a resource id.
			 holder.times.setText(reward.getTotalPlayTimes()+"");
		 }else{
			 // A recycled view may still show another term's winner.
			 holder.avatar.setImageResource(R.drawable.icon_head);
			 holder.name.setText("");
			 holder.address.setText("");
			 holder.num.setText("");
			 holder.times.setText("");
		 }


		// The title is set outside the reward branch, so every row shows its own term number and
		// open time, formatted to the second, whether or not it has a winner.
		holder.title.setText("第"+itemTerm.getTermNumber() + "期（揭晓时间："+DateUtil.format(itemTerm.getOpenRewardTime(),"yyyy-MM-dd HH:mm:ss")+"）");
		
		
		return convertView;
	}

	protected static class ViewHolder {
		@ViewInject(R.id.times)
		TextView times;
		@ViewInject(R.id.name)
		TextView name;
		@ViewInject(R.id.address)
		TextView address;
		@ViewInject(R.id.num)
		TextView num;
		
		@ViewInject(R.id.title)
		TextView title;
		
		@ViewInject(R.id.avatar)
		ImageView avatar;
		
	}
}
