/*
 * Extension helpers for TextView: a textColor property, four compound-drawable setters, a span
 * helper and an sp-to-pixel conversion. Each drawable setter uses the given Drawable or else loads
 * res. It then sizes the bounds to the drawable's minimum size and sets the drawable on one side,
 * passing null for the other three.
 */
package cn.zenviro.android.sutils.extensions

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources

var TextView.textColor: Int
    get() = currentTextColor
    set(v) {
        setTextColor(v)
    }

fun TextView.drawableLeft(@DrawableRes res: Int = -1, drawable: Drawable? = null) {
    // A null lookup result throws at !!, so callers need a valid res when they pass no drawable.
    val dr = drawable ?: AppCompatResources.getDrawable(ctx, res)!!
    // setCompoundDrawables does not size the drawable itself, so bounds must be set first.
    dr.setBounds(0, 0, dr.minimumWidth, dr.minimumHeight)
    setCompoundDrawables(dr, null, null, null)
}

fun TextView.drawableRight(@DrawableRes res: Int = -1, drawable: Drawable? = null) {
    val dr = drawable ?: AppCompatResources.getDrawable(ctx, res)!!
    dr.setBounds(0, 0, dr.minimumWidth, dr.minimumHeight)
    setCompoundDrawables(null, null, dr, null)
}

fun TextView.drawableTop(@DrawableRes res: Int = -1, drawable: Drawable? = null) {
    val dr = drawable ?: AppCompatResources.getDrawable(ctx, res)!!
    dr.setBounds(0, 0, dr.minimumWidth, dr.minimumHeight)
    setCompoundDrawables(null, dr, null, null)
}

fun TextView.drawableBottom(@DrawableRes res: Int = -1, drawable: Drawable? = null) {
    val dr = drawable ?: AppCompatResources.getDrawable(ctx, res)!!
    dr.setBounds(0, 0, dr.minimumWidth, dr.minimumHeight)
    setCompoundDrawables(null, null, null, dr)
}

/**
 * @param text 替换后需要展示的文字
 * @param fromIndex 从哪里开始
 * @param toIndex 到那里结束
 * @param resColor 需要指定的颜色
 * @param richRelativeSize 值，正常是1，代表100%
 */
fun TextView.richText(text: String, fromIndex: Int = 0, toIndex: Int, @ColorInt resColor: Int = Color.BLACK, richRelativeSize: Float = 1f) {
    val s = SpannableString(text)
    // Both spans cover the range from fromIndex up to but not including toIndex. For example,
    // "Total 12" with 6 and 8 styles "12". Text inserted at either edge stays unstyled. An index
    // outside the text makes setSpan throw.
    s.setSpan(ForegroundColorSpan(resColor), fromIndex, toIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    s.setSpan(RelativeSizeSpan(richRelativeSize), fromIndex, toIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    this.text = s
}

/**
 * sp转px
 */
private fun sp2px(context: Context, spValue: Int): Int {
    val fontScale = context.resources.displayMetrics.scaledDensity
    // The +0.5 rounds to the nearest pixel. For example, 15 sp at scaledDensity 1.5 gives 22.5 +
    // 0.5, which is 23.
    return (spValue * fontScale + 0.5f).toInt()
}
