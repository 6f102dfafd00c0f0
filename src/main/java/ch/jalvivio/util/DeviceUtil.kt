package ch.jalvivio.util

import android.content.Context
import android.graphics.Point
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.view.WindowManager
import androidx.core.content.pm.PackageInfoCompat
import ch.jalvivio.core.App
import java.util.UUID

object DeviceUtil {
    private const val PREF_NAME = "device"
    private const val PREF_KEY_UUID = "uuid"

    /** The version code of the installed app. */
    fun getCurrentAppVersionCode(): Long =
        PackageInfoCompat.getLongVersionCode(App.context.packageManager.getPackageInfo(App.context.packageName, 0))

    /** A random id made on the first call and kept for this installation. */
    fun getDeviceUuid(): String {
        val prefs = App.context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        return prefs.getString(PREF_KEY_UUID, null)
            ?: UUID.randomUUID().toString().also { prefs.edit().putString(PREF_KEY_UUID, it).apply() }
    }

    /** The display size in pixels. */
    fun getScreenSize(context: Context): Point {
        val metrics = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).currentWindowMetrics.bounds
        return Point(metrics.width(), metrics.height())
    }

    /** Camera2 is worth using when the camera is more than a legacy-level device. */
    fun isCamera2Supported(cameraManager: CameraManager, cameraId: String): Boolean =
        cameraManager.getCameraCharacteristics(cameraId).get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL) !=
                CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY
}
