/*
 * Lets the user change their nickname and save it to the server as an attribute update. A click on
 * R.id.tv_right checks that the field is not empty, then starts loader1 with the text.
 * doInBackground posts the key/value pair and parses a ReturnStatus. On success, onDataGet updates
 * the cached user, stores it, notifies data-change listeners and closes the screen.
 */
package com.galrevo.duobao.tab5.info.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.galrevo.duobao.MyApplication;
import com.galrevo.duobao.R;
import com.galrevo.duobao.entity.ReturnStatus;
import com.galrevo.duobao.entity.User;
import com.galrevo.framework.async.AsyncLoader;
import com.galrevo.framework.base.BaseActivity;
import com.galrevo.framework.cache.DataCache;
import com.galrevo.framework.util.HttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 昵称
 */
public class NickActivity extends BaseActivity implements View.OnClickListener,
        AsyncLoader.OnLoadListener {

    @ViewInject(R.id.txt_nick)
    private TextView txt_nick;

    private AsyncLoader loader1;

    @Override
    public void initView(Bundle savedInstanceState) {

        setContentView(R.layout.activity_my_info_nick);
        ViewUtils.inject(this);

        setTitleBarBack();
        setTitleBarTitle("昵称");
        setTitleBarRightText("保存");

    }

    @Override
    public void setListener() {

    }

    @Override
    public void initData() {


    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.tv_right:
                String nickStr = txt_nick.getText().toString();
                // Only a zero-length nickname is rejected here; a nickname of just spaces is still
                // sent.
                if (TextUtils.isEmpty(nickStr)) {
                    showToast("请输入昵称");
                    txt_nick.requestFocus();
                    break;
                }
                // A new loader is created on every save click, and the field always points at the
                // latest one, which is the one the callbacks match.
                loader1 = new AsyncLoader(context, this);
                loader1.execute(nickStr);
                break;
        }
    }

    @Override
    public void onDataStart(AsyncLoader loader) {

    }

    @Override
    public Object doInBackground(AsyncLoader loader, Object... params)
            throws Exception {

        if (loader == loader1) {

            // Double-brace initialization builds an anonymous HashMap subclass. params[0] is the
            // nickname passed to execute.
            Map<String, Object> param = new HashMap<String, Object>() {
                {
                    put("key", "nickName");
                    put("value", params[0]);
                }
            };
            return HttpUtils.requestPost(
                    "user/attribute/update", param, ReturnStatus.class);
        }

        return null;
    }

    @Override
    public void onDataProgress(AsyncLoader loader, Object... process) {

    }

    @Override
    public void onDataGet(AsyncLoader loader, Object data) {

        if (loader == loader1) {
            ReturnStatus result = (ReturnStatus) data;
            // When isSuccess is false nothing is updated and the screen stays open.
            if (result.isSuccess()) {
                // 昵称修改成功
                User currentUser = MyApplication.currentUser();
                // The in-memory user is changed only after the server reports success, so local
                // and server values agree.
                currentUser.setNickName(txt_nick.getText().toString());
                // Persists the updated user through DataCache so the new nickname is kept beyond
                // this screen.
                DataCache.getInstance().keepUser(currentUser);

                // Broadcasts event code 111 with the updated user, so screens listening through
                // MyApplication can refresh the nickname.
                MyApplication.getInstance().fireDataChangeListener(111,
                        currentUser);
                showToast("昵称修改成功");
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
