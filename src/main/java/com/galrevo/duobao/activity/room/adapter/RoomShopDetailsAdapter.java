/*
 * Serves a fixed three-row list for the room product page: row 0 is the ad carousel, row 1 the
 * product info and row 2 the participant list. getView builds each row's holder once, caches it in
 * mHolder by position, and from then on returns that same holder's view, ignoring convertView. The
 * update methods work through this cache, so they do nothing until the list has requested the
 * matching row.
 */
package com.galrevo.duobao.activity.room.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galrevo.duobao.R;
import com.galrevo.duobao.activity.room.bean.ShopDetailsBean;
import com.galrevo.duobao.activity.shop.bean.JoinBean;
import com.galrevo.duobao.bean.FocusAdBean;
import com.galrevo.duobao.widget.imgrollview.ImgRollView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 房间商品详情适配器
 * 
 */
public class RoomShopDetailsAdapter extends BaseAdapter {

	private Context mContext;
	private List<JoinBean> mData;
	/**
	 * DEFCOUNT is 2, the last row position, so getCount returns 3.
	 */
	private int DEFCOUNT = 3 - 1;
	/**
	 * Keyed by positions 0 to 2; holders are never removed, so each row view lasts as long as the
	 * adapter.
	 */
	private Map<Integer, RoomShopViewHolder> mHolder = new HashMap<Integer, RoomShopViewHolder>();
	private OnRoomShopDetailsListener mListener;
	private int imgRollViewHeight;
	/**
	 * 0 inflates view_room_shop_details_prize for row 1; any other value inflates
	 * view_room_shop_details_prize2.
	 */
	private int type = 0;

	public RoomShopDetailsAdapter(Context context, List<JoinBean> data) {
		mContext = context;
		mData = data;
	}

	public RoomShopDetailsAdapter(Context context, List<JoinBean> data, int type) {
		this.type = type;
		mContext = context;
		mData = data;
	}

	@Override
	public int getCount() {
		return DEFCOUNT + 1;
	}

	@Override
	public Object getItem(int position) {
		// No row is backed by a single data item, so getItem returns null for every position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is never reused; since each position maps to one cached holder, its view and
		// state survive scrolling.
		View view = null;
		if (position == 0) {
			RoomShopFocusadViewHolder holder = null;
			if (!mHolder.containsKey(position)) {
				view = new ImgRollView(mContext, 1);
			    holder = new RoomShopFocusadViewHolder(view);
				mHolder.put(position, holder);
			} else {
				holder = (RoomShopFocusadViewHolder) mHolder.get(position);
			}
		} else if (position == 1) {
			RoomShopDetInfoViewHolder holder = null;
			if (!mHolder.containsKey(position)) {
				if (type == 0) {
					view = LayoutInflater.from(mContext).inflate(
							R.layout.view_room_shop_details_prize, null);
				} else {
					view = LayoutInflater.from(mContext).inflate(
							R.layout.view_room_shop_details_prize2, null);
				}
				holder = new RoomShopDetInfoViewHolder(view);
				mHolder.put(position, holder);
			} else {
				holder = (RoomShopDetInfoViewHolder) mHolder.get(position);
			}
		} else {
			RoomShopPersonViewHolder holder = null;
			if (!mHolder.containsKey(position)) {
				view = LayoutInflater.from(mContext).inflate(
						R.layout.view_shop_details_person, null);
				// Row 2 receives the same list reference passed to this adapter's constructor.
				holder = new RoomShopPersonViewHolder(view, mData);
				mHolder.put(position, holder);
			} else {
				holder = (RoomShopPersonViewHolder) mHolder.get(position);
			}
		}
		// Reads from the cache so new and cached holders share one path. The listener is set again
		// on every call, so a listener given to the adapter after rows exist reaches them on their
		// next getView.
		RoomShopViewHolder holder = mHolder.get(position);
		holder.setOnRoomShopDetailsListener(mListener);
		view = holder.getView();
		return view;
	}

	/**
	 * 更新焦点广告数据
	 * 
	 * @param ads
	 */
	public void updateFocusAds(List<FocusAdBean> ads) {
		// Ads passed before row 0 has been built are dropped, not queued.
		if (mHolder.containsKey(0)) {
			RoomShopFocusadViewHolder holder = (RoomShopFocusadViewHolder) mHolder
					.get(0);
			holder.updateData(ads);
		}
	}

	/**
	 * 更新商品数据
	 * 
	 * @param data
	 * @param key
	 */
	public void update(ShopDetailsBean data, String key) {
		// Product data is applied only once row 1 exists; earlier calls are lost.
		if (mHolder.containsKey(1)) {
			RoomShopDetInfoViewHolder holder = (RoomShopDetInfoViewHolder) mHolder.get(1);
			holder.updateData(data);
		}
	}

	/**
	 * 更新参与人数据
	 * 
	 * @param data
	 * @param key
	 */
	public void updata(List<JoinBean> data, String key) {
		// Participant data is applied only once row 2 exists; earlier calls are lost.
		if (mHolder.containsKey(2)) {
			RoomShopPersonViewHolder holder = (RoomShopPersonViewHolder) mHolder.get(2);
			holder.updateData(data);
		}
	}

	/**
	 * 获取轮播图高度
	 * 
	 * @return
	 */
	public int getImgRollViewHeight() {
		if (mHolder.containsKey(0)) {
			RoomShopFocusadViewHolder holder = (RoomShopFocusadViewHolder) mHolder
					.get(0);
			// Before row 0 exists, this returns the last stored height, which is 0 at first.
			imgRollViewHeight = holder.getViewHeight();
		}
		return imgRollViewHeight;
	}

	public interface OnRoomShopDetailsListener {
		void onAd(int position);

		void onPerson(int position);

		void onToPersonCenter();

		void onMoreNumber();// 显示更多

		void onInfo(int type);
	}

	/**
	 * Only stores the listener; holders receive it during getView.
	 */
	public void setOnRoomShopDetailsListener(OnRoomShopDetailsListener listener) {
		this.mListener = listener;
	}

}
