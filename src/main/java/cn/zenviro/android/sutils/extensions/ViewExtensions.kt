/*
 * Adds a ctx property to View that reads the view's own context.
 */
package cn.zenviro.android.sutils.extensions

import android.content.Context
import android.view.View

val View.ctx: Context
    get() = context
