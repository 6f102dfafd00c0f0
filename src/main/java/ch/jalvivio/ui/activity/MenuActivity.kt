/*
 * MenuActivity is the main signed-in screen. It builds a drawer menu and a bottom navigation bar
 * whose entries are shown according to the user's app-access roles, and it swaps content fragments
 * into one container by the selected tab or by the "fragment_type" intent extra. onCreate runs
 * setup in a fixed order: views and menus first, because later steps look up menu items, then the
 * pending referrer tag, item lists, header titles, rewards, the update check, the location
 * permission and the error stream. The balance subscription lives from onResume to onPause and the
 * error subscription from onCreate to onDestroy. A pallet-scanning launch sets isPackageHandover,
 * which hides navigation chrome and skips the reward and permission steps.
 */
package ch.jalvivio.ui.activity

import android.Manifest
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.app.ActivityCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.transition.TransitionManager

import ch.jalvivio.core.App
import ch.jalvivio.fragrances.R
import ch.jalvivio.fragrances.databinding.ActivityMenuBinding
import ch.jalvivio.model.BaseResponseModel
import ch.jalvivio.model.FragmentTypes
import ch.jalvivio.model.Item
import ch.jalvivio.model.LoginCredential
import ch.jalvivio.model.ShortReward
import ch.jalvivio.model.User
import ch.jalvivio.network.controller.FirestoreController
import ch.jalvivio.network.controller.RewardController
import ch.jalvivio.network.listener.HttpResponseListener
import ch.jalvivio.service.AuthenticationService
import ch.jalvivio.service.NfcReaderService
import ch.jalvivio.ui.dialog.OfflineScanningResultDialog
import ch.jalvivio.ui.dialog.UpdateAppDialog
import ch.jalvivio.ui.fragment.CodeScannerFragment
import ch.jalvivio.ui.fragment.InitialFragment
import ch.jalvivio.ui.fragment.InitialScreenCallback
import ch.jalvivio.ui.fragment.LibraryFragment
import ch.jalvivio.ui.fragment.MainToolbarFragment
import ch.jalvivio.ui.fragment.NfcInstructionFragment
import ch.jalvivio.ui.fragment.NfcNotSupportFragment
import ch.jalvivio.ui.fragment.PackageHandoverFragment
import ch.jalvivio.ui.fragment.TappedFragment
import ch.jalvivio.util.AppAccessMenuHelper
import ch.jalvivio.util.DeviceUtil
import ch.jalvivio.util.SharedManager
import ch.jalvivio.util.SnackBarUtil
import ch.jalvivio.util.SocialNetworkHelper

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView

import io.reactivex.disposables.Disposable
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Besides the NFC reading it inherits, the activity serves as click listener for the hamburger
 * button, as InitialScreenCallback (tag or printed-code choice), as the profile and connection
 * callbacks, and as the "see all" target of the offline scanning dialog.
 */
class MenuActivity : NfcReaderBaseActivity(),
        View.OnClickListener,
        InitialScreenCallback,
        OnProfileUpdatedCallback,
        OnConnectionUnavailableCallback,
        OfflineScanningResultDialog.OnClickedSeeAllCallback {

    /**
     * Both drawer fields are assigned in initLeftSideMenu, so any use before initViews runs throws
     * an uninitialized-property exception.
     */
    private lateinit var leftSideMenu: NavigationView
    private lateinit var drawerLayout: DrawerLayout

    /**
     * Backing field for the view binding; binding throws a NullPointerException if read before
     * onCreate inflates the layout.
     */
    private var _binding: ActivityMenuBinding? = null
    private val binding: ActivityMenuBinding get() = _binding!!
    /**
     * Set to true only in initViews for an NFC_SCAN_PALLET launch; onCreate,
     * checkForLocationPermission and checkForOfflineScans read it afterwards, so it must be
     * settled before they run.
     */
    override var isPackageHandover: Boolean = false
    /**
     * Built in initNavigationListener and attached in initBottomNavigation, which is why initViews
     * calls them in that order.
     */
    private lateinit var mOnNavigationItemSelectedListener: BottomNavigationView.OnNavigationItemSelectedListener
    private lateinit var bottomMenu: BottomNavigationView
    private lateinit var toolBarFragment: MainToolbarFragment
    /**
     * Renewed on every onResume and disposed on every onPause.
     */
    private var balanceSubscription: Disposable? = null
    /**
     * Created once in onCreate and disposed in onDestroy.
     */
    private var errorSubscription: Disposable? = null
    /**
     * initViews must run before the isPackageHandover check below, because it is the only place
     * that flag can become true.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _binding = ActivityMenuBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initViews()
        // A tag id stored by SharedManager before this screen opened is handed to onTagProcessed
        // once the views exist.
        initReferrerItem()
        updateItemLists()
        updateFields()
        if (!isPackageHandover) {
            getRewardList()
        }
        checkAppUpdates()
        checkForLocationPermission()
        subscribeToErrorSubject()
    }

    /**
     * Sends the current version code to FirestoreController; when it reports that an update is
     * required, the shared UpdateAppDialog instance is shown. The isAdded check keeps it from
     * being shown twice, and any exception from show is swallowed so a late callback cannot crash
     * the screen.
     */
    private fun checkAppUpdates() {
        val versionCode = DeviceUtil.getCurrentAppVersionCode()
        FirestoreController.getInstance().checkAppUpdates(
                object : FirestoreController.AppVersionListener {
                    override fun onUpdateRequired() {
                        val dialog = UpdateAppDialog.instance
                        try {
                            if (!dialog.isAdded) {
                                dialog.show(this@MenuActivity.supportFragmentManager, "UpdateAppDialog")
                            }
                        } catch (_: Exception) {}
                    }
                },
                versionCode
        )
    }

    private fun checkForLocationPermission() {
        // The permission is requested only while SharedManager reports the first dialog and the
        // permission is not yet granted. The handover screen asks for it itself (Android keeps
        // only one request at a time).
        if (!isPackageHandover && SharedManager.isFirstDialog(this) && ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                    REQUEST_LOCATION_PERMISSION)
        }
    }

    /**
     * Handles only REQUEST_LOCATION_PERMISSION; every other request code goes to the base class.
     * An empty grantResults array, which Android returns when a request is interrupted, is treated
     * like a denial and only logged. On grant, App.resetLocationService is called.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == REQUEST_LOCATION_PERMISSION) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                App.resetLocationService()
            } else {
                Log.d(logTag, "Location permissions were denied")
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * The stored tag id is cleared right after processing, so recreating the activity does not
     * process the same tag again.
     */
    private fun initReferrerItem() {
        val tagId = SharedManager.readReferrerTagId(this)
        if (tagId != null) {
            onTagProcessed(tagId)
            SharedManager.clearReferrerTagId(this)
        }
    }

    /**
     * Runs on every return to the screen: offline scans are checked first, then the bonus balance
     * is fetched and observed.
     */
    override fun onResume() {
        super.onResume()
        checkForOfflineScans()
        subscribeBalance()
    }

    /**
     * Disposing before super stops balance updates to the drawer header while paused; onResume
     * subscribes anew.
     */
    override fun onPause() {
        balanceSubscription?.dispose()
        super.onPause()
    }

    /**
     * A null or empty list does nothing. Otherwise the item lists are refreshed, the results
     * dialog is shown, and the stored list is cleared so the same results do not pop up on the
     * next resume.
     */
    private fun checkForOfflineScans() {
        val itemsList = SharedManager.readProcessedScanList(this)
        if (itemsList != null && itemsList.isNotEmpty()) {
            App.repository.updateItemLists(authToken)
            OfflineScanningResultDialog.show(supportFragmentManager, itemsList, isPackageHandover)
            SharedManager.cleanProcessedScanList(this)
        }
    }

    /**
     * The rewards drawer entry is updated only when the call succeeds and the user has CONSUMER
     * access. For example, an empty list hides it and three rewards show it. A null body leaves it
     * unchanged, and a failure is only logged.
     */
    private fun getRewardList() {
        RewardController.getInstance().getRewardList(authToken, object : Callback<ArrayList<ShortReward>> {
            override fun onResponse(
                call: Call<ArrayList<ShortReward>>,
                response: Response<ArrayList<ShortReward>>
            ) {
                if (response.isSuccessful && user.hasAppAccess(User.AppAccess.CONSUMER)) {
                    val rewardList = response.body()
                    rewardList?.run {
                        leftSideMenu.menu.findItem(R.id.nav_rewards)?.isVisible = rewardList.size > 0
                    }
                }
            }

            override fun onFailure(call: Call<ArrayList<ShortReward>>, t: Throwable) {
                Log.d(logTag, "Get reward list error", t)
            }
        })
    }

    /**
     * Only the hamburger button is handled: it toggles the drawer on the END edge. Any other view
     * id, or a null view, is ignored.
     */
    override fun onClick(v: View?) {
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

    /**
     * The toolbar fragment is created first so the navigation listener can show it. The left menu,
     * the navigation listener and then the bottom bar are set up in that order, because the bar
     * attaches the listener. An optional "fragment_type" extra then picks the tab and the content
     * fragment.
     */
    private fun initViews() {
        toolBarFragment = MainToolbarFragment.newInstance()
        toolBarFragment.isShowBackButton = true
        initLeftSideMenu()
        initNavigationListener()
        initProgressBar()
        initBottomNavigation()
        val extras = intent.extras
        if (extras != null) {
            if (extras.get("fragment_type") != null) {
                // The cast throws if the extra holds anything other than a FragmentTypes value.
                val fragmentType = extras.get("fragment_type") as FragmentTypes
                // Maps the requested screen to its bottom tab so the highlighted item matches the
                // content; pallet scanning shares the NFC tab, and types without a tab leave the
                // selection unchanged.
                val navId: Int? = when (fragmentType) {
                    FragmentTypes.READINGS_HISTORY -> R.id.bnav_history
                    FragmentTypes.LIBRARY -> R.id.bnav_library
                    FragmentTypes.NFC -> R.id.bnav_nfc
                    FragmentTypes.NFC_SCAN_PALLET -> R.id.bnav_nfc
                    else -> null
                }
                navId?.let { bottomMenu.selectedItemId = it }
                // The handover flag and hidden views are set before updateNavigator so the pallet
                // screen opens without the normal navigation chrome.
                if (fragmentType == FragmentTypes.NFC_SCAN_PALLET) {
                    isPackageHandover = true
                    hideViewsForPackageHandover()
                }
                updateNavigator(fragmentType)
            }
        }
        // The toolbar is shown whether or not an extra was supplied.
        showToolbarFragment()
    }

    private fun startFindByPhotoActivity() {
        startActivity(Intent(this, FindByPhotoActivity::class.java))
    }

    /**
     * In handover mode the bottom bar, the underline, the app-bar shadow and the toolbar's back
     * and action buttons are hidden, and the rewards, aggregation and settings entries are removed
     * from the drawer.
     */
    private fun hideViewsForPackageHandover() {
        bottomMenu.visibility = View.GONE
        binding.layoutAppBar.underline.findViewById<View>(R.id.underline).visibility = View.GONE
        binding.layoutAppBar.shadow.visibility = View.GONE
        toolBarFragment.isHideBackAndActionButton = true
        leftSideMenu.menu.findItem(R.id.nav_rewards)?.isVisible = false
        leftSideMenu.menu.findItem(R.id.nav_aggregation)?.isVisible = false
        leftSideMenu.menu.findItem(R.id.nav_settings)?.isVisible = false
    }

    /**
     * The underline starts under the library tab. Find-by-photo does not move the underline,
     * because it opens a separate activity instead of replacing the content. The listener returns
     * true, so the tapped item is shown as selected.
     */
    private fun initNavigationListener() {
        underlineSelectedItem(R.id.bnav_library)
        mOnNavigationItemSelectedListener =
            BottomNavigationView.OnNavigationItemSelectedListener { menuItem ->
                if (menuItem.itemId != R.id.bnav_find_by_photo) {
                    underlineSelectedItem(menuItem.itemId)
                }
                showToolbarFragment()
                val fragmentType = when (menuItem.itemId) {
                    R.id.bnav_nfc -> FragmentTypes.NFC
                    R.id.bnav_history -> FragmentTypes.READINGS_HISTORY
                    R.id.bnav_library -> FragmentTypes.LIBRARY
                    R.id.bnav_find_by_photo -> {
                        startFindByPhotoActivity()
                        return@OnNavigationItemSelectedListener true
                    }
                    else -> null
                }
                // An item id outside the mapping gives null, and replaceFragment then leaves the
                // current content in place.
                updateNavigator(fragmentType)
                true
            }
    }

    /**
     * Replaces the toolbar container with the same MainToolbarFragment instance each time it is
     * called.
     */
    private fun showToolbarFragment() {
        supportFragmentManager.beginTransaction()
            .replace(R.id.toolbar_fragment, toolBarFragment)
            .commit()
    }

    private fun hideBottomNavigation() {
        bottomMenu.visibility = View.GONE
    }

    private fun showBottomNavigation() {
        bottomMenu.visibility = View.VISIBLE
    }

    /**
     * The menu is cleared and re-inflated; role-based items are then made visible, while all
     * others keep the visibility from the menu resource. With one visible tab or none the bar is
     * hidden: for example, a role set that shows only the library gives a count of 1, so the bar
     * is hidden.
     */
    private fun initBottomNavigation() {
        bottomMenu = findViewById(R.id.navigation);
        bottomMenu.menu.clear()
        bottomMenu.inflateMenu(R.menu._meta_bottom_menu)
        initBottomMenuItems()
        if (getVisibleMenuCount() <= 1) {
            hideBottomNavigation()
        } else {
            showBottomNavigation()
        }
        bottomMenu.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)
        // A null tint list keeps each icon's own colours instead of tinting them by selection
        // state.
        bottomMenu.itemIconTintList = null
    }

    /**
     * Counts the four known tab ids whose menu item exists and is visible; a missing item counts
     * as not visible.
     */
    private fun getVisibleMenuCount(): Int{
        val menuItems = arrayOf(R.id.bnav_nfc, R.id.bnav_find_by_photo, R.id.bnav_history, R.id.bnav_library)
        return menuItems.count {
            bottomMenu.menu.findItem(it)?.isVisible == true
        }
    }

    /**
     * LOCK_MODE_LOCKED_CLOSED stops the drawer from opening by swipe, while the hamburger button
     * and the close button still open and close it in code.
     */
    private fun initLeftSideMenu() {
        drawerLayout = findViewById(R.id.drawer_layout);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        leftSideMenu = drawerLayout.findViewById(R.id.navViewLeft)
        leftSideMenu.inflateMenu(R.menu._meta_left_side_menu)
        initLeftMenuItems()
        val toggle = ActionBarDrawerToggle(
            this, drawerLayout,
            R.string.navigation_drawer_open, R.string.navigation_drawer_close
        )
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        leftSideMenu.itemIconTintList = null
        // Every drawer tap runs its action and then closes the drawer. Returning false keeps the
        // tapped entry from being shown as checked.
        leftSideMenu.setNavigationItemSelectedListener {
            when (it.itemId) {
                R.id.nav_profile -> { startProfileActivity() }
                R.id.nav_rewards -> { RewardListActivity.start(this) }
                R.id.nav_settings -> { startActivity(Intent(this, SettingsActivity::class.java)) }
                R.id.nav_rate_app -> { showRateDialog() }
                R.id.nav_aggregation -> openAggregationActivity()
                R.id.nav_audit -> startActivity(Intent(this, AuditActivity::class.java))
                R.id.nav_logout -> { logout() }
                R.id.nav_policy -> { openPrivacyPolicy() }
            }
            drawerLayout.closeDrawer(GravityCompat.END)
            false
        }
        leftSideMenu.getHeaderView(0).findViewById<ImageButton>(R.id.ivClose).setOnClickListener {
            drawerLayout.closeDrawer(GravityCompat.END)
        }
        // Drawer entries use custom action views, so title and icon are written into each action
        // view rather than set as plain menu titles.
        setNavigationTitles()
        initNavItem(R.id.nav_profile, R.drawable.ic_user, R.string.nav_title_my_profile)
        initNavItem(R.id.nav_rewards, R.drawable.ic_gift, R.string.reward_activity_my_rewards)
        initNavItem(R.id.nav_settings, R.drawable.ic_settings, R.string.nav_title_settings)
        initNavItem(R.id.nav_aggregation, R.drawable.ic_aggregate, R.string.nav_title_aggregate)
        initNavItem(R.id.nav_audit, R.drawable.ic_search, R.string.nav_title_audit)
        initNavItem(R.id.nav_rate_app, R.drawable.ic_rated, R.string.nav_title_rate_app)
        initNavItem(R.id.nav_logout, R.drawable.ic_logout, R.string.logout)
        // The privacy entry gets a title and a subtitle built from a format string with a literal
        // string argument.
        leftSideMenu.menu.findItem(R.id.nav_policy)?.actionView?.findViewById<TextView>(R.id.tvTitle)?.text = getString(R.string.nav_title_fotw)
        leftSideMenu.menu.findItem(R.id.nav_policy)?.actionView?.findViewById<TextView>(R.id.tvSubTitle)?.text = getString(R.string.title_privacy_policy_app_version, "3.3.6")
    }

    /**
     * The visible entries are the union of the ids for each role the user holds; an id listed by
     * two roles is just set visible twice. This only shows entries and never hides any.
     */
    private fun initLeftMenuItems() {
        val menuItems = mutableListOf<Int>()
        if (user.hasAppAccess(User.AppAccess.CONSUMER)) {
            menuItems.addAll(AppAccessMenuHelper.getLeftMenuIds(User.AppAccess.CONSUMER))
        }
        if (user.hasAppAccess(User.AppAccess.AGGREGATOR)) {
            menuItems.addAll(AppAccessMenuHelper.getLeftMenuIds(User.AppAccess.AGGREGATOR))
        }
        if (user.hasAppAccess(User.AppAccess.SUPPLY_TRACKING)) {
            menuItems.addAll(AppAccessMenuHelper.getLeftMenuIds(User.AppAccess.SUPPLY_TRACKING))
        }
        if (user.hasAppAccess(User.AppAccess.AUDITOR)) {
            menuItems.addAll(AppAccessMenuHelper.getLeftMenuIds(User.AppAccess.AUDITOR))
        }
        menuItems.forEach {
            leftSideMenu.menu.findItem(it)?.isVisible = true
        }
    }

    /**
     * Same union-of-roles rule as the drawer, applied to the bottom bar before getVisibleMenuCount
     * decides whether the bar is shown.
     */
    private fun initBottomMenuItems() {
        val menuItems = mutableListOf<Int>()
        if (user.hasAppAccess(User.AppAccess.CONSUMER)) {
            menuItems.addAll(AppAccessMenuHelper.getBottomMenuIds(User.AppAccess.CONSUMER))
        }
        if (user.hasAppAccess(User.AppAccess.AGGREGATOR)) {
            menuItems.addAll(AppAccessMenuHelper.getBottomMenuIds(User.AppAccess.AGGREGATOR))
        }
        if (user.hasAppAccess(User.AppAccess.SUPPLY_TRACKING)) {
            menuItems.addAll(AppAccessMenuHelper.getBottomMenuIds(User.AppAccess.SUPPLY_TRACKING))
        }
        if (user.hasAppAccess(User.AppAccess.AUDITOR)) {
            menuItems.addAll(AppAccessMenuHelper.getBottomMenuIds(User.AppAccess.AUDITOR))
        }
        menuItems.forEach {
            bottomMenu.menu.findItem(it)?.isVisible = true
        }
    }

    private fun openAggregationActivity() {
        startActivity(Intent(this, AggregationActivity::class.java))
    }

    /**
     * The null-safe chain skips silently when the item or its action view is missing.
     */
    private fun initNavItem(id: Int, icon: Int, title: Int) {
        leftSideMenu.menu.findItem(id)?.actionView?.findViewById<TextView>(R.id.tvTitle)?.text = getString(title)
        leftSideMenu.menu.findItem(id)?.actionView?.findViewById<ImageView>(R.id.imgIcon)?.setImageResource(icon)
    }

    /**
     * The result comes back in onActivityResult, which refreshes the header only for
     * REQUEST_CODE_PROFILE with RESULT_CODE_PROFILE.
     */
    private fun startProfileActivity() {
        startActivityForResult(Intent(this, ProfileActivity::class.java), REQUEST_CODE_PROFILE)
    }

    /**
     * progress is not declared in this class; here it is bound to the layout's progress view.
     */
    private fun initProgressBar() {
        progress = findViewById(R.id.progress)
    }

    /**
     * Devices whose NFC reader is reported incompatible get NfcNotSupportFragment instead of the
     * tapping instructions.
     */
    override fun onNfcScreenSelected() {
        showFragment(if (NfcReaderService.getInstance().isDeviceCompatible) NfcInstructionFragment() else NfcNotSupportFragment())
    }

    override fun onDocgScreenSelected() {
        showFragment(CodeScannerFragment())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_PROFILE && resultCode == RESULT_CODE_PROFILE) {
            updateFields()
        }
    }

    /**
     * Called both after the profile screen returns and as OnProfileUpdatedCallback; both only
     * redraw the header name and email.
     */
    override fun updateFields() {
        setNavigationTitles()
    }

    /**
     * A balance fetch is requested first, and the header label then shows every value bonusSubject
     * emits. On an error the label shows "0" and, as with any Rx stream, that subscription ends
     * until the next onResume.
     */
    private fun subscribeBalance() {
        App.repository.getBonusBalance(authToken)
        val balanceView = leftSideMenu.getHeaderView(0).findViewById<TextView>(R.id.tvBonusAmount)
        balanceSubscription = App.repository.bonusSubject.subscribe({
            balanceView.text = it.toString()
        }, { balanceView.text = "0" })
    }

    /**
     * The connection-unavailable dialog cannot be cancelled by back or outside taps; only its OK
     * button closes it. The isInitialScreen argument does not change it.
     */
    override fun createDialog(isInitialScreen: Boolean) {
        AlertDialog.Builder(this)
            .setCancelable(false)
            .setMessage(getString(R.string.toast_check_internet_connection))
            .setPositiveButton(getString(R.string.btn_ok)) { dialogInterface, _ ->
                dialogInterface.dismiss()
            }
            .show()
    }

    /**
     * Switches the content to the readings history without changing the bottom-bar selection or
     * the underline.
     */
    override fun onSeeAllClicked() {
        updateNavigator(FragmentTypes.READINGS_HISTORY)
    }

    /**
     * The underline's horizontal bias is 0.3333 times the tab position, animated by a delayed
     * transition. For example, library gives 3 × 0.3333 = 0.9999 (far right), history 0.6666,
     * find-by-photo 0.3333, and NFC or any other id 0 (far left).
     */
    private fun underlineSelectedItem(itemId: Int) {
        val layoutAppBar = findViewById<ConstraintLayout>(R.id.layoutAppBar)
        TransitionManager.beginDelayedTransition(findViewById(R.id.layoutAppBar))
        val set = ConstraintSet()
        set.clone(layoutAppBar)
        set.setHorizontalBias(R.id.underline, 0.3333f * getItemPosition(itemId))
        set.applyTo(layoutAppBar)
    }

    private fun getItemPosition(itemId: Int): Int = when(itemId) {
        R.id.bnav_library -> 3
        R.id.bnav_history -> 2
        R.id.bnav_find_by_photo -> 1
        else -> 0
    }

    /**
     * Each header line is shown only when SharedManager returns a non-null value and is hidden
     * otherwise, so a signed-out profile leaves no stale text.
     */
    private fun setNavigationTitles() {
        val header = leftSideMenu.getHeaderView(0)
        var text = SharedManager.readFullUsername(this);
        if (text != null) {
            header?.findViewById<TextView>(R.id.tvHeaderTitle)?.visibility = View.VISIBLE
            header?.findViewById<TextView>(R.id.tvHeaderTitle)?.text = text
        } else {
            header?.findViewById<TextView>(R.id.tvHeaderTitle)?.visibility = View.GONE
        }
        text = SharedManager.readEmail(this);
        if (text != null) {
            header?.findViewById<TextView>(R.id.tvHeaderSubtitle)?.visibility = View.VISIBLE
            header?.findViewById<TextView>(R.id.tvHeaderSubtitle)?.text = text
        } else {
            header?.findViewById<TextView>(R.id.tvHeaderSubtitle)?.visibility = View.GONE
        }
    }

    /**
     * The confirmation dialog is the default; logout(false) is used by the error stream to log out
     * at once.
     */
    private fun logout(isNeedToAsk: Boolean = true) {
        if (isNeedToAsk) {
            AlertDialog.Builder(this)
                .setMessage(getString(R.string.alert_dialog_message_logout))
                .setPositiveButton(getString(R.string.alert_dialog_yes_button)) { _, _ ->
                    doLogoutRequest()
                    System.gc()
                }
                .setNegativeButton(getString(R.string.alert_dialog_no_button)) { dialogInterface, _ ->
                    dialogInterface.dismiss()
                    System.gc()
                }
                .show()
        } else {
            doLogoutRequest()
        }
    }

    /**
     * Social-network sign-out happens before the server call, so it takes effect even if that call
     * fails. On success, CLEAR_TASK with NEW_TASK makes SignUpActivity the only activity left. A
     * negative result shows the server message if there is one, and a transport error shows the
     * connection message.
     */
    private fun doLogoutRequest() {
        socialNetworkLogout()
        // The stored FCM token is sent with the logout request.
        val logoutData = LoginCredential().apply {
            fcmToken = SharedManager.readFcmToken(this@MenuActivity)
        }
        AuthenticationService.getInstance().executeLogout(authToken, logoutData,
            this, object : HttpResponseListener<BaseResponseModel?> {
                override fun onPositiveResult(statusCode: Int, response: BaseResponseModel?) {
                    val intent = Intent(this@MenuActivity, SignUpActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent)
                    finish()
                }

                override fun onNegativeResult(errorResponse: BaseResponseModel?) {
                    errorResponse?.msg?.let {
                        SnackBarUtil.show(this@MenuActivity, it, 0, false)
                    }
                }

                override fun onError(t: Throwable) {
                    SnackBarUtil.show(this@MenuActivity, getString(R.string.toast_check_internet_connection), 0, false)
                }
            })
    }

    private fun socialNetworkLogout() {
        SocialNetworkHelper(this)
            .apply { this.socialSignOut() }
    }

    /**
     * Single entry point for content changes from tabs, intent extras and the "see all" callback.
     */
    private fun updateNavigator(type: FragmentTypes?) {
        replaceFragment(type)
    }

    /**
     * nfcFragmentType is reset to SCAN_NULL first, so a null or unmatched type leaves it at
     * SCAN_NULL while the current fragment stays in place. NFC sets SCAN_SIMPLE_PRODUCT and pallet
     * scanning sets SCAN_PALLET.
     */
    private fun replaceFragment(type: FragmentTypes?) {
        nfcFragmentType = NfcFragmentType.SCAN_NULL
        val fragment = when (type) {
            FragmentTypes.READINGS_HISTORY -> {
                nfcFragmentType = NfcFragmentType.SCAN_NULL
                TappedFragment.getInstance(Item.Status.SEALED)
            }
            FragmentTypes.LIBRARY -> {
                nfcFragmentType = NfcFragmentType.SCAN_NULL
                LibraryFragment.getInstance()
            }
            FragmentTypes.NFC -> {
                nfcFragmentType = NfcFragmentType.SCAN_SIMPLE_PRODUCT
                // The NFC tab starts on the choice between tapping a tag (onNfcScreenSelected) and
                // scanning a printed code (onDocgScreenSelected). Devices without compatible NFC
                // get NfcNotSupportFragment for both single-product and pallet scanning.
                InitialFragment()
            }
            // Pallet scanning checks NFC compatibility here, because it skips the InitialFragment
            // choice screen.
            FragmentTypes.NFC_SCAN_PALLET -> {
                nfcFragmentType = NfcFragmentType.SCAN_PALLET
                if (NfcReaderService.getInstance().isDeviceCompatible) {
                    PackageHandoverFragment()
                } else {
                    NfcNotSupportFragment()
                }
            }
            else -> return
        }
        showFragment(fragment)
    }

    /**
     * commit schedules the replacement asynchronously; the previous fragment in the container is
     * removed.
     */
    private fun showFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction().replace(R.id.fragmentContainer, fragment).commit()
    }

    /**
     * Reassigns the NFC, history and library icons from resources; the find-by-photo icon is not
     * touched.
     */
    private fun refreshIcons() {
        bottomMenu.menu.findItem(R.id.bnav_nfc)?.icon = resources.getDrawable(R.drawable.ic_nav_bottom_nfc, null)
        bottomMenu.menu.findItem(R.id.bnav_history)?.icon = resources.getDrawable(R.drawable.ic_nav_bottom_history, null)
        bottomMenu.menu.findItem(R.id.bnav_library)?.icon = resources.getDrawable(R.drawable.ic_nav_bottom_library, null)
    }

    /**
     * Opens the privacy-policy URI from string resources in whatever app handles ACTION_VIEW.
     */
    private fun openPrivacyPolicy() {
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(resources.getString(R.string.privacy_policy_browser_uri)))
        startActivity(browserIntent)
    }

    /**
     * First tries the store app URI built with the package id; if no activity can handle it, the
     * browser URI with the same id is opened.
     */
    private fun showRateDialog() {
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(resources.getString(R.string.play_market_uri, "ch.jalvivio.fragrances")))
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(resources.getString(R.string.play_market_browser_uri, "ch.jalvivio.fragrances")))
            startActivity(intent)
        }
    }

    private fun subscribeToErrorSubject() {
        val errors = App.repository.errorSubject
        // Only errors after this screen opens count: the subject replays the last one (a 401 that
        // already logged out the previous session). A repository error whose message is exactly
        // "401" logs out immediately, without the confirmation dialog.
        errorSubscription = errors.skip(if (errors.hasValue()) 1L else 0L).subscribe {
            if (it.message == "401") {
                logout(false)
            }
        }
    }

    /**
     * Disposing the error subscription keeps a destroyed activity from reacting to later
     * repository errors.
     */
    override fun onDestroy() {
        errorSubscription?.dispose()
        super.onDestroy()
    }

    /**
     * REQUEST_CODE_PROFILE and RESULT_CODE_PROFILE share a value but play different roles: one
     * tags the profile request and the other is the result code that triggers a header refresh.
     */
    companion object {
        private const val REQUEST_LOCATION_PERMISSION: Int = 1
        const val EXTRA_KEY_IS_FIRST_LAUNCH = "isFirstLaunch"
        const val REQUEST_CODE_PROFILE = 2
        const val RESULT_CODE_PROFILE = 2

        /**
         * Clears the existing task so MenuActivity becomes its root, with no extras.
         */
        fun start(context: Context) {
            val intent = Intent(context, MenuActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }

        /**
         * Same task clearing as start, plus EXTRA_KEY_IS_FIRST_LAUNCH set to true.
         */
        fun startWithLibrary(context: Context) {
            val intent = Intent(context, MenuActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra(EXTRA_KEY_IS_FIRST_LAUNCH, true)
            context.startActivity(intent)
        }
    }
}
