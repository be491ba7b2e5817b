/*
 * Extends Gallery to tilt each child about its vertical axis according to how far its center lies
 * from the gallery's center, which gives a cover-flow look. Every constructor enables static
 * transformations so that Gallery asks getChildStaticTransformation for each child. That method
 * turns the offset into an angle, and applyTransformation builds the matrix with a Camera. centerX
 * is 0 until onSizeChanged first sets it.
 */
package com.melveren.tivibucep.view;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

public class CoverFlow extends Gallery {

    /**
     * A single Camera is shared by all children. The save and restore calls in applyTransformation
     * stop one child's translation and rotation from carrying over to the next child.
     */
    private Camera camera = new Camera();
    private int maxAngle = 60;
    private int depthOffset = -120;
    private int centerX;

    public CoverFlow(Context context) {
        super(context);
        setStaticTransformationsEnabled(true);
    }

    public CoverFlow(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setStaticTransformationsEnabled(true);
    }

    public CoverFlow(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        setStaticTransformationsEnabled(true);
    }
	
    private void applyTransformation(View view, Transformation transformation, int offset) {
        camera.save();

        final Matrix matrix = transformation.getMatrix();
        // The pivot is taken from the layout params' width and height, so it is the view's center
        // only when those params hold pixel sizes.
        final int width = view.getLayoutParams().width;
        final int height = view.getLayoutParams().height;
        final int absoffset = Math.abs(offset);

        camera.translate(0.0f, 0.0f, 100.0f);
        
        // As the angle of the view gets less, zoom in
        if (absoffset < maxAngle) {
            // Net depth is the base 100 plus this value. At offset 0 the value is -120, for a net
            // of -20. At 40 degrees it is -60, for a net of 40. At 60 degrees or more no extra
            // translation is applied, so the depth stays at 100.
            float zoom = (float) (depthOffset + (absoffset * 1.5));
            camera.translate(0.0f, 0.0f, zoom);
        } 

        // Rotate the view about the y axis
        camera.rotateY(offset);
        camera.getMatrix(matrix);        
        // Translating by minus half the size before the rotation and back after it makes the view
        // pivot on its center instead of its top-left corner.
        matrix.preTranslate(-(width / 2), -(height / 2));
        matrix.postTranslate(width / 2, height / 2);
        camera.restore();
    }
    
    @Override
    protected boolean getChildStaticTransformation(View child, Transformation transformation) {
        int childCenter = child.getLeft() + (child.getWidth() / 2);
        int childWidth = child.getWidth();

        transformation.clear();        
        transformation.setTransformationType(Transformation.TYPE_MATRIX);
        
        if (childCenter == centerX) {
            applyTransformation(child, transformation, 0);
        } else {
            int offsetFromCenter = centerX - childCenter;
            // The angle scales with the offset measured in child widths. A child one full width
            // left of center gets 60, and a child half a width away gets 30. Children farther out
            // are clamped to ±60 below.
            int rotationAngle = (int) (((float) offsetFromCenter / childWidth) * maxAngle);

            if (Math.abs(rotationAngle) > maxAngle) {
            	rotationAngle = (rotationAngle < 0) ? -maxAngle : maxAngle;
            }

            applyTransformation(child, transformation, rotationAngle);
        }
        
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Finds the center of the padded content area. For example, width 500 with 20 px padding
        // on each side gives (500-40)/2 + 20 = 250.
        centerX = (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
