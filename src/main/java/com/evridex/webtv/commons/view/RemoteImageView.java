/*
 * Shows a center-cropped image in a FrameLayout, with an inflated placeholder stacked above it
 * while the image is fetched. A ResultCallback loader is asked for the bitmap under the current
 * key. The answer comes back through onValue, which swaps the placeholder for the image. setLoader
 * and setImageKey must run before startLoad. The loaded and loading flags let each key be
 * requested at most once, until setImageKey resets them.
 */
package com.evridex.webtv.commons.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evridex.webtv.commons.LayoutResources;
import com.evridex.webtv.commons.util.ResultCallback;
import com.evridex.webtv.commons.util.ValueCallback;

/**
 * Image view that shows a placeholder while its image is being loaded.
 */
public class RemoteImageView extends FrameLayout
        implements ValueCallback{

    private ImageView imageView;
    private View placeholder;
    private ResultCallback loader;
    private Object imageKey;
    private boolean loaded = false;
    private BitmapSupplier postProcessor = null;
    private boolean loading = false;

    public RemoteImageView(final Context context) {
        super(context);
        initViews(context);
    }

    public RemoteImageView(final Context context,
                           final AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public RemoteImageView(final Context context,
                           final AttributeSet attrs,
                           final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(final Context context){
        this.imageView = new ImageView(context);
        this.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        FrameLayout.LayoutParams imgViewParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        this.imageView.setLayoutParams(imgViewParams);
        // The image is added first, so the placeholder added next is drawn on top. Both stay
        // visible until startLoad runs.
        this.addView(imageView);

        LayoutInflater inflater = LayoutInflater.from(context);
        placeholder= inflater.inflate(
                LayoutResources.layoutListId, this, false);
        this.addView(placeholder);
    }


    /**
     * Starts loading the image unless it is already loaded or being loaded.
     */
    public final void startLoad(){
        // Without a loader nothing happens. A null imageKey is still passed on to the loader.
        if(this.loader != null && !this.loaded && !this.loading) {
            this.loading = true;
            this.placeholder.setVisibility(View.VISIBLE);
            this.imageView.setVisibility(View.GONE);
            this.loader.request(this, this.imageKey);
        }
    }

    public final void setLoader(final ResultCallback loader){
        this.loader = loader;
    }

    @Override
    public final void onValue(final Object data){
        // The delivered value must be a Bitmap; anything else throws a ClassCastException here.
        Bitmap bitmap = (Bitmap)data;
        // loading stays true, but loaded now blocks any further request for this key.
        this.loaded = true;
        if(this.postProcessor != null){
            bitmap = this.postProcessor.getBitmap();
            this.postProcessor = null;
        }
        this.imageView.setImageBitmap(bitmap);
        this.placeholder.setVisibility(View.GONE);
        this.imageView.setVisibility(View.VISIBLE);
    }

    public final ImageView getImageView(){
        return this.imageView;
    }

    public final void setImageKey(final Object imageKey){
        // A null key is ignored and keeps the previous key and flags. Passing the same key again
        // allows a fresh load.
        if(imageKey != null){
            this.imageKey = imageKey;
            this.loaded = false;
            this.loading = false;
        }
    }
}
