/*
 * Persists app-wide state in Android SharedPreferences through static companion functions. This
 * covers session data such as the token, names and emails, launch counters, one-time flags, and
 * Gson-encoded objects and lists. Functions open their preferences file from the given Context on
 * each call, so no state is cached and callers need only a Context. Most values go to the
 * PREF_NAME file. Processed offline scans live in the PREF_NAME_OFFLINE_SCAN file, and the saved
 * version code lives in a file named by PREF_KEY_APP_VERSION_CODE. Writes use apply(), which
 * updates the in-memory preferences at once and saves to disk in the background, so a read right
 * after a write sees the new value.
 */
package ch.jalvivio.util

import android.content.Context
import android.util.Log
import ch.jalvivio.core.OnAppUpdatedCallback
import ch.jalvivio.model.Item
import ch.jalvivio.model.OfflineScan
import ch.jalvivio.model.Organization
import ch.jalvivio.model.ServerInfo
import ch.jalvivio.model.User
import ch.jalvivio.model.aggregation.AggregationAction
import com.google.gson.Gson

/**
 * Holds no instance members; every entry point is in the companion object, so callers use it
 * without constructing an instance.
 */
class SharedManager {
    companion object {
        /**
         * Log tag for the duplicate-entry messages in addOfflineScan and addAggregationActions.
         */
        private val TAG = "SharedManager"
        private const val PREF_NAME = "shared_data"
        /**
         * Name of a second preferences file; only the processed-scan functions open it, so its
         * list is stored apart from everything under PREF_NAME.
         */
        private const val PREF_NAME_OFFLINE_SCAN = "shared_data_offline_scan"
        private const val PREF_KEY_TOKEN = "token"
        private const val PREF_KEY_USERNAME = "username"
        private const val PREF_KEY_USER_FULLNAME = "user_fullname"
        private const val PREF_KEY_LOGIN_EMAIL = "login_email"
        private const val PREF_KEY_CURRENT_EMAIL = "current_email"
        private const val PREF_KEY_IS_DIALOG_SHOWN = "is_dialog_shown"
        /**
         * Used both as the key and as the preferences file name in checkAppUpdated.
         */
        private const val PREF_KEY_APP_VERSION_CODE = "version_code"
        private const val PREF_KEY_APP_LAUNCH_COUNT = "launch_count"
        private const val PREF_KEY_APP_SIGNED_LAUNCH_COUNT = "signed_launch_count"
        private const val PREF_KEY_SUBSCRIPTION_WAS_SHOWN = "subscription_was_shown"
        private const val PREF_KEY_ADS_ID = "ads_id"
        private const val PREF_KEY_REFERRER_TAG_ID = "referrer_tag_id"
        private const val PREF_KEY_SCANNED_ITEMS_LIST = "scanned_items_list"
        private const val PREF_KEY_SCANNED_ITEMS_LIST_PROCESSED = "scanned_items_list_processed"
        private const val PREF_KEY_USER_INFO = "user_info"
        private const val PREF_KEY_ORGANIZATION = "organization"
        private const val PREF_KEY_PALLET_ITEM_IDS = "pallet_item_ids"
        private const val PREF_KEY_IS_FIRST_LAUNCH = "is_first_launch"
        private const val PREF_KEY_IS_NEED_WELCOME_PAGE = "is_need_welcome_page"
        private const val PREF_KEY_SERVER_TYPE = "server_type"
        private const val PREF_KEY_AGGREGATION_ACTIONS = "aggregate_actions_list"
        private const val PREF_KEY_AGGREGATION_CURRENT_ITEM_TYPE = "aggregation_current_item_type"
        private const val PREF_KEY_TAG_ASSIGNMENT_CONFIG_TOTAL_ITEM_COUNT = "aggregate_total_item_count"
        private const val PREF_KEY_FCM_TOKEN = "fcm_token"

        fun writeFcmToken(context: Context, fcmToken: String?) {
            val sharedPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            sharedPref.edit().putString(PREF_KEY_FCM_TOKEN, fcmToken).apply()
        }

        fun readFcmToken(context: Context): String? {
            val sharedPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            return sharedPref.getString(PREF_KEY_FCM_TOKEN, null)
        }

        fun writeFullUsername(context: Context, fullname: String?) {
            val sharedPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            sharedPref.edit().putString(PREF_KEY_USER_FULLNAME, fullname).apply()
        }

        fun readFullUsername(context: Context): String? {
            val sharedPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            return sharedPref.getString(PREF_KEY_USER_FULLNAME, null)
        }

        fun removeFullUsername(context: Context) {
            val sharedPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            return sharedPref.edit().remove(PREF_KEY_USER_FULLNAME).apply()
        }

        /**
         * Passing null removes the key, as SharedPreferences treats putString with null like
         * remove; readUsername then yields an empty string.
         */
        fun writeUsername(context: Context, username: String?) {
            val sharedPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            sharedPref.edit().putString(PREF_KEY_USERNAME, username).apply()
        }

        /**
         * The empty-string default covers a missing key, which is what lets the non-null assertion
         * hold.
         */
        fun readUsername(context: Context): String {
            val sharedPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            return sharedPref.getString(PREF_KEY_USERNAME, "")!!
        }

        fun removeUsername(context: Context) {
            val sharedPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            return sharedPref.edit().remove(PREF_KEY_USERNAME).apply()
        }

        fun writeToken(context: Context, token: String?) {
            val sharedPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            sharedPref.edit().putString(PREF_KEY_TOKEN, token).apply()
        }

        /**
         * A missing token becomes an empty string, which isUserSignIn reads as signed out.
         */
        fun readToken(context: Context): String {
            val sharedPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            return sharedPref.getString(PREF_KEY_TOKEN, null) ?: ""
        }

        fun removeToken(context: Context) {
            val sharedPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            return sharedPref.edit().remove(PREF_KEY_TOKEN).apply()
        }

        /**
         * Sign-in status rests only on a non-empty stored token; removeToken or writeToken(null)
         * makes this false while names, emails and user info stay stored.
         */
        fun isUserSignIn(context: Context): Boolean {
            val token = readToken(context)
            return token.isNotEmpty()
        }

        fun writeLoginEmail(context: Context, email: String?) {
            val sharedPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            sharedPref.edit().putString(PREF_KEY_LOGIN_EMAIL, email).apply()
        }

        fun readLoginEmail(context: Context): String? {
            val sharedPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            return sharedPref.getString(PREF_KEY_LOGIN_EMAIL, null)
        }

        /**
         * Uses a key separate from the login email, so the current email and the login email are
         * stored and changed independently.
         */
        fun writeEmail(context: Context, email: String?) {
            val sharedPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            sharedPref.edit().putString(PREF_KEY_CURRENT_EMAIL, email).apply()
        }

        fun readEmail(context: Context): String? {
            val sharedPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            return sharedPref.getString(PREF_KEY_CURRENT_EMAIL, null)
        }

        /**
         * Stores false, so isFirstDialog returns true until this has run once and false from then
         * on.
         */
        fun setIsFirstDialog(context: Context) {
            val sharedPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            sharedPref.edit().putBoolean(PREF_KEY_IS_DIALOG_SHOWN, false).apply()
        }

        fun isFirstDialog(context: Context): Boolean {
            val sharedPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            return sharedPref.getBoolean(PREF_KEY_IS_DIALOG_SHOWN, true)
        }

        /**
         * Saves the current version code and calls onAppUpdated only when it is higher than the
         * stored one. Example: a fresh install has no stored value, so old is 0; a current code of
         * 42 gives 0 < 42, stores 42 and fires the callback. The next launch compares 42 with 42
         * and does nothing. A lower current code also does nothing and keeps the higher stored
         * value.
         */
        fun checkAppUpdated(context: Context, callback: OnAppUpdatedCallback) {
            // Opens a preferences file named by PREF_KEY_APP_VERSION_CODE rather than PREF_NAME,
            // so this value sits apart from the rest.
            val sharedPref = context.getSharedPreferences(PREF_KEY_APP_VERSION_CODE, Context.MODE_PRIVATE)
            val oldVersion = sharedPref.getLong(PREF_KEY_APP_VERSION_CODE, 0)
            val newVersion = DeviceUtil.getCurrentAppVersionCode()
            Log.i("app_update", "Versions: old - $oldVersion, new - $newVersion")

            if (oldVersion < newVersion) {
                // Saved before the callback runs, so a later call with the same version does not
                // fire it again even if the callback throws.
                sharedPref.edit().putLong(PREF_KEY_APP_VERSION_CODE, newVersion).apply()
                callback.onAppUpdated()
            }
        }

        /**
         * Read-then-write increment: a missing count reads as 0, so the first call stores 1, the
         * next 2.
         */
        fun incrementAppLaunchCount(context: Context) {
            val sharedPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            val currentCount = getAppLaunchCount(context)
            sharedPref.edit().putInt(PREF_KEY_APP_LAUNCH_COUNT, (currentCount + 1)).apply()
        }

        fun getAppLaunchCount(context: Context): Int {
            val sharedPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            return sharedPref.getInt(PREF_KEY_APP_LAUNCH_COUNT, 0)
        }

        /**
         * Same pattern as incrementAppLaunchCount under its own key; nothing here checks sign-in,
         * so the caller decides when a launch counts.
         */
        fun incrementSignedAppLaunchCount(context: Context) {
            val sharedPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            val currentCount = getSignedAppLaunchCount(context)
            sharedPref.edit().putInt(PREF_KEY_APP_SIGNED_LAUNCH_COUNT, (currentCount + 1)).apply()
        }

        fun getSignedAppLaunchCount(context: Context): Int {
            val sharedPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            return sharedPref.getInt(PREF_KEY_APP_SIGNED_LAUNCH_COUNT, 0)
        }

        /**
         * Defaults to false; writeSubscriptionDialogWasShown sets it to true, and no function here
         * resets it.
         */
        fun isSubscriptionDialogWasShown(context: Context): Boolean {
            val sharedPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            return sharedPref.getBoolean(PREF_KEY_SUBSCRIPTION_WAS_SHOWN, false)
        }

        fun writeSubscriptionDialogWasShown(context: Context) {
            val sharedPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            sharedPref.edit().putBoolean(PREF_KEY_SUBSCRIPTION_WAS_SHOWN, true).apply()
        }

        fun writeAdsId(context: Context, adsId: String?) {
            val sharedPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            sharedPref.edit().putString(PREF_KEY_ADS_ID, adsId).apply()
        }

        fun readAdsId(context: Context): String? {
            val sharedPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            return sharedPref.getString(PREF_KEY_ADS_ID, null)
        }

        fun writeReferrerTagId(context: Context, tagId: String?) {
            val sharedPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            sharedPref.edit().putString(PREF_KEY_REFERRER_TAG_ID, tagId).apply()
        }

        /**
         * After removal readReferrerTagId returns null again.
         */
        fun clearReferrerTagId(context: Context) {
            val sharedPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            sharedPref.edit().remove(PREF_KEY_REFERRER_TAG_ID).apply()
        }

        fun readReferrerTagId(context: Context): String? {
            val sharedPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            return sharedPref.getString(PREF_KEY_REFERRER_TAG_ID, null)
        }

        /**
         * A null user is stored as the JSON of a default User(), so after writeUserInfo(null)
         * readUserInfo returns that default object rather than null.
         */
        fun writeUserInfo(context: Context, user: User?) {
            context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
                    .putString(PREF_KEY_USER_INFO, Gson().toJson(user ?: User())).apply()
        }

        fun readUserInfo(context: Context): User? {
            val sharedPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            // Null or empty stored text yields null without calling Gson; any other text is
            // decoded as a User.
            return sharedPref.getString(PREF_KEY_USER_INFO, null).takeIf { !it.isNullOrEmpty() }
                    ?.let {
                        Gson().fromJson(it, User::class.java)
                    }
        }

        /**
         * A null organization removes the key instead of storing JSON, so readOrganizationData
         * then returns null.
         */
        fun writeOrganizationData(context: Context, organization: Organization?) {
            val mem = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

            if (organization != null) {
                mem.edit().putString(PREF_KEY_ORGANIZATION, Gson().toJson(organization)).apply()
            } else {
                mem.edit().remove(PREF_KEY_ORGANIZATION).apply()
            }
        }

        fun readOrganizationData(context: Context): Organization? {
            val sharedPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

            val orgRaw = sharedPref.getString(PREF_KEY_ORGANIZATION, null)
            if (orgRaw != null) {
                // Only ClassCastException is caught here; other exceptions Gson throws while
                // parsing reach the caller.
                val organization = try {
                    Gson().fromJson(orgRaw, Organization::class.java)
                } catch (e: ClassCastException) {
                    null
                }

                // Gson returns null for the JSON text null; that case, like a cast failure, ends
                // in the final null return.
                if (organization != null) {
                    return organization
                }
            }

            return null
        }

        /**
         * Decodes the whole stored list, appends the scan unless an equal one (by
         * OfflineScan.equals) is present, then writes the full list back even when nothing was
         * added.
         */
        fun addOfflineScan(context: Context, scan: OfflineScan) {
            val sharedPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

            val scanList = readOfflineScanList(context)
            if (!scanList.contains(scan)) {
                scanList.add(scan)
            } else {
                Log.d(TAG, "Scan already saved")
            }

            val raw = Gson().toJson(scanList)
            sharedPref.edit().putString(PREF_KEY_SCANNED_ITEMS_LIST, raw).apply()
        }

        /**
         * Builds a new ArrayList on each call, so changes to the result reach storage only when
         * written back, as addOfflineScan does; a missing key gives an empty list.
         */
        fun readOfflineScanList(context: Context): ArrayList<OfflineScan> {
            val sharedPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            val scannedItemsRaw = sharedPref.getString(PREF_KEY_SCANNED_ITEMS_LIST, null)

            if (scannedItemsRaw != null) {
                val offlineScans = Gson().fromJson(scannedItemsRaw, Array<OfflineScan>::class.java)
                return offlineScans.toCollection(ArrayList())
            }

            return arrayListOf()
        }

        /**
         * Removes only the pending scan list in PREF_NAME; the processed list in the other file is
         * untouched.
         */
        fun cleanOfflineScan(context: Context) {
            val sharedPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            sharedPref.edit().remove(PREF_KEY_SCANNED_ITEMS_LIST).apply()
        }

        /**
         * Replaces the stored processed list as a whole rather than appending to it.
         */
        fun writeProcessedScanInfo(context: Context, list: ArrayList<OfflineScan>) {
            val sharedPref = context.getSharedPreferences(PREF_NAME_OFFLINE_SCAN, Context.MODE_PRIVATE)

            // An empty list returns before writing, leaving the earlier stored list in place;
            // clearing it needs cleanProcessedScanList.
            if (list.isEmpty()) return

            val mapRaw = Gson().toJson(list)
            sharedPref.edit().putString(PREF_KEY_SCANNED_ITEMS_LIST_PROCESSED, mapRaw).apply()
        }

        /**
         * Reads the file that writeProcessedScanInfo writes; a missing key gives an empty list.
         */
        fun readProcessedScanList(context: Context): ArrayList<OfflineScan> {
            val sharedPref = context.getSharedPreferences(PREF_NAME_OFFLINE_SCAN, Context.MODE_PRIVATE)

            val mapRaw = sharedPref.getString(PREF_KEY_SCANNED_ITEMS_LIST_PROCESSED, null)
            if (mapRaw != null) {
                val processedList = Gson().fromJson(mapRaw, Array<OfflineScan>::class.java)
                return processedList.toCollection(ArrayList())
            }
            return arrayListOf()
        }

        fun cleanProcessedScanList(context: Context) {
            val sharedPref = context.getSharedPreferences(PREF_NAME_OFFLINE_SCAN, Context.MODE_PRIVATE)
            sharedPref.edit().remove(PREF_KEY_SCANNED_ITEMS_LIST_PROCESSED).apply()
        }

        /**
         * Calling without the flag stores false, turning the welcome page off; isNeedWelcomePage
         * is true only until the first write, or after storing true.
         */
        fun setIsNeedWelcomePage(context: Context, isFirstLaunch: Boolean = false) {
            val sharedPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            sharedPref.edit().putBoolean(PREF_KEY_IS_NEED_WELCOME_PAGE, isFirstLaunch).apply()
        }

        fun isNeedWelcomePage(context: Context): Boolean {
            val sharedPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            return sharedPref.getBoolean(PREF_KEY_IS_NEED_WELCOME_PAGE, true)
        }

        /**
         * Stores the string form from typeToString, which readServerType hands back to getType.
         */
        fun writeServerType(context: Context, type: ServerInfo.ServerType) {
            val sharedPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            sharedPref.edit().putString(PREF_KEY_SERVER_TYPE, ServerInfo.ServerType.typeToString(type)).apply()
        }

        fun readServerType(context: Context): ServerInfo.ServerType {
            val sharedPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            // With no stored type, the text release is passed to getType.
            val type = sharedPref.getString(PREF_KEY_SERVER_TYPE, "release")
            return ServerInfo.ServerType.getType(type)
        }

        fun writeTotalItemCountTagAssignmentSettings(context: Context, count: Int) {
            val sharedPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            sharedPref.edit().putInt(PREF_KEY_TAG_ASSIGNMENT_CONFIG_TOTAL_ITEM_COUNT, count).apply()
        }

        /**
         * Returns 0 when no count has been saved.
         */
        fun readTotalItemCountTagAssignmentSettings(context: Context): Int {
            val sharedPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            return sharedPref.getInt(PREF_KEY_TAG_ASSIGNMENT_CONFIG_TOTAL_ITEM_COUNT, 0)
        }

        /**
         * Same read-modify-write as addOfflineScan. A fresh empty list is passed as the default,
         * so with nothing stored the action is added to that list and a one-element array is
         * written.
         */
        fun addAggregationActions(context: Context, action: AggregationAction) {
            val sharedPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

            val list = readAggregationActionsList(context, arrayListOf())
            if (!list.contains(action)) {
                list.add(action)
            } else {
                Log.d(TAG, "action already saved")
            }

            val raw = Gson().toJson(list)
            sharedPref.edit().putString(PREF_KEY_AGGREGATION_ACTIONS, raw).apply()
        }

        /**
         * When the key is missing, the caller's defaultList object itself is returned, not a copy;
         * otherwise a new list is decoded from the JSON.
         */
        fun readAggregationActionsList(context: Context, defaultList: ArrayList<AggregationAction>): ArrayList<AggregationAction> {
            val sharedPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            val rawActions = sharedPref.getString(PREF_KEY_AGGREGATION_ACTIONS, null)
            if (rawActions != null) {
                val aggregationActions = Gson().fromJson(rawActions, Array<AggregationAction>::class.java)
                return aggregationActions.toCollection(ArrayList())
            }

            return defaultList
        }

        /**
         * After removal, readAggregationActionsList returns its default list again.
         */
        fun cleanAggregationActionsList(context: Context) {
            val sharedPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            sharedPref.edit().remove(PREF_KEY_AGGREGATION_ACTIONS).apply()
        }

        /**
         * Stored as Gson JSON text and decoded with the same class in readCurrentItemType.
         */
        fun writeCurrentItemType(context: Context, currentItemType: Item.ItemType) {
            val sharedPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

            val type = Gson().toJson(currentItemType)
            sharedPref.edit().putString(PREF_KEY_AGGREGATION_CURRENT_ITEM_TYPE, type).apply()
        }

        fun readCurrentItemType(context: Context): Item.ItemType? {
            val sharedPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

            val raw = sharedPref.getString(PREF_KEY_AGGREGATION_CURRENT_ITEM_TYPE, null)
            // A missing key gives null.
            if (raw != null)
                return Gson().fromJson(raw, Item.ItemType::class.java)

            return null
        }
    }
}
