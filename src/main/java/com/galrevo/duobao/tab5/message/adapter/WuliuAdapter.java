/*
 * Backs a list of Delivery records. getView inflates a row or reuses one, keeps the row's injected
 * views in a ViewHolder stored as the row's tag, then fills in the image, time, title and content
 * for the item at that position. Title and content are chosen from the delivery status code, and
 * any unmatched code is shown as an unknown status that still names the item.
 */
package com.galrevo.duobao.tab5.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvario.api.item.entity.Delivery;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.galrevo.duobao.R;
import com.galrevo.framework.util.DateUtil;
import com.galrevo.framework.util.OSSUtil;

import java.util.List;

public class WuliuAdapter extends ArrayAdapter<Delivery> {

	private LayoutInflater inflater;

	public WuliuAdapter(Context context, int textViewResourceId, List<Delivery> objects) {
		super(context, textViewResourceId, objects);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;

		// Inflating with attachToRoot false lets the parent's layout params apply while leaving
		// the actual attaching to the list.
		if (convertView == null) {
			view = inflater.inflate(R.layout.activity_my_message_wuliu_list_item, parent, false);
		} else {
			view = convertView;
		}
		ViewHolder holder = (ViewHolder) view.getTag();

		// Checking the tag rather than convertView also covers a reused view that never got a
		// holder, so injection runs once per row view.
		if (holder == null) {
			holder = new ViewHolder();
			ViewUtils.inject(holder, view);
			view.setTag(holder);
		}

		Delivery deliveryMessage = getItem(position);

		OSSUtil.loadImage(deliveryMessage.getItemImage(),"style400", 0, holder.img);

		holder.txt_time.setText(DateUtil.format(deliveryMessage.getCreateTime()));
		String status = deliveryMessage.getDeliveryStatus();
		// Comparing against the literal sends a null status to the unknown branch instead of
		// throwing. For example, status "2" picks the signed-for texts with the item name spliced
		// in.
		if("1".equals(status)){

			holder.txt_title.setText("您购买的宝贝已发货");
			holder.txt_content.setText("已发货。您中奖的宝贝"+deliveryMessage.getItemName()+"已经发货");
		}else if("2".equals(status)){
			holder.txt_title.setText("您购买的宝贝已成功签收");
			holder.txt_content.setText("已签收。您中奖的宝贝"+deliveryMessage.getItemName()+"已经成功签收啦，拆开看看吧");
		}else if("3".equals(status)){
			holder.txt_title.setText("您购买的宝贝已退货");
			holder.txt_content.setText("已退货。您中奖的宝贝"+deliveryMessage.getItemName()+"已经退货");
		}else{
			holder.txt_title.setText("物流状态未知");
			holder.txt_content.setText("您中奖的宝贝"+deliveryMessage.getItemName()+"物流状态未知，请联系客服！");
		}
		return view;
	}

	protected static class ViewHolder {

		@ViewInject(R.id.img)
		ImageView img;
		@ViewInject(R.id.txt_title)
		TextView txt_title;
		@ViewInject(R.id.txt_content)
		TextView txt_content;
		@ViewInject(R.id.txt_delivery_company)
		TextView txt_delivery_company;
		@ViewInject(R.id.txt_time)
		TextView txt_time;

	}

}
