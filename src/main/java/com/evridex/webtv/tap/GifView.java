package com.evridex.webtv.tap;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A simple gif player that advances its frames with delayed
 * handler messages.
 */
public class GifView extends FrameLayout {

    /**
     * 0 means loop endlessly.
     */
    int loopCount;
    /**
     * Frames are driven by message 4096 on this handler; clear removes any pending one.
     */
    Handler frameHandler = new GifHandler(this);
    int loopsDone,
            currentFrame,
            frameCount;
    GifDecoder gifDecoder;

    public GifView(Context context) {
        super(context);
        imageView=new ImageView(context);
        FrameLayout.LayoutParams layoutParams=new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(layoutParams);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        GifView.this.addView(imageView,0);
    }

    private ImageView imageView;

    private void showFrame(int n) {
        currentFrame = n;
        Bitmap b = gifDecoder.getFrame(n);
        imageView.setImageBitmap(b);
    }

    /**
     * Shows the next frame and schedules the one after it; stops once the
     * loop count (0 means endless) is reached.
     */
    void showNextFrame() {
        int next = currentFrame + 1;
        if (next >= frameCount) {
            next = 0;
            loopsDone++;
        }
        // With loopCount 2, playback stops right after the second wrap, on the frame that was
        // shown last.
        if (loopCount == 0 || loopsDone != loopCount) {
            showFrame(next);
            long nextDelay = gifDecoder.getDelay(next);
            frameHandler.sendEmptyMessageDelayed(4096, nextDelay);
        }
    }

    public final void clear(){
        // Pending frame messages are removed and the shown frame let go before the bitmaps are
        // recycled. The decoder must not be shown again after clear.
        frameHandler.removeMessages(4096);
        if(this.gifDecoder != null){
            imageView.setImageBitmap(null);
            int fCount = this.gifDecoder.getFrameCount();
            for (int n = 0; n < fCount; n++) {
                Bitmap b = this.gifDecoder.getFrame(n);
                b.recycle();
            }
            this.gifDecoder=null;
            System.gc();
        }
    }

    protected final void setGifSource(GifDecoder decoder) {
        gifDecoder = decoder;
        frameCount = gifDecoder.getFrameCount();
        loopCount = gifDecoder.getLoopCount();
        currentFrame = 0;
        loopsDone = 0;
        showFrame(0);
        long nextDelay = gifDecoder.getDelay(0);
        // A single-frame image is shown once and no timer is started.
        if (frameCount > 1) {
            frameHandler.sendEmptyMessageDelayed(4096, nextDelay);
        }
    }

}
