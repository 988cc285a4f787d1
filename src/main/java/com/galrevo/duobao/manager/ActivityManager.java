/*
 * Holds the open activities in one shared list, reached through a lazily created singleton.
 */
package com.galrevo.duobao.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open activities so that they can all be closed together.
 */
public class ActivityManager {

	private static ActivityManager instance;
	private List<Activity> activities = new ArrayList<Activity>();

	/**
	 * Created on the first call, and every later call gets the same instance.
	 */
	public static ActivityManager getInstance() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		// Duplicates are not checked, so adding the same activity twice stores it twice.
		activities.add(activity);
	}
}
