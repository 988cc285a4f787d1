/*
 * Wraps the ImgRollView carousel row. It sizes the row from the screen width, passes ad lists to
 * the carousel and reports item taps through mListener.onAd.
 */
package com.galrevo.duobao.activity.room.adapter;

import android.view.View;
import android.widget.AbsListView;

import com.galrevo.duobao.bean.FocusAdBean;
import com.galrevo.duobao.util.ScreenUtil;
import com.galrevo.duobao.widget.imgrollview.ImgRollView;

import java.util.List;

/**
 * 焦点广告ImgRollView ViewHolder
 * 
 * 
 */
public class RoomShopFocusadViewHolder extends RoomShopViewHolder implements
		ImgRollView.OnItemClickLisener {

	public ImgRollView view;
	public int viewHeight;

	public RoomShopFocusadViewHolder(View view) {
		super(view);

		// 默认高度为屏幕宽度 * 10 / 19
		this.view = (ImgRollView) view;
		// Integer arithmetic: a 1080-pixel-wide screen gives 10800 / 19 = 568.
		viewHeight = ScreenUtil.getScreenWidth(mContext) * 10 / 19;

		// AbsListView.LayoutParams are used because this view is returned as a list row from the
		// adapter's getView.
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				viewHeight);
		view.setLayoutParams(lp);
	}

	@Override
	public View getView() {
		// Registers this holder as the click listener each time the adapter requests the view.
		view.setOnItemClickLisener(this);
		return super.getView();
	}

	public void updateData(List<FocusAdBean> mData) {
		view.updateData(mData);
	}

	@Override
	public void onItemClick(int position) {
		if (mListener != null) {
			mListener.onAd(position);
		}
	}

	public int getViewHeight() {
		return viewHeight;
	}

	/**
	 * Changes only the value getViewHeight reports; the layout params set in the constructor keep
	 * the original height.
	 */
	public void setViewHeight(int viewHeight) {
		this.viewHeight = viewHeight;
	}

}
