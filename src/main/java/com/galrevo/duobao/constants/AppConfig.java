package com.galrevo.duobao.constants;

import android.support.v4.app.Fragment;

import com.galrevo.duobao.fragment.BaskFragment;
import com.galrevo.duobao.fragment.HomeFragment;
import com.galrevo.duobao.fragment.ListFragment;
import com.galrevo.duobao.fragment.NewFragment;
import com.galrevo.duobao.fragment.UserFragment;

public class AppConfig {
    public static final String UID = "UID";
    public static final String UMONEY = "UMONEY";
    public static final String CODE = "CODE";
    public static final String UNAME = "UNAME";

    public static final int ON_FIRST_REFRESH = 0;
    public static final int ON_REFRESH = 1;
    public static final int ON_LOAD = 2;

    public static final String CONFIG_TXT = "mbxmdb.cfg";
    public static final String TIMER = "time";
    public static final String COUNTDOWN = "countdown";

    /**
     * Java cannot create a generic array, so a Class<?> array is cast. The cast is unchecked, so
     * nothing here verifies that each entry extends Fragment.
     */
    @SuppressWarnings("unchecked")
    public static final Class<Fragment>[] MAIN_TAB_FRAGMENTS = (Class<Fragment>[]) new Class<?>[] {
            HomeFragment.class, NewFragment.class, BaskFragment.class,
            ListFragment.class, UserFragment.class};

}
