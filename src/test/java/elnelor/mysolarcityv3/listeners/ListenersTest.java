package elnelor.mysolarcityv3.listeners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.analytics.tracking.android.EasyTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import elnelor.mysolarcityv3.R;

@RunWith(RobolectricTestRunner.class)
public class ListenersTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private void connect(int type, boolean connected) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, 0, connected,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    private String toastAfterConnectivityChange() {
        ShadowToast.reset();
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(context.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void connectivityChangesToastWhileAppInFront() {
        connect(ConnectivityManager.TYPE_WIFI, false);
        connect(ConnectivityManager.TYPE_MOBILE, false);
        assertEquals(context.getString(R.string.ConnectionLost), toastAfterConnectivityChange());

        connect(ConnectivityManager.TYPE_MOBILE, true);
        assertEquals(context.getString(R.string.ConnectionFound), toastAfterConnectivityChange());

        ActivityManager.RunningTaskInfo otherApp = new ActivityManager.RunningTaskInfo();
        otherApp.topActivity = new ComponentName("com.example.other", "com.example.other.Main");
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(otherApp));
        assertNull(toastAfterConnectivityChange());
    }

    @Test
    public void mediaErrorSendsNonFatalException() {
        MediaPlayer.OnErrorListener onError = new MediaListener(context).mOnErrorListener;

        assertTrue(onError.onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0));

        ShadowLog.LogItem hit = ShadowLog.getLogsForTag(EasyTracker.TAG).get(0);
        assertTrue(hit.msg, hit.msg.contains("&t=exception"));
        assertTrue(hit.msg, hit.msg.contains("&exf=0"));
        assertTrue(hit.msg, hit.msg.contains("media error:" + MediaPlayer.MEDIA_ERROR_SERVER_DIED));
    }
}
