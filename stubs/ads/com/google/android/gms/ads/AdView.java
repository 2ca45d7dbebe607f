// Stand-in for the ad SDK's banner view (an ad service, not rebuilt here). MainActivity only
// declares a field of this type.
package com.google.android.gms.ads;

public class AdView {
}
