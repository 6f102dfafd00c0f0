/*
 * Shows a toolbar and installs it as the host's support action bar. The title and back arrow come
 * from the arguments built by newInstance. The host must be an AppCompatActivity.
 */
package ch.jalvivio.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import ch.jalvivio.fragrances.R

open class ToolBarFragment : Fragment(){

    companion object {
        private const val ARGS_KEY_TITLE = "title"
        private const val ARGS_KEY_IS_BACK_ARROW = "is_back_arrow"

        /**
         * Keeping both values in the arguments Bundle means they are restored when the fragment is
         * recreated. A null title is stored as is and later replaced by app_name.
         */
        fun newInstance(title: String?, backArrow: Boolean): ToolBarFragment {
            val toolBarFragment = ToolBarFragment()
            val args = Bundle()
            args.putString(ARGS_KEY_TITLE, title)
            args.putBoolean(ARGS_KEY_IS_BACK_ARROW, backArrow)
            toolBarFragment.arguments = args
            return toolBarFragment
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_tool_bar, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The as-cast throws if the host is not an AppCompatActivity.
        val activity: AppCompatActivity = (activity as AppCompatActivity)
        activity.let {
            val toolbar = view.findViewById<View>(R.id.toolbar) as Toolbar
            val args = arguments
            val title = args?.getString(ARGS_KEY_TITLE) ?: resources.getString(R.string.app_name)
            toolbar.title = title
            // Set after the title, so the activity's own title does not replace it.
            it.setSupportActionBar(toolbar)
            arguments.let { args ->
                if (args?.getBoolean(ARGS_KEY_IS_BACK_ARROW) == true) {
                    toolbar.navigationIcon = it.getDrawable(R.drawable.ic_arrow_android)
                    toolbar.setNavigationOnClickListener { _ ->
                        it.onBackPressed()
                    }
                }
            }
        }
    }

}
