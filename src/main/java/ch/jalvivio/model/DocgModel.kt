package ch.jalvivio.model

import com.google.gson.annotations.SerializedName

/**
 * Body of a reading made from a printed DOCG code instead of an NFC tag.
 */
class DocgModel {

    @SerializedName("tagType")
    var tagType: Item.TagType = Item.TagType.DOCG
}
