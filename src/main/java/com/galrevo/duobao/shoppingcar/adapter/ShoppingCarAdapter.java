/*
 * Binds each cart row and keeps its play-count field, plus, minus and 包尾 buttons within 1 to the
 * term's remaining times. Every count change ends in updatePlayTimes. That method clamps the value
 * and stores it on the MCart. When a new in-range count is stored, it also repaints the 包尾 state,
 * tells the delegate through cartChanged and posts cart/updatePlayTimes on a fresh loader.
 * Deletion is left to the delegate, which receives the cart ID from the row's delete button. Rows
 * are recycled, so each bind detaches the previous TextWatcher before writing new text.
 */
package com.galrevo.duobao.shoppingcar.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvario.api.item.entity.Item;
import com.selvario.api.item.entity.ItemTerm;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.galrevo.duobao.R;
import com.galrevo.duobao.entity.MCart;
import com.galrevo.duobao.entity.ReturnStatus;
import com.galrevo.duobao.shangpin.ShangpinDetailActivity;
import com.galrevo.framework.async.AsyncLoader;
import com.galrevo.framework.util.HttpUtils;
import com.galrevo.framework.util.OSSUtil;
import com.galrevo.framework.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购物车列表,listview 的 adapter
 * 
 */
public class ShoppingCarAdapter extends ArrayAdapter<MCart> implements AsyncLoader.OnLoadListener {
	// listview 填数据的 inflater
	private LayoutInflater inflater;

	/**
	 * Callbacks to the hosting screen: deleteCart receives a row's cart ID on a delete tap, and
	 * cartChanged follows each new count that updatePlayTimes stores.
	 */
	public interface ShoppingCarAdapterDelegate {
		public void deleteCart(String cartID);

		public void cartChanged();
	}

	/**
	 * May be null; each call site checks it before use.
	 */
	private ShoppingCarAdapterDelegate delegate;

	public void setDelegate(ShoppingCarAdapterDelegate delegate) {
		this.delegate = delegate;
	}

	public ShoppingCarAdapter(Context context, int textViewResourceId, List<MCart> objects) {
		super(context, textViewResourceId, objects);
		inflater = LayoutInflater.from(context);
	}

	// 为 listview 填充 item 数据
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 先判断 convertView 是否为空
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_shopping_car_list_item, //
					parent, false);
		}

		// 然后获取 viewholder
		ViewHolder holder = (ViewHolder) convertView.getTag();
		// 没有就新建
		if (holder == null) {
			holder = new ViewHolder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		}

		// A recycled row still carries the watcher of the cart it showed before. Without removing
		// it, the setText calls below would write this row's text into that earlier cart.
		if (holder.textWatcher != null) {
			holder.playTimes.removeTextChangedListener(holder.textWatcher);
		}

		final MCart cart = getItem(position);

		// 从购物车对象中取出相应的数据，填充UI
		final ItemTerm itemTerm = cart.getItemTerm();
		final Item item = itemTerm.getItem();
		// Both counts are cast to int for display and for the 包尾 comparison.
		final int leftTimes = (int) itemTerm.getLeftTimes();
		final int playTimes = (int) cart.getPlayTimes();

		OSSUtil.loadImage(item.getImage(), "style400", 0, holder.logo, R.drawable.zhanwei);
		holder.title.setText(StringUtils.ToDBC("(第" + itemTerm.getTermNumber() + "期)" + item.getItemName()));
		holder.needTimes.setText("总需" + (int) itemTerm.getNeedTimes() + "人次");
		holder.leftTimes.setText("" + leftTimes);
		holder.playTimes.setText("" + playTimes);
		// A count equal to the remaining times marks the row as 包尾 when it is first shown.
		if (leftTimes == playTimes) {
			selectBaowei(holder.btn_baowei, true);
			holder.desc.setText("购买人次已改为包尾人次！");
			holder.desc.setTextColor(getContext().getResources().getColor(R.color.main_color));
		} else {
			selectBaowei(holder.btn_baowei, false);
			holder.desc.setText("奖品最新一期火热进行中");
			holder.desc.setTextColor(getContext().getResources().getColor(R.color.default_text_color9));
		}

		final ViewHolder fholder = holder;

		holder.logo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), ShangpinDetailActivity.class);
				intent.putExtra("itemTermID", cart.getItemTermID());
				getContext().startActivity(intent);
			}
		});
		holder.title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), ShangpinDetailActivity.class);
				intent.putExtra("itemTermID", cart.getItemTermID());
				getContext().startActivity(intent);
			}
		});
		holder.playTimes.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Only one cart keeps the focused flag, so a redraw can return focus to the row
				// being edited.
				if (hasFocus) {
					for (int i = 0; i < getCount(); i++) {
						getItem(i).setFocused(false);
					}
					cart.setFocused(true);
				} else {
					// Leaving the field commits the typed value with sync on.
					long playTimes = getPlayTimes(cart, fholder.playTimes);
					updatePlayTimes(fholder, cart, playTimes, fholder.btn_baowei, true);
				}
			}
		});
		// A flagged row takes focus again when drawn, with the cursor placed after the last digit.
		if (cart.isFocused()) {
			cart.setFocused(false);
			holder.playTimes.requestFocus();
			holder.playTimes.setSelection(holder.playTimes.getText().length());
		}
		holder.playTimes.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Done or the Enter key (IME_NULL) clears focus, which commits through the focus
				// listener. Returning false keeps the default handling.
				if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
					fholder.playTimes.clearFocus();
				}
				return false;
			}
		});
		// The watcher is attached only after the row's text has been set, so binding a row never
		// triggers an update.
		holder.textWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String t = fholder.playTimes.getText().toString();
				// An empty field is left alone so the user can clear it and type a new number.
				if (TextUtils.isEmpty(t))
					return;
				// sync is off so ordinary typing is not rewritten; only a clamp writes the field.
				// The nested watcher call from that write stores the value first, so the outer
				// call finds no change and a single request is sent.
				updatePlayTimes(fholder, cart, getPlayTimes(cart, fholder.playTimes), fholder.btn_baowei, false);
			}
		};
		holder.playTimes.addTextChangedListener(holder.textWatcher);
		holder.btn_deduct.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// At 1 the step gives 0, which updatePlayTimes lifts back to 1. Since the cart
				// already holds 1, nothing is sent.
				long playTimes = getPlayTimes(cart, fholder.playTimes) - 1;
				updatePlayTimes(fholder, cart, playTimes, fholder.btn_baowei, true);
			}
		});
		holder.btn_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				long playTimes = getPlayTimes(cart, fholder.playTimes) + 1;
				updatePlayTimes(fholder, cart, playTimes, fholder.btn_baowei, true);
			}
		});
		holder.btn_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (delegate != null) {
					delegate.deleteCart(cart.getCartID());
				}
			}
		});
		holder.btn_baowei.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 如果已包尾
				if (cart.isBaowei()) {
					cart.setBaowei(false);
					updatePlayTimes(fholder, cart, cart.getBeforeBaoweiCount(), fholder.btn_baowei, true);
					selectBaowei(fholder.btn_baowei, false);
				} else {
					// 如果未包尾
					int leftTimes = (int) itemTerm.getLeftTimes();
					int playTimes = (int) getPlayTimes(cart, fholder.playTimes);
					// 如果人次不等于剩余人次，包尾
					if (leftTimes != playTimes) {
						cart.setBaowei(true);
						cart.setBeforeBaoweiCount(playTimes);
						updatePlayTimes(fholder, cart, leftTimes, fholder.btn_baowei, true);
					}
				}
			}
		});

		return convertView;
	}

	/**
	 * Parses the field as an int. Empty, non-numeric or out-of-range text falls back to the cart's
	 * stored count.
	 */
	private long getPlayTimes(MCart cart, TextView tv) {
		long playTimes;
		try {
			playTimes = Integer.parseInt(tv.getText().toString());
		} catch (Throwable e) {
			playTimes = cart.getPlayTimes();
		}
		return playTimes;
	}

	/**
	 * The selected state shows an empty label and the unselected state shows the 包尾 text.
	 */
	private void selectBaowei(TextView btn_baowei, boolean baowei) {
		if (baowei) {
			btn_baowei.setSelected(true);
			btn_baowei.setText("");
		} else {
			btn_baowei.setSelected(false);
			btn_baowei.setText("包尾");
		}
	}

	/**
	 * Clamps playTimes to 1..leftTimes and applies it only when it differs from the cart's count.
	 * With 5 left, 0 becomes 1, and 7 becomes 5 and marks 包尾. A clamp always rewrites the field;
	 * sync only decides whether an unclamped value is written back.
	 */
	private void updatePlayTimes(ViewHolder holder, MCart cart, long playTimes, TextView btn_baowei, boolean sync) {
		TextView playTimesTextView = holder.playTimes;
		long leftTimes = (long) cart.getItemTerm().getLeftTimes();
		// With nothing left the count is forced to 0 locally, and no delegate call or request
		// follows.
		if (leftTimes == 0) {
			if (cart.getPlayTimes() != 0) {
				cart.setPlayTimes(0);
				playTimesTextView.setText("0");
			}
		} else {
			if (playTimes > leftTimes) {
				playTimes = leftTimes;
				playTimesTextView.setText(playTimes + "");
			} else if (playTimes < 1) {
				playTimes = 1;
				playTimesTextView.setText(playTimes + "");
			}
			if (cart.getPlayTimes() != playTimes) {
				cart.setPlayTimes(playTimes);
				if (sync) {
					playTimesTextView.setText(playTimes + "");
				}
				// Reaching exactly the remaining times switches the row to the 包尾 styling.
				if (playTimes == leftTimes) {
					selectBaowei(btn_baowei, true);
					holder.desc.setText("购买人次已改为包尾人次！");
					holder.desc.setTextColor(getContext().getResources().getColor(R.color.main_color));
				} else {
					selectBaowei(btn_baowei, false);
					holder.desc.setText("奖品最新一期火热进行中");
					holder.desc.setTextColor(getContext().getResources().getColor(R.color.default_text_color9));
				}

				if (delegate != null) {
					delegate.cartChanged();
				}

				// Every accepted change sends its own request with the cart ID and the new count, on a
				// loader of its own, so a later change does not stop an earlier one. A refusal or a
				// network error is shown as a toast.
				new AsyncLoader<Object>(getContext(), this).execute(cart.getCartID(), playTimes);
			}
		}
	}

	// 这是个静态类，每一个item类，对应的一部分 widgets 等
	protected static class ViewHolder {
		@ViewInject(R.id.mainLayout)
		View mainLayout;
		@ViewInject(R.id.logo)
		ImageView logo;
		@ViewInject(R.id.title)
		TextView title;
		@ViewInject(R.id.needTimes)
		TextView needTimes;
		@ViewInject(R.id.leftTimes)
		TextView leftTimes;
		@ViewInject(R.id.playTimes)
		EditText playTimes;
		@ViewInject(R.id.btn_deduct)
		View btn_deduct;
		@ViewInject(R.id.btn_add)
		View btn_add;
		@ViewInject(R.id.btn_baowei)
		TextView btn_baowei;
		@ViewInject(R.id.desc)
		TextView desc;
		@ViewInject(R.id.btn_delete)
		View btn_delete;

		/**
		 * The watcher currently attached to playTimes, kept so the next bind can remove it.
		 */
		TextWatcher textWatcher;
	}

	@Override
	public void onDataStart(AsyncLoader loader) {

	}

	@Override
	public Object doInBackground(AsyncLoader loader, Object... params) throws Exception {
		// Each loader of this adapter is a count update and carries its own cart ID and count.
		Map<String, Object> param = new HashMap<String, Object>() {
			{
				// The params come from updatePlayTimes: the cart ID first, then the new count as a
				// long.
				put("cartID", params[0]);
				put("playTimes", params[1]);
			}
		};
		return HttpUtils.requestPost("cart/updatePlayTimes", param, ReturnStatus.class);
	}

	@Override
	public void onDataProgress(AsyncLoader loader, Object... values) {

	}

	@Override
	public void onDataGet(AsyncLoader loader, Object result) {
		ReturnStatus status = (ReturnStatus) result;
		status.isSuccess();
	}

	@Override
	public void onDataFail(AsyncLoader loader, Exception e) {

	}

	@Override
	public void onDataFinish(AsyncLoader loader) {

	}

}
