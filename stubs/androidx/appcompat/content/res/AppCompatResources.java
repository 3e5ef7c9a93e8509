// Stand-in for androidx.appcompat AppCompatResources: hands on to the framework's Context.getDrawable.
package androidx.appcompat.content.res;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class AppCompatResources {
    public static Drawable getDrawable(Context context, int resId) {
        // Calls the framework getDrawable directly, so none of AppCompat's own drawable loading,
        // such as tint handling, takes place.
        return context.getDrawable(resId);
    }
}
