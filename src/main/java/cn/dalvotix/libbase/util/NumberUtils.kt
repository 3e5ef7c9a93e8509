/*
 * Normalises a typed money amount into plain decimal text. The string form patches a leading or
 * trailing point and parses the text to BigDecimal. It then hands the value to the BigDecimal
 * form, which prints it with US symbols, strips the grouping commas and passes the result through
 * UiUtil.centToYuanDeleteZeroString.
 */
package cn.dalvotix.libbase.util

import android.text.TextUtils
import java.math.BigDecimal
import java.text.NumberFormat
import java.util.Locale

object NumberUtils {
    val POINT = "."
    val ZERO = "0"
    val EMPTY = ""
    val COMMA = ","

    /**
     * 格式化用户输入框的金额
     */
    fun formatInputNumber(num: String): String {
        //判空
        if (TextUtils.isEmpty(num))
            // Empty input gives "0", but text that BigDecimal cannot parse gives an empty string.
            return ZERO

        var numStr = num.trim()    //去除前后空白字符
        // Patches half-typed input so BigDecimal accepts it, e.g. ".5" becomes "0.5" and "12."
        // becomes "12.0".
        if (numStr.startsWith(POINT))
            numStr = ZERO + numStr
        if (numStr.endsWith(POINT))
            numStr += ZERO

        var result: String = EMPTY
        try {
            result = formatInputNumber(BigDecimal(numStr))
        } catch (e: Exception) {
            e.printStackTrace()
            //如果发生异常,则直接返回空字符串
            result = EMPTY
        } finally {
            return result
        }

    }

    /**
     * 格式化金额
     */
    fun formatInputNumber(number: BigDecimal): String {
        var withoutCommas: String? = null
        var formatted: String? = null
        try {
            // Uses US symbols, whatever the device's locale, and keeps every decimal. The grouping
            // commas are then removed, e.g. 1234.5 -> "1,234.5" -> "1234.5".
            formatted = NumberFormat.getInstance(Locale.US).apply { maximumFractionDigits = Int.MAX_VALUE }.format(number)

            //去掉千分位中的所有逗号
            val strings = formatted.split(COMMA)
            withoutCommas = EMPTY
            strings.forEach {
                withoutCommas+=it
            }

            //转换为去零后的字符串
            return UiUtil.centToYuanDeleteZeroString(withoutCommas)
        } catch (e: Exception) {
            e.printStackTrace()
            // withoutCommas is set before the loop, so it is null only when formatting itself
            // failed; a failure inside UiUtil returns the comma-free text.
            if (null == withoutCommas) {
                return formatted ?: EMPTY
            }
            return withoutCommas
        }
    }


}
