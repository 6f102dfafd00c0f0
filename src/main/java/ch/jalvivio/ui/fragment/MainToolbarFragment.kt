/*
 * Fills the toolbar with a hamburger button, a back button and an action button. Their visibility
 * depends on the sign-in state and on two public flags. Hamburger taps go to the host activity,
 * and the action button opens the profile screen or the login screen. The flags are read only in
 * onViewCreated, so they must be set before the view is created.
 */
package ch.jalvivio.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import ch.jalvivio.core.setSafeOnClickListener
import ch.jalvivio.fragrances.R
import ch.jalvivio.fragrances.databinding.FragmentMainToolbarBinding
import ch.jalvivio.ui.activity.LoginActivity
import ch.jalvivio.ui.activity.MenuActivity
import ch.jalvivio.ui.activity.ProfileActivity
import ch.jalvivio.util.SharedManager

class MainToolbarFragment : ToolBarFragment() {
    private var _binding: FragmentMainToolbarBinding? = null
    private val binding get() = _binding!!
    private lateinit var hamburgerMenu: ImageView


    /**
     * Setting this after onViewCreated has run has no effect. If both flags are true, the second
     * check runs later, so both buttons end up hidden.
     */
    var isShowBackButton = false
    var isHideBackAndActionButton = false

    override fun onCreateView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentMainToolbarBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        hamburgerMenu = view.findViewById(R.id.btnHamburger)
        // The host activity must implement View.OnClickListener, or this cast throws when the view
        // is created.
        hamburgerMenu.setSafeOnClickListener((activity as View.OnClickListener)::onClick)
        // The sign-in setup and all the button wiring run only while the fragment has a context.
        context?.let { context ->
            if (SharedManager.isUserSignIn(context)) {
                binding.btnAction.setImageDrawable(resources.getDrawable(R.drawable.ic_user_white, null))
                hamburgerMenu.visibility = View.VISIBLE
            } else {
                binding.btnAction.setImageDrawable(resources.getDrawable(R.drawable.ic_login, null))
                hamburgerMenu.visibility = View.GONE
            }
            binding.btnAction.setSafeOnClickListener {
                // Sign-in is checked again on each click, not taken from the state when the icon
                // was chosen.
                if (SharedManager.isUserSignIn(context)) {
                    openProfile()
                } else {
                    login()
                }

            }
            binding.btnBack.setSafeOnClickListener {
                activity?.onBackPressed()
            }
            // These checks run after the sign-in branch, so they override the action button's
            // visibility. The hide flag comes last and wins over the show flag.
            if(isShowBackButton){
                binding.btnBack.visibility = View.VISIBLE
                binding.btnAction.visibility = View.GONE
            }
            if(isHideBackAndActionButton){
                binding.btnBack.visibility = View.GONE
                binding.btnAction.visibility = View.GONE
            }
        }

    }

    private fun openProfile() {
        context?.let { context ->
            val intent = Intent(context, ProfileActivity::class.java)
            // The result is delivered to the host activity with REQUEST_CODE_PROFILE.
            activity?.startActivityForResult(intent, MenuActivity.REQUEST_CODE_PROFILE)
        }
    }

    private fun login(){
        // This throws if the fragment is detached. Calling finish removes the current activity, so
        // pressing back from the login screen does not return to it.
        activity!!.run {
            val mainActivityIntent: Intent = Intent(this.applicationContext, LoginActivity::class.java)
            startActivity(mainActivityIntent)
            finish()
        }
    }

    companion object {
        fun newInstance(): MainToolbarFragment {
            return MainToolbarFragment()
        }
    }
}
