// Stand-in for the maker's own tools library, which no registry serves: the two calls the app makes.
package com.lib.customtools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.lib.logger.Logger;

public class CustomTools {

    public static boolean haveNetworkConnection(Context context, String tag) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        boolean connected = info != null && info.isConnected();
        Logger.v(tag, "Network connection " + connected, false);
        return connected;
    }

    public static void ShowToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
