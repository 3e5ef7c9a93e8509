/*
 * Thin forwarding wrapper around the default EventBus instance. Subscribers register and
 * unregister through it, events are posted normally or as sticky, and sticky events can be read or
 * removed by class.
 */
package cn.dalvotix.libbase.bus

import org.greenrobot.eventbus.EventBus

object BusUtil {
    fun register(any: Any){
        EventBus.getDefault().register(any)
    }

    fun isregister(any : Any) : Boolean{
        return EventBus.getDefault().isRegistered(any)
    }

    fun unregister(any: Any){
        EventBus.getDefault().unregister(any)
    }

    fun <T> getStickyEvent(clazz : Class<T>): T? {
        return EventBus.getDefault().getStickyEvent(clazz)
    }

    fun <T> removeStickyEvent(clazz : Class<T>): T? {
        return EventBus.getDefault().removeStickyEvent(clazz)
    }

    /**
     * A sticky post keeps the latest event of its class, so subscribers registering later still
     * receive it until it is removed.
     */
    fun postSticky(any: Any?){
        EventBus.getDefault().postSticky(any)
    }

    fun post(any: Any){
        EventBus.getDefault().post(any)
    }

    fun removeAllStickyEvents(){
        EventBus.getDefault().removeAllStickyEvents()
    }

    /**
     * EventBus only allows cancelling from a subscriber method running in the posting thread while
     * that event is being delivered.
     */
    fun cancelEventDelivery(any: Any){
        EventBus.getDefault().cancelEventDelivery(any)
    }
}
