/*
 * Keeps a foreground notification up while a main-thread handler posts a TimerTickEvent to the
 * default EventBus at a fixed interval. Each start command resets the interval and restarts the
 * countdown, and destroying the service cancels the pending tick.
 */
package cn.dalvotix.delivery;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts a TimerTickEvent every "interval" seconds until the service is stopped.
 */
public class ForegroundService extends Service {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mIntervalMs;
    /**
     * Reschedules itself after every post, so one posted runnable yields an endless series of
     * ticks until its callbacks are removed.
     */
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            EventBus.getDefault().post(new TimerTickEvent());
            mHandler.postDelayed(this, mIntervalMs);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Notification.Builder builder = new Notification.Builder(this);
        // Android 8 and later need a channel for the notification passed to startForeground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel("timer", getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            builder.setChannelId("timer");
        }
        startForeground(1, builder.setSmallIcon(android.R.drawable.stat_notify_sync)
                .setContentTitle(getString(R.string.app_name)).build());
        // The extra is in seconds with a default of 30, so 30 becomes 30000 ms. The long literal
        // makes the multiplication run in long, so it cannot overflow int.
        mIntervalMs = intent.getIntExtra("interval", 30) * 1000L;
        // Drops any pending tick first, so a repeated start command restarts the countdown instead
        // of running a second chain of ticks.
        mHandler.removeCallbacks(mTick);
        mHandler.postDelayed(mTick, mIntervalMs);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(mTick);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
