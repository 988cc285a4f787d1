/*
 * Lists the current user's addresses and, when opened with isChoose, lets the user pick one to
 * attach to a reward. Entries from getAddress() become type 0 and getVirtualAddress() becomes type
 * 1. Both are converted into MAddress through a bean-to-map round trip. In choose mode, the item's
 * getBigType() decides which kind is listed and which add screen the right button opens. choose()
 * records the pick, and confirm posts it through loader1, returning RESULT_OK on success. A data
 * change of type 112 rebuilds the list from the cached user.
 */
package com.galrevo.duobao.tab5.address;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selvario.api.item.entity.Item;
import com.selvario.api.person.entity.Address;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.galrevo.duobao.MyApplication;
import com.galrevo.duobao.R;
import com.galrevo.duobao.entity.MAddress;
import com.galrevo.duobao.entity.MItemTerm;
import com.galrevo.duobao.entity.ReturnStatus;
import com.galrevo.duobao.entity.User;
import com.galrevo.duobao.tab5.address.activity.AddressChongzhiActivity;
import com.galrevo.duobao.tab5.address.activity.AddressShiwuActivity;
import com.galrevo.duobao.tab5.address.adapter.AddressAdapter;
import com.galrevo.framework.async.AsyncLoader;
import com.galrevo.framework.base.BaseActivity;
import com.galrevo.framework.exception.AppException;
import com.galrevo.framework.ui.menu.MenuItem;
import com.galrevo.framework.ui.menu.UIMenu;
import com.galrevo.framework.util.HttpUtils;
import com.galrevo.framework.util.JSONUtil;
import com.galrevo.framework.util.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressActivity extends BaseActivity implements View.OnClickListener, AddressAdapter.AddressChooseDelegate, AsyncLoader.OnLoadListener{

    private List<MAddress> dataList = new ArrayList<>();
    private AddressAdapter adapter;
    @ViewInject(R.id.list)
    private ListView list;
    @ViewInject(R.id.confirm)
    private View confirmBtn;
    /**
     * Set only in choose mode: true unless the item's getBigType() is "100". Outside choose mode
     * it stays false.
     */
    private boolean isVirtual;
    private boolean isChoose;
    private MItemTerm itemTerm;
    private Item item;
    /**
     * The address to submit. The confirm button does nothing while it is null.
     */
    private MAddress choosedAddress;
    private MyApplication.DataChangeListener dataChangeListener;
    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_address);
        ViewUtils.inject(this);
        setTitleBarBack();
        setTitleBarTitle("我的收货地址");
        setTitleBarRightImage(R.drawable.icon_mine_adress);
        ((TextView) findViewById(R.id.txt_right)).setText("添加");
        // Choose mode needs an "itemTerm" extra. Without it getSerializableExtra returns null and
        // getItem() throws.
        isChoose = getIntent().getBooleanExtra("isChoose", false);
        if (isChoose){
            itemTerm = (MItemTerm) getIntent().getSerializableExtra("itemTerm");
            item = itemTerm.getItem();
            if ("100".equals(item.getBigType())){
                isVirtual = false;
            }else{
                isVirtual = true;
            }
            View footer = getLayoutInflater().inflate(R.layout.common_list_footer, null);
            TextView footText = (TextView) footer.findViewById(R.id.txt);
            footText.setText("");
            list.addFooterView(footer);
            confirmBtn.setVisibility(View.VISIBLE);
            // Taps are ignored until an address has been picked or preselected.
            confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (choosedAddress != null){
                        loader1 = new AsyncLoader<Object>(context, AddressActivity.this);
                        loader1.execute();
                    }
                }
            });
        }
        // The adapter shares dataList, so initData refills that list in place and only has to call
        // notifyDataSetChanged.
        adapter = new AddressAdapter(context, 1, dataList);
        adapter.setChoose(isChoose);
        list.setAdapter(adapter);
        dataChangeListener = new MyApplication.DataChangeListener() {
            @Override
            public void dataChanged(int dataChangeType, Object data) {
                if (dataChangeType == 112){
                    initData();
                }
            }
        };
        MyApplication.getInstance().registerDataChangeListener(dataChangeListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.getInstance().unregisterDataChangeListener(dataChangeListener);
    }

    @Override
    public void setListener() {
    }

    @Override
    public void initData() {
        // Cleared first so that a reload on change 112 does not duplicate entries.
        dataList.clear();
        User user = MyApplication.currentUser();
        // Physical addresses are listed outside choose mode, or in choose mode when the item is
        // not virtual. The virtual block below uses the opposite test. The normal list therefore
        // shows both kinds, and choose mode shows exactly one kind.
        if (!isChoose || !isVirtual){
            List<Address> addressList = user.getAddress();
            if (addressList != null){
                for (Address add : addressList) {
                    try {
                        // Copies Address into MAddress through a map. An entry that fails to
                        // convert is logged and skipped, and the rest still load.
                        Map m = JSONUtil.BeanToMap(add);
                        MAddress address = JSONUtil.mapToBean(m, MAddress.class);
                        // type 0: physical delivery address
                        address.setType(0);
                        // The default address (getDefAddress() == 1) starts marked as selected in
                        // the list.
                        if (add.getDefAddress() == 1){
                            address.setSelected(true);
                        }
                        dataList.add(address);
                    } catch (AppException e) {
                        Logger.E(e);
                    }
                }
            }
        }
        if (!isChoose || isVirtual){
            if(user.getVirtualAddress()!=null){
                try {
                    Map m = JSONUtil.BeanToMap(user.getVirtualAddress());
                    MAddress address = JSONUtil.mapToBean(m, MAddress.class);
                    // The virtual entry gets addressID "0", which is the value the insert request
                    // sends if it is chosen.
                    address.setAddressID("0");
                    // type 1: recharge account
                    address.setType(1);
                    dataList.add(address);
                    // The virtual entry is preselected and confirm is marked selected, so in
                    // virtual choose mode confirm works without a tap.
                    choosedAddress = address;
                } catch (AppException e) {
                    Logger.E(e);
                }
                confirmBtn.setSelected(true);
            }

        }
        // An empty list hides the ListView entirely.
        if (dataList.size()>0){
            list.setVisibility(View.VISIBLE);
        }else{
            list.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_right:
                // Outside choose mode, a menu asks which kind to add and answers through
                // onActivityResult with request 10. In choose mode, the add screen matching the
                // item's kind opens directly.
                if (!isChoose) {
                    Intent intent = new Intent(context, UIMenu.class);
                    List<MenuItem> items = new ArrayList<>();
                    items.add(new MenuItem("添加实物收货地址", 1));
                    items.add(new MenuItem("添加充值账号", 2));
                    intent.putExtra("items", (Serializable) items);
                    startActivityForResult(intent, 10);
                }else if (isVirtual){
                    Intent intent = new Intent(context, AddressChongzhiActivity.class);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(context, AddressShiwuActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10){
            // Result codes 1 and 2 match the ids given to the two menu items. Any other code, such
            // as a cancel, does nothing.
            switch (resultCode){
                case 1:
                    Intent intent = new Intent(context, AddressShiwuActivity.class);
                    startActivity(intent);
                    break ;
                case 2:
                    intent = new Intent(context, AddressChongzhiActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    }

    @Override
    public void choose(MAddress address) {
        confirmBtn.setSelected(true);
        choosedAddress = address;
    }

    @Override
    public void onDataStart(AsyncLoader loader) {
    }

    @Override
    public Object doInBackground(AsyncLoader loader, Object... params) throws Exception {
        if (loader == loader1){
            // Combines the chosen address with the itemTerm and item read in initView.
            Map param = new HashMap(){
                {
                    put("addressID", choosedAddress.getAddressID());
                    put("itemTermID", itemTerm.getItemTermID());
                    put("itemID", item.getItemID());
                }
            };
            return HttpUtils.requestPost("reward/address/insert", param, ReturnStatus.class);
        }
        return null;
    }

    @Override
    public void onDataProgress(AsyncLoader loader, Object... values) {
    }

    @Override
    public void onDataGet(AsyncLoader loader, Object result) {
        if (loader == loader1){
            ReturnStatus status = (ReturnStatus) result;
            // On success the caller receives RESULT_OK and the screen closes. A failed status
            // leaves it open, and onDataFail does nothing.
            if (status.isSuccess()){
                showToast("确认收货地址成功");
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void onDataFail(AsyncLoader loader, Exception e) {
    }

    @Override
    public void onDataFinish(AsyncLoader loader) {
    }
}
