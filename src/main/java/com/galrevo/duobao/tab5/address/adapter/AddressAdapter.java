/*
 * Renders a list of MAddress items in two layouts chosen by each item's type: type 0 shows
 * receiver name, phone and area plus street, and type 1 shows a phone number and a QQ number.
 * Recycled rows keep a ViewHolder filled by xUtils injection and stored as the view tag. The edit
 * button opens AddressShiwuActivity or AddressChongzhiActivity by type. When choose mode is on, a
 * button per row marks exactly one address as selected across the shared list, redraws, and
 * reports the choice to the hosting Context if it implements AddressChooseDelegate.
 */
package com.galrevo.duobao.tab5.address.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.galrevo.duobao.R;
import com.galrevo.duobao.entity.MAddress;
import com.galrevo.duobao.tab5.address.activity.AddressChongzhiActivity;
import com.galrevo.duobao.tab5.address.activity.AddressShiwuActivity;

import java.util.List;

public class AddressAdapter extends ArrayAdapter<MAddress> {
	private LayoutInflater inflater;
	private boolean isChoose;
	/**
	 * The same list given to the superclass; the choose click loop changes the selected flag on
	 * each of its elements.
	 */
	private List<MAddress> objects;

	public AddressAdapter(Context context, int textViewResourceId, List<MAddress> objects) {
		super(context, textViewResourceId, objects);
		inflater = LayoutInflater.from(context);
		this.objects = objects;
	}

	@Override
	public int getItemViewType(int position) {
		// getType must return 0 or 1, because getViewTypeCount reports 2 and the framework expects
		// types in that range.
		return getItem(position).getType();
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		// The framework only hands back a convertView inflated for the same view type, so a
		// recycled row already has the right layout.
		if (convertView == null) {
			switch (type) {
			case 0:
				convertView = inflater.inflate(R.layout.activity_my_address_shiwu_list_item, parent, false);
				break;
			case 1:
				convertView = inflater.inflate(R.layout.activity_my_address_chongzhi_list_item, parent, false);
				break;
			}
		}
		final MAddress address = getItem(position);
		ViewHolder holder = (ViewHolder) convertView.getTag();
		// The holder is built once per inflated view and cached as its tag, so later binds skip
		// the injection.
		if (holder == null) {
			holder = new ViewHolder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		}
		if (type == 0) {
			// Titles count from 1, so position 0 shows suffix 1.
			holder.txt_title.setText("实物收货地址" + (position + 1));
			// defAddress 0 hides the default marker, and any other value shows it.
			if (address.getDefAddress() == 0) {
				holder.txt_isDefault.setVisibility(View.GONE);
			} else {
				holder.txt_isDefault.setVisibility(View.VISIBLE);
			}
			holder.txt_name.setText(address.getReceiverName());
			holder.txt_phone.setText(address.getReceiverPhone());
			// Null parts are skipped; with area null and street "X" the text is " X", and with
			// both null it is empty.
			String addr = "";
			if (address.getAreaName() != null) {
				addr += address.getAreaName();
			}
			if (address.getStreet() != null) {
				addr += " " + address.getStreet();
			}
			holder.txt_address.setText(addr);
		} else {
			holder.txt_phone.setText(address.getPhoneNumber());
			holder.txt_qq.setText(address.getQqNumber());
		}
		holder.btn_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Type 0 passes the address as the "address" extra; other types open their screen
				// with no extra.
				if (address.getType() == 0) {
					Intent intent = new Intent(getContext(), AddressShiwuActivity.class);
					intent.putExtra("address", address);
					getContext().startActivity(intent);
				} else {
					Intent intent = new Intent(getContext(), AddressChongzhiActivity.class);
					getContext().startActivity(intent);
				}
			}
		});
		final TextView chooseBtn = holder.chooseBtn;
		// The lookup stays null when a row layout has no view with the choose id, and then the
		// button handling is skipped.
		if (holder.chooseBtn != null) {
			if (isChoose) {
				if (address.isSelected()) {
					chooseBtn.setText("");
					chooseBtn.setSelected(true);
					// The delegate is told again each time the selected row is bound, not only
					// when it is clicked.
					if (getContext() instanceof AddressChooseDelegate) {
						((AddressChooseDelegate) getContext()).choose(address);
					}
				} else {
					chooseBtn.setText("选择");
					chooseBtn.setSelected(false);
				}
				chooseBtn.setVisibility(View.VISIBLE);
				chooseBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Items are matched by identity, so exactly the clicked item ends up
						// selected; notifyDataSetChanged re-binds the rows, which redraws every
						// button.
						for (MAddress item : objects) {
							if (item == address) {
								item.setSelected(true);
							} else {
								item.setSelected(false);
							}
						}
						notifyDataSetChanged();
						if (getContext() instanceof AddressChooseDelegate) {
							((AddressChooseDelegate) getContext()).choose(address);
						}
					}
				});
			} else {
				chooseBtn.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	protected static class ViewHolder {
		@ViewInject(R.id.btn_edit)
		View btn_edit;
		@ViewInject(R.id.txt_isDefault)
		TextView txt_isDefault;
		@ViewInject(R.id.txt_title)
		TextView txt_title;
		@ViewInject(R.id.txt_name)
		TextView txt_name;
		@ViewInject(R.id.txt_phone)
		TextView txt_phone;
		@ViewInject(R.id.txt_qq)
		TextView txt_qq;
		@ViewInject(R.id.txt_address)
		TextView txt_address;
		@ViewInject(R.id.choose)
		TextView chooseBtn;
	}

	/**
	 * Implemented by the hosting Context to receive the chosen address.
	 */
	public static interface AddressChooseDelegate {
		public void choose(MAddress address);
	}

	/**
	 * Doesn't refresh by itself; the mode shows on the next getView.
	 */
	public void setChoose(boolean isChoose) {
		this.isChoose = isChoose;
	}
}
