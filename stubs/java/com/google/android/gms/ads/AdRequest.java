// Stand-in for AdMob's AdRequest (com.google.android.gms.ads): an ad request with no settings.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
