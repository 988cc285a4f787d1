/*
 * Binds each map to a row of time, number and nickname. Recycled rows are reused with a tag-cached
 * holder, and text() turns every value into display text.
 */
package com.galrevo.duobao.shangpin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.galrevo.duobao.R;

import java.util.List;
import java.util.Map;

/**
 * Rows of the records behind a winning number (RewardLog.orderLogs): each map gives "playTime"
 * (the time shown), "timeNumber" (the number that time contributes to the sum) and "nickName".
 */
public class ShangpinJiSuanAdapter extends ArrayAdapter<Map> {

	private LayoutInflater inflater;

	public ShangpinJiSuanAdapter(Context context, int textViewResourceId, List<Map> objects) {
		super(context, textViewResourceId, objects);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.shangpin_jisuan_list_item, parent, false);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		}
		Map log = getItem(position);
		// All three fields are set on every bind, so a recycled row never keeps text from an
		// earlier item.
		holder.txt_time.setText(text(log.get("playTime")));
		holder.txt_number.setText(text(log.get("timeNumber")));
		holder.txt_nick.setText(text(log.get("nickName")));
		return convertView;
	}

	/**
	 * JSON numbers arrive in a Map as doubles; whole ones are shown without a fraction.
	 */
	private static String text(Object value) {
		// A missing key gives empty text, which clears what a recycled row showed before.
		if (value == null) {
			return "";
		}
		if (value instanceof Number) {
			double d = ((Number) value).doubleValue();
			// A whole double prints without ".0". For example, 1.23456789E8 equals its rint and
			// prints "123456789", while 12.5 does not and falls through to "12.5".
			if (d == Math.rint(d)) {
				return String.valueOf((long) d);
			}
		}
		// Strings and non-whole numbers use toString unchanged.
		return value.toString();
	}

	protected static class ViewHolder {
		@ViewInject(R.id.txt_time)
		TextView txt_time;
		@ViewInject(R.id.txt_number)
		TextView txt_number;
		@ViewInject(R.id.txt_nick)
		TextView txt_nick;
	}
}
