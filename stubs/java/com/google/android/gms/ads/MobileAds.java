// Stand-in for AdMob's MobileAds (com.google.android.gms.ads): the plain ad service needs no set-up.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context) {
    }
}
