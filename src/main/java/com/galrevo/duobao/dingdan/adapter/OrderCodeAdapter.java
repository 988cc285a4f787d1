/*
 * Binds each code string of an order to a grid cell, reusing recycled cells and caching the
 * injected views in the cell's tag.
 */
package com.galrevo.duobao.dingdan.adapter;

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

/**
 * Grid cells of the lottery codes of one order, one code per cell.
 */
public class OrderCodeAdapter extends ArrayAdapter<String> {

	private LayoutInflater inflater;

	public OrderCodeAdapter(Context context, int textViewResourceId, List<String> objects) {
		super(context, textViewResourceId, objects);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Passing parent with false applies the layout's params without attaching the cell,
			// which the grid does itself.
			convertView = inflater.inflate(R.layout.activity_dingdan_order_code_item, parent, false);
		}
		// A recycled cell already holds its ViewHolder, so ViewUtils.inject runs once per cell
		// rather than on every bind.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		}
		holder.txt_code.setText(getItem(position));
		return convertView;
	}

	protected static class ViewHolder {
		@ViewInject(R.id.txt_code)
		TextView txt_code;
	}
}
