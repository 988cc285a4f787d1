/*
 * Binds each SystemMessage to a row with its title, content and creation time. Recycled rows are
 * reused, and the views injected into each row are cached in its tag.
 */
package com.galrevo.duobao.tab5.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selvario.api.setting.entity.SystemMessage;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.galrevo.duobao.R;
import com.galrevo.framework.util.DateUtil;

import java.util.List;

/**
 * Rows of the system messages list: title, date and the start of the content.
 */
public class XitongxiaoxiAdapter extends ArrayAdapter<SystemMessage> {

	private LayoutInflater inflater;

	public XitongxiaoxiAdapter(Context context, int textViewResourceId, List<SystemMessage> objects) {
		super(context, textViewResourceId, objects);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_my_message_xitongxiaoxi_list_item, parent, false);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		}
		SystemMessage message = getItem(position);
		holder.txt_title.setText(message.getTitle());
		holder.txt_content.setText(message.getContent());
		// Formatted to the minute, without seconds. A null time gives empty text, which clears a
		// recycled row.
		holder.txt_time.setText(message.getCreateTime() == null ? ""
				: DateUtil.format(message.getCreateTime(), "yyyy-MM-dd HH:mm"));
		return convertView;
	}

	protected static class ViewHolder {
		@ViewInject(R.id.txt_title)
		TextView txt_title;
		@ViewInject(R.id.txt_content)
		TextView txt_content;
		@ViewInject(R.id.txt_time)
		TextView txt_time;
	}
}
