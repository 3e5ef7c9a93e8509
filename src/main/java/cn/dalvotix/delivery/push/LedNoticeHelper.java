/*
 * Drives notification feedback: a vibration of up to two seconds, and a colored LED reached
 * through a hidden power-manager method looked up by reflection. A lazily created singleton holds
 * the application context, the vibrator, the reflected method and its target, and a Handler on the
 * main looper. LED state is one packed int: each channel setter ORs or masks its byte and pushes
 * the whole value. A marquee runnable reposts itself every second to cycle red, green and blue
 * until it is stopped, which also turns every channel off.
 */
package cn.dalvotix.delivery.push;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;

import cn.dalvotix.libbase.util.YHLog;

import java.lang.reflect.Method;

public class LedNoticeHelper {
    private Context mContext;
    private static volatile LedNoticeHelper instance;

    private LedNoticeHelper(Context context) {
        // Keeps the application context rather than the caller's, since the singleton lives longer
        // than any Activity passed in.
        mContext = context.getApplicationContext();
        vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);

        initLedController();
        // Marquee steps run on the main thread, whatever thread starts the marquee.
        mHandler = new Handler(mContext.getMainLooper());
    }

    private Vibrator vibrator = null;

    private Object oIPowerManager;
    Method ledController = null;

    // Looks up the hidden IPowerManager.ledSetColor method via reflection.
    void initLedController() {
        try {
            @SuppressLint("PrivateApi")
            Class smClz = Class.forName("android.os.ServiceManager");
            Method obtainServMtd = smClz.getMethod("getService", String.class);
            Object powerBinderObj = obtainServMtd.invoke(null, Context.POWER_SERVICE);

            Class stub = Class.forName("android.os.IPowerManager$Stub");

            Method asInterface = stub.getMethod("asInterface", IBinder.class);
            oIPowerManager = asInterface.invoke(null, powerBinderObj);

            Class clz = oIPowerManager.getClass();
            // If any lookup throws, the exception is swallowed and ledController stays null;
            // setLed then catches the resulting NullPointerException and only prints it.
            ledController = clz.getMethod("ledSetColor", int.class);
        } catch (Exception e) {
        }
    }

    /**
     * Synchronized, so only one instance is created; the context from the first call is used and
     * the contexts of later calls are ignored.
     */
    public static synchronized LedNoticeHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LedNoticeHelper(context);
        }
        return instance;
    }

    private static final int VIBRATE_MAX_TIME = 2000; // 震动最长时长Ms

    public void openVibrator() {
        if (vibrator != null) {
            // A single 2000 ms vibration; closeVibrator can cut it short.
            vibrator.vibrate(VIBRATE_MAX_TIME);
        }
    }

    public void closeVibrator() {
        YHLog.d("LedNoticeHelper closeVibrator");
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    /**
     * Packed 0xAARRGGBB value, starting at 0; every channel setter reads and rewrites it.
     */
    private int rgb;

    public void setLed(int rgb) {
        try {
            ledController.invoke(oIPowerManager, rgb);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setRedLed(boolean open) {
        // From 0, turning red on gives 0xFFFF0000, which sets the alpha byte as well; turning red
        // off again masks only the red byte, leaving 0xFF000000, so alpha stays set once any
        // channel has been on.
        rgb = open ? (rgb | 0xffff0000) : (rgb & 0xff00ffff);
        setLed(rgb);
    }

    public void setGreenLed(boolean open) {
        rgb = open ? (rgb | 0xff00ff00) : (rgb & 0xffff00ff);
        setLed(rgb);
    }

    public void setBlueLed(boolean open) {
        rgb = open ? (rgb | 0xff0000ff) : (rgb & 0xffffff00);
        setLed(rgb);
    }

    Handler mHandler;
    /**
     * The counter is never reset, so a restarted marquee resumes the color cycle where it stopped
     * rather than at red.
     */
    private Runnable marqueeRunnable = new Runnable() {

        int i = 0;

        @Override
        public void run() {
            openLeds(i % 3);
            // Reposting itself keeps the cycle going every 1000 ms until stopLedMarquee removes
            // the callback.
            mHandler.postDelayed(marqueeRunnable, 1000);
            i++;
        }
    };

    public void startLedMarquee() {
        // Clearing pending callbacks first stops a second start call from running two cycles at
        // once.
        stopLedMarquee();
        mHandler.post(marqueeRunnable);
    }

    public void stopLedMarquee() {
        mHandler.removeCallbacks(marqueeRunnable);
        // Turns every channel off so the last lit color does not stay on after the cycle ends.
        openLeds(false, false, false);
    }

    public void openLeds(int colorIndex) {
        // All channels are cleared before one is lit; any colorIndex other than 0, 1 or 2 leaves
        // them all off.
        setBlueLed(false);
        setGreenLed(false);
        setRedLed(false);

        if (colorIndex == 0) {
            setRedLed(true);
        } else if (colorIndex == 1) {
            setGreenLed(true);
        } else if (colorIndex == 2) {
            setBlueLed(true);
        }
    }

    public void openLeds(boolean red, boolean green, boolean blue) {
        // Each setter pushes the value at once, so the LED receives three updates, in blue, green,
        // red order.
        setBlueLed(blue);
        setGreenLed(green);
        setRedLed(red);
        YHLog.d("LedNoticeHelper open leds----->" + "red:" + red + "---green:" + green + "---blue:" + blue);

    }

    public void openAllLeds() {
        openLeds(true, true, true);
    }
}
