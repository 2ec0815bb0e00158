// Stand-in for AdMob's OnPaidEventListener (com.google.android.gms.ads): told what a shown ad earned.
package com.google.android.gms.ads;

public interface OnPaidEventListener {
    void onPaidEvent(AdValue adValue);
}
