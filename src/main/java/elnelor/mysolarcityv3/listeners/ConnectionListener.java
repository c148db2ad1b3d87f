/*
 * Broadcast receiver that shows a short toast about network loss or recovery, but only while this
 * app's package owns the top running task. On each broadcast it re-checks Wi-Fi and mobile state
 * through ConnectivityManager. isConnected combines the two static checks, and isAppForground
 * gates both toasts.
 */
package elnelor.mysolarcityv3.listeners;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import java.util.List;

import elnelor.mysolarcityv3.R;

public class ConnectionListener extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {


        // When the app is in front, a lost connection shows the lost message and a live one falls
        // through to the found message. When the app is in the background, neither toast shows.
        if(!isConnected(context) && isAppForground(context)) {
            Toast.makeText(context, context.getApplicationContext().getResources().getString(R.string.ConnectionLost), Toast.LENGTH_SHORT).show();
        }else if(isAppForground(context)){
            Toast.makeText(context, context.getApplicationContext().getResources().getString(R.string.ConnectionFound), Toast.LENGTH_SHORT).show();
        }

    }

    public  boolean isConnected(Context context){
        final ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final boolean wifi=isConnectedWifi(connMgr);
        final boolean mobile=isConnectedMobile(connMgr);

        // Only Wi-Fi and mobile count, so any other network type reads as disconnected.
        return wifi || mobile;
    }

    public static boolean isConnectedWifi(ConnectivityManager connMgr){
        final NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // A missing NetworkInfo for this type counts as not connected.
        if (wifi != null) {
            return wifi.isConnected() && wifi.getType() == ConnectivityManager.TYPE_WIFI;
        } else {
            return false;
        }
    }

    public static boolean isConnectedMobile(ConnectivityManager connMgr){
        final NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        if (mobile != null) {
            return mobile.isConnected() && mobile.getType() == ConnectivityManager.TYPE_MOBILE;
        } else {
            return false;
        }
    }


    public boolean isAppForground(Context mContext) {
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks only at the topmost task, and an empty list is treated as foreground.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            // Compares package names, so any activity of this package on top counts as foreground.
            if (!topActivity.getPackageName().equals(mContext.getPackageName())) {
                return false;
            }
        }
        return true;
    }
}
