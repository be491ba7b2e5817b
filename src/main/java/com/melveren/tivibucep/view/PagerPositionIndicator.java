/*
 * Shows one indicator image per page of a HorizontalPager in a centered row and marks the current
 * page's image as selected. setPager moves the page-selection and hierarchy listeners from the old
 * pager to the new one. Indicators are then rebuilt whenever the pager's child count changes and
 * reselected on every page change. pageCount mirrors the pager's child count and sets how many
 * images exist.
 */
package com.melveren.tivibucep.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class PagerPositionIndicator extends LinearLayout
        implements
            ViewGroup.OnHierarchyChangeListener,
            PageSelectionListener
{

    private int pageCount = 0;

    private HorizontalPager pager;

    private int indicatorResId;

    public PagerPositionIndicator(Context context, int indicatorResId)
    {
        super(context);
        this.indicatorResId = indicatorResId;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    private void refreshIndicators()
    {
        // Old images go first so a rebuild never leaves extras; with no pager or no pages the row
        // stays empty.
        removeAllViews();

        if (pageCount == 0 || pager == null)
            return;

        for (int p = 0; p < pageCount; p++)
        {
            ImageView indicator = new ImageView(getContext());
            indicator.setImageResource(indicatorResId);
            indicator.setScaleType(ImageView.ScaleType.FIT_XY);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // These margins are in pixels, not dp.
            lp.setMargins(5, 2, 5, 2);

            indicator.setLayoutParams(lp);
            addView(indicator);
        }

        // Newly built images start unselected, so the pager's current page has to be marked again.
        selectPage(pager.getCurrentPage());
    }

    private void selectPage(int page)
    {
        if (pageCount == 0)
            return;

        if (getChildCount() == 0)
            return;

        for (int c = 0; c < getChildCount(); c++)
        {
            View child = getChildAt(c);
            child.setSelected(false);
        }

        // Clamps into the image range, e.g. with 3 pages, page 5 marks image 2 and page -1 marks
        // image 0.
        int safePageNo = Math.max(0, Math.min(this.pageCount - 1, page));

        View current = getChildAt(safePageNo);
        current.setSelected(true);
    }

    @Override
    public final void onPageSelected(int position)
    {
        selectPage(position);
    }

    public final void setPager(HorizontalPager pager)
    {
        HorizontalPager oldPager = this.pager;
        this.pager = pager;

        if (oldPager != null)
        {
            oldPager.removePageSelectionListener(this);
            // A ViewGroup holds a single hierarchy listener, so clearing it detaches this
            // indicator from the old pager.
            oldPager.setOnHierarchyChangeListener(null);
        }

        if (pager != null)
        {
            pager.addPageSelectionListener(this);
            pager.setOnHierarchyChangeListener(this);
            this.pageCount = pager.getChildCount();
        }
        else
        {
            this.pageCount = 0;
        }
        refreshIndicators();
    }

    @Override
    public void onChildViewAdded(View parent, View child)
    {
        // A rebuild happens only when the count really changed.
        if (pageCount != pager.getChildCount())
        {
            pageCount = pager.getChildCount();
            refreshIndicators();
        }
    }

    @Override
    public void onChildViewRemoved(View parent, View child)
    {
        if (pageCount != pager.getChildCount())
        {
            pageCount = pager.getChildCount();
            refreshIndicators();
        }
    }

}
