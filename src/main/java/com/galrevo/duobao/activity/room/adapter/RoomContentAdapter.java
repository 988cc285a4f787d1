/*
 * Binds RoomDetailBean items to rows of room_detail_list_item in one of two modes fixed by the
 * type given to the constructor: "1" for running rounds, anything else for revealed ones. When a
 * row is inflated, the mode decides which of its two layouts is hidden and which Holder fields are
 * looked up. getView checks the mode again so that it fills only those fields. Running rows show a
 * progress block, a countdown or a hint text depending on the item's status, plus the tick box
 * that updata switches on or off. Countdowns are measured from the oldtime baseline, which updata
 * resets along with the list.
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
import com.galrevo.duobao.activity.newest.TimeTextView;
import com.galrevo.duobao.activity.room.bean.RoomDetailBean;
import com.galrevo.duobao.util.DateTimeUtil;
import com.galrevo.duobao.util.ScreenUtil;
import com.galrevo.duobao.widget.circleimageview.RoundImageView;

import java.util.List;

public class RoomContentAdapter extends BaseAdapter {
	private Context mContext;
	// 数据源
	private List<RoomDetailBean> mData;
	/**
	 * Shared field that each getView call overwrites; only the holder of the row being bound is
	 * valid.
	 */
	private Holder holder;
	// "1"：进行中，其他：已揭晓
	private String type = "1";
	// 往期界面是否刚开始加载时间
	private long oldtime;
	
	/**
	 * Tick-box flag, false until updata sets it; it is read only in type "1" mode.
	 */
	private boolean isshow;
	/**
	 * 监听实体
	 */
	private OnRoomChooseListListener mListener;

	/**
	 * onselect fires from the tick box in type "1" rows; onClickLogo fires from the ll_img_head
	 * area in both modes.
	 */
	public interface OnRoomChooseListListener {
		public void onselect(int postion);

		public void onClickLogo(int position);
	}

	public RoomContentAdapter(Context mContext, List<RoomDetailBean> mData,
			String type) {
		super();
		// Baseline for countdowns, in the same unit as the current time read in getView; each
		// item's waittime is reduced by the time elapsed since this moment.
		oldtime = DateTimeUtil.getUnixTimeStamp() / 1000;
		this.mContext = mContext;
		this.mData = mData;
		this.type = type;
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
					.inflate(R.layout.room_detail_list_item, null);
			// Same square side as in the add list, (screen width + getPixel(30)) / 5, applied to
			// the main image of the active mode.
			int dimension_250 = (ScreenUtil.getScreenWidth(mContext) + ScreenUtil
					.getPixel(mContext, 30))
					* 1
					/ 5;
			int dimension_235 = dimension_250;
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					dimension_250, dimension_235);
			lp.setMargins(10, 5, 5, 10);
			holder.ll_going = (LinearLayout) convertView
					.findViewById(R.id.ll_going);
			holder.ll_yijiexiao = (LinearLayout) convertView
					.findViewById(R.id.ll_yijiexiao);
			holder.ll_img_head = (LinearLayout) convertView
					.findViewById(R.id.ll_img_head);
			// The type is set only in the constructor, so a row built here is only rebound in the
			// same mode, and the Holder fields left null for the other mode are never read.
			if ("1".equals(type)) {
				holder.ll_yijiexiao.setVisibility(View.GONE);
				holder.mTitle = (TextView) convertView
						.findViewById(R.id.classify_list_item_title);
				holder.mSum = (TextView) convertView
						.findViewById(R.id.classify_list_item_sum);
				holder.mLack = (TextView) convertView
						.findViewById(R.id.classify_list_item_lack);
				holder.list_item_choose = (TextView) convertView
						.findViewById(R.id.list_item_choose);
				holder.mImg = (ImageView) convertView
						.findViewById(R.id.classify_list_item_img);
				holder.mNum = (ProgressBar) convertView
						.findViewById(R.id.classify_list_item_progressbar);
				holder.layout_choose = (LinearLayout) convertView
						.findViewById(R.id.layout_choose);
				holder.rr_jingxing = (RelativeLayout) convertView
						.findViewById(R.id.rr_jingxing);
				holder.rr_daojishi = (RelativeLayout) convertView
						.findViewById(R.id.rr_daojishi);
				holder.tv_new_title = (TextView) convertView
						.findViewById(R.id.tv_new_title);
				holder.tv_new_jinxingzhong_value = (TextView) convertView
						.findViewById(R.id.tv_new_jinxingzhong_value);
				holder.tv_daojishi_tishi = (TextView) convertView
						.findViewById(R.id.tv_daojishi_tishi);
				holder.tv_new_daojishi = (TimeTextView) convertView
						.findViewById(R.id.tv_new_daojishi);
				holder.mImg.setLayoutParams(lp);
			} else {
				holder.ll_going.setVisibility(View.GONE);
				holder.iv_new_yijiexiao_image = (ImageView) convertView
						.findViewById(R.id.iv_new_yijiexiao_image);
				holder.tv_new_yijiexiao_title = (TextView) convertView
						.findViewById(R.id.tv_new_yijiexiao_title);
				holder.tv_new_yijiexiao_value = (TextView) convertView
						.findViewById(R.id.tv_new_yijiexiao_value);
				holder.tv_new_getter_name = (TextView) convertView
						.findViewById(R.id.tv_new_getter_name);
				holder.tv_new_canyucishu = (TextView) convertView
						.findViewById(R.id.tv_new_canyucishu);
				holder.tv_new_yijiexiao_time = (TextView) convertView
						.findViewById(R.id.tv_new_yijiexiao_time);
				holder.riv_new_head = (RoundImageView) convertView
						.findViewById(R.id.riv_new_head);
				holder.iv_new_yijiexiao_image.setLayoutParams(lp);
			}
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		String path = mData.get(position).getThumb();
		if ("1".equals(type)) {
			ImageLoader.getInstance().displayImage(path, holder.mImg);
			// Status "0" shows the progress block, "1" a countdown and "4" the item's tishi text
			// in the countdown block; any other status changes neither block.
			if ("0".equals(mData.get(position).getStatus())) {

				holder.rr_jingxing.setVisibility(View.VISIBLE);
				holder.rr_daojishi.setVisibility(View.GONE);
				holder.mTitle.setText("(第"
						+ mData.get(position).getQishu()
						+ "期)"
						+ mData.get(position).getTitle());

				// Percent joined, using integer division; e.g. 37 of 120 gives 3700 / 120 = 30.
				// Both strings must parse as integers and the total must be nonzero, otherwise
				// parseInt or the division throws.
				holder.mNum.setProgress(Integer.parseInt(mData.get(position)
						.getCanyurenshu())
						* 100
						/ Integer.parseInt(mData.get(position).getZongrenshu()));
				holder.mSum.setText("总需" + mData.get(position).getZongrenshu());
				// Remaining count is the total minus the number joined, e.g. 120 - 37 = 83.
				holder.mLack.setText((Integer.parseInt(mData.get(position)
						.getZongrenshu()) - Integer.parseInt(mData
						.get(position).getCanyurenshu()))
						+ "");
			} else if ("1".equals(mData.get(position).getStatus())) {
				holder.rr_jingxing.setVisibility(View.GONE);
				holder.rr_daojishi.setVisibility(View.VISIBLE);
				holder.tv_new_title.setText("(第"
						+ mData.get(position).getQishu()
						+ "期)"
						+ mData.get(position).getTitle());
				// Cleared because a recycled row may still hold a status "4" hint.
				holder.tv_daojishi_tishi.setText("");
				holder.tv_new_jinxingzhong_value.setText("总需"
						+ mData.get(position).getZongrenshu());

				// Remaining time is waittime minus the time elapsed since oldtime; e.g. waittime
				// 120, oldtime 1000 and now 1030 give 120 - 1030 + 1000 = 90.
				long longtime = DateTimeUtil.getUnixTimeStamp() / 1000;
				int time = (int) (Integer.parseInt(mData.get(position)
						.getWaittime()) - longtime + oldtime);
				// The countdown has expired. A running timer is stopped, and the text is cleared.
				if (time <= 0) {
					if (holder.tv_new_daojishi.isRun()) {
						holder.tv_new_daojishi.stop();
					}
					holder.tv_new_daojishi.setText("");
				} else {
					// 60进制转换
					int mMin = time / 60;
					// For example, 90 splits into mMin 1 and mSecond 30.
					int mSecond = time % 60;
					long[] SpecialFrom = new long[] { mMin, mSecond, 10 };
					// If a timer is still running on this row, it is stopped before the new times
					// are set, so each bind restarts the countdown from the freshly computed
					// value.
					if (!holder.tv_new_daojishi.isRun()) {
						holder.tv_new_daojishi.setTimes(SpecialFrom);
						holder.tv_new_daojishi.run();
					} else {
						holder.tv_new_daojishi.stop();
						holder.tv_new_daojishi.setTimes(SpecialFrom);
						holder.tv_new_daojishi.run();
					}
				}
			} else if ("4".equals(mData.get(position).getStatus())) {
				holder.rr_jingxing.setVisibility(View.GONE);
				holder.rr_daojishi.setVisibility(View.VISIBLE);
				// A recycled row may still run another item's countdown.
				if (holder.tv_new_daojishi.isRun()) {
					holder.tv_new_daojishi.stop();
				}
				holder.tv_new_daojishi.setText("");
				holder.tv_new_title.setText("(第"
						+ mData.get(position).getQishu()
						+ "期)"
						+ mData.get(position).getTitle());
				holder.tv_daojishi_tishi.setText(mData.get(position)
						.getTishi());
				holder.tv_new_jinxingzhong_value.setText("总需"
						+ mData.get(position).getZongrenshu());
			}
			// Same tick-box rule as the add list: only isselect "2" shows the chosen drawable, and
			// null counts as not chosen.
			if (isshow) {
				holder.layout_choose.setVisibility(View.VISIBLE);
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

			// Set on each bind so that the callback gets the row's current position.
			holder.layout_choose.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onselect(position);
					}
				}
			});
		} else {
			// Revealed mode shows the thumbnail, the uphoto image in the round head view, the
			// value as ¥ plus zongrenshu, the username, canyurenshu as the participation count and
			// the reveal time formatted by DateTimeUtil.getUnixLongDate.
			ImageLoader.getInstance().displayImage(path,
					holder.iv_new_yijiexiao_image);
			ImageLoader.getInstance().displayImage(
					mData.get(position).getUphoto(), holder.riv_new_head);
			holder.tv_new_yijiexiao_title.setText("(第"
					+ mData.get(position).getQishu() + "期)"
					+ mData.get(position).getTitle());
			holder.tv_new_yijiexiao_value.setText("价    值："
					+ "¥" + mData.get(position).getZongrenshu());
			holder.tv_new_getter_name
					.setText(mData.get(position).getUsername());
			holder.tv_new_canyucishu.setText(mData.get(position)
					.getCanyurenshu());
			holder.tv_new_yijiexiao_time.setText("揭晓时间："
					+ DateTimeUtil.getUnixLongDate(mData.get(
							position).getJiexiao_time()));
		}
		// Bound in both modes, because ll_img_head is looked up before the type branch.
		holder.ll_img_head.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onClickLogo(position);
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
	public void updata(List<RoomDetailBean> mData, boolean isshow) {
		this.mData = mData;
		this.isshow = isshow;
		// Reset together with the list, so new waittime values count down from the moment of the
		// refresh and not from construction.
		oldtime = DateTimeUtil.getUnixTimeStamp() / 1000;
		notifyDataSetChanged();
	}

	public void setOnRoomChooseListListener(
			OnRoomChooseListListener onRoomChooseListListener) {
		this.mListener = onRoomChooseListListener;
	}

	private class Holder {
		ImageView mImg;
		// 名称
		TextView mTitle;
		// 总需
		TextView mSum;
		// 剩余
		TextView mLack;
		// 进度条
		ProgressBar mNum; // 进度
		TextView list_item_choose;
		// 选择按钮布局
		LinearLayout layout_choose;
		// 进行中布局
		LinearLayout ll_going;
		// 头像布局
		LinearLayout ll_img_head;
		// 已揭晓布局
		LinearLayout ll_yijiexiao;
		// 标题，总价，幸运儿，参与次数
		TextView tv_new_yijiexiao_title, tv_new_yijiexiao_value,
				tv_new_getter_name, tv_new_canyucishu;
		// 揭晓时间
		TextView tv_new_yijiexiao_time;
		// 已揭晓图片
		ImageView iv_new_yijiexiao_image;
		// 进行中布局
		RelativeLayout rr_jingxing;
		// 倒计时进行布局
		RelativeLayout rr_daojishi;
		// 进行中期数及标题
		TextView tv_new_title;
		// 进行中总需人数
		TextView tv_new_jinxingzhong_value;
		// 头像
		RoundImageView riv_new_head;
		// 倒计时描述
		TextView tv_daojishi_tishi;
		// 倒计时时间
		TimeTextView tv_new_daojishi;
	}
}
