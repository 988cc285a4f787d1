/*
 * Binds a list of RoomCanAddBean items to rows inflated from room_addbean_list_item, showing each
 * item's thumbnail, title, "总需" total and a progress bar. getView reuses rows through a Holder
 * stored in the view tag. A tick box shows only while the isshow flag set by updata is true. Taps
 * on the tick box and on the whole row go to the listener given through
 * setOnRoomChooseListListener, with the row's position; if no listener is set, taps do nothing.
 */
package com.galrevo.duobao.activity.room.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrevo.duobao.R;
import com.galrevo.duobao.activity.room.bean.RoomCanAddBean;
import com.galrevo.duobao.util.ScreenUtil;

import java.util.List;

public class RoomAddAdapter extends BaseAdapter {
	private Context mContext;

	private List<RoomCanAddBean> mData;

	/**
	 * Shared field that each getView call overwrites; only the holder of the row being bound is
	 * valid.
	 */
	private Holder holder;

	/**
	 * False until updata is called with true, so the tick box stays hidden for the list given to
	 * the constructor.
	 */
	private boolean isshow;

	private OnRoomAddBeanListListener mListener;

	/**
	 * Both callbacks receive the row's position in mData, which is the list last passed to updata
	 * or to the constructor.
	 */
	public interface OnRoomAddBeanListListener {
		public void onselect(int postion);

		public void onBeanDetail(int postion);
	}

	public RoomAddAdapter(Context mContext, List<RoomCanAddBean> mData) {
		super();
		this.mContext = mContext;
		this.mData = mData;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new Holder();
			convertView = ((LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.room_addbean_list_item, null);
			// Side of the square thumbnail is (screen width + getPixel(30)) / 5, using integer
			// division; e.g. a width of 1080 and a pixel value of 90 give 1170 / 5 = 234.
			int dimension_250 = (ScreenUtil.getScreenWidth(mContext) + ScreenUtil
					.getPixel(mContext, 30))
					* 1
					/ 5;
			int dimension_235 = dimension_250;
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					dimension_250, dimension_235);
			lp.setMargins(10, 5, 5, 10);
			holder.layout_item = (LinearLayout) convertView
					.findViewById(R.id.layout_item);			
			holder.mTitle = (TextView) convertView
					.findViewById(R.id.classify_list_item_title);
			holder.mSum = (TextView) convertView
					.findViewById(R.id.classify_list_item_sum);

			holder.list_item_choose = (TextView) convertView
					.findViewById(R.id.list_item_choose);

			holder.mImg = (ImageView) convertView
					.findViewById(R.id.classify_list_item_img);
			holder.mNum = (ProgressBar) convertView
					.findViewById(R.id.classify_list_item_progressbar);
			holder.layout_choose = (LinearLayout) convertView
					.findViewById(R.id.layout_choose);
			holder.mImg.setLayoutParams(lp);

			// The tag lets a recycled convertView skip inflation and the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		if (isshow) {
			holder.layout_choose.setVisibility(View.VISIBLE);
			// Only the value "2" shows the chosen drawable; any other value, null included, shows
			// the unchosen one, because equals is called on the literal.
			if (!"2".equals(mData.get(position).getIsselect())) {
				holder.list_item_choose
						.setBackgroundResource(R.drawable.recharge_no_choose);
			} else {
				holder.list_item_choose
						.setBackgroundResource(R.drawable.recharge_choose);
			}
		} else {
			holder.layout_choose.setVisibility(View.GONE);
		}
		String path = mData.get(position).getThumb();
		ImageLoader.getInstance().displayImage(path, holder.mImg);
		holder.mTitle.setText(mData.get(position).getTitle());
		// Fixed at 100, so every row shows a full bar whatever the item's counts.
		holder.mNum.setProgress(100);
		holder.mSum.setText("总需"+mData.get(position).getZongrenshu());
		// Listeners are set again on every bind, so a recycled row reports its new position and
		// not the one it was first built for.
		holder.layout_choose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onselect(position);
				}
			}
		});
		holder.layout_item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onBeanDetail(position);
				}
			}
		});

		return convertView;
	}

	/**
	 * 跟新
	 * 
	 * @param mData
	 */
	public void updata(List<RoomCanAddBean> mData, boolean isshow) {
		// Replaces the list reference and the tick-box flag together, then redraws the visible
		// rows.
		this.mData = mData;
		this.isshow = isshow;
		notifyDataSetChanged();
	}

	public void setOnRoomChooseListListener(
			OnRoomAddBeanListListener roomAddBeanListListener) {
		this.mListener = roomAddBeanListListener;
	}

	private class Holder {

		ImageView mImg;
		TextView mTitle;
		TextView mSum; // 金额
		ProgressBar mNum; // 进度
		TextView list_item_choose;
		// 选择框布局
		LinearLayout layout_choose;
		// 商品所有布局
		LinearLayout layout_item;
	}

}
