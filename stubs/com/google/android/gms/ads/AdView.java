// Stand-in for the Google Mobile Ads SDK (the ad service is not rebuilt here): only what the app calls.
// A plain view in the layout; no ad is drawn.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
