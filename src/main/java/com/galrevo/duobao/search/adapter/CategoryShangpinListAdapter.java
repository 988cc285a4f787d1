/*
 * Binds each MItemTerm into a list row that shows its image, term number, name, total and
 * remaining counts, and a bar sized to the share already taken. The row's cart button posts the
 * term ID to "cart/insert" through an AsyncLoader if the user is logged in; otherwise it opens
 * AccountActivity. The adapter is also the loader's listener. doInBackground and onDataGet act
 * only for the loader held in loader1, which each click replaces.
 */
package com.galrevo.duobao.search.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.galrevo.duobao.MyApplication;
import com.galrevo.duobao.R;
import com.galrevo.duobao.account.AccountActivity;
import com.galrevo.duobao.entity.MItemTerm;
import com.galrevo.duobao.entity.ReturnStatus;
import com.galrevo.framework.async.AsyncLoader;
import com.galrevo.framework.base.BaseActivity;
import com.galrevo.framework.util.HttpUtils;
import com.galrevo.framework.util.OSSUtil;
import com.galrevo.framework.util.PhoneUtils;
import com.galrevo.framework.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryShangpinListAdapter extends ArrayAdapter<MItemTerm>
		implements AsyncLoader.OnLoadListener {

	private LayoutInflater inflater;
	
	/**
	 * Holds the loader from the most recent cart click. Callbacks compare by identity, so an
	 * earlier click's request returns null and its result is ignored once a newer click has
	 * replaced this field.
	 */
	private AsyncLoader loader1;

	public CategoryShangpinListAdapter(Context context, int textViewResourceId,
			List<MItemTerm> objects) {
		super(context, textViewResourceId, objects);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so a view is only inflated when none is passed in.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.activity_search_category_detail_list_item, parent,
					false);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		// The holder is cached in the view's tag, so ViewUtils.inject runs once per inflated view,
		// not on every bind.
		if (holder == null) {
			holder = new ViewHolder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		}

		final ItemTerm itemTerm = getItem(position);
		Item item = itemTerm.getItem();
		OSSUtil.loadImage(item.getImage(), "style400", 0, holder.logo,
				R.drawable.zhanwei);
		holder.name.setText(StringUtils.ToDBC("(第" + itemTerm.getTermNumber()
				+ "期)" + item.getItemName()));
		// The int casts drop any fractional part of the counts before display.
		holder.needTimes.setText("总需:" + (int) itemTerm.getNeedTimes());
		holder.leftTimes
				.setText((int) itemTerm.getLeftTimes() +"");
		double need = itemTerm.getNeedTimes();
		double left = itemTerm.getLeftTimes();
		// 设置剩余次数百分比
		float needWidth = new PhoneUtils(getContext()).dip2px(185);
		ViewGroup.LayoutParams leftParams = holder.leftTimesLine.getLayoutParams();
		// Gives the taken share of the full width. With need 100 and left 25, leftWidth is
		// (75/100) × full width, so three quarters of the bar.
		double leftWidth = ((need - left) / need) * needWidth;
		leftParams.width = (int) (leftWidth);
		
		holder.add_shoppingcar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					// A new loader is created per click, and the term ID travels as params[0].
					if(MyApplication.getInstance().isLogined()){
						loader1 = new AsyncLoader<Object>(getContext(), CategoryShangpinListAdapter.this);
						loader1.execute(itemTerm.getItemTermID());
					}else{
						Intent intent = new Intent(getContext(), AccountActivity.class);
						getContext().startActivity(intent);
					}
			}
		});
		return convertView;
	}

	@Override
	public void onDataStart(AsyncLoader loader) {
		
	}

	@Override
	public Object doInBackground(AsyncLoader loader, final Object... params)
			throws Exception {
		Object data = null;
		if(loader == loader1){
			Map<String, Object> param = new HashMap<String, Object>() {
				{
					// params[0] is the itemTermID passed to execute in the click handler.
					put("itemTermID", params[0]);
				}
			};
			data = HttpUtils.requestPost("cart/insert", param, ReturnStatus.class);
		}
		return data;
	}

	@Override
	public void onDataProgress(AsyncLoader loader, Object... values) {
		
	}

	@Override
	public void onDataGet(AsyncLoader loader, Object data) {
		if(loader == loader1){
			ReturnStatus status = (ReturnStatus)data;
			// Listeners are notified with code 140 before the status is checked, so this happens
			// whether or not the insert succeeded.
			MyApplication.getInstance().fireDataChangeListener(140,null);
			if(status.isSuccess()){
				((BaseActivity)getContext()).showToast("成功加入清单!");
			}
		}
		
	}

	@Override
	public void onDataFail(AsyncLoader loader, Exception e) {
		
	}

	@Override
	public void onDataFinish(AsyncLoader loader) {
		
	}

	/**
	 * ViewUtils.inject fills each field from the view whose ID is named in its annotation.
	 */
	protected static class ViewHolder {
		@ViewInject(R.id.logo)
		ImageView logo;
		@ViewInject(R.id.name)
		TextView name;

		@ViewInject(R.id.needTimes)
		TextView needTimes;
		@ViewInject(R.id.needTimesLine)
		View needTimesLine;

		@ViewInject(R.id.leftTimes)
		TextView leftTimes;
		@ViewInject(R.id.leftTimesLine)
		View leftTimesLine;
		@ViewInject(R.id.add_shoppingcar)
		View add_shoppingcar;
		
	}

}
