package com.galrevo.framework.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView that reports its scroll position changes and its touch events to one listener.
 */
public class UIScrollView extends ScrollView {

	private UIScrollViewListener scrollViewListener;

	public UIScrollView(Context context) {
		super(context);
	}

	public UIScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UIScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setScrollViewListener(UIScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}

	/**
	 * The listener sees every touch first; the view then scrolls as usual.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (scrollViewListener != null) {
			scrollViewListener.onScrollTouchEvent(ev);
		}
		return super.onTouchEvent(ev);
	}

	public interface UIScrollViewListener {
		void onScrollChanged(UIScrollView scrollView, int x, int y, int oldx, int oldy);

		boolean onScrollTouchEvent(MotionEvent event);
	}
}
