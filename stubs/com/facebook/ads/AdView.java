// Stand-in for the ad SDK: there is no ad network here, so no ad ever loads.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** A plain empty view in place of the banner. */
public class AdView extends View implements Ad {
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (listener != null) {
            listener.onError(this, new AdError("No ad network"));
        }
    }

    public void destroy() {
    }
}
