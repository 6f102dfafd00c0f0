/*
 * Lets the user report an item. When a connection is reported available, the report button sends
 * the item id from the arguments through ItemController. Otherwise it shows a no-connection
 * snackbar and keeps the dialog open. The request callback dismisses the dialog on every outcome
 * and shows the server's message when the body has one. The companion show builds the instance
 * with the item id in its arguments.
 */
package ch.jalvivio.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import ch.jalvivio.core.App
import ch.jalvivio.core.setSafeOnClickListener
import ch.jalvivio.fragrances.R
import ch.jalvivio.model.BaseResponseModel
import ch.jalvivio.network.controller.ItemController
import ch.jalvivio.util.SnackBarUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ItemReportDialog : BaseDialogFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val btnReport: Button = view.findViewById(R.id.btnReport)
        btnReport.setSafeOnClickListener {
            Log.d("myLogs", "clicked - ${arguments?.getString(ARGS_KEY_ITEM_ID)}")
            // Comparing with true treats a missing listener (null) the same as no connection.
            if (App.connectionStateListener?.isConnectionAvailable == true) {
                sendReport()
            } else {
                // activity!! throws if the fragment is not attached when the click is handled.
                SnackBarUtil.show(
                    activity!!,
                    getString(R.string.toast_check_internet_connection),
                    0,
                    false
                )
            }
        }
        val imgClose: ImageView = view.findViewById(R.id.imgClose)
        imgClose.setSafeOnClickListener { dismiss() }
    }

    private fun sendReport() {
        val callback = object : Callback<BaseResponseModel> {
            // Retrofit calls this for any HTTP response, error codes included. The snackbar
            // appears only when the body carries a message and the dialog was not closed first.
            override fun onResponse(
                call: Call<BaseResponseModel>,
                response: Response<BaseResponseModel>
            ) {
                Log.d("item_report", "Report is successful.")
                response.body()?.msg?.let { msg -> activity?.let { SnackBarUtil.show(it, msg, 0, false) } }
                dismiss()
            }

            override fun onFailure(call: Call<BaseResponseModel>, t: Throwable) {
                Log.d("item_report", "Report failure.", t)
                dismiss()
            }
        }
        // If the arguments or the item id are missing, no request is sent and the dialog stays
        // open with no feedback.
        arguments?.let {
            it.getString(ARGS_KEY_ITEM_ID)?.let { itemId ->
                ItemController.instance.sendItemReport(authToken, itemId, callback)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_item_report, container, false)
    }

    override fun onStart() {
        // This sets the same transparent, full-width, content-height window as the first-launch
        // dialog.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
        super.onStart()
    }

    companion object {

        private const val ARGS_KEY_ITEM_ID = "item_id"

        /**
         * A null itemId still opens the dialog, but the report button then sends nothing. Unlike
         * FirstLaunchDialog.show, an IllegalStateException from show is not caught here and
         * reaches the caller.
         */
        fun show(fragmentManager: FragmentManager, itemId: String?) {
            val args = Bundle()
            args.putString(ARGS_KEY_ITEM_ID, itemId)
            val dialog = ItemReportDialog()
            dialog.arguments = args
            dialog.show(fragmentManager, "report_dialog")
        }

    }

}
