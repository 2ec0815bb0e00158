// Stand-in for AdMob's LoadAdError (com.google.android.gms.ads): why an ad failed to load.
package com.google.android.gms.ads;

public class LoadAdError {
    private final String message;

    public LoadAdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
