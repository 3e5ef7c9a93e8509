// Stand-in for androidx.multidex MultiDex: the runtime (API 21+) loads every dex itself, so nothing to do.
package androidx.multidex;

import android.content.Context;

public final class MultiDex {
    public static void install(Context context) {
    }
}
