/*
 * Drives the personal tab. It shows either a logged-in panel built from the cached current user or
 * a not-logged-in panel, and it routes taps to other screens. Three loaders share the same
 * listener callbacks and are told apart by reference: loader1 refetches the user, loader2 reports
 * a share, and loader3 fetches the first ten rewards to decide whether txt_zhongjiang is shown. A
 * refetched user is stored in DataCache and broadcast as change 111, which comes back through
 * dataChangeListener into initData and redraws the tab. The listeners registered in initView are
 * removed in onDestroy.
 */
package com.galrevo.duobao.tab5;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.galrevo.duobao.MyApplication;
import com.galrevo.duobao.R;
import com.galrevo.duobao.account.AccountActivity;
import com.galrevo.duobao.dingdan.DingdanActivity;
import com.galrevo.duobao.entity.FlipInfo;
import com.galrevo.duobao.entity.MItemTerm;
import com.galrevo.duobao.entity.ReturnStatus;
import com.galrevo.duobao.entity.User;
import com.galrevo.duobao.shaidan.ShaidanActivity;
import com.galrevo.duobao.tab5.address.AddressActivity;
import com.galrevo.duobao.tab5.info.InfoActivity;
import com.galrevo.duobao.tab5.info.activity.MyCoinChargeActivity;
import com.galrevo.duobao.tab5.message.MessageActivity;
import com.galrevo.duobao.tab5.score.ScoreActivity;
import com.galrevo.duobao.tab5.setting.SettingActivity;
import com.galrevo.duobao.tab5.zhongjiang.MyZhongJiangActivity;
import com.galrevo.framework.async.AsyncLoader;
import com.galrevo.framework.base.BaseFragment;
import com.galrevo.framework.cache.DataCache;
import com.galrevo.framework.util.HttpUtils;
import com.galrevo.framework.util.OSSUtil;
import com.galrevo.framework.util.UMengUtil;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/**
 * The fragment is its own loader listener, so every request's result arrives in the same
 * onDataGet, which must compare the loader reference to know which request finished.
 */
public class Tab5Fragment extends BaseFragment implements View.OnClickListener, AsyncLoader.OnLoadListener{

    @ViewInject(R.id.btn_avatar)
    private ImageButton btn_avatar;
    @ViewInject(R.id.regionLogined)
    private View regionLogined;
    @ViewInject(R.id.regionNotLogined)
    private View regionNotLogined;

    @ViewInject(R.id.txt_nick)
    private TextView txt_nick;
    @ViewInject(R.id.txt_qiandao)
    private TextView txt_qiandao;
    @ViewInject(R.id.txt_duobaobi)
    private TextView txt_duobaobi;
    @ViewInject(R.id.txt_score)
    private TextView txt_score;
    @ViewInject(R.id.txt_location_invalid)
    private TextView txt_location_invalid;
    @ViewInject(R.id.txt_zhongjiang)
    private TextView txt_zhongjiang;

    /**
     * Replaced by a new instance on each reward check. doInBackground and onDataGet compare
     * against the current reference, so a result from an instance that has since been replaced
     * falls through every branch.
     */
    private AsyncLoader loader3;
    private MyApplication.UserStateChangeListener userStateChangeListener;
    private MyApplication.DataChangeListener dataChangeListener;
    @Override

    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.tab5_fragment, null);
        // Fills the @ViewInject fields from the inflated view; this must run before initData
        // touches any of them.
        ViewUtils.inject(this, view);
        // Registered on every initView call and removed in onDestroy. Any login or logout redraws
        // the whole tab through initData.
        userStateChangeListener = new MyApplication.UserStateChangeListener() {
            @Override
            public void stateChanged(int state) {
                initData(null);
            }
        };
        MyApplication.getInstance().registerUserStateChangeListener(userStateChangeListener);
        dataChangeListener = new MyApplication.DataChangeListener() {
            @Override
            public void dataChanged(int dataChangeType, Object data) {
                // 111: cached user data was refreshed; 112: the current user should be reloaded
                if (dataChangeType == 111){
                    initData(null);
                }
                else if (dataChangeType == 112){
                    // Refetches the user from the server. onDataGet then caches it and fires 111,
                    // which lands in the branch above.
                    loader1 = new AsyncLoader<Object>(Tab5Fragment.this);
                    loader1.execute();

                }
            }
        };
        MyApplication.getInstance().registerDataChangeListener(dataChangeListener);
        return view;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MyApplication.getInstance().unregisterUserStateChangeListener(userStateChangeListener);
        MyApplication.getInstance().unregisterDataChangeListener(dataChangeListener);
    }

    @Override
    public void setListener(View v, Bundle savedInstanceState) {
    }

    @Override
    public void onClick(View v) {
        // Login state is read once per tap. Most entries send a logged-out user to AccountActivity
        // instead of the target screen.
        boolean isLogined = MyApplication.getInstance().isLogined();
        Intent intent = null;
        switch (v.getId()){
            case R.id.btn_charge:
                if (isLogined)
                    intent = new Intent(context, MyCoinChargeActivity.class);
                else
                    intent = new Intent(context, AccountActivity.class);
                break;
            // Settings and messages open without a login check.
            case R.id.btn_set:
                intent = new Intent(context, SettingActivity.class);
                break;
            case R.id.btn_mess:
                intent = new Intent(context, MessageActivity.class);
                break;
            case R.id.btn_share:
                // Only onResult, the success callback, acts, and only when the cached user's
                // getTodayShareBool() is 0. In that case the share is reported through loader2.
                UMengUtil.shareApp(getActivity(), new UMShareListener() {
                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        User user = MyApplication.currentUser();
                        if(user.getTodayShareBool()==0){
                            loader2 = new AsyncLoader<Object>(context, Tab5Fragment.this);
                            loader2.execute();
                        }
                    }

                    // Share errors are ignored.
                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                    }

                    // Cancelled shares are ignored as well.
                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {

                    }
                });
                break;
            case R.id.btn_avatar:
                if (isLogined)
                    intent = new Intent(context, InfoActivity.class);
                else
                    intent = new Intent(context, AccountActivity.class);
                break;
            // The login button always opens AccountActivity.
            case R.id.btn_login:
                intent = new Intent(context, AccountActivity.class);
                break;
            case R.id.mine_score_line:
                if (isLogined){
                    intent = new Intent(context, ScoreActivity.class);
                }else{
                    intent = new Intent(context, AccountActivity.class);
                }
                break;
            case R.id.mine_location_line:
                if (isLogined){
                        intent = new Intent(context, AddressActivity.class);
                }else{
                    intent = new Intent(context, AccountActivity.class);
                }
                break;
            case R.id.mine_list_line:
                if (isLogined){
                        intent = new Intent(context, DingdanActivity.class);
                }else{
                    intent = new Intent(context, AccountActivity.class);
                }
                break;
            case R.id.mine_win_line:
                if (isLogined){
                        intent = new Intent(context, MyZhongJiangActivity.class);
                        // Started for a result with request code 999 so that onActivityResult can
                        // recheck rewards on return. The early return skips the plain
                        // startActivity below.
                        startActivityForResult(intent, 999);
                        return;
                }else{
                    intent = new Intent(context, AccountActivity.class);
                }
                break;
            case R.id.mine_copying_line:
                if (isLogined){
                        intent = new Intent(context, ShaidanActivity.class);
                }else{
                    intent = new Intent(context, AccountActivity.class);
                }
                break;
        }
        // intent stays null for the share button and for any view id not listed, so nothing is
        // started.
        if (intent != null)
            startActivity(intent);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // All four optional labels are hidden first so that a redraw after logout cannot leave a
        // stale one visible. The logged-in branch then reveals the ones that apply, and
        // txt_zhongjiang waits for loader3's result.
        txt_score.setVisibility(View.GONE);
        txt_qiandao.setVisibility(View.GONE);
        txt_location_invalid.setVisibility(View.GONE);
        txt_zhongjiang.setVisibility(View.GONE);
        if (MyApplication.getInstance().isLogined()){
            User user = MyApplication.currentUser();
            // Loads the avatar sized to 56dp converted to pixels.
            OSSUtil.loadCurrentUserAvatar(dip2px(56.0F), btn_avatar);
            regionLogined.setVisibility(View.VISIBLE);
            regionNotLogined.setVisibility(View.GONE);
            txt_score.setText("("+ (int)user.getJifen()+")");
            txt_score.setVisibility(View.VISIBLE);
            // Any value other than 1 from getAddressWriteBool shows txt_location_invalid.
            if (user.getAddressWriteBool() != 1){
                txt_location_invalid.setVisibility(View.VISIBLE);
            }
            txt_duobaobi.setText((int)user.getDuobaobi()+"");
            txt_nick.setText(user.getNickName());
            txt_qiandao.setVisibility(View.VISIBLE);
            txt_qiandao.setText("签到"+user.getContinueSign()+"天");
            // Every logged-in redraw starts a new reward check, which replaces the previous
            // loader3.
            loader3 = new AsyncLoader<Object>(this);
            loader3.execute();
        }else{
            // Resets to the default drawable so a previously loaded avatar does not remain after
            // logout.
            btn_avatar.setImageResource(R.drawable.bg_touxiang);
            regionLogined.setVisibility(View.GONE);
            regionNotLogined.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible again refreshes both the user and the reward badge. A logged-out user
        // triggers no request.
        if (!hidden){
            if (MyApplication.getInstance().isLogined()){
                loader1 = new AsyncLoader<Object>(this);
                loader1.execute();
                loader3 = new AsyncLoader<Object>(this);
                loader3.execute();
            }

        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to UMShareAPI for every request code, so the share listener passed
        // in onClick can receive its outcome.
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
        // 999 is the code used for MyZhongJiangActivity. Returning from it rechecks the badge
        // whatever the result code.
        if (requestCode == 999){
            loader3 = new AsyncLoader<Object>(this);
            loader3.execute();
        }
    }
    @Override
    public void onDataStart(AsyncLoader loader) {
    }

    @Override
    public Object doInBackground(AsyncLoader loader, Object... params) throws Exception {
        // Runs off the UI thread. The loader reference picks the request, and an unmatched loader
        // gets null.
        if (loader == loader1){
            return HttpUtils.requestPost("user/get", User.class);
        }
        else if(loader == loader2){
            return HttpUtils.requestPost("user/shareToday", ReturnStatus.class);
        }else if(loader == loader3){
            // An anonymous HashMap subclass with an initializer block. It asks for up to 10
            // rewards starting at offset 0, so only that first page is checked.
            Map param = new HashMap(){
                {
                    put("limit", 10);
                    put("offset", 0);
                }
            };
            // The TypeToken keeps the generic type FlipInfo<MItemTerm> so the rows are parsed as
            // MItemTerm.
            return HttpUtils.requestPost("reward/my", param, new TypeToken<FlipInfo<MItemTerm>>(){}.getType());
        }
        return null;
    }

    @Override
    public void onDataProgress(AsyncLoader loader, Object... values) {
    }

    @Override
    public void onDataGet(AsyncLoader loader, Object result) {
        if (loader == loader1){
            User user = (User) result;
            // A null result or one whose getPersonID() is empty is discarded, so the cache is
            // never overwritten with an empty user.
            if (user != null && !TextUtils.isEmpty(user.getPersonID())){
                DataCache.getInstance().keepUser(user);
                // Fired after caching, so listeners, including this fragment's own, redraw from
                // the new cached user.
                MyApplication.getInstance().fireDataChangeListener(111, user);
            }
        }else if(loader == loader2){
            ReturnStatus status = (ReturnStatus) result;
            // On success the user is refetched through loader1, which updates the cache and
            // broadcasts 111.
            if(status.isSuccess()){
                showToast("分享成功!");
                loader1 = new AsyncLoader<Object>(this);
                loader1.execute();
            }
        }else if(loader == loader3){
            // The badge shows if any fetched row has getState() == 1. For example, states [0, 2,
            // 1] stop at the third row and show it, while [0, 0] hide it. A null result leaves the
            // badge unchanged.
            FlipInfo<MItemTerm> fpi = (FlipInfo<MItemTerm>) result;
            if (fpi != null){
                boolean has = false;
                for (MItemTerm itemTerm : fpi.getRows()) {
                    if (itemTerm.getState() == 1){
                        has = true;
                        break;
                    }
                }
                if (has){
                    txt_zhongjiang.setVisibility(View.VISIBLE);
                }else{
                    txt_zhongjiang.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Failures of all three loaders are ignored, and the views keep whatever they last showed.
     */
    @Override
    public void onDataFail(AsyncLoader loader, Exception e) {
    }

    @Override
    public void onDataFinish(AsyncLoader loader) {
    }
}
