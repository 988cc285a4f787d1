/*
 * Shows a page of full-width images. initView sets the layout, injects the images container and
 * puts the "title" extra in the title bar, using an empty title when the extra is absent. initData
 * then adds one ImageView per id that readImages returns. initData relies on images having been
 * injected by initView first.
 */
package com.galrevo.duobao;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.galrevo.framework.base.BaseActivity;
import com.galrevo.framework.util.OSSUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Image-text detail page: the "title" extra in the title bar and the "images" extra (image ids, a
 * list or an array) shown one below the other at full width.
 */
public class ImageActivity extends BaseActivity {

	@ViewInject(R.id.images)
	private LinearLayout images;

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_image);
		ViewUtils.inject(this);
		setTitleBarBack();
		String title = getIntent().getStringExtra("title");
		setTitleBarTitle(title == null ? "" : title);
	}

	@Override
	public void setListener() {
	}

	@Override
	public void initData() {
		for (String id : readImages()) {
			ImageView iv = new ImageView(context);
			// With adjustViewBounds on and a WRAP_CONTENT height, each image keeps its own aspect
			// ratio at full width, so tall and short pictures stack without gaps.
			iv.setAdjustViewBounds(true);
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			images.addView(iv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			OSSUtil.loadImage(id, "style800", 0, iv);
		}
	}

	/**
	 * Accepts a String array or any Collection, skipping null elements and turning the rest into
	 * strings with toString. No extras, a missing key or any other type gives an empty list, which
	 * leaves the page blank.
	 */
	private List<String> readImages() {
		List<String> ids = new ArrayList<String>();
		Object extra = getIntent().getExtras() == null ? null : getIntent().getExtras().get("images");
		if (extra instanceof String[]) {
			ids.addAll(Arrays.asList((String[]) extra));
		} else if (extra instanceof Collection) {
			for (Object o : (Collection<?>) extra) {
				if (o != null) ids.add(o.toString());
			}
		}
		return ids;
	}

	@Override
	public void onClick(View v) {
	}
}
