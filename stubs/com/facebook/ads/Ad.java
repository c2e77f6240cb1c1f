// Stand-in for the ad SDK: there is no ad network here, so no ad ever loads.
package com.facebook.ads;

/** Whatever a listener is told about: a banner or an interstitial. */
public interface Ad {
}
