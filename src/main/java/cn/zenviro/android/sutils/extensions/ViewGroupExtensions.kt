/*
 * Visibility helpers that step through each direct child of a ViewGroup by index.
 */
package cn.zenviro.android.sutils.extensions

import android.view.View
import android.view.ViewGroup

fun ViewGroup.get(pos: Int): View = getChildAt(pos)

fun ViewGroup.hideChildView(isInVisible: Boolean = false, exceptView: View? = null) {
    // An empty group gives -1, and the guard skips the loop.
    val max = childCount - 1
    if (max >= 0) {
        for (i in 0..max) {
            val v = getChildAt(i)
            if (v != exceptView) {
                // INVISIBLE keeps the child's space in layout, while GONE removes it.
                v.visibility = if (isInVisible) View.INVISIBLE else View.GONE
            }
        }
    }
}

fun ViewGroup.showChildView(exceptView: View? = null) {
    val max = childCount - 1
    if (max >= 0) {
        for (i in 0..max) {
            val v = getChildAt(i)
            // The excepted view is made INVISIBLE here, whereas hideChildView leaves it untouched.
            val visibility = if (exceptView != null) {
                if (v == exceptView) View.INVISIBLE else View.VISIBLE
            } else {
                View.VISIBLE
            }

            v.visibility = visibility
        }
    }
}
