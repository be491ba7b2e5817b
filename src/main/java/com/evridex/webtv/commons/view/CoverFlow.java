/*
 * Shows a horizontal gallery whose children are tilted about the vertical axis and moved in depth,
 * based on how far each child's center lies from the gallery's padded center. Static child
 * transformations are switched on in both constructors, so getChildStaticTransformation is
 * consulted when children are drawn. That method derives a clamped angle, and applyTransformation
 * builds the child's matrix with the shared Camera. onSizeChanged keeps the center used by this
 * calculation up to date.
 */
package com.evridex.webtv.commons.view;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * CoverFlow extends Gallery.
 */
public class CoverFlow extends Gallery {

    //Camera class is used in applyTransformation() method
    private Camera mCamera = new Camera();
    private int mMaxRotationAngle = 60;
    private int mMaxZoom = -120;
    private int mCoveflowCenter;

    public CoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setStaticTransformationsEnabled(true);
    }

    public CoverFlow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setStaticTransformationsEnabled(true);
    }

    private void applyTransformation(View child, Transformation t, int rotationAngle) {

        mCamera.save();
        final Matrix imageMatrix = t.getMatrix();
        final int imageHeight = child.getLayoutParams().height;
        final int imageWidth = child.getLayoutParams().width;
        final int rotation = Math.abs(rotationAngle);

        // Depth starts at +100. Below the maximum tilt it also gains −120 + 1.5 × |angle|. For
        // example, 0° gives a net 100 − 120 = −20 and 30° gives 100 − 75 = 25, so the centered
        // child sits nearest.
        mCamera.translate(0.0f, 0.0f, 100.0f);

        //Z Translation
        if (rotation < mMaxRotationAngle) {
            float zoomAmount = (float) (mMaxZoom + (rotation * 1.5));
            mCamera.translate(0.0f, 0.0f, zoomAmount);
        }

        mCamera.rotateY(rotationAngle);
        mCamera.getMatrix(imageMatrix);
        // The rotation pivots on the child's center only when its layout params hold pixel sizes
        // rather than MATCH_PARENT or WRAP_CONTENT.
        imageMatrix.preTranslate(-(imageWidth / 2), -(imageHeight / 2));
        imageMatrix.postTranslate((imageWidth / 2), (imageHeight / 2));
        // Restoring undoes this call's translations and rotation, so the next child starts from
        // the saved camera state.
        mCamera.restore();
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        final int childCenter = child.getLeft() + (child.getWidth() / 2);
        final int childWidth = child.getWidth();
        int rotationAngle = 0;

        t.clear();
        t.setTransformationType(Transformation.TYPE_MATRIX);

        if (childCenter == mCoveflowCenter) {
            applyTransformation(child, t, 0);

        } else {
            // Example: gallery center 400, child center 300, width 200 gives (100 / 200) × 60 =
            // 30°. Children right of the center get negative angles, and anything more than one
            // child width away is clamped to ±60.
            rotationAngle = (int) (((float) (mCoveflowCenter - childCenter)
                    / childWidth) * mMaxRotationAngle);
            if (Math.abs(rotationAngle) > mMaxRotationAngle) {
                rotationAngle = (rotationAngle < 0) ? -mMaxRotationAngle : mMaxRotationAngle;
            }

            applyTransformation(child, t, rotationAngle);
        }

        return true;
    }

    /**
     * Calls hasFocus() before onLayout and again after it;
     * if the hasFocus state has changed, restores the focus status it had before onLayout.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        boolean currentHasFocus = hasFocus();
        super.onLayout(changed, l, t, r, b);
        if (hasFocus() != currentHasFocus) {
            if (currentHasFocus) requestFocus();
            else clearFocus();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Example: width 800 with paddings 20 and 40 gives (800 − 60) / 2 + 20 = 390.
        mCoveflowCenter = (((this.getWidth()
                - this.getPaddingLeft() - this.getPaddingRight()) / 2) + this.getPaddingLeft());
        super.onSizeChanged(w, h, oldw, oldh);
    }

}
