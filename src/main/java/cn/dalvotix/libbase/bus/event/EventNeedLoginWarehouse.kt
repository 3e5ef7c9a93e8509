/*
 * Bus event that carries one mutable show flag for its subscribers.
 */
package cn.dalvotix.libbase.bus.event

import cn.dalvotix.libbase.base.KeepAttr

class EventNeedLoginWarehouse(var show: Boolean) : KeepAttr
