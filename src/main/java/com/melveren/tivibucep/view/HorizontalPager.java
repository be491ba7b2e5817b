/*
 * Shows one child at a time from a horizontal strip: onMeasure makes every child the pager's exact
 * size, onLayout places child i at x = i * width, and the visible page is wherever the scroll
 * offset currentPage * width lands. Touch handling drags that offset with the finger and, on
 * release, snaps with the Scroller, which computeScroll advances frame by frame. Every page change
 * goes through selectPage, which clamps the index and notifies listeners only on a real change.
 */
package com.melveren.tivibucep.view;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Lays its children side by side, each one the pager's full size, and shows one of them at a time.
 * A horizontal swipe moves to the next or previous page; the listeners hear of each page change
 * with the zero-based child index.
 */
public class HorizontalPager extends ViewGroup {

	private final List<PageSelectionListener> listeners = new ArrayList<PageSelectionListener>();
	private final Scroller scroller;
	private final int touchSlop;
	private int currentPage = 0;
	private float downX;
	private boolean dragging;

	public HorizontalPager(Context context) {
		this(context, null);
	}

	public HorizontalPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public final int getCurrentPage() {
		return currentPage;
	}

	/**
	 * Jumps to the page, clamped to the children there are, and tells the listeners when it
	 * changed.
	 */
	public final void setCurrentPage(int page) {
		// Stops any running snap first; otherwise computeScroll would keep scrolling toward the
		// old target after the jump.
		scroller.forceFinished(true);
		selectPage(page);
		scrollTo(currentPage * getWidth(), 0);
	}

	/**
	 * A listener added twice hears each change once.
	 */
	public final void addPageSelectionListener(PageSelectionListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public final void removePageSelectionListener(PageSelectionListener listener) {
		listeners.remove(listener);
	}

	private void selectPage(int page) {
		// Clamps to 0..childCount-1, e.g. page 5 with 3 children gives 2; with no children max(0,
		// -1) gives 0.
		int newPage = Math.max(0, Math.min(page, getChildCount() - 1));
		if (newPage != currentPage) {
			currentPage = newPage;
			// Notifies over a copy so a listener may add or remove listeners from inside
			// onPageSelected.
			for (PageSelectionListener listener : new ArrayList<PageSelectionListener>(listeners)) {
				listener.onPageSelected(newPage);
			}
		}
	}

	private void snapToPage(int page) {
		selectPage(page);
		int dx = currentPage * getWidth() - getScrollX();
		// Duration in ms equals the distance in pixels, capped at 400: a 120 px snap lasts 120 ms.
		scroller.startScroll(getScrollX(), 0, dx, 0, Math.min(Math.abs(dx), 400));
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int width = right - left;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(i * width, 0, (i + 1) * width, bottom - top);
		}
		// Skipped while a snap is animating, so a relayout does not cut it short.
		if (scroller.isFinished()) {
			scrollTo(currentPage * width, 0);
		}
	}

	@Override
	public void onViewRemoved(View child) {
		super.onViewRemoved(child);
		// Keeps currentPage a valid index after trailing pages are removed; listeners are not told
		// of this change.
		if (currentPage >= getChildCount()) {
			currentPage = Math.max(0, getChildCount() - 1);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			dragging = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop) {
			dragging = true;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			return true;
		case MotionEvent.ACTION_MOVE:
			// The offset follows the finger from the current page: dragging 100 px left on page 1
			// of a 500 px pager gives 500 + 100 = 600, then clamped between the first and last
			// page.
			int x = currentPage * getWidth() - (int) (ev.getX() - downX);
			scrollTo(Math.max(0, Math.min(x, (getChildCount() - 1) * getWidth())), 0);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			float moved = ev.getX() - downX;
			int target = currentPage;
			// Past a quarter of the width the page turns: on a 400 px pager a 120 px left swipe
			// goes to the next page, while a 90 px one snaps back.
			if (Math.abs(moved) > getWidth() / 4) {
				target = moved < 0 ? currentPage + 1 : currentPage - 1;
			}
			snapToPage(target);
			return true;
		default:
			return false;
		}
	}
}
