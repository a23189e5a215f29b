/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which no registry serves here:
 * only the members this library calls. It serves test ads only, and only where a test device was added.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class NativeAdsManager {
    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError adError);
    }

    private final String placementId;
    private final int count;
    private Listener listener;
    final List<NativeAd> ads = new ArrayList<NativeAd>();
    private int next;

    /**
     * Context is ignored here, while the SDK's manager uses it to load ads.
     */
    public NativeAdsManager(Context context, String placementId, int count) {
        this.placementId = placementId;
        this.count = count;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Fills with test ads where a test device was added, else answers no fill; on the main looper.
     */
    public void loadAds(NativeAd.MediaCacheFlag flag) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (AdSettings.testDevices.isEmpty()) {
                    // No fill is this stub's only failure; real loads can also fail on network
                    // errors.
                    listener.onAdError(new AdError(1001, "No fill"));
                    return;
                }
                ads.clear();
                for (int i = 1; i <= count; i++) {
                    ads.add(new NativeAd("Test ad " + i + " (" + placementId + ")"));
                }
                next = 0;
                listener.onAdsLoaded();
            }
        });
    }

    public NativeAd nextNativeAd() {
        return ads.isEmpty() ? null : ads.get(next++ % ads.size());
    }
}
