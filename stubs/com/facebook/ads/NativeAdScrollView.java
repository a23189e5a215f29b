/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which no registry serves here:
 * only the members this library calls. It serves test ads only, and only where a test device was added.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows the manager's ads side by side, at the type's height, in the attributes' colours.
 */
public class NativeAdScrollView extends HorizontalScrollView {
    public NativeAdScrollView(Context context, NativeAdsManager manager, NativeAdView.Type type, NativeAdViewAttributes attributes) {
        super(context);
        int height = (int) (type.height * context.getResources().getDisplayMetrics().density);
        LinearLayout row = new LinearLayout(context);
        for (NativeAd ad : manager.ads) {
            TextView card = new TextView(context);
            card.setText(ad.title);
            card.setGravity(Gravity.CENTER);
            card.setTextColor(attributes.titleTextColor);
            card.setBackgroundColor(attributes.backgroundColor);
            // Cards here show only the title text, 1.5 times as wide as tall; the SDK draws full
            // ad templates.
            row.addView(card, new LinearLayout.LayoutParams(height * 3 / 2, height));
        }
        addView(row);
    }
}
