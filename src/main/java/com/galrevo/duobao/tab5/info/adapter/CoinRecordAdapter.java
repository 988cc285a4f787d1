/*
 * Binds MPayLog payment records to list rows. Each row shows the payment channel, a status text,
 * the formatted pay time and the amount as a whole number. Rows reuse a recycled convertView, and
 * a ViewHolder stored in the view's tag keeps the injected TextViews so they are looked up only
 * once per view.
 */
package com.galrevo.duobao.tab5.info.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.galrevo.duobao.R;
import com.galrevo.duobao.entity.MPayLog;
import com.galrevo.framework.util.DateUtil;

import java.util.List;

public class CoinRecordAdapter extends ArrayAdapter<MPayLog> {

    private LayoutInflater inflater;

    public CoinRecordAdapter(Context context, int textViewResourceId,
                             List<MPayLog> objects) {

        super(context, textViewResourceId, objects);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // Passing false attaches the row to the parent's layout params without adding it,
            // since the list adds the returned view itself.
            convertView = inflater.inflate(
                    R.layout.activity_my_info_mycoin_list_item, parent, false);
        }

        // A freshly inflated view has no tag yet, so the holder is created, injected and stored on
        // first use.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        }

        MPayLog record = getItem(position);
        String payType = record.getPayType();
        String payProvider = record.getPayProvider();

        // Calling equals on the constant is null-safe; any other provider, including null, is
        // shown as WeChat payment.
        if ("ALIBABA".equals(payProvider)) {
            holder.txt_title.setText("支付宝支付");
        } else {
            holder.txt_title.setText("微信支付");
        }
        // 充值状态
        if ("pay".equals(payType)) {
            // Only "pay" and "order" set a status; for any other payType, txt_state keeps the text
            // the reused view already had.
            holder.txt_state.setText("充值成功");
        } else if ("order".equals(payType)) {
            holder.txt_state.setText("支付成功");
        }

        holder.txt_date.setText(DateUtil.format(record.getPayTime(),
                "yyyy-MM-dd HH:mm:ss"));
        // The cast drops any fraction of the amount, so 9.99 shows as "9".
        holder.txt_coin.setText("" + (int) (record.getPayMoney()));

        return convertView;
    }

    protected static class ViewHolder {

        @ViewInject(R.id.txt_title)
        TextView txt_title;
        @ViewInject(R.id.txt_state)
        TextView txt_state;
        @ViewInject(R.id.txt_date)
        TextView txt_date;
        @ViewInject(R.id.txt_coin)
        TextView txt_coin;
    }
}
