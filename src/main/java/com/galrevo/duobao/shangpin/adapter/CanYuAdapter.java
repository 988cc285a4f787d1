/*
 * Binds OrderLog records into rows of a list, reusing the view and holder the list passes back.
 * Each bind fills the avatar, nickname, a location line built from the area and encoded IP, the
 * play count and a play timestamp formatted to the second.
 */
package com.galrevo.duobao.shangpin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvario.api.order.entity.OrderLog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.galrevo.duobao.R;
import com.galrevo.framework.util.DateUtil;
import com.galrevo.framework.util.OSSUtil;
import com.galrevo.framework.util.PhoneUtils;

import java.util.List;

public class CanYuAdapter extends ArrayAdapter<OrderLog> {
	private LayoutInflater inflater;

	public CanYuAdapter(Context context, int textViewResourceId,
			List<OrderLog> objects) {
		super(context, textViewResourceId, objects);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.shangpin_detail_canyu_list_item, parent, false);
		}

		// The holder is created once per inflated view and kept as its tag, so a recycled view
		// skips the annotation-driven lookup and only has its five fields overwritten below.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		}

		PhoneUtils phoneUtils = new PhoneUtils(getContext());
		OrderLog item = getItem(position);
		// The avatar is requested at 38dp converted to pixels for this screen, with a placeholder
		// drawable passed alongside.
		OSSUtil.loadImage(item.getFaceImage(), "avatar", phoneUtils.dip2px(38),
				holder.avatar, R.drawable.bg_touxiang);
		holder.name.setText(item.getNickName());

		holder.address.setText("中国 " + item.getArea() + " IP:"
				+ item.getIpEncode());

		// Concatenating with an empty string hands setText text rather than a number; an int
		// argument would be read as a string resource id.
		holder.times.setText(item.getPlayTimes() + "");
		holder.time.setText(DateUtil.format(item.getPlayTime(),
				"yyyy-MM-dd HH:mm:ss"));

		return convertView;

	}

	protected static class ViewHolder {
		@ViewInject(R.id.txt_name)
		TextView name;
		@ViewInject(R.id.txt_address)
		TextView address;
		@ViewInject(R.id.txt_times)
		TextView times;
		@ViewInject(R.id.txt_time)
		TextView time;
		@ViewInject(R.id.avatar)
		ImageView avatar;

	}

}
