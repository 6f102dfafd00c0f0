/*
 * Maps an access level to the navigation menu item ids shown for it: a fixed set of left-menu
 * entries plus entries tied to the level, and a bottom-menu set. Each call builds a new list, so
 * callers may change it freely.
 */
package ch.jalvivio.util

import ch.jalvivio.fragrances.R
import ch.jalvivio.model.User

class AppAccessMenuHelper {
    companion object {

        fun getLeftMenuIds(appAccess: User.AppAccess): ArrayList<Int> {
            // Every access level gets these four. CONSUMER adds rewards and settings, AGGREGATOR
            // adds aggregation, AUDITOR adds audit, and any other value adds nothing.
            val ids = arrayListOf(
                    R.id.nav_profile,
                    R.id.nav_rate_app,
                    R.id.nav_logout,
                    R.id.nav_policy)

            when (appAccess) {
                User.AppAccess.CONSUMER -> ids.addAll(arrayOf(R.id.nav_rewards, R.id.nav_settings))
                User.AppAccess.AGGREGATOR -> ids.addAll(arrayOf(R.id.nav_aggregation))
                User.AppAccess.AUDITOR -> ids.addAll(arrayOf(R.id.nav_audit))
                else -> {
                }
            }

            return ids
        }

        fun getBottomMenuIds(appAccess: User.AppAccess): ArrayList<Int> {
            // Returns the same four ids for every access level.
            val ids = ArrayList<Int>()

            ids.addAll(arrayOf(R.id.bnav_nfc, R.id.bnav_find_by_photo, R.id.bnav_history, R.id.bnav_library))

            return ids
        }
    }
}
