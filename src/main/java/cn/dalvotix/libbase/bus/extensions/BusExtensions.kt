/*
 * Top-level functions offering the same default-EventBus operations as BusUtil: posting,
 * registering and unregistering, the registration check, and sticky post, read and removal. Both
 * forward to one EventBus instance, so their calls can be mixed freely.
 */
package cn.dalvotix.libbase.bus.extensions

import org.greenrobot.eventbus.EventBus

fun postEvent(any: Any) {
    EventBus.getDefault().post(any)
}

fun registerEvent(any: Any) {
    EventBus.getDefault().register(any)
}

fun unRegisterEvent(any: Any) {
    EventBus.getDefault().unregister(any)
}

fun isRegister(any: Any): Boolean {
    return EventBus.getDefault().isRegistered(any)
}

fun postSticky(any: Any?) {
    EventBus.getDefault().postSticky(any)
}

fun <T> getSticky(clazz: Class<T>): T? {
    return EventBus.getDefault().getStickyEvent(clazz)
}

fun <T> removeSticky(clazz: Class<T>): T? {
    return EventBus.getDefault().removeStickyEvent(clazz)
}
