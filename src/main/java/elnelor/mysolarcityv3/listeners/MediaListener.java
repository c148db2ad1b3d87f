package elnelor.mysolarcityv3.listeners;

import android.content.Context;
import android.media.MediaPlayer;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.StandardExceptionParser;

public class MediaListener {
    Context context;
    EasyTracker easyTracker;

    public MediaListener(Context c) {
        context = c;
        easyTracker = EasyTracker.getInstance(context);
    }

    public MediaPlayer.OnErrorListener mOnErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            logMediaException(new Throwable("media error:" + what));
            return true;
        }
    };

    private void logMediaException(Throwable message){
        easyTracker.send(MapBuilder
                        .createException(new StandardExceptionParser(context, null)         // Context and optional collection of package names
                                        // to be used in reporting the exception.
                                        .getDescription(Thread.currentThread().getName(),   // The name of the thread on which the exception occurred.
                                                message),  // The exception.
                                false)             // False indicates a non-fatal exception
                        .build()
        );
    }
}
