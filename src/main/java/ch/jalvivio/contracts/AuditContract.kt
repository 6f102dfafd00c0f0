package ch.jalvivio.contracts

import android.location.Location

import ch.jalvivio.model.HiddenTagItem
import ch.jalvivio.model.Item

import retrofit2.Callback

/**
 * The diversion audit screen: what its view model offers the activity, and what it needs from the
 * server side.
 */
interface AuditContract {

    interface AuditModel {
        fun putItem(token: String, tagId: String, location: Location, callback: Callback<Item>)

        fun fetchItemList(token: String, callback: Callback<ArrayList<HiddenTagItem>>)
    }

    interface AuditViewModel {
        fun onCreate()

        fun onDestroy()

        fun onTagScanned(tagId: String)
    }
}
