package ch.jalvivio.ui.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import ch.jalvivio.core.setSafeOnClickListener
import ch.jalvivio.fragrances.R
import ch.jalvivio.model.BaseResponseModel
import ch.jalvivio.model.UnreadableNfcModel
import ch.jalvivio.network.controller.UtilController
import ch.jalvivio.service.NfcReaderService
import ch.jalvivio.ui.activity.CameraActivity
import ch.jalvivio.ui.dialog.CantReadNfcDialog
import ch.jalvivio.util.DeviceUtil
import ch.jalvivio.util.FormatUtil
import ch.jalvivio.util.SharedManager
import ch.jalvivio.util.SnackBarUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.google.android.material.snackbar.Snackbar
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File

/**
 * The NFC tab of MenuActivity: shows how to tap a tag (the host activity reads the tap). The info
 * icon opens CantReadNfcDialog; "not working" takes a bottle photo in CameraActivity and sends it as
 * an unreadable-tag report, "try again" restarts the instruction animation.
 */
class NfcInstructionFragment : BaseFragment() {

    companion object {
        private const val REQUEST_CODE_CANT_READ = 1
        private const val REQUEST_CODE_CAMERA = 2

        /** The longer side of the photo sent with a report, in pixels. */
        private const val REPORT_PHOTO_MAX_SIDE = 1280
    }

    private lateinit var imgInstruction: ImageView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout._fragment_nfc_instruction, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        imgInstruction = view.findViewById(R.id.imgInstruction)
        // Not from the memory cache: a cached GIF shares its frame loader with every view showing it,
        // and "try again" can restart the animation only while no other view runs that loader.
        Glide.with(this).load(R.raw.nfc_tap_instruction).skipMemoryCache(true).into(imgInstruction)
        view.findViewById<TextView>(R.id.tvInstruction).text = getString(R.string.nfc_fragment_instruction)
        view.findViewById<ImageView>(R.id.imgNfcInfo).setSafeOnClickListener { showCantReadDialog() }
    }

    @Deprecated("Results of CantReadNfcDialog (target fragment) and CameraActivity")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_CODE_CANT_READ -> when (resultCode) {
                CantReadNfcDialog.RESULT_CODE_START_CAMERA ->
                    startActivityForResult(Intent(requireContext(), CameraActivity::class.java), REQUEST_CODE_CAMERA)
                CantReadNfcDialog.RESULT_CODE_TRY_AGAIN ->
                    (imgInstruction.drawable as? GifDrawable)?.run { stop(); startFromFirstFrame() }
            }
            REQUEST_CODE_CAMERA -> if (resultCode == Activity.RESULT_OK) {
                data?.getStringExtra(CameraActivity.ARGS_KEY_FILE_PATH)?.let { sendReport(File(it)) }
            }
        }
    }

    private fun showCantReadDialog() {
        val dialog = CantReadNfcDialog.newInstance()
        // The dialog reports its choice to this fragment, which must share its fragment manager.
        dialog.setTargetFragment(this, REQUEST_CODE_CANT_READ)
        dialog.show(parentFragmentManager, CantReadNfcDialog.DIALOG_TAG)
    }

    /**
     * Sends the photo with the device's facts and NFC state; the photo file is deleted once read.
     */
    private fun sendReport(photo: File) {
        val context = requireContext()
        val bitmap = decodeScaled(photo)
        photo.delete()
        if (bitmap == null) {
            showMessage(getString(R.string.toast_try_later))
            return
        }
        val nfc = NfcReaderService.getInstance()
        val report = UnreadableNfcModel().apply {
            description = "NFC tag could not be read (NFC compatible: ${nfc.isDeviceCompatible}, NFC on: ${nfc.isNfcActive})"
            bottleImage = FormatUtil.convertImgToBase64(bitmap)
            deviceId = SharedManager.readAdsId(context) ?: DeviceUtil.getDeviceUuid()
            osVersion = "android ${Build.VERSION.RELEASE}"
            device = "${Build.MANUFACTURER} ${Build.MODEL}"
            appVersion = context.packageManager.getPackageInfo(context.packageName, 0).versionName
        }
        UtilController.getInstance().reportUnreadableNfc(authToken, report, object : Callback<BaseResponseModel> {
            override fun onResponse(call: Call<BaseResponseModel>, response: Response<BaseResponseModel>) {
                if (!isAdded) return
                if (response.isSuccessful) {
                    showMessage(getString(R.string.nfc_instruction_fragment_sent_successfully))
                } else {
                    showMessage(FormatUtil.getErrorMessage(response.errorBody()))
                }
            }

            override fun onFailure(call: Call<BaseResponseModel>, t: Throwable) {
                if (isAdded) showMessage(getString(R.string.toast_check_internet_connection))
            }
        })
    }

    /** The photo, sampled down so its longer side is at most REPORT_PHOTO_MAX_SIDE; null if unreadable. */
    private fun decodeScaled(photo: File): Bitmap? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(photo.path, bounds)
        var sampleSize = 1
        while (maxOf(bounds.outWidth, bounds.outHeight) / sampleSize > REPORT_PHOTO_MAX_SIDE) sampleSize *= 2
        return BitmapFactory.decodeFile(photo.path, BitmapFactory.Options().apply { inSampleSize = sampleSize })
    }

    private fun showMessage(message: String?) {
        val activity = activity
        if (activity != null && !message.isNullOrEmpty()) {
            SnackBarUtil.show(activity, message, Snackbar.LENGTH_LONG, false)
        }
    }
}
