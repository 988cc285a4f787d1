/*
 * Second step of password recovery. It takes the phone and verifyCode extras from the launching
 * intent and checks the new password and its confirmation. It then posts phone, code and password
 * to register/updatePassword through a single AsyncLoader. On a success status it shows a toast
 * and finishes.
 */
package com.galrevo.duobao.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.galrevo.duobao.R;
import com.galrevo.duobao.entity.ReturnStatus;
import com.galrevo.framework.async.AsyncLoader;
import com.galrevo.framework.base.BaseActivity;
import com.galrevo.framework.util.HttpUtils;

import java.util.HashMap;

public class Forget2Activity extends BaseActivity implements View.OnClickListener, AsyncLoader.OnLoadListener {
    @ViewInject(R.id.txt_password)
    private TextView txt_password;
    @ViewInject(R.id.txt_password2)
    private TextView txt_password2;

    private AsyncLoader loader1;
    private String phone;
    private String verifyCode;

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_account_forget2);
        ViewUtils.inject(this);
        setTitleBarBack();
        setTitleBarTitle("忘记密码");

        // Read once, when the view is set up; the extra names must match the ones Forget1Activity
        // puts.
        phone = getIntent().getStringExtra("phone");
        verifyCode = getIntent().getStringExtra("verifyCode");
    }

    @Override
    public void setListener() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_ok:
                String password = txt_password.getText().toString();
                // The accepted length is 6 to 20 characters inclusive; for example, a 5-character
                // entry is rejected and focus moves back to this field.
                if (TextUtils.isEmpty(password) || password.length() < 6 || password.length() > 20) {
                    showToast("请输入6~20位登录密码");
                    txt_password.requestFocus();
                    return;
                }
                String password2 = txt_password2.getText().toString();
                // Compared only after the length check, so a matching confirmation is also within
                // 6 to 20 characters.
                if (!password.equals(password2)) {
                    showToast("两个口令不一致!");
                    txt_password2.requestFocus();
                    return;
                }

                loader1 = new AsyncLoader(context, this);
                // The order matters: doInBackground reads params[0] as the phone, params[1] as the
                // code and params[2] as the password.
                loader1.execute(phone, verifyCode, password);
                break;
        }
    }

    @Override
    public void onDataStart(AsyncLoader asyncLoader) {

    }

    @Override
    public Object doInBackground(AsyncLoader asyncLoader, Object... params) throws Exception {
        if (asyncLoader == loader1) {
            final HashMap map = new HashMap() {{
                put("phone", params[0]);
                put("vCode", params[1]);
                put("pwd", params[2]);
            }};
            return HttpUtils.requestPost("register/updatePassword", map, ReturnStatus.class);
        }
        return null;
    }

    @Override
    public void onDataProgress(AsyncLoader asyncLoader, Object... objects) {

    }

    @Override
    public void onDataGet(AsyncLoader asyncLoader, Object arg) {
        final ReturnStatus status = (ReturnStatus) arg;
        if (asyncLoader == loader1) {
            // Only a success status is acted on; any other status leaves the user on this screen
            // with no message.
            if (status.isSuccess()) {
                showToast("密码修改成功！");
                finish();
            }
        }
    }

    @Override
    public void onDataFail(AsyncLoader asyncLoader, Exception e) {

    }

    @Override
    public void onDataFinish(AsyncLoader asyncLoader) {

    }

}
