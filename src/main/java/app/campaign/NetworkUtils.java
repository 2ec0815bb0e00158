package app.campaign;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
    // Function to check if the device is connected to the internet using Wi-Fi or mobile data.
    public static boolean isNetworkConnected(Context context) {
        // Get a reference to the ConnectivityManager, which manages network connectivity.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Get information about the Wi-Fi network.
        NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Get information about the mobile data network.
        NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // Check if either Wi-Fi or mobile data is connected.
        return (wifiInfo != null && wifiInfo.isConnected()) || (mobileInfo != null && mobileInfo.isConnected());
    }
}
