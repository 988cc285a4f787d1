/*
 * Hosts the participant list row: an AutoListView backed by ShopDetailsPersonAdapter, whose taps
 * are forwarded to mListener.onPerson. The outer adapter pushes new lists through updateData.
 */
package com.galrevo.duobao.activity.room.adapter;

import android.view.View;

import com.galrevo.duobao.R;
import com.galrevo.duobao.activity.shop.adapter.ShopDetailsPersonAdapter;
import com.galrevo.duobao.activity.shop.bean.JoinBean;
import com.galrevo.duobao.widget.autolistview.AutoListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 参与人 ViewHolder
 * 
 * 
 */
public class RoomShopPersonViewHolder extends RoomShopViewHolder {
	private List<JoinBean> mData = new ArrayList<JoinBean>();
	private ShopDetailsPersonAdapter mAdapter;
	private AutoListView listView;

	public RoomShopPersonViewHolder(View view, List<JoinBean> data) {
		super(view);
		// Shares the caller's list reference with the inner adapter instead of copying it.
		mData = data;
		mAdapter = new ShopDetailsPersonAdapter(mContext, mData);
		 listView = (AutoListView) view
				.findViewById(R.id.xlistview);
		listView.setAdapter(mAdapter);
		// mListener is read at tap time, so a listener the outer adapter sets after construction
		// still receives the call.
		mAdapter.setOnShopDetPersonListener(new ShopDetailsPersonAdapter.OnShopDetPersonListener() {
			@Override
			public void onPerson(int position) {
				if (mListener != null) {
					mListener.onPerson(position);
				}
			}
		});
	}

	@Override
	public View getView() {
		return super.getView();
	}

	public void updateData(List<JoinBean> mlist) {
		// Replaces the reference and passes the new list to the inner adapter's updata.
		mData = mlist;
		mAdapter.updata(mData);

	}

}
