/*
 * Lays children out as a fixed grid of equal cells, rows by columns, with the same spacing around
 * and between cells. Measuring forces each child to exactly one cell's size. Layout places child i
 * at column i mod columnCount and row i div columnCount, filling row by row.
 */
package com.melveren.tivibucep.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class UniformGridLayout extends ViewGroup
{
    private int rowCount;

    private int columnCount;

    private int spacing;

    /**
     * Width left after columnCount + 1 gaps, split evenly with integer division, e.g. width 500,
     * spacing 10, 4 columns gives (500 - 50) / 4 = 112. Both counts must be above zero, as each is
     * a divisor.
     */
    private int computeCellWidth(int parentWidth)
    {
        return (parentWidth - spacing * (1 + columnCount)) / columnCount;
    }

    private int computeCellHeight(int parentHeight)
    {
        return (parentHeight - spacing * (1 + rowCount)) / rowCount;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        int parentWidth = r - l;
        int parentHeight = b - t;

        int childWidth = computeCellWidth(parentWidth);
        int childHeight = computeCellHeight(parentHeight);

        int childIndex = 0;

        // Only the first rowCount * columnCount children are placed; cells without a child are
        // skipped.
        for (int row = 0; row < rowCount; row++)
        {
            for (int col = 0; col < columnCount; col++)
            {
                childIndex = col + columnCount * row;
                View child = getChildAt(childIndex);

                if (child == null)
                    continue;

                // Positions are relative to this view, so the incoming l and t are reused as
                // scratch.
                l = spacing + (childWidth + spacing) * col;
                t = spacing + (childHeight + spacing) * row;
                r = l + childWidth;
                b = t + childHeight;

                child.layout(l, t, r, b);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int parentHeight = MeasureSpec.getSize(heightMeasureSpec);

        int childWidth = computeCellWidth(parentWidth);
        int childHeight = computeCellHeight(parentHeight);

        for (int i = 0; i < getChildCount(); i++)
        {
            View child = getChildAt(i);
            int childMeasuredWidth = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
            int childMeasuredHeight = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY);
            child.measure(childMeasuredWidth, childMeasuredHeight);
        }

        // Takes the spec sizes whatever their mode, so this view fills what its parent offers.
        setMeasuredDimension(parentWidth, parentHeight);
    }

    protected UniformGridLayout(Context context, int rowCount, int columnCount, int spacing)
    {
        super(context);
        this.rowCount = rowCount;
        this.columnCount = columnCount;
        this.spacing = spacing;
    }

}
