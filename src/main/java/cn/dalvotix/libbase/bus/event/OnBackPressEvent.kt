/*
 * An event object carrying an int back-press type that can be reassigned.
 */
package cn.dalvotix.libbase.bus.event

import cn.dalvotix.libbase.base.KeepAttr

class OnBackPressEvent(var type: Int) : KeepAttr
