/*
 * Shows the signed-in user's avatar, nickname, level and experience at once, then fetches the
 * level table from "setting/level" in the background. The result is parsed into a list of
 * LevelSetting, which onDataGet walks to fill up to six score labels and to pick the next target
 * score. Background work and result handling each check that the callback belongs to loader1, so
 * only that request is acted on.
 */
package com.galrevo.duobao.tab5.info.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvario.api.setting.entity.LevelSetting;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.galrevo.duobao.MyApplication;
import com.galrevo.duobao.R;
import com.galrevo.duobao.entity.User;
import com.galrevo.framework.async.AsyncLoader;
import com.galrevo.framework.base.BaseActivity;
import com.galrevo.framework.util.HttpUtils;
import com.galrevo.framework.util.JSONUtil;
import com.galrevo.framework.util.OSSUtil;

import java.util.List;

/**
 * 我的等级
 */
public class MyLevelActivity extends BaseActivity implements View.OnClickListener,
        AsyncLoader.OnLoadListener {

    @ViewInject(R.id.img_avatar)
    private ImageView avatar;
    @ViewInject(R.id.txt_nick)
    private TextView txt_nick;
    @ViewInject(R.id.txt_level)
    private TextView txt_level;
    @ViewInject(R.id.txt_exp)
    private TextView txt_exp;
    @ViewInject(R.id.txt_exp_next)
    private TextView txt_exp_next;
    @ViewInject(R.id.txt_exp1)
    private TextView txt_exp1;
    @ViewInject(R.id.txt_exp2)
    private TextView txt_exp2;
    @ViewInject(R.id.txt_exp3)
    private TextView txt_exp3;
    @ViewInject(R.id.txt_exp4)
    private TextView txt_exp4;
    @ViewInject(R.id.txt_exp5)
    private TextView txt_exp5;
    @ViewInject(R.id.txt_exp6)
    private TextView txt_exp6;

    private AsyncLoader loader1;

    @Override
    public void initView(Bundle savedInstanceState) {

        setContentView(R.layout.activity_my_info_mylevel);
        ViewUtils.inject(this);

        setTitleBarBack();
        setTitleBarTitle("我的等级");
    }

    @Override
    public void setListener() {

    }

    @Override
    public void initData() {

        User current = MyApplication.currentUser();
        OSSUtil.loadCurrentUserAvatar(dip2px(65), avatar);
        txt_nick.setText(current.getNickName());
        txt_level.setText(current.getLevel());
        // The cast drops any fraction, so 123.9 shows as "123". Prepending "" makes a String, so
        // setText shows the number instead of treating an int as a resource id.
        txt_exp.setText("" + (int) current.getExp());

        // Kept in a field so doInBackground and onDataGet can tell this request apart by identity.
        loader1 = new AsyncLoader(this);
        loader1.execute();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

        }
    }

    @Override
    public void onDataStart(AsyncLoader loader) {

    }

    @Override
    public Object doInBackground(AsyncLoader loader, Object... params)
            throws Exception {

        if (loader == loader1) {
            String result = HttpUtils.requestPost("setting/level");
            // The anonymous TypeToken subclass keeps the full generic type List<LevelSetting> at
            // runtime. That lets parseJSON build a typed list, which onDataGet then casts back.
            return JSONUtil.parseJSON(result,
                    new TypeToken<List<LevelSetting>>() {
                    }.getType());
        }

        return null;
    }

    @Override
    public void onDataProgress(AsyncLoader loader, Object... process) {

    }

    @Override
    public void onDataGet(AsyncLoader loader, Object data) {

        if (loader == loader1) {
            User current = MyApplication.currentUser();
            double exp = current.getExp(); // 经验值
            // Zero means no higher score has been found yet; it stays zero when the list is empty
            // or every score is at or below the experience.
            long next_value = 0l;
            // 逐项显示等级分数，并找出第一个大于用户经验值的分数
            List<LevelSetting> levels = (List<LevelSetting>) data;
            for (int i = 0; i < levels.size(); i++) {
                LevelSetting level = levels.get(i);
                long levelScore = level.getLevelScore();
                // Keeps the first score in list order that is above the experience, and later ones
                // are ignored. With exp 150 and scores 0, 100, 500, 1000, next_value becomes 500.
                if (exp < levelScore && next_value == 0) {
                    next_value = levelScore;
                }
                TextView txt = null;
                // Only positions 0 to 5 have labels. Entries past the sixth still count toward
                // next_value but are not displayed.
                switch (i) {
                    case 0:
                        txt = txt_exp1;
                        break;
                    case 1:
                        txt = txt_exp2;
                        break;
                    case 2:
                        txt = txt_exp3;
                        break;
                    case 3:
                        txt = txt_exp4;
                        break;
                    case 4:
                        txt = txt_exp5;
                        break;
                    case 5:
                        txt = txt_exp6;
                        break;
                }

                if (txt != null) {
                    txt.setText("" + levelScore);
                }
            }
            // The next-level label is hidden when no level score is above the user's experience.
            if (next_value == 0) {
                // 满级了
                txt_exp_next.setVisibility(View.GONE);
            } else {
                txt_exp_next.setVisibility(View.VISIBLE);
                // The target is shown with a leading slash, so a next score of 500 reads "/500".
                txt_exp_next.setText("/" + next_value);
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
