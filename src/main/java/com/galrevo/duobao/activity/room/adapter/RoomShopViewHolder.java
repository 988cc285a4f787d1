/*
 * Common base for the room detail row holders. It keeps the row's root view, its Context, the
 * screen width and the listener the adapter assigns, which subclasses call from their click
 * handlers.
 */
package com.galrevo.duobao.activity.room.adapter;

import android.content.Context;
import android.view.View;

import com.galrevo.duobao.util.ScreenUtil;

public class RoomShopViewHolder {

	private View view;
	/**
	 * Only the two-argument constructor sets this; otherwise it stays 0.
	 */
	protected int position;
	protected Context mContext;
	/**
	 * Screen width in pixels, read once when the holder is built.
	 */
	protected int w;
	protected RoomShopDetailsAdapter.OnRoomShopDetailsListener mListener;

	public RoomShopViewHolder(View view) {
		this.view = view;
		this.mContext = view.getContext();
		setConstants();
	}

	public RoomShopViewHolder(View view, int position) {
		this.view = view;
		this.position = position;
		this.mContext = view.getContext();
		setConstants();
	}

	public View getView() {
		return view;
	}

	/**
	 * The adapter calls this on every getView, replacing any earlier listener.
	 */
	public void setOnRoomShopDetailsListener(
			RoomShopDetailsAdapter.OnRoomShopDetailsListener listener) {
		this.mListener = listener;
	}

	private void setConstants() {
		w = ScreenUtil.getScreenWidth(mContext);
	}

}
