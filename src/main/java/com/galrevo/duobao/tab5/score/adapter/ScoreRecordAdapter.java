/*
 * Turns each exchange-log entry into a row showing the points spent, the coin amount and the
 * creation time. Row views are reused through convertView, and a ViewHolder stored as the view's
 * tag means the view injection runs once per row view, not once per bind.
 */
package com.galrevo.duobao.tab5.score.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.galrevo.duobao.R;
import com.galrevo.duobao.entity.MExchangeLog;
import com.galrevo.framework.util.DateUtil;

import java.util.List;

public class ScoreRecordAdapter extends ArrayAdapter<MExchangeLog>{
	private LayoutInflater inflater;

	public ScoreRecordAdapter(Context context, int textViewResourceId, List<MExchangeLog> objects) {
		super(context, textViewResourceId, objects);
		inflater = LayoutInflater.from(context);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) convertView = inflater.inflate(R.layout.activity_my_score_record_list_item, parent, false);
		// A freshly inflated view has no tag yet, so its holder is built and attached here; a
		// recycled view already carries its holder.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		}
				
		MExchangeLog log = getItem(position);
					
		holder.txt_score.setText("积分:"+log.getConsumerJiFenNumber());
		holder.txt_duobaobi.setText("夺宝币:"+log.getExchangeDuobaobiNumber());
		// The creation time is shown to the second, in year-month-day hour:minute:second order.
		holder.txt_date.setText(DateUtil.format(log.getCreateTime(),"yyyy-MM-dd HH:mm:ss"));
		return convertView;
	}

	/**
	 * Each field is bound by ViewUtils.inject to the view with the matching id in the row layout.
	 */
	protected static class ViewHolder {
		@ViewInject(R.id.txt_score)
		TextView txt_score;
		@ViewInject(R.id.txt_duobaobi)
		TextView txt_duobaobi;
		@ViewInject(R.id.txt_date)
		TextView txt_date;
	}
}
