/*
 * Builds an AdSlot from the first media entry of a TapMediaResponse by classifying its media path
 * and picking the ad type. Image paths are downloaded into a Bitmap for ImageAd and GIF paths into
 * a GifDecoder for GifAd, while m3u8 and MP4 paths become a VideoAd that keeps only the rewritten
 * path. Each branch rewrites the path with the TapManager's config through a different
 * TapHttpClient helper before using it. Every failure leaves createAd as the original Throwable,
 * including the explicit ones for invalid content or an unknown type.
 */
package com.evridex.webtv.tap;

import android.graphics.Bitmap;

import com.evridex.iiscache.model.TapMediaInfo;
import com.evridex.iiscache.model.TapMediaResponse;

/**
 * AdFactory that creates AdSlots from a given TapMediaResponse
 */
final class AdFactoryImpl implements AdFactory {

    private static AdSlot createVideoAd(String mediaPath, TapMediaResponse mediaResponse) {
        return new VideoAd(mediaResponse, mediaPath);
    }

    @Override
    public final AdSlot createAd(TapManager tap, TapMediaResponse mediaResponse) {

        try {

            // Only the first media entry is used. An empty list or a null response makes this line
            // throw, and that exception reaches the caller through rethrow.
            TapMediaInfo mediaInfo = (TapMediaInfo) mediaResponse.getMediaList().get(0);
            String adMediaPath = mediaInfo.getRealMediaPath();
            TapManager.getInstance().getLogger().logInfo("Original Media Path: " + adMediaPath);

            // The checks run in this order and the first match wins, so a path accepted by several
            // predicates is treated as the earlier type. Image and GIF content is fetched during
            // this call, before any AdSlot exists.
            if (TapHttpClient.isImageFile(adMediaPath)) {
                adMediaPath = TapHttpClient.replaceServerUrl(adMediaPath, tap.getConfig());
                TapManager.getInstance().getLogger().logInfo("Actual Media Path: " + adMediaPath);
                Bitmap bitmap = TapHttpClient.downloadBitmap(adMediaPath);
                // A null or zero-sized bitmap counts as a failed download rather than being shown
                // as an empty ad.
                if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
                    return new ImageAd(mediaResponse, bitmap);
                } else {
                    throw new Exception("Image content invalid");
                }
            } else if (TapHttpClient.isGifFile(adMediaPath)) {
                adMediaPath = TapHttpClient.replaceServerUrl(adMediaPath, tap.getConfig());
                TapManager.getInstance().getLogger().logInfo("Actual Media Path: " + adMediaPath);
                GifDecoder gifDecoder = TapHttpClient.downloadGif(adMediaPath);
                if (gifDecoder != null) {
                    return new GifAd(mediaResponse, gifDecoder);
                } else {
                    throw new Exception("Gif content invalid");
                }
            } else if (TapHttpClient.isM3u8File(adMediaPath)) {
                // Unlike the image and GIF branches, this path goes through resolveTapUrl, and the
                // MP4 branch below uses replaceServerHost. No video data is fetched here; only the
                // path is stored.
                adMediaPath = TapHttpClient.resolveTapUrl(adMediaPath, tap.getConfig());
                TapManager.getInstance().getLogger().logInfo("Actual Media Path: " + adMediaPath);
                return createVideoAd(adMediaPath, mediaResponse);
            } else if (TapHttpClient.isMp4File(adMediaPath)) {
                adMediaPath = TapHttpClient.replaceServerHost(adMediaPath, tap.getConfig());
                TapManager.getInstance().getLogger().logInfo("Actual Media Path: " + adMediaPath);
                return createVideoAd(adMediaPath, mediaResponse);
            } else {
                throw new Exception("Unknown ad content type: " + adMediaPath);
            }

        } catch (Throwable t) {
            // Catching Throwable and rethrowing it unchanged lets the checked Exceptions thrown
            // above escape, even though createAd declares none, without wrapping them.
            throw rethrow(t);
        }
    }

    // rethrows the given throwable without declaring checked exceptions
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to the inferred type T removes the checked-exception check, so the
        // original object is thrown as is. The RuntimeException return type only lets callers
        // write throw rethrow(t); the method never returns normally.
        throw (T) thrown;
    }
}
