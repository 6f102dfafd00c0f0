/*
 * Lets the user pick several profile options in a dialog and reports the result to the host.
 * start() serializes the option list, the preselected strings and the dialog type into the
 * arguments. onAttach keeps the host as the callback when it implements OnItemsSelectedCallback.
 * onViewCreated builds the adapter from the arguments. Save sends the type and the adapter's lists
 * to that callback and then closes, while Close only closes.
 */
package ch.jalvivio.ui.dialog

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ch.jalvivio.fragrances.databinding.DialogMultipleChoiceBinding
import ch.jalvivio.model.Profile.ProfileOptionItem
import ch.jalvivio.ui.adapter.MultipleChoiceRecyclerAdapter
import com.google.gson.Gson

class MultipleChoiceDialog : DialogFragment() {

    companion object {
        private const val ARGS_KEY_DIALOG_TYPE = "dialog_type"
        private const val ARGS_KEY_OPTION_LIST = "option_list"
        private const val ARGS_KEY_SELECTED_LIST = "selected_list"

        private const val DIALOG_TAG = "multiple_choice"

        fun start(fragmentManager: FragmentManager, optionList: ArrayList<ProfileOptionItem>,
                  selectedList: ArrayList<String>,
                  dialogType: DialogType) {

            val dialog = MultipleChoiceDialog()
            val bundle = Bundle().apply {
                putSerializable(ARGS_KEY_OPTION_LIST, optionList)
                putSerializable(ARGS_KEY_DIALOG_TYPE, dialogType)
                putSerializable(ARGS_KEY_SELECTED_LIST, selectedList)
            }
            dialog.arguments = bundle
            dialog.show(fragmentManager, DIALOG_TAG)
        }
    }

    private var _binding: DialogMultipleChoiceBinding? = null
    private val binding
        get() = _binding!!

    /**
     * Stays null when the host context does not implement the interface, and then Save just
     * dismisses.
     */
    private var callback: OnItemsSelectedCallback? = null
    /**
     * Shared by initOptionList, which creates it, and the Save handler, which reads its lists.
     */
    private lateinit var adapter: MultipleChoiceRecyclerAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = DialogMultipleChoiceBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onStart() {
        // Full width, with the height following the list's content.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        super.onStart()
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnItemsSelectedCallback) {
            callback = context
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initOptionList()

        binding.btnSave.setOnClickListener {
            val gson = Gson()
            Log.d("myLogs", "List - " + gson.toJson(adapter.list))
            // The type goes back exactly as start() stored it, so the host can tell which list
            // these results belong to.
            callback?.onItemSelectedCallback(arguments?.getSerializable(ARGS_KEY_DIALOG_TYPE) as DialogType,
                adapter.list, adapter.selectedList)
            dismiss()
        }

        binding.imgClose.setOnClickListener {
            dismiss()
        }
    }

    private fun initOptionList() {
        try {
            // Because of type erasure this cast checks only that the value is an ArrayList, not
            // the type of its elements.
            val optionList: ArrayList<ProfileOptionItem> = arguments?.getSerializable(ARGS_KEY_OPTION_LIST) as ArrayList<ProfileOptionItem>
            val selectedList: ArrayList<String> = arguments?.getSerializable(ARGS_KEY_SELECTED_LIST) as ArrayList<String>
            adapter = MultipleChoiceRecyclerAdapter(optionList, selectedList)
        } catch (cce: ClassCastException) {
            // After a failed cast the adapter is never assigned, so reading it on the next lines
            // throws UninitializedPropertyAccessException.
            Log.e(DIALOG_TAG, "Exception", cce)
        }
        binding.recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        binding.recyclerView.adapter = adapter
    }
}
