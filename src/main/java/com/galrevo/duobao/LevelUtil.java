/*
 * Maps a level name to its badge drawable through two parallel arrays.
 */
package com.galrevo.duobao;

import android.widget.ImageView;

/**
 * The badge of a user level. Levels, lowest first, are the names that Person.level and
 * LevelSetting.levelName hold.
 */
public class LevelUtil {

	public static final String[] LEVELS = {"夺宝黄铜", "夺宝白银", "夺宝黄金", "夺宝铂金", "夺宝钻石", "夺宝大师"};

	/**
	 * Must stay parallel to LEVELS, index for index. For example, "夺宝黄金" sits at index 2 and shows
	 * icon_level_3.
	 */
	private static final int[] IMAGES = {R.drawable.icon_level_1, R.drawable.icon_level_2, R.drawable.icon_level_3,
			R.drawable.icon_level_4, R.drawable.icon_level_5, R.drawable.icon_level_6};

	/**
	 * Shows the level's badge; an unknown or missing level shows the lowest one.
	 */
	public static void getLevelImage(String level, ImageView imageView) {
		// Starts at 0 so that null or an unknown name, which matches no entry, falls back to the
		// first badge.
		int idx = 0;
		for (int i = 0; i < LEVELS.length; i++) {
			if (LEVELS[i].equals(level)) {
				idx = i;
				break;
			}
		}
		imageView.setImageResource(IMAGES[idx]);
	}
}
