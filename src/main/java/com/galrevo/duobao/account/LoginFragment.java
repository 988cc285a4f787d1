/*
 * Login page of the account pager. It validates phone and password, then logs in through two
 * chained requests: loader1 posts to user/login, and on success loader2 posts the returned token
 * to user/get. The token field carries the token from the first response to the second. Only when
 * the user arrives are token and user stored in DataCache, the host activity finished and the
 * logged-in state sent through MyApplication. doLogin is public so AccountActivity can start the
 * same chain with given credentials.
 */
package com.galrevo.duobao.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.galrevo.duobao.MyApplication;
import com.galrevo.duobao.R;
import com.galrevo.duobao.entity.ReturnStatus;
import com.galrevo.duobao.entity.User;
import com.galrevo.entity.AccessToken;
import com.galrevo.framework.async.AsyncLoader;
import com.galrevo.framework.base.BaseFragment;
import com.galrevo.framework.cache.DataCache;
import com.galrevo.framework.util.HttpUtils;

import java.util.HashMap;

public class LoginFragment extends BaseFragment implements View.OnClickListener, AsyncLoader.OnLoadListener {
    @ViewInject(R.id.txt_phone)
    private TextView txt_phone;
    @ViewInject(R.id.txt_password)
    private TextView txt_password;

    private View view;
    private AsyncLoader loader1;
    private AsyncLoader loader2;
    private AccessToken token;

    @Override
    public View initView(LayoutInflater inflater) {
        // The inflated view is kept across calls, so injection runs once and later calls reuse the
        // same widgets.
        if (view == null) {
            view = inflater.inflate(R.layout.activity_account_login, null);
            ViewUtils.inject(this, view);
        }
        //缓存的view需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个view已经有parent的错误。
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    @Override
    public void setListener(View view, Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_ok:
                String phone = txt_phone.getText().toString();
                // These checks guard only the button path; doLogin itself does not repeat them, so
                // callers of doLogin pass credentials unchecked.
                if (TextUtils.isEmpty(phone) || phone.length() != 11) {
                    showToast("请输入正确的手机号!");
                    txt_phone.requestFocus();
                    return;
                }

                String password = txt_password.getText().toString();
                if (TextUtils.isEmpty(password) || password.length() < 6 || password.length() > 20) {
                    showToast("请输入6~20位登录密码");
                    txt_password.requestFocus();
                    return;
                }

                doLogin(phone, password);
                break;
            case R.id.btn_forget:
                Intent intent = new Intent(context, Forget1Activity.class);
                startActivity(intent);
                break;
        }
    }

    public void doLogin(String phone, String password) {
        // Each call creates a fresh loader; a response from an earlier login then matches neither
        // branch and is dropped.
        loader1 = new AsyncLoader(context, this);
        loader1.execute(phone, password);
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void onDataStart(AsyncLoader asyncLoader) {

    }

    @Override
    public Object doInBackground(AsyncLoader asyncLoader, Object... params) throws Exception {
        if (asyncLoader == loader1) {
            final HashMap map = new HashMap() {{
                put("phone", params[0]);
                put("pwd", params[1]);
            }};
            // Parsed as ReturnStatus, whose token feeds the second request.
            return HttpUtils.requestPost("user/login", map, ReturnStatus.class);
        } else if (asyncLoader == loader2) {
            final HashMap map = new HashMap() {{
                put("token", params[0]);
            }};
            return HttpUtils.requestPost("user/get", map, User.class);
        }
        return null;
    }

    @Override
    public void onDataProgress(AsyncLoader asyncLoader, Object... objects) {

    }

    @Override
    public void onDataGet(AsyncLoader asyncLoader, Object arg) {
        if (asyncLoader == loader1) {
            final ReturnStatus status = (ReturnStatus) arg;
            if (status.isSuccess()) {
                // The token is held only in this field until the user request succeeds, so nothing
                // is cached if that request fails.
                token = new AccessToken();
                token.setAccess_token(status.getToken());

                loader2 = new AsyncLoader(context, this);
                // The token becomes params[0], which doInBackground sends as the token field of
                // user/get.
                loader2.execute(status.getToken());
            }
        } else if (asyncLoader == loader2) {
            final User user = (User) arg;
            // Caching happens only after both requests succeed: the token first, then the user.
            final DataCache cache = DataCache.getInstance();
            cache.keepToken(token);
            cache.keepUser(user);
            showToast("登录成功！");
            // Closes the hosting account screen; the login-state listeners are fired after the
            // finish call.
            getActivity().finish();

            MyApplication.getInstance().fireUserStateChangeListener(User.STATE_RUN_LOGINED);
        }
    }

    @Override
    public void onDataFail(AsyncLoader asyncLoader, Exception e) {

    }

    @Override
    public void onDataFinish(AsyncLoader asyncLoader) {

    }

}
