/*
 * Runs a camera barcode/QR scan screen on YHScanView and reports results over the default
 * EventBus. Decoded text is posted as ScanNotifyModuleEvent(1) with the result. The manual-input
 * button posts ScanNotifyModuleEvent(2) and closes the screen. Incoming ScanNotifyUiEvent messages
 * either restart scanning or close the screen. The camera starts in onCreate when permission is
 * already held, otherwise in onRequestPermissionsResult. isHasPermission then lets onResume
 * restart the camera, which onPause stops and onDestroy releases.
 */
package com.fennerio.scan

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.gyf.immersionbar.ImmersionBar
import com.lorsavia.scanner.util.CommonUtils
import com.lorsavia.scanner.view.YHScanView
import com.yh.base.lib.utils.StringUtils
import com.fennerio.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BarcodeScannerActivity : AppCompatActivity() {

    val tag = "BarcodeScannerActivity"
    var cameraFaceId: Int = 1
    private lateinit var scanView: YHScanView
    private lateinit var mInputLayout: View
    private lateinit var mLightLayout: View
    private lateinit var mLight: ImageView
    private lateinit var baseTopLayout: LinearLayout
    private lateinit var navBackIv: ImageView
    private lateinit var mBottomView: View
    /**
     * Becomes true once permission is known and the camera has been started, so onResume never
     * restarts the camera before a grant.
     */
    private var isHasPermission: Boolean = false
    /**
     * Torch state flipped by the light button; it starts off and the icon is swapped to match each
     * toggle.
     */
    private var flashOnOpen = false

    companion object {
        const val REQUEST_TAKE_PHOTO_CAMERA_PERMISSION = 100

        /**
         * Only NEW_TASK is set, which allows starting from a non-activity context, and the caller
         * chooses viewType.
         */
        fun startActivity(context: Context, viewType: Int) {
            val intent =
                Intent(context, BarcodeScannerActivity::class.java)
            intent.putExtra("viewType", viewType)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }

        /**
         * Always uses viewType 1, so the input button shows. SINGLE_TOP with CLEAR_TOP reuses an
         * existing instance, and that path reaches onNewIntent, which only logs and does not
         * reread viewType.
         */
        fun startActivity(context: Context) {
            val intent =
                Intent(context, BarcodeScannerActivity::class.java)
            intent.putExtra("viewType", 1)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP or
                    Intent.FLAG_ACTIVITY_CLEAR_TOP
            context.startActivity(intent)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.i(tag, "==onCreate==")
        // Registered before any view setup so onScanCode can receive events; it is unregistered in
        // onDestroy.
        EventBus.getDefault().register(this)

        title = ""

        setContentView(R.layout.layout_barcode)
        baseTopLayout = findViewById(R.id.baseTopLayout)
        navBackIv = findViewById(R.id.nav_back_iv)
        val bar = ImmersionBar.with(this)

        bar.titleBar(baseTopLayout).statusBarColor(R.color.transparent)
            .fitsSystemWindows(true).init()


        // A missing viewType reads as 0, which hides the input button; a missing source reads as 1
        // and is handed to scanView.
        val viewType = intent.getIntExtra("viewType", 0)
        val source = intent.getIntExtra("source", 1)
        scanView = findViewById(R.id.scanner_view);
        mInputLayout = findViewById(R.id.input_layout)
        mLightLayout = findViewById(R.id.light_layout)
        mLight = findViewById(R.id.iv_light_icon)
        mBottomView = findViewById(R.id.bottom_view)
        // viewType 1 shows both buttons and shifts the light button 40dp right. Any other value
        // shows only the light button, with no padding.
        if (viewType == 1) {
            mLightLayout.visibility = View.VISIBLE
            mInputLayout.visibility = View.VISIBLE
            mLightLayout.setPadding(
                resources.getDimensionPixelSize(R.dimen.dimen_size_40dp),
                0,
                0,
                0
            )
        } else {
            mLightLayout.visibility = View.VISIBLE
            mInputLayout.visibility = View.GONE
            mLightLayout.setPadding(0, 0, 0, 0)
        }

        navBackIv.setOnClickListener {
            finish()
        }

        scanView.setHintText("对准条形码/二维码进行识别")
        scanView.setScanDrawableRes(false)
        scanView.setSource(source)


        //申请权限
        if (!requestCameraAccessIfNecessary()) {
            isHasPermission = true
            scanView.setScanCallback(scanResultCallback)
            scanView.startCamera()
        }

        mLightLayout.setOnClickListener {
            flashOnOpen = !flashOnOpen
            if (flashOnOpen) {
                scanView.openLight()
                mLight.setImageResource(R.drawable.light_on_icon)
            } else {
                scanView.closeLight()
                mLight.setImageResource(R.drawable.light_icon)
            }
        }

        // Type 2 tells the listener the user chose manual entry; no scan result is attached.
        mInputLayout.setOnClickListener {
            //发通知
            val event = ScanNotifyModuleEvent(2)
            EventBus.getDefault().post(event)

            finish()

        }


        //根据手机的尺寸动态修改底部文字位置
        //屏幕高度
        val screenHeight = CommonUtils.getScreenHeight(this)
        //屏幕宽度
        val screenWidth = CommonUtils.getScreenWidth(this)
        // Multiplying by 1.0 forces floating-point division. A 1920x1080 screen gives about 1.78
        // and keeps the default layout, while 1600x1080 gives about 1.48 and gets 15dp bottom
        // padding.
        if (screenHeight * 1.0 / screenWidth < 1.7) {
            mBottomView.setPadding(
                0, 0, 0,
                resources.getDimensionPixelSize(R.dimen.dimen_size_15dp)
            )
        }
    }


    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Log.i(tag, "==onNewIntent==")
    }

    /**
     * The camera is restarted only after permission, but enterPage runs on every resume, paired
     * with exitPage in onPause.
     */
    override fun onResume() {
        super.onResume()
        if (isHasPermission) {
            scanView.restartCamera()
        }
        scanView.enterPage()
    }

    override fun onPause() {
        super.onPause()
        // Stopping the camera on every pause is why onResume has to restart it.
        scanView.stopCamera()
        scanView.exitPage()
    }

    /**
     * Type 1 marks a decoded result; the text travels in the event's result field.
     */
    private fun handleResult(result: String) {
        val event = ScanNotifyModuleEvent(1)
        event.result = result
        EventBus.getDefault().post(event)
    }

    private val scanResultCallback: YHScanView.OnScanResultCallback =
        object : YHScanView.OnScanResultCallback {
            override fun onScanResultCallback(result: String): Boolean {
                // An empty result returns false and posts nothing; any non-empty text is posted
                // and returns true.
                if (StringUtils.isEmpty(result)) {
                    return false
                }
                handleResult(result)
                return true
            }
        }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        scanView.releaseCamera()
    }

    /**
     * Hands RESULT_CANCELED with an ERROR_CODE extra back to a caller that started this screen for
     * a result, then closes.
     */
    private fun finishWithError(errorCode: String) {
        val data = Intent()
        data.putExtra("ERROR_CODE", errorCode)
        setResult(AppCompatActivity.RESULT_CANCELED, data)
        finish()
    }

    /**
     * Returns true only when CAMERA is not yet granted and a request has been issued; false means
     * it is already granted.
     */
    private fun requestCameraAccessIfNecessary(): Boolean {
        val permissions =
            arrayOf(Manifest.permission.CAMERA)
        return if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.CAMERA
            )
            != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this,
                permissions,
                REQUEST_TAKE_PHOTO_CAMERA_PERMISSION
            )
            true
        } else {
            false
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String?>,
        grantResults: IntArray
    ) {
        if (requestCode == REQUEST_TAKE_PHOTO_CAMERA_PERMISSION) {
            // On a grant the callback is attached, and the camera starts once, guarded by
            // isHasPermission. An empty grantResults array counts as a denial and finishes with an
            // error.
            if (PermissionUtil.verifyPermissions(grantResults)) {
                scanView.setScanCallback(scanResultCallback)
                if (!isHasPermission) {
                    isHasPermission = true
                    scanView.startCamera()
                    scanView.restartCamera()
                }
            } else {
                finishWithError("PERMISSION_NOT_GRANTED")
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Delivered on the main thread so scanView can be touched directly; event types other than 1
     * and 2 are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onScanCode(event: ScanNotifyUiEvent) {
        if (event.type == 1) { //扫描结果为无效时，需要重新开启扫描
            scanView.restartCamera()
        } else if (event.type == 2) { //关闭页面
            Log.i(tag, "==我关闭了==")
            finish()
        }
    }
}
