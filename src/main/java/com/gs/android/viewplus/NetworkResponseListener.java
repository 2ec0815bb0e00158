/*
 * Connects NetworkRequest results to VideoLinkingActivity. A success passes the response text on
 * for parsing, and a failure resets the activity's video views and shows the error message.
 */
package com.gs.android.viewplus;

import android.widget.Toast;

public class NetworkResponseListener implements NetworkRequest.ResponseListener {
    public final VideoLinkingActivity activity;

    public NetworkResponseListener(VideoLinkingActivity activity) {
        this.activity = activity;
    }

    private void processResponse(String resultResponse) {
        activity.createCampaignData(resultResponse);
    }

    @Override
    public void onErrorResponse(String tag, String message) {
        activity.onError();
        Toast.makeText(activity, "Something went you wrong!\n" +
                message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResponse(String tag, String message) {
        // Parsing leads to view updates in createCampaignData, so it runs on the UI thread.
        activity.runOnUiThread(() -> processResponse(message));
    }
}
