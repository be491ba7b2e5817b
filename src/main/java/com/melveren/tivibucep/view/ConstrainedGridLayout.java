/*
 * Lays out children in a fixed grid of square cells, one row of four by default. onMeasure gives
 * every child a square whose side is the available width divided by the column count. onLayout
 * places the children in row-major order within cells of the same size.
 */
package com.melveren.tivibucep.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class ConstrainedGridLayout extends ViewGroup {

	
	private int rows = 1;
	private int columns = 4;
	
	public ConstrainedGridLayout(Context context) {
		super(context);
		
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Cell sizes come from the final bounds. Children past rows*columns are never laid out.
		// For example, with 400 px of width and 4 columns each cell is 100 px wide, and child 2 is
		// placed at left 200.
		int width = (right - left) / columns;
		int height = (bottom - top) / rows;
		
		for (int row=0; row < this.rows; row++) {
			for (int col=0; col < this.columns; col++) {
				final View view = getChildAt(row * columns + col);
				
				if (view != null) {
					final int tleft = col * width;
					final int ttop = row * height;
					final int tright = tleft + width;
					final int tbottom = ttop + height;
					
					view.layout(tleft, ttop, tright, tbottom);
				}
			}
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = MeasureSpec.getSize(widthMeasureSpec);
		int width = size / this.columns;
		
		for (int i=0; i<getChildCount(); i++) {
			View view = getChildAt(i);
			view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), 
						 MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY));
		}
		
		// The height spec is ignored. The measured height is rows times the cell side, so the
		// cells in onLayout come out square.
		setMeasuredDimension(size, this.rows * width);
	}
}
