/*
 * Holds shared constants: four key strings, three refresh-mode ints, a config file name, two timer
 * keys, and the five main tab fragment classes.
 */
package com.galrevo.duobao.constants;

import android.support.v4.app.Fragment;

import com.galrevo.duobao.tab1.Tab1Fragment;
import com.galrevo.duobao.tab2.Tab2Fragment;
import com.galrevo.duobao.tab3.Tab3Fragment;
import com.galrevo.duobao.tab4.Tab4Fragment;
import com.galrevo.duobao.tab5.Tab5Fragment;

public class AppConfig {
    public static final String UID = "UID";
    public static final String UMONEY = "UMONEY";
    public static final String CODE = "CODE";
    public static final String UNAME = "UNAME";

    /**
     * Values 0, 1 and 2 are distinct, so a mode value read back matches exactly one of these three
     * constants.
     */
    public static final int ON_FIRST_REFRESH = 0;
    public static final int ON_REFRESH = 1;
    public static final int ON_LOAD = 2;

    public static final String CONFIG_TXT = "mbxmdb.cfg";
    public static final String TIMER = "time";
    public static final String COUNTDOWN = "countdown";

    /**
     * Java cannot create a generic array directly, hence the unchecked cast; indexes 0 to 4 hold
     * Tab1Fragment to Tab5Fragment in that order.
     */
    @SuppressWarnings("unchecked")
    public static final Class<Fragment>[] MAIN_TAB_FRAGMENTS = (Class<Fragment>[]) new Class<?>[] {
            Tab1Fragment.class, Tab2Fragment.class, Tab3Fragment.class,
            Tab4Fragment.class, Tab5Fragment.class};

}
