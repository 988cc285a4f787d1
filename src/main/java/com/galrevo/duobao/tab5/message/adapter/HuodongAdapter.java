/*
 * Binds each MActivitySetting to a row with its picture, title and creation date. Recycled rows
 * are reused, and the views injected into each row are cached in its tag.
 */
package com.galrevo.duobao.tab5.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.galrevo.duobao.R;
import com.galrevo.duobao.entity.MActivitySetting;
import com.galrevo.framework.util.DateUtil;
import com.galrevo.framework.util.OSSUtil;

import java.util.List;

/**
 * Rows of the promotions list: picture, title and date.
 */
public class HuodongAdapter extends ArrayAdapter<MActivitySetting> {

	private LayoutInflater inflater;

	public HuodongAdapter(Context context, int textViewResourceId, List<MActivitySetting> objects) {
		super(context, textViewResourceId, objects);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_my_message_huodong_list_item, parent, false);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		}
		MActivitySetting activitySetting = getItem(position);
		// The image load starts again on every bind, so a recycled row gets the new item's
		// picture.
		OSSUtil.loadImage(activitySetting.getDisplayImage(), "style800", 0, holder.img);
		holder.txt_title.setText(activitySetting.getTitle());
		// A null createTime gives empty text, so a recycled row doesn't keep the previous item's
		// date.
		holder.txt_time.setText(activitySetting.getCreateTime() == null ? ""
				: DateUtil.format(activitySetting.getCreateTime()));
		return convertView;
	}

	protected static class ViewHolder {
		@ViewInject(R.id.img)
		ImageView img;
		@ViewInject(R.id.txt_title)
		TextView txt_title;
		@ViewInject(R.id.txt_time)
		TextView txt_time;
	}
}
