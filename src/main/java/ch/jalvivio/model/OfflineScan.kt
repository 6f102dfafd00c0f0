/*
 * Holds one scan taken offline, with its item, location and flags, stamped with local and UTC
 * times when the object is created. Equality and hash use itemId alone, so hash sets keep one scan
 * per item.
 */
package ch.jalvivio.model

import ch.jalvivio.util.TimeUtil

import java.io.Serializable

class OfflineScan : Serializable {

    var itemId: String? = null
    var reason: String? = null
    var isSupplyTacking = false
    var item: Item? = null
    var enhancedLocation: EnhancedLocation? = null
    var longitude: Double? = null
    var latitude: Double? = null
    var isFailureScan = false
    var scanningTime = TimeUtil.getTimeMs()
    var scanningTimeUtc = TimeUtil.getUtcTimeMs()
    override fun equals(other: Any?): Boolean {
        return if (other is OfflineScan) {
            // Two scans whose itemIds are both null also count as equal.
            other.itemId == this.itemId
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        // From itemId alone, as equals is, so equal scans share a hash code.
        return itemId?.hashCode() ?: 0
    }

}
