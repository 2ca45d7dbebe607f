// Stand-in for the ad SDK's listener (an ad service, not rebuilt here): the one callback that
// MainActivity overrides.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
