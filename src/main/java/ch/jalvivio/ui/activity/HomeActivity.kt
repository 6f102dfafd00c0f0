/*
 * Runs the home screen shown after sign-in: a row of shortcut buttons, a toolbar fragment and a
 * navigation drawer that slides in from the end edge, with items shown according to the user's
 * app-access roles. onCreate builds the views first, then requests the reward list, shows the
 * subscription dialog on first launch only, and subscribes to the repository's promo subject.
 * Every onResume requests the bonus balance again and re-subscribes to the bonus subject, which
 * writes the value into two text views. Both Rx subscriptions are disposed in onDestroy. Logout
 * signs out of social networks, calls the logout service with the stored FCM token and, on
 * success, restarts the app at SignUpActivity in a cleared task.
 */
package ch.jalvivio.ui.activity

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout

import ch.jalvivio.core.App
import ch.jalvivio.core.setSafeOnClickListener
import ch.jalvivio.fragrances.R
import ch.jalvivio.fragrances.databinding.ActivityHomeBinding
import ch.jalvivio.model.BaseResponseModel
import ch.jalvivio.model.FragmentTypes
import ch.jalvivio.model.LoginCredential
import ch.jalvivio.model.ShortReward
import ch.jalvivio.model.User
import ch.jalvivio.network.controller.RewardController
import ch.jalvivio.network.listener.HttpResponseListener
import ch.jalvivio.service.AuthenticationService
import ch.jalvivio.ui.dialog.SubscriptionDialog
import ch.jalvivio.ui.fragment.MainToolbarFragment
import ch.jalvivio.util.AppAccessMenuHelper
import ch.jalvivio.util.SharedManager
import ch.jalvivio.util.SnackBarUtil
import ch.jalvivio.util.SocialNetworkHelper

import com.google.android.material.navigation.NavigationView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HomeActivity : BaseBroadcastActivity(), View.OnClickListener {

    /**
     * Backing field for the view binding. It stays null until onCreate inflates the layout, so
     * reading binding before that throws.
     */
    private var _binding: ActivityHomeBinding? = null
    private val binding get() = _binding!!

    private lateinit var drawerLayout: DrawerLayout
    private lateinit var leftSideMenu: NavigationView
    /**
     * Kept so onDestroy can dispose the promo stream and stop it from starting activities from a
     * destroyed screen.
     */
    private var promoSubscription: Disposable? = null
    /**
     * Replaced on every onResume; subscribeBalance disposes the old one first, so only one balance
     * subscription is ever active.
     */
    private var balanceSubscription: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _binding = ActivityHomeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // initViews must run before getRewardList and onResume, because their callbacks use
        // leftSideMenu, a lateinit set during initViews.
        initViews()
        getRewardList()
        // Consent to promo messages is asked once; unread promos (a promo push) open their list.
        if (!SharedManager.isSubscriptionDialogWasShown(this)) {
            // The flag is written before the dialog appears, so a later onCreate skips the dialog
            // whether the user accepts or dismisses it.
            SharedManager.writeSubscriptionDialogWasShown(this)
            SubscriptionDialog().show(supportFragmentManager, "SubscriptionDialog")
        }
        // observeOn moves delivery to the main thread, where startActivity runs. Only a true
        // emission opens the promo list; false is ignored.
        promoSubscription = App.repository.promoSubject.observeOn(AndroidSchedulers.mainThread())
            .subscribe { if (it) startActivity(Intent(this, PromoListActivity::class.java)) }
    }

    override fun onDestroy() {
        promoSubscription?.dispose()
        balanceSubscription?.dispose()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        subscribeBalance()
    }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun onBackPressed() {
        // Back press never leaves directly. "Yes" finishes the activity and "No" only closes the
        // dialog.
        AlertDialog.Builder(this)
            .setMessage(getString(R.string.menu_activity_alert_exit))
            .setPositiveButton(
                getString(R.string.alert_dialog_yes_button)
            ) { dialog, _ ->
                finish()
                dialog.dismiss()
                System.gc()
            }
            .setNegativeButton(
                getString(R.string.alert_dialog_no_button)
            ) { dialog, _ ->
                dialog.dismiss()
                System.gc()
            }
            .show()
    }

    companion object {

        const val EXTRA_FRAGMENT_TYPE = "fragment_type"

        fun start(context: Context) {
            val intent = Intent(context, HomeActivity::class.java)
            // CLEAR_TASK together with NEW_TASK removes the activities already in the task, so
            // Back from home cannot return to earlier screens such as sign-in.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }

    private fun initViews() {
        showToolbarFragment()
        initLeftSideMenu()

        binding.imgReadingHistory.setSafeOnClickListener {
            openMenuActivity(FragmentTypes.READINGS_HISTORY)
        }

        binding.imgFindByPhoto.setSafeOnClickListener {
            val intent = Intent(this,FindByPhotoActivity::class.java)
            startActivity(intent)
        }

        binding.imgLibrary.setSafeOnClickListener {
            openMenuActivity(FragmentTypes.LIBRARY)
        }

        // The NFC button and the phone image both open the same NFC fragment.
        binding.btnTapNfc.setSafeOnClickListener {
            openMenuActivity(FragmentTypes.NFC)
        }

        binding.imgPhone.setSafeOnClickListener {
            openMenuActivity(FragmentTypes.NFC)
        }
    }

    private fun openPrivacyPolicy() {
        startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse(resources.getString(R.string.privacy_policy_browser_uri))
            )
        )
    }

    private fun openMenuActivity(fragmentType: FragmentTypes) {
        val intent = Intent(this, MenuActivity::class.java)
        // The chosen fragment type travels under EXTRA_FRAGMENT_TYPE, the key the companion object
        // exposes for the receiving side.
        intent.putExtra(EXTRA_FRAGMENT_TYPE, fragmentType)
        startActivity(intent)
    }

    private fun showToolbarFragment() {
        val fragment = MainToolbarFragment.newInstance()
        // replace, not add, so calling this again swaps the toolbar fragment instead of stacking a
        // second one.
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.toolbar_fragment, fragment)
            .commit()
    }

    override fun onClick(v: View?) {
        // Only the hamburger id is handled; any other view, or a null view, does nothing. The
        // drawer toggles on the END edge, matching the edge used everywhere else in this class.
        when (v?.id) {
            R.id.btnHamburger -> {
                if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
                    drawerLayout.closeDrawer(GravityCompat.END)
                } else {
                    drawerLayout.openDrawer(GravityCompat.END)
                }
            }
        }
    }

    private fun subscribeBalance() {
        // This only triggers the fetch. The value arrives through bonusSubject, which is
        // subscribed below.
        App.repository.getBonusBalance(authToken)

        val tvBalance = leftSideMenu
            .getHeaderView(0)
            .findViewById<TextView>(R.id.tvBonusAmount)

        // This lookup searches the activity's whole view tree, while tvBalance is looked up only
        // inside the drawer header.
        val tvBalanceHome = findViewById<TextView>(R.id.tvBonusAmount)

        val bonusSubject = App.repository.bonusSubject

        // onResume runs on every return to the screen, so the previous subscription is dropped
        // here to stop duplicate listeners from piling up.
        balanceSubscription?.dispose()
        balanceSubscription = bonusSubject.subscribe(
            {
                // Both views show the same value; for example, an emission of 120 sets "120" in
                // the drawer header and on the home screen.
                tvBalance.text = it.toString()
                tvBalanceHome.text = it.toString()
            },
            {
                // On an error both fall back to "0".
                tvBalance.text = "0"
                tvBalanceHome.text = "0"
            }
        )
    }

    private fun initLeftSideMenu() {

        drawerLayout = findViewById(R.id.drawer_layout)

        // Locked closed means swipe gestures cannot open the drawer. It opens only through
        // openDrawer, called from the hamburger button in onClick.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)

        leftSideMenu = drawerLayout.findViewById(R.id.navView)
        // The menu is inflated before initLeftMenuItems runs, because that method looks up the
        // inflated items by id to make them visible.
        leftSideMenu.inflateMenu(R.menu._meta_left_side_menu)
        initLeftMenuItems()

        val toggle = ActionBarDrawerToggle(
            this,
            drawerLayout,
            R.string.navigation_drawer_open,
            R.string.navigation_drawer_close
        )

        drawerLayout.addDrawerListener(toggle)

        toggle.syncState()
        leftSideMenu.itemIconTintList = null
        // Every selection closes the drawer. Returning false keeps the tapped item from being
        // shown as selected.
        leftSideMenu.setNavigationItemSelectedListener {

            when (it.itemId) {
                R.id.nav_profile -> startProfileActivity()
                R.id.nav_rewards -> RewardListActivity.start(this)
                R.id.nav_settings -> startActivity(Intent(this, SettingsActivity::class.java))
                R.id.nav_rate_app -> showRateDialog()
                R.id.nav_aggregation -> openAggregationActivity()
                R.id.nav_audit -> openAuditActivity()
                R.id.nav_logout -> logout()
                R.id.nav_policy -> openPrivacyPolicy()
            }
            drawerLayout.closeDrawer(GravityCompat.END)
            false
        }

        leftSideMenu.getHeaderView(0)
            .findViewById<ImageButton>(R.id.ivClose)
            .setOnClickListener {
                drawerLayout.closeDrawer(GravityCompat.END)
            }

        setNavigationTitles()

        initNavItem(R.id.nav_profile, R.drawable.ic_user, R.string.nav_title_my_profile)
        initNavItem(R.id.nav_rewards, R.drawable.ic_gift, R.string.reward_activity_my_rewards)
        initNavItem(R.id.nav_settings, R.drawable.ic_settings, R.string.nav_title_settings)
        initNavItem(R.id.nav_aggregation, R.drawable.ic_aggregate, R.string.nav_title_aggregate)
        initNavItem(R.id.nav_audit, R.drawable.ic_search, R.string.nav_title_audit)
        initNavItem(R.id.nav_rate_app, R.drawable.ic_rated, R.string.nav_title_rate_app)
        initNavItem(R.id.nav_logout, R.drawable.ic_logout, R.string.logout)

        // The policy item reuses the custom action view: its title is set here, and its subtitle
        // carries the version text passed in below.
        leftSideMenu.menu.findItem(R.id.nav_policy)?.actionView
            ?.findViewById<TextView>(R.id.tvTitle)?.text = getString(R.string.nav_title_fotw)

        leftSideMenu.menu.findItem(R.id.nav_policy)
            ?.actionView?.findViewById<TextView>(R.id.tvSubTitle)?.text =
            getString(R.string.title_privacy_policy_app_version, "3.3.6")
    }


    private fun initLeftMenuItems() {
        // Ids from every role the user holds are collected into one list. With CONSUMER and
        // AUDITOR, both lists are added; an id present in both is just made visible twice.
        val ids = arrayListOf<Int>()

        if (user.hasAppAccess(User.AppAccess.CONSUMER))
            ids.addAll(AppAccessMenuHelper.getLeftMenuIds(User.AppAccess.CONSUMER))

        if (user.hasAppAccess(User.AppAccess.AGGREGATOR))
            ids.addAll(AppAccessMenuHelper.getLeftMenuIds(User.AppAccess.AGGREGATOR))

        if (user.hasAppAccess(User.AppAccess.SUPPLY_TRACKING))
            ids.addAll(AppAccessMenuHelper.getLeftMenuIds(User.AppAccess.SUPPLY_TRACKING))

        if (user.hasAppAccess(User.AppAccess.AUDITOR))
            ids.addAll(AppAccessMenuHelper.getLeftMenuIds(User.AppAccess.AUDITOR))

        // This only turns items on; items left out of the list keep the visibility they were
        // inflated with. Ids not found in the menu are skipped.
        ids.forEach { id ->
            leftSideMenu.menu.findItem(id)?.let {
                it.isVisible = true
            }
        }
    }

    private fun getRewardList() {
        // The rewards item is shown only when the user has CONSUMER access and the call succeeds
        // with a non-null body: 3 rewards make it visible, 0 hide it. A failure, an error response
        // or another role leaves its visibility unchanged.
        RewardController.getInstance().getRewardList(
            authToken,
            object : Callback<ArrayList<ShortReward>> {
                override fun onResponse(
                    call: Call<ArrayList<ShortReward>>,
                    response: Response<ArrayList<ShortReward>>
                ) {
                    if (response.isSuccessful) {
                        if (user.hasAppAccess(User.AppAccess.CONSUMER)) {
                            response.body()?.let {
                                leftSideMenu.menu.findItem(R.id.nav_rewards)?.isVisible =
                                    it.size > 0
                            }
                        }
                    }
                }

                override fun onFailure(call: Call<ArrayList<ShortReward>>, t: Throwable) {
                    // A network failure is only logged; the user sees nothing.
                    Log.d(logTag, "Get reward list error", t)
                }
            }
        )
    }

    private fun startProfileActivity() {
        // Opened for a result with MenuActivity's profile request code.
        startActivityForResult(Intent(this, ProfileActivity::class.java), MenuActivity.REQUEST_CODE_PROFILE)
    }

    private fun showRateDialog() {
        // First tries the market URI. If no installed app can handle it, ActivityNotFoundException
        // triggers the browser URI instead. Both are built from string resources with the package
        // name filled in.
        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW, Uri.parse(
                        resources.getString(R.string.play_market_uri, "ch.jalvivio.fragrances")
                    )
                )
            )
        } catch (e: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW, Uri.parse(
                        resources.getString(
                            R.string.play_market_browser_uri,
                            "ch.jalvivio.fragrances"
                        )
                    )
                )
            )
        }
    }

    private fun openAggregationActivity() {
        startActivity(Intent(this, AggregationActivity::class.java))
    }

    private fun openAuditActivity() {
        startActivity(Intent(this, AuditActivity::class.java))
    }

    /**
     * By default the user confirms first; passing false logs out at once without a dialog.
     */
    private fun logout(isNeedToAsk: Boolean = true) {
        if (isNeedToAsk) {
            AlertDialog.Builder(this)
                .setMessage(getString(R.string.alert_dialog_message_logout))
                .setPositiveButton(
                    getString(R.string.alert_dialog_yes_button)
                ) { _, _ ->
                    doLogoutRequest()
                    System.gc()
                }
                .setNegativeButton(
                    getString(R.string.alert_dialog_no_button)
                ) { dialog, _ ->
                    dialog.dismiss()
                    System.gc()
                }
                .show()
        } else {
            doLogoutRequest()
        }
    }

    private fun doLogoutRequest() {
        // Social sign-out runs before the server request and does not depend on its outcome.
        socialNetworkLogout()
        val credential = LoginCredential()
        // The stored FCM token goes with the logout request.
        credential.fcmToken = SharedManager.readFcmToken(this)
        AuthenticationService.getInstance()
            .executeLogout(
                authToken,
                credential,
                this,
                object : HttpResponseListener<BaseResponseModel?> {
                    override fun onPositiveResult(statusCode: Int, response: BaseResponseModel?) {
                        // On success the task is cleared and SignUpActivity starts fresh; finish
                        // then ends this activity.
                        val intent = Intent(this@HomeActivity, SignUpActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(intent)
                        finish()
                    }

                    override fun onNegativeResult(errorResponse: BaseResponseModel?) {
                        // A server-side refusal shows its message only when one is present;
                        // otherwise nothing is shown.
                        errorResponse?.getMsg()?.let {
                            SnackBarUtil.show(this@HomeActivity, it, 0, false)
                        }
                    }

                    // Any thrown error is reported as a connection problem, whatever its cause.
                    override fun onError(t: Throwable) {
                        SnackBarUtil.show(
                            this@HomeActivity,
                            getString(R.string.toast_check_internet_connection),
                            0,
                            false
                        )
                    }
                })
    }

    private fun socialNetworkLogout() {
        val socialNetworkHelper = SocialNetworkHelper(this)
        socialNetworkHelper.socialSignOut()
    }

    /**
     * set the main titles in left side menu header
     */
    private fun setNavigationTitles() {
        // Assumes the header is at index 0, the same index used in subscribeBalance and
        // initLeftSideMenu.
        val headerView = leftSideMenu.getHeaderView(0)
        val context = this

        val headerTitle: TextView? = headerView?.findViewById(R.id.tvHeaderTitle)
        val headerFullName = SharedManager.readFullUsername(context)

        // A missing name hides the title row instead of leaving it empty; the email row below
        // follows the same rule.
        if (headerFullName != null) {
            headerTitle?.visibility = View.VISIBLE
            headerTitle?.text = headerFullName
        } else {
            headerTitle?.visibility = View.GONE
        }

        val headerSubtitle: TextView? = headerView?.findViewById(R.id.tvHeaderSubtitle)
        val headerEmail = SharedManager.readEmail(context)
        if (headerEmail != null) {
            headerSubtitle?.visibility = View.VISIBLE
            headerSubtitle?.text = headerEmail
        } else {
            headerSubtitle?.visibility = View.GONE
        }
    }

    /**
     * Writes the title and icon into the item's custom action view. If the item, its action view
     * or either child view is missing, the safe calls skip it without an error.
     */
    private fun initNavItem(itemId: Int, iconId: Int, titleId: Int) {
        leftSideMenu.menu.findItem(itemId)?.actionView
            ?.findViewById<TextView>(R.id.tvTitle)?.text = getString(titleId)
        leftSideMenu.menu.findItem(itemId)?.actionView?.findViewById<ImageView>(R.id.imgIcon)
            ?.setImageResource(iconId)
    }
}
