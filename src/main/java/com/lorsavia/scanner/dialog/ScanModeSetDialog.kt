/*
 * Shows a full-width sheet at the bottom of the screen for choosing between two scan modes, stored
 * through SpUtil under ConfigConstant.SCAN_MODE as 1 for the "more code" row or 2 for the "single
 * code" row. Construction reads the stored mode into scanMode, inflates the layout and wires the
 * rows. A row click stores its value if it differs, closes the dialog and updates scanMode.
 * Callers use setData afterwards to mark the current row.
 */
package com.lorsavia.scanner.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import com.lorsavia.scanner.R
import com.lorsavia.scanner.databinding.DialogScanModeSetBinding
import com.lorsavia.scanner.util.ConfigConstant
import com.lorsavia.scanner.util.SpUtil

/**
 * Subclasses may override setBottom, which runs from init, before any subclass property
 * initializers have run.
 */
open class ScanModeSetDialog(mContext: Context) : Dialog(
    mContext,
    R.style.dialogFullScreen
) {
    private var mContext: Context
    private var mViewBinding: DialogScanModeSetBinding
    private var mInflater: LayoutInflater
    var scanMode: Int

    init {
        // This is the Dialog's own context, which carries the dialogFullScreen theme, so the
        // inflater built from it inflates the layout with that theme.
        this.mContext = context
        mInflater = LayoutInflater.from(context)
        scanMode = SpUtil.readInt(mContext, ConfigConstant.SCAN_MODE)
        mViewBinding = getViewBinding()
        setContentView(mViewBinding.getRoot())
        setBottom()
        initListener()
    }

    private fun getViewBinding(): DialogScanModeSetBinding {
        return DialogScanModeSetBinding.inflate(mInflater)
    }

    open fun setBottom() {
        window!!.setGravity(Gravity.BOTTOM)
        val lp = window!!.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        window!!.attributes = lp
    }

    private fun initListener() {
        val binding = mViewBinding
        binding.ivClose.setOnClickListener { v: View? -> dismiss() }

        binding.llMoreCode.setOnClickListener { v: View? ->
            if (scanMode != 1) {
                SpUtil.writeInt(
                    mContext, ConfigConstant.SCAN_MODE, 1
                )
            }
            dismiss()
            scanMode = 1
        }
        binding.llSingleCode.setOnClickListener { v: View? ->
            if (scanMode != 2) {
                SpUtil.writeInt(
                    mContext, ConfigConstant.SCAN_MODE, 2
                )
            }
            dismiss()
            scanMode = 2
        }
    }

    fun setData(isYhDos: Boolean): ScanModeSetDialog {
        // Only a value of 2 marks the single row; any other value, such as 0, puts the check on
        // the more row instead, and isYhDos picks blue over yellow.
        if (scanMode == 2) {
            mViewBinding.ivSingleCode.visibility = View.VISIBLE
            mViewBinding.ivMoreCode.visibility = View.GONE
            if (isYhDos) {
                mViewBinding.ivSingleCode.setImageResource(
                    R.drawable.mn_ic_scan_check_blue
                )
            } else {
                mViewBinding.ivSingleCode.setImageResource(
                    R.drawable.mn_ic_scan_check_yellow
                )
            }
        } else {
            mViewBinding.ivMoreCode.visibility = View.VISIBLE
            mViewBinding.ivSingleCode.visibility = View.GONE
            if (isYhDos) {
                mViewBinding.ivMoreCode.setImageResource(
                    R.drawable.mn_ic_scan_check_blue
                )
            } else {
                mViewBinding.ivMoreCode.setImageResource(
                    R.drawable.mn_ic_scan_check_yellow
                )
            }
        }
        return this
    }

}
