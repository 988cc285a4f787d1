/*
 * Fills list rows for order-show posts with the poster's avatar, nickname, text and time, a praise
 * count and up to nine thumbnails. Clicks on a row open a full-size image pager, the poster's
 * profile or the product detail, or toggle a praise. A praise click by a logged-in user starts an
 * AsyncLoader with the row position and its praise views. doInBackground posts an add or a remove
 * depending on whether the current user already praised the post. onDataGet, on success, flips the
 * icon, shows a toast and updates the post's praise list and count in place.
 */
package com.galrevo.duobao.shaidan.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvario.api.order.entity.OrderShow;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.galrevo.duobao.MyApplication;
import com.galrevo.duobao.R;
import com.galrevo.duobao.account.AccountActivity;
import com.galrevo.duobao.entity.MOrderShow;
import com.galrevo.duobao.entity.ReturnStatus;
import com.galrevo.duobao.entity.User;
import com.galrevo.duobao.shangpin.ShangpinDetailActivity;
import com.galrevo.duobao.user.UserActivity;
import com.galrevo.framework.Constants;
import com.galrevo.framework.async.AsyncLoader;
import com.galrevo.framework.base.BaseActivity;
import com.galrevo.framework.image.ImagePagerActivity;
import com.galrevo.framework.util.DateUtil;
import com.galrevo.framework.util.HttpUtils;
import com.galrevo.framework.util.OSSUtil;
import com.galrevo.framework.util.PhoneUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShaidanAdapter extends ArrayAdapter<MOrderShow> implements
		AsyncLoader.OnLoadListener {
	/**
	 * Holds the most recently started praise loader, and both callbacks act only for this
	 * instance. A newer click replaces it, after which the earlier loader's callbacks fail the
	 * identity check and do nothing.
	 */
	private AsyncLoader loader1;

	public ShaidanAdapter(Context context, int textViewResourceId,
			List<MOrderShow> objects) {
		super(context, textViewResourceId, objects);
		this.inflater = LayoutInflater.from(context);
	}

	private LayoutInflater inflater;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_shaidan_list_item,
					parent, false);
		}
		// Recycled rows already carry their ViewHolder as a tag, so the injection and the nine
		// image lookups run only once per row view.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			ViewUtils.inject(holder, convertView);
			// The order of these additions maps index 0 to img1 through index 8 to img9, and the
			// binding loop below assumes exactly nine entries.
			holder.imageViewList.add((ImageView) convertView
					.findViewById(R.id.img1));
			holder.imageViewList.add((ImageView) convertView
					.findViewById(R.id.img2));
			holder.imageViewList.add((ImageView) convertView
					.findViewById(R.id.img3));
			holder.imageViewList.add((ImageView) convertView
					.findViewById(R.id.img4));
			holder.imageViewList.add((ImageView) convertView
					.findViewById(R.id.img5));
			holder.imageViewList.add((ImageView) convertView
					.findViewById(R.id.img6));
			holder.imageViewList.add((ImageView) convertView
					.findViewById(R.id.img7));
			holder.imageViewList.add((ImageView) convertView
					.findViewById(R.id.img8));
			holder.imageViewList.add((ImageView) convertView
					.findViewById(R.id.img9));
		}
		final MOrderShow show = getItem(position);
		// Listeners are reattached on every bind because row views are reused across positions, so
		// the captured show and j must refer to the current item.
		for (int i = 0; i < holder.imageViewList.size(); i++) {
			final int j = i;
			ImageView iv = holder.imageViewList.get(i);
			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getContext(),
							ImagePagerActivity.class);

					// Every image of the post is turned into a full-size URL, not just the tapped
					// one, so the pager can swipe; j picks the starting page. For example, tapping
					// the third thumbnail of a five-image post passes five URLs and index 2.
					List<String> imgs = show.getShowImages();
					String[] urls = new String[imgs.size()];
					for (int i = 0; i < imgs.size(); i++) {
						StringBuilder urlStr = new StringBuilder();
						urlStr.append("http://")
								.append(Constants.ALI_OSS_IMAGE_HOST)
								.append("/").append(getImageId(imgs.get(i)))
								.append("@!style800");
						urls[i] = urlStr.toString();
					}
					intent.putExtra("image_urls", urls);
					intent.putExtra("image_index", j);
					getContext().startActivity(intent);
				}
			});
		}
		// These views go into the loader parameters so that onDataGet updates this particular row.
		final View zanImage = holder.zan_img;
		final View zanCount = holder.zanCount;
		convertView.setTag(holder);
		holder.avatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), UserActivity.class);
				intent.putExtra("personID", show.getPersonID());
				getContext().startActivity(intent);
			}
		});
		holder.btn_zan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (MyApplication.getInstance().isLogined()) {
					loader1 = new AsyncLoader<Object>(ShaidanAdapter.this);
					// Parameters are passed as position, praise icon and count text, and onDataGet
					// reads them back by index in this order.
					loader1.execute(position, zanImage, zanCount);
				} else {
					Intent intent = new Intent(getContext(),
							AccountActivity.class);
					getContext().startActivity(intent);
				}
			}
		});
		holder.btn_try.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), ShangpinDetailActivity.class);
				intent.putExtra("itemTermID", show.getItemTermID());
				getContext().startActivity(intent);
			}
		});
		PhoneUtils phoneUtils = new PhoneUtils(getContext());
		// The avatar is requested at 32dp converted to pixels, with a placeholder drawable.
		OSSUtil.loadImage(show.getFaceImage(), "avatar",
				phoneUtils.dip2px(32), holder.avatar,
				R.drawable.bg_touxiang);
		holder.name.setText(show.getNickName());
		holder.content.setText(show.getContent());
		holder.date.setText(DateUtil.format(show.getCreateTime(),
				"yyyy-MM-dd HH:mm:ss"));

		List<String> praisePeronIDs = show.getPraisePeronIDs();
		// A null praise list counts as zero praises.
		int praiseCount = praisePeronIDs == null ? 0 : praisePeronIDs.size();
		holder.zanCount.setText(praiseCount + "");
		// Selection is cleared first because a recycled view may still show the previous row's
		// state. It is set again only when the current user's ID is in the list.
		holder.zan_img.setSelected(false);
		User user = MyApplication.currentUser();
		if (user != null && praisePeronIDs != null
				&& praisePeronIDs.contains(user.getPersonID())) {
			holder.zan_img.setSelected(true);
		}
		List<String> imageList = show.getShowImages();
		if (imageList == null) {
			imageList = new ArrayList<String>();
		}
		// Slots below the image count get thumbnails and the rest are hidden. With four images,
		// slots 0 to 3 are shown and 4 to 8 are GONE. Beyond nine images only nine thumbnails
		// appear, though the pager receives all of them.
		for (int i = 0; i < 9; i++) {
			ImageView iv = holder.imageViewList.get(i);
			if (i < imageList.size()) {
				OSSUtil.loadImage(getImageId(imageList.get(i)), "style400",
						0, iv, R.drawable.zhanwei);
				iv.setVisibility(View.VISIBLE);
			} else {
				iv.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * Strips every '[', '"' and ']' character, so an entry stored as ["x"] becomes x.
	 */
	private String getImageId(String oid) {
		return oid.replace("[", "").replace("\"", "").replace("]", "");
	}

	@Override
	public void onDataStart(AsyncLoader loader) {
	}

	@Override
	public Object doInBackground(final AsyncLoader loader, final Object... params)
			throws Exception {
		ReturnStatus s = null;
		// Requests from any other loader return null.
		if (loader == loader1) {
			int position = (Integer) params[0];
			OrderShow show = getItem(position);
			List<String> praisePeronIDs = show.getPraisePeronIDs();
			// The operation is "1" to add a praise, or "0" when the current user's ID is already
			// in the list.
			String doPraise = "1";
			User user = MyApplication.currentUser();
			if (praisePeronIDs != null
					&& praisePeronIDs.contains(user.getPersonID())) {
				doPraise = "0";
			}
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("orderShowID", show.getOrderShowID());
			param.put("operation", doPraise);
			s = HttpUtils.requestPost("show/updateShowPraise",
					param, ReturnStatus.class);
			// The original parameters ride along on the response so that onDataGet can recover the
			// position and views.
			s.setData(params);
		}
		return s;
	}

	@Override
	public void onDataProgress(AsyncLoader loader, Object... values) {
	}

	@Override
	public void onDataGet(AsyncLoader loader, Object result) {
		if (loader == loader1) {
			ReturnStatus s = (ReturnStatus) result;
			final Object[] params = (Object[]) s.getData();
			final User user = MyApplication.currentUser();
			int position = (Integer) params[0];
			final OrderShow show = getItem(position);
			final View zanView = (View) params[1];
			final TextView zanCountView = (TextView) params[2];
			// Only a successful response changes the UI or the praise list.
			if (s.isSuccess()) {
				((Activity) getContext()).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// A selected icon means the post was already praised, so this response was
						// a removal. That state chooses the toast text and whether the ID is
						// removed or added.
						boolean zaned = zanView.isSelected();
						zanView.setSelected(!zaned);
						((BaseActivity) getContext()).showToast(zaned ? "成功取消点赞!"
								: "点赞成功!");
						// A missing list is created and stored back on the post so that later
						// binds see the new count.
						List<String> praisePeronIDs = show.getPraisePeronIDs();
						if (praisePeronIDs == null) {
							praisePeronIDs = new ArrayList<String>();
							show.setPraisePeronIDs(praisePeronIDs);
						}
						if (zaned) {
							praisePeronIDs.remove(user.getPersonID());
						} else {
							praisePeronIDs.add(user.getPersonID());
						}
						zanCountView.setText(praisePeronIDs.size() + "");
					}
				});
			}
		}
	}

	@Override
	public void onDataFail(AsyncLoader loader, Exception e) {
	}

	@Override
	public void onDataFinish(AsyncLoader loader) {
	}

	protected static class ViewHolder {
		@ViewInject(R.id.avatar)
		ImageView avatar;
		@ViewInject(R.id.name)
		TextView name;
		@ViewInject(R.id.date)
		TextView date;
		@ViewInject(R.id.content)
		TextView content;
		@ViewInject(R.id.zanCount)
		TextView zanCount;
		@ViewInject(R.id.zan_img)
		ImageView zan_img;
		@ViewInject(R.id.btn_zan)
		View btn_zan;
		@ViewInject(R.id.btn_try)
		View btn_try;
		List<ImageView> imageViewList = new ArrayList<ImageView>();
	}

}
