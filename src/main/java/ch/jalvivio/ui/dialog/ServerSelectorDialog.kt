/*
 * Shows the entries of App.serverList in a vertical list inside a full-width dialog and lets the
 * user pick one. start shows a new dialog under a fixed tag. onViewCreated builds the list with
 * this dialog as the click listener. onItemClicked stores the pick in App.selectedServer, saves
 * its serverType through SharedManager, logs it and closes the dialog.
 */
package ch.jalvivio.ui.dialog

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ch.jalvivio.core.App
import ch.jalvivio.fragrances.R
import ch.jalvivio.model.ServerInfo
import ch.jalvivio.ui.adapter.OnItemClickedListener
import ch.jalvivio.ui.adapter.ServerSelectorRecyclerAdapter
import ch.jalvivio.util.SharedManager
import ch.jalvivio.util.SnackBarUtil

class ServerSelectorDialog : DialogFragment(), OnItemClickedListener<ServerInfo> {
   companion object {
      private const val DIALOG_TAG = "multiple_choice"

      fun start(fragmentManager: FragmentManager) {
         ServerSelectorDialog().show(fragmentManager, DIALOG_TAG)
      }
   }

   /**
    * Set in onAttach only when the host context implements OnItemsSelectedCallback; otherwise it
    * stays null.
    */
   private var callback: OnItemsSelectedCallback? = null
   private lateinit var adapter: ServerSelectorRecyclerAdapter


   override fun onCreateView(
      inflater: LayoutInflater, container: ViewGroup?,
      savedInstanceState: Bundle?
   ): View? {
      return inflater.inflate(R.layout.dialog_server_selector, container, false)
   }


   override fun onStart() {
      // Done in onStart because the dialog window exists by then; the width fills the screen and
      // the height follows the content.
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

      initOptionList(view)

      view.findViewById<ImageView>(R.id.imgClose).setOnClickListener {
         dismiss()
      }
   }


   private fun initOptionList(view: View) {
      try {
         // The adapter gets the shared App.serverList itself, with this dialog as the listener for
         // row clicks.
         adapter = ServerSelectorRecyclerAdapter(App.serverList, this)
      } catch (e: ClassCastException) {
         Log.e(DIALOG_TAG, "Exception", e)
      }
      view.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
      view.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
   }


   override fun onItemClicked(view: View?, item: ServerInfo) {
      App.selectedServer = item

      // The snackbar and the saved server type happen only while the fragment is attached;
      // App.selectedServer is set and the dialog dismissed either way.
      context?.let {
         SnackBarUtil.show(activity!!, "Server changed to ${item.name}", -1, false)

         SharedManager.writeServerType(it, item.serverType)
      }
      Log.d("server_info", "Server changed to ${item.name}")

      val text = "${item.name} (${item.serverType}) - ${item.url}"
      Log.d("server_info", text)

      dismiss()
   }

}
