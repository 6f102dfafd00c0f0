/*
 * Lists the latest offline scans, at most three, in a full-width dialog and routes taps to the
 * matching screen. show serializes the scans to JSON in the arguments together with a
 * package-handover flag; onViewCreated parses them back, sorts and trims them, and hands them to
 * OfflineScanItemRecyclerAdapter with this dialog as click listener. A failure scan opens
 * FraudItemActivity and any other scan opens ItemActivity. The handover flag lives in the
 * companion, so every instance shares it, and it hides See all, a button that otherwise reports to
 * a host implementing OnClickedSeeAllCallback.
 */
package ch.jalvivio.ui.dialog

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ch.jalvivio.core.setSafeOnClickListener
import ch.jalvivio.fragrances.R
import ch.jalvivio.model.Item
import ch.jalvivio.model.OfflineScan
import ch.jalvivio.ui.activity.FraudItemActivity
import ch.jalvivio.ui.activity.ItemActivity
import ch.jalvivio.ui.adapter.OfflineScanItemRecyclerAdapter
import ch.jalvivio.ui.adapter.OnItemClickedListener
import com.google.gson.Gson

class OfflineScanningResultDialog : DialogFragment(), OnItemClickedListener<OfflineScan> {

    interface OnClickedSeeAllCallback {
        fun onSeeAllClicked()
    }

    private lateinit var adapter: OfflineScanItemRecyclerAdapter
    /**
     * Set in onAttach only when the host context implements the interface; otherwise See all just
     * dismisses.
     */
    private var callback: OnClickedSeeAllCallback? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout._dialog_offline_scanning_result, container, false)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.requestFeature(STYLE_NO_TITLE)
        return view
    }

    override fun onStart() {
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        super.onStart()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val imgClose: ImageView = view.findViewById(R.id.imgClose)
        imgClose.setSafeOnClickListener {
            dismiss()
        }

        val btnCancel: Button = view.findViewById(R.id.btnCancel)
        btnCancel.setSafeOnClickListener {
            dismiss()
        }

        val btnSeeAll: Button = view.findViewById(R.id.btnSeeAll)
        btnSeeAll.setSafeOnClickListener {
            // The dialog is dismissed first, then the host, if there is one, is notified.
            dismiss()
            callback?.onSeeAllClicked()
        }

        val gson = Gson()
        // Without a list argument the string "[]" parses to an empty list, so the recycler shows
        // nothing.
        val listRequestArgs = arguments?.getString(ARGS_KEY_LIST) ?: "[]"
        val itemsPreSort = gson.fromJson(listRequestArgs, Array<OfflineScan>::class.java).toCollection(ArrayList())

        // Sorting ascending by scanningTime and keeping the last MAX_LIST_SIZE entries leaves the
        // newest three, oldest first: times 5, 1, 9, 3 become 1, 3, 5, 9 and then 3, 5, 9; shorter
        // lists stay whole.
        val itemsSorted = ArrayList(itemsPreSort.sortedBy { it.scanningTime })
        val itemsLatest = ArrayList(itemsSorted.takeLast(MAX_LIST_SIZE))

        adapter = OfflineScanItemRecyclerAdapter(itemsLatest, this)
        val recyclerView: RecyclerView = view.findViewById(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        recyclerView.adapter = adapter
        adapter.notifyDataSetChanged()

        // Writes the shared companion field, which startItemActivity later forwards as the
        // startFromPallet extra.
        isStartFromPackageHandover = arguments?.getBoolean(ARGS_KEY_PACKAGE_HANDOVER) ?: false
        if (isStartFromPackageHandover) {
            btnSeeAll.visibility = View.GONE
        }
    }

    override fun onItemClicked(view: View?, scan: OfflineScan) {
        // Failure scans get the fraud screen with no extras; other scans pass their item, and
        // their itemId as tag_id.
        if (scan.isFailureScan) {
            startFraudActivity()
        } else {
            startItemActivity(scan.item, scan.itemId)
        }
    }

    override fun onPause() {
        super.onPause()
        // The dialog closes whenever its host pauses, so it is not shown again on return.
        dismiss()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnClickedSeeAllCallback) {
            callback = context
        }
    }

    override fun onDetach() {
        // Dropping the reference keeps a detached host from receiving See all events.
        callback = null
        super.onDetach()
    }

    private fun startItemActivity(item: Item?, tappedTagId: String? = null) {
        // With no context attached the tap does nothing.
        context?.let {
            val intent = Intent(it, ItemActivity::class.java)
            intent.putExtra("item", item)
            intent.putExtra("tag_id", tappedTagId)
            intent.putExtra("is_tapped", true)
            intent.putExtra("startFromPallet", isStartFromPackageHandover)
            startActivity(intent)
        }
    }

    private fun startFraudActivity() {
        context?.let {
            val intent = Intent(it, FraudItemActivity::class.java)
            startActivity(intent)
        }
    }

    companion object {
        private const val ARGS_KEY_LIST = "list"
        private const val ARGS_KEY_PACKAGE_HANDOVER = "PackageHandover"
        private const val MAX_LIST_SIZE = 3
        /**
         * Holds the flag from whichever instance last ran onViewCreated, not a value per dialog.
         */
        private var isStartFromPackageHandover: Boolean = false

        fun show(fragmentManager: FragmentManager, list: ArrayList<OfflineScan>, isStartFromPackageHandover: Boolean = false) {
            val bundle = Bundle()

            val gson = Gson()

            val listRequestArgs = gson.toJson(list)
            bundle.putString(ARGS_KEY_LIST, listRequestArgs)
            bundle.putBoolean(ARGS_KEY_PACKAGE_HANDOVER, isStartFromPackageHandover)

            val fragment = OfflineScanningResultDialog()
            fragment.arguments = bundle

            try {
                fragment.show(fragmentManager, "OfflineScanningResultDialog")
            } catch (e: Exception) {
                // a failure to show the dialog is ignored
            }
        }
    }
}
