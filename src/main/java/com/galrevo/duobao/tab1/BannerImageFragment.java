/*
 * Shows one banner item as a tappable image page. The item travels in the fragment arguments under
 * "rollingImage", so the item constructor and onCreate agree on the same key. initView inflates
 * the layout once and reuses it across view re-creation. initData and setRollingImage load the
 * item's display image with the "style1200" style. A tap picks a screen by the item's rolling
 * type.
 */
package com.galrevo.duobao.tab1;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selvario.api.setting.entity.RollingImage;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.galrevo.duobao.ImageActivity;
import com.galrevo.duobao.R;
import com.galrevo.duobao.shangpin.ShangpinListActivity;
import com.galrevo.framework.base.BaseFragment;
import com.galrevo.framework.util.OSSUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BannerImageFragment extends BaseFragment implements OnClickListener{
	private View view;
	@ViewInject(R.id.img) private ImageView imgView;
	@ViewInject(R.id.banner) private View banner;
	
	private RollingImage rollingImage;
	private String imgId;
	
	/**
	 * The system re-creates a page with this one; onCreate takes the item back from the arguments.
	 */
	public BannerImageFragment() {
	}

	/**
	 * Puts the item in both the fields and the arguments bundle, so a re-created fragment gets it
	 * back in onCreate.
	 */
	public BannerImageFragment(RollingImage rollingImage) {
		super();
		this.rollingImage = rollingImage;
		imgId = rollingImage.getDisplayImage();
		setArguments(new Bundle());
		getArguments().putSerializable("rollingImage", rollingImage);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads the item back from the arguments on every creation, including re-creation through
		// the empty constructor.
		rollingImage = (RollingImage) getArguments().getSerializable("rollingImage");
		imgId = rollingImage.getDisplayImage();
	}

	@Override
	public View initView(LayoutInflater inflater) {
		// The view is cached, so injection runs only on the first call and the injected fields
		// stay bound to that one view.
		if(view == null) {
			view = inflater.inflate(R.layout.tab1_fragment_banner_image, null);
		    ViewUtils.inject(this, view);
		}
		
	    // A cached view can still be attached to the container from an earlier pass, and Android
	    // throws if a view that already has a parent is added again.
	    ViewGroup parent = (ViewGroup) view.getParent();
	    if (parent != null) {
	        parent.removeView(view);
	    }
		// The listener reads rollingImage when the tap happens, so an item swapped in by
		// setRollingImage takes effect without re-binding.
		banner.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Collects the "id" value of each item map, for example two maps give two IDs.
				// Null items give an empty list, and the list screen still opens.
				if("topicType".equals(rollingImage.getRollingType())) {
					List<String> itemTermIDs = new ArrayList<String>();
					List<Map> items = rollingImage.getItems();
					if(items!=null) {
						for(Map map : items) {
							itemTermIDs.add((String) map.get("id"));
						}
					}
					Intent intent = new Intent(context, ShangpinListActivity.class);
					intent.putExtra("itemTermIDs", (Serializable)itemTermIDs);
					startActivity(intent);
				}
				else if("imageType".equals(rollingImage.getRollingType())) {
					Intent intent = new Intent(context, ImageActivity.class);
					intent.putExtra("title", "图文详情");
					intent.putExtra("images", rollingImage.getDescriptionImages());
					startActivity(intent);
				}
				
			}});
	    return view;
	}

	@Override
	public void setListener(View view, Bundle savedInstanceState) {
		
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		OSSUtil.loadImage(imgId, "style1200", 0, imgView);
	}

	public void setRollingImage(RollingImage rollingImage) {
		this.rollingImage = rollingImage;
		imgId = rollingImage.getDisplayImage();
		// Keeps the arguments in sync so that re-creation restores the new item. This expects
		// arguments to exist and imgView to be injected already.
		getArguments().putSerializable("rollingImage", rollingImage);
		OSSUtil.loadImage(imgId, "style1200", 0, imgView);
	}
	
	
}
