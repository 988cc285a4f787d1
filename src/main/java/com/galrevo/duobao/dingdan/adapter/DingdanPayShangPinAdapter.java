/*
 * Lists cart entries as text-only rows: a title made of "(第N期)" plus the item name passed through
 * StringUtils.ToDBC, and the play count followed by "人次".
 */
package com.galrevo.duobao.dingdan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selvario.api.item.entity.Item;
import com.selvario.api.item.entity.ItemTerm;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.galrevo.duobao.R;
import com.galrevo.duobao.entity.MCart;
import com.galrevo.framework.util.StringUtils;

import java.util.List;

public class DingdanPayShangPinAdapter extends ArrayAdapter<MCart> {

	private LayoutInflater inflater;

	public DingdanPayShangPinAdapter(Context context, int textViewResourceId, List<MCart> objects) {
		super(context, textViewResourceId, objects);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_dingdan_pay_shangpin_list_item, parent, false);
		}

		// The injected holder is cached in the view's tag, so recycled rows skip the id lookup.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		}

		// Every entry must carry an item term with an item, since both are dereferenced without
		// checks.
		MCart cart = getItem(position);
		ItemTerm itemTerm = cart.getItemTerm();
		Item item = itemTerm.getItem();

		// 标题
		holder.name.setText(StringUtils.ToDBC("(第"+itemTerm.getTermNumber()+"期)" + item.getItemName()));
		// 人次
		holder.count.setText(cart.getPlayTimes() + "人次");

		return convertView;
	}

	protected static class ViewHolder {
		@ViewInject(R.id.name)
		TextView name;
		@ViewInject(R.id.count)
		TextView count;
	}
}
