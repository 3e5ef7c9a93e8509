/*
 * Builds barcode text from key-down events sent by a keyboard-style scanner and, when Enter
 * arrives, posts the trimmed text as a ScanResult through BusUtil. Key-up events are ignored.
 * Shift keys add nothing, because their state is read from the next key through isShiftPressed.
 * The one shared instance from getInstance owns the buffer, so every caller feeding events adds to
 * the same partial code, and reset drops it.
 */
package cn.dalvotix.libbase.util.scan

import android.view.KeyEvent

import cn.dalvotix.libbase.bus.BusUtil
import cn.dalvotix.libbase.util.YHLog

/**
 * @description 扫码处理
 *
 */
class ScanCodeHelper {

	//结果缓存
	private val resultBuffer = StringBuilder()

	companion object {
		var inst: ScanCodeHelper? = null

		fun getInstance(): ScanCodeHelper? {
			if (null == inst) {
				inst = ScanCodeHelper()
			}
			return inst
		}
	}

	/**
	 * 处理扫码事件
	 */
	fun handleScanEvent(event: KeyEvent) {
		if (event.action != KeyEvent.ACTION_DOWN) {
			return
		}
		if (event.keyCode == KeyEvent.KEYCODE_ENTER) {
            // An Enter with nothing buffered posts nothing.
            if (resultBuffer.isEmpty()) {
                return
            }
            YHLog.i("SCAN_CODE", "scan result code = ${resultBuffer.toString().trim()}")
			BusUtil.post(ScanResult(resultBuffer.toString().trim()))
			// The buffer is cleared after posting so the next code starts empty.
			resultBuffer.setLength(0)
		} else if (event.keyCode != KeyEvent.KEYCODE_SHIFT_LEFT && event.keyCode != KeyEvent.KEYCODE_SHIFT_RIGHT) {
			// The shift key itself adds nothing; the key after it carries its state.
			resultBuffer.append(getScanCode(event.keyCode, event.isShiftPressed).toString())
		}
	}

	/**
	 * 获取扫描到的字符，未识别的键码返回空格
	 * @param keycode 键盘码
	 */
	private fun getScanCode(keycode: Int, isShift: Boolean): Char? {
		YHLog.i("SCAN_CODE", "key code = $keycode")
		// Any key not matched below stays a space, and trim removes spaces only at the ends.
		var pressedKey: Char? = ' '
		when (keycode) {
			in KeyEvent.KEYCODE_A..KeyEvent.KEYCODE_Z -> {
				// For example, KEYCODE_C with shift gives 'A' + 2, which is 'C'.
				pressedKey = (if (isShift) 'A' else 'a') + (keycode - KeyEvent.KEYCODE_A)
			}
			in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9 -> pressedKey = '0' + (keycode - KeyEvent.KEYCODE_0)
			KeyEvent.KEYCODE_PERIOD -> pressedKey = '.'
			KeyEvent.KEYCODE_MINUS -> pressedKey = if (isShift) '_' else '-'
			KeyEvent.KEYCODE_SLASH -> pressedKey = '/'
			KeyEvent.KEYCODE_BACKSLASH -> pressedKey = if (isShift) '|' else '\\'
			KeyEvent.KEYCODE_EQUALS -> pressedKey = '='
		}
		return pressedKey
	}

	fun reset() {
		resultBuffer.setLength(0)
	}
}
