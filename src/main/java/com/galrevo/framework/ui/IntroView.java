/*
 * Custom layout that shows intro pages in a ViewPager, with one page per layout resource id passed
 * to setPageViews. init inflates activity_intro_view and gives the adapter the same list object
 * that the view holds. setPageViews therefore refills that shared list in place and then notifies
 * the adapter. On every page the close button calls the OnFinishListener, and on the last page the
 * getin button calls it too. That listener is the one supplied through setOnClickFinishListener.
 */
package com.galrevo.framework.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.galrevo.duobao.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 欢迎引导的View
 * 
 */
public class IntroView extends RelativeLayout {
	/**
	 * Layout resource ids, one per page; MyAdapter shares this exact list instance.
	 */
	private List<Integer> pageViews = null;
	private ViewPager vp;
	private MyAdapter myAdapter;
	public boolean isfirst = false;

	public ProgressDialog pd;


	public IntroView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public IntroView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public IntroView(Context context) {
		this(context, null);
	}

	private void init() {
		inflate(getContext(), R.layout.activity_intro_view, this);
		vp = (ViewPager) findViewById(R.id.vp);
		// The list is created before the adapter so that both refer to the same object.
		pageViews = new ArrayList<Integer>();
		myAdapter = new MyAdapter(pageViews);
		vp.setAdapter(myAdapter);
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (position == pageViews.size() - 1) {

				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * Refills the existing list instead of replacing it, because MyAdapter holds a reference to
	 * it; for example, passing three ids makes getCount() return 3 after the notify.
	 */
	public void setPageViews(List<Integer> datas) {
		pageViews.clear();
		pageViews.addAll(datas);
		myAdapter.notifyDataSetChanged();
	}

	private class MyAdapter extends PagerAdapter {
		private List<Integer> pageViews;

		public MyAdapter(List<Integer> pageViews) {
			this.pageViews = pageViews;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// Inflates the layout id for this position; findViewById(R.id.close) is used directly,
			// so every page layout needs a close view.
			View view = View.inflate(getContext(), pageViews.get(position), null);
			View bt = view.findViewById(R.id.close);
			bt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onFinishListener.onFinish(IntroView.this);
				}
			});
			// Only the last page also wires the getin button; with three pages, that is position
			// 2.
			if (position == pageViews.size() - 1) {
				bt = view.findViewById(R.id.getin);
				bt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onFinishListener.onFinish(IntroView.this);
					}
				});
			}
			((ViewPager) container).addView(view);
			return view;
		}

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		/**
		 * instantiateItem returns the page view itself as its key, so an identity comparison is
		 * enough.
		 */
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		/**
		 * No pager state is kept, and restoreState ignores whatever it receives.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void finishUpdate(View container) {
		}

	}

	private OnFinishListener onFinishListener;

	public void setOnClickFinishListener(OnFinishListener onClickFinishListener) {
		this.onFinishListener = onClickFinishListener;
	}

	public static interface OnFinishListener {
		public void onFinish(IntroView introView);
	}
}
