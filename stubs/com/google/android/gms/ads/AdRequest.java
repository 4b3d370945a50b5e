// Stand-in for the ad network's request (not the real SDK): it carries nothing, as no ad is ever fetched here.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
