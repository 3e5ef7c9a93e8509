package cn.dalvotix.libbase.util;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.dalvotix.libbase.BaseApplication;

public class ToastUtil {
    /**
     * One shared toast is reused, so a new message replaces the text of the one on screen instead
     * of queuing behind it.
     */
    private static Toast showingToast = null ;

    public static void showToast(CharSequence text) {
        // Null or empty text shows nothing and hides any toast already on screen.
        if (TextUtils.isEmpty(text)) {
            if (null != showingToast) {
                showingToast.cancel();
            }
            return;
        }
        // More than 15 characters gets the long duration: 16 characters is long, 15 is short.
        int time = text.length() > 15 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        if (showingToast != null) {
            showingToast.setText(text);
            showingToast.setDuration(time);
        } else {
            showingToast = Toast.makeText(BaseApplication.getInstance(), text, time);
        }
        if (showingToast != null) {
            // Only on windows at least 720 wide is the message text enlarged to 18. A text toast
            // has no view of its own from Android 11 (the system draws it), so it stays as it is.
            if (UiUtil.getWindowWidth(BaseApplication.getInstance()) >= 720 && showingToast.getView() != null) {
                ViewGroup viewGroup = (ViewGroup) showingToast.getView();
                TextView messageView = (TextView) viewGroup.getChildAt(0);
                messageView.setTextSize(18);
            }
        }
        showingToast.setGravity(Gravity.CENTER , 0 , 0);
        showingToast.show();
    }
    public static void showToast(int resId) {
        if (resId == 0) {
            showToast(null);
        } else {
            showToast(BaseApplication.getInstance().getText(resId));
        }
    }

}
