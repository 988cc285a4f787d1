/*
 * Lists cart entries in a single layout, each row showing the item image in the "style400" style,
 * a title made of "(第N期)" plus the item name passed through StringUtils.ToDBC, and the entry's
 * play count.
 */
package com.galrevo.duobao.dingdan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvario.api.item.entity.Item;
import com.selvario.api.item.entity.ItemTerm;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.galrevo.duobao.R;
import com.galrevo.duobao.entity.MCart;
import com.galrevo.framework.util.OSSUtil;
import com.galrevo.framework.util.StringUtils;

import java.util.List;

public class DingdanPayDoneShangPinAdapter extends ArrayAdapter<MCart> {

	private LayoutInflater inflater;

	public DingdanPayDoneShangPinAdapter(Context context, int textViewResourceId, List<MCart> objects) {
		super(context, textViewResourceId, objects);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_dingdan_pay_done_shangpin_list_item, parent, false);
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
		
		// 图片、标题
		OSSUtil.loadImage(item.getImage(), "style400", 0, holder.logo, R.drawable.zhanwei); 
		holder.title.setText(StringUtils.ToDBC("(第"+itemTerm.getTermNumber()+"期)" + item.getItemName()));
		holder.playTimes.setText(cart.getPlayTimes() + "");

		return convertView;
	}
	
	protected static class ViewHolder {
		@ViewInject(R.id.logo)
		ImageView logo;
		@ViewInject(R.id.title)
		TextView title;
		@ViewInject(R.id.playTimes)
		TextView playTimes;
	}
}
