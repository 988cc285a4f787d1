/*
 * Binds ReturnDuobaobi refund records to rows in the same list-item layout that CoinRecordAdapter
 * uses. Each row shows the term number and item name, a fixed "returned" status, the formatted
 * return time and the refunded amount as a whole number. Views are recycled, and a ViewHolder kept
 * in each view's tag avoids repeated injection.
 */
package com.galrevo.duobao.tab5.info.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selvario.api.item.entity.Item;
import com.selvario.api.item.entity.ItemTerm;
import com.selvario.api.money.entity.ReturnDuobaobi;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.galrevo.duobao.R;
import com.galrevo.framework.util.DateUtil;

import java.util.List;

public class CoinReturnAdapter extends ArrayAdapter<ReturnDuobaobi> {

    private LayoutInflater inflater;

    public CoinReturnAdapter(Context context, int textViewResourceId,
                             List<ReturnDuobaobi> objects) {

        super(context, textViewResourceId, objects);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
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

        ReturnDuobaobi record = getItem(position);

        ItemTerm itemTerm = record.getItemTerm();
        if (itemTerm != null) {
            Item item = itemTerm.getItem();
            // Builds "(第N期)" followed by the item name. For term 12 of an item named X, this gives
            // "(第12期)X". A missing Item falls back to "未知" while keeping the term prefix.
            holder.txt_title.setText("("+"第"+itemTerm.getTermNumber()+"期"+")"+(item == null ? "未知" : item.getItemName()));
        } else {
            // Without an ItemTerm there is no term number either, so only "未知" is shown.
            holder.txt_title.setText("未知");
        }
        // 返还状态
        holder.txt_state.setText("返还成功");

        holder.txt_date.setText(DateUtil.format(record.getReturnTime(),
                "yyyy-MM-dd HH:mm:ss"));
        // The cast drops any fraction of the refunded amount before it is shown as text.
        holder.txt_coin.setText("" + (int) (record.getDuobaobi()));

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
