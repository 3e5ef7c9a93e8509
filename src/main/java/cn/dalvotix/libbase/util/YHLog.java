/*
 * Sends messages to the Android log, each prefixed with the short class name and line number of
 * the code that called the logging method, as in "[MainActivity - 42] ". The default tag is fixed,
 * some overloads take another tag, and the DEBUG constant gates every call.
 */
package cn.dalvotix.libbase.util;

import android.util.Log;

public class YHLog {
    private static final String TAG = "czy" ;
    /**
     * As a constant true, every overload logs; setting it false turns all of them off.
     */
    private static final boolean DEBUG = true ;
    public static void v(String message){
        if (DEBUG){
            Log.v(TAG , getCaller() + message);
        }
    }
    public static void v(String message, Throwable throwable){
        if (DEBUG){
            Log.v(TAG , getCaller() + message , throwable);
        }
    }
    public static void d(String message){
        if (DEBUG){
            Log.d(TAG , getCaller() + message);
        }
    }
    public static void d(String otherTag , String message){
        if (DEBUG){
            Log.d(otherTag , getCaller() + message);
        }
    }
    public static void d(String message, Throwable throwable){
        if (DEBUG){
            Log.d(TAG , getCaller() + message , throwable);
        }
    }
    public static void i(String message){
        if (DEBUG){
            Log.i(TAG , getCaller() + message);
        }
    }
    public static void i(String otherTag , String message){
        if (DEBUG){
            Log.i(otherTag , getCaller() + message);
        }
    }
    public static void i(String message, Throwable throwable){
        if (DEBUG){
            Log.i(TAG , getCaller() + message , throwable);
        }
    }
    public static void w(String message){
        if (DEBUG){
            Log.w(TAG , getCaller() + message);
        }
    }
    public static void w(String message, Throwable throwable){
        if (DEBUG){
            Log.w(TAG , getCaller() + message , throwable);
        }
    }
    public static void e(String message){
        if (DEBUG){
            Log.e(TAG , getCaller() + message);
        }
    }
    public static void e(String otherTag , String message){
        if (DEBUG){
            Log.e(otherTag , getCaller() + message);
        }
    }
    public static void e(String message, Throwable throwable){
        if (DEBUG){
            Log.e(TAG , getCaller() + message , throwable);
        }
    }


    /**
     * 返回调用者(类名,行数)
     */
    private static String getCaller() {
        // Index 4 is the caller only because getCaller is called straight from a YHLog method;
        // another method in between would shift it.
        StackTraceElement[] sts = Thread.currentThread().getStackTrace();
        // 4为调用者的调用端
        if (sts.length < 5) {
            // A null prefix puts the text null before the message, since the two are joined by
            // string concatenation.
            return null;
        }

        StackTraceElement st = sts[4];
        String className = st.getClassName();
        int idx = className.lastIndexOf(".");
        if (idx > 0) {
            // Keeps what follows the last dot: a.b.Foo$1 becomes Foo$1.
            className = className.substring(idx + 1, className.length());
        }

        return "[" + className + " - " + st.getLineNumber() + "] ";

    }
}
