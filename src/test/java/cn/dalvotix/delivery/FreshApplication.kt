/*
 * Clears the process-wide state that library classes keep in static fields, then runs
 * MainApplication's normal start. The singleton fields are set to null so each library builds a
 * fresh instance on first use. The static maps are emptied in place rather than replaced.
 */
package cn.dalvotix.delivery

import cn.dalvotix.lib_rn.dynamic.JSBundleProcedure
import cn.dalvotix.lib_rn.dynamic.JSBundleUpdateManager
import cn.dalvotix.lib_rn.util.RNUtils
import cn.dalvotix.lib_utils.ForegroundCallbacks
import cn.dalvotix.libbase.util.PreferenceUtil
import cn.dalvotix.libbase.util.WmsPreference
import org.greenrobot.eventbus.EventBus
import org.robolectric.util.ReflectionHelpers.getStaticField
import org.robolectric.util.ReflectionHelpers.setStaticField

/** The application every test and the console run (robolectric.properties). All tests run in one JVM: clears the process-wide state an earlier test's app left, as a new process would. */
class FreshApplication : MainApplication() {
    override fun onCreate() {
        setStaticField(JSBundleUpdateManager::class.java, "sInstance", null)
        setStaticField(ForegroundCallbacks::class.java, "sInstance", null)
        setStaticField(WmsPreference::class.java, "mInstance", null)
        setStaticField(EventBus::class.java, "defaultInstance", null)
        for ((c, f) in listOf(RNUtils::class.java to "sBundleActivityCount", YHRNHost::class.java to "hosts", JSBundleProcedure::class.java to "sProcessingMap"))
            getStaticField<MutableMap<*, *>>(c, f).clear()
        // Rebound before super.onCreate so startup code reads preferences through this app's
        // context rather than one left by an earlier test.
        PreferenceUtil.instance.preferences = getSharedPreferences("yhshop", MODE_PRIVATE)
        super.onCreate()
    }
}

