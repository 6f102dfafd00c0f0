/*
 * Groups stateless helpers in a companion object, so each public function is called on the class
 * without an instance, and nothing is shared between calls except two constants. The helpers turn
 * raw inputs such as names, OkHttp error bodies, query strings, HTML, URLs, bitmaps and locations
 * into display strings, models or Android objects. Some helpers change the objects they receive
 * instead of copying them, notably the location rounding and the custom-field mapping. Error-body
 * parsing and URL parsing return a default instead of throwing.
 */
package ch.jalvivio.util

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.location.Location
import android.net.Uri
import android.text.Html
import android.text.Spanned
import android.util.Base64
import ch.jalvivio.model.BaseResponseModel
import ch.jalvivio.model.CrashReport
import ch.jalvivio.model.CustomField
import ch.jalvivio.model.Profile
import ch.jalvivio.model.PromoItem
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import okhttp3.ResponseBody
import java.io.ByteArrayOutputStream
import java.io.UnsupportedEncodingException
import java.net.MalformedURLException
import java.net.URL
import java.net.URLDecoder

class FormatUtil {

    companion object {

        /**
         * Charset name passed to URLDecoder when decoding query keys and values.
         */
        private const val ENC_UTF_8 = "UTF-8"
        /**
         * Provider name given to synthetic Location objects built from plain coordinates.
         */
        private const val DUMMY_LOCATION_PROVIDER = "dummy_provider"

        /**
         * Joins the parts with one space. An empty string counts as present, so only null parts
         * are dropped, and the result is null when both parts are null.
         */
        fun getFullname(firstname: String?, lastname: String?): String? {
            return if (firstname == null && lastname == null) {
                null
            } else if (firstname == null) {
                lastname
            } else if (lastname == null) {
                firstname
            } else {
                "$firstname $lastname"
            }
        }

        /**
         * Parses the body's JSON into BaseResponseModel and returns its msg, or the exception's
         * message if parsing throws. This consumes the body's stream, and OkHttp bodies can be
         * read only once, so call just one of the three error parsers per body.
         */
        fun getErrorMessage(errorBody: ResponseBody?): String? {
            return try {
                GsonBuilder().create().fromJson(errorBody?.charStream(), BaseResponseModel::class.java).msg
            } catch (e: Exception) {
                e.message
            }
        }

        /**
         * Same parse as getErrorMessage, but yields responseCode, and null on any failure.
         */
        fun getErrorCode(errorBody: ResponseBody?): String? {
            return try {
                GsonBuilder().create().fromJson(errorBody?.charStream(), BaseResponseModel::class.java).responseCode
            } catch (e: Exception) {
                null
            }
        }

        /**
         * On failure it builds a model carrying the exception message and the code internal_error,
         * so the caller gets a model to inspect instead of an exception.
         */
        fun getErrorResponse(errorBody: ResponseBody?): BaseResponseModel {
            return try {
                GsonBuilder().create().fromJson(errorBody?.string(), BaseResponseModel::class.java)
            } catch (e: Exception) {
                BaseResponseModel().apply {
                    msg = e.message
                    responseCode = "internal_error"
                }
            }
        }

        /**
         * Parses an &-separated query string into an insertion-ordered map and URL-decodes keys
         * and values. Pairs without '=' are skipped, and a repeated key keeps its last value. Null
         * gives an empty map. Example: a=1&b&c=x%3Dy gives {a=1, c=x=y}.
         */
        @Throws(UnsupportedEncodingException::class)
        fun getUtmHashMap(utmString: String?): LinkedHashMap<String, String> {
            return if (utmString == null) {
                return LinkedHashMap()
            } else {
                LinkedHashMap<String, String>().also {
                    for (param in utmString.split("&")) {
                        // Split at the first '=' only, the value may contain further '=' characters
                        val index = param.indexOf("=")
                        if (index < 0) continue
                        val key = URLDecoder.decode(param.substring(0, index), ENC_UTF_8)
                        it[key] = URLDecoder.decode(param.substring(index + 1), ENC_UTF_8)
                    }
                }
            }
        }

        /**
         * Null becomes an empty Spanned. Compact mode separates block elements with single line
         * breaks.
         */
        fun getHtmlString(htmlCode: String?): Spanned {
            return Html.fromHtml(htmlCode ?: "", Html.FROM_HTML_MODE_COMPACT)
        }

        /**
         * Adds 0.5 before truncating so the result rounds to the nearest pixel: 10 dp at density
         * 2.625 is 26.25 + 0.5 = 26.75, which gives 26.
         */
        fun dpToPixels(dp: Int, resources: Resources): Int {
            return (dp * resources.displayMetrics.density + 0.5f).toInt()
        }

        /**
         * Keeps the list order and drops items that lack a title or an option.
         */
        fun getFormattedList(list: ArrayList<Profile.ProfileOptionItem>): ArrayList<Pair<String, String>> {
            val result = ArrayList<Pair<String, String>>()
            list.forEach {
                if (it.title != null && it.option != null) {
                    result.add(Pair(it.title!!, it.option!!))
                }
            }
            return result
        }

        fun getBaseUrl(fullUrl: String?, isProtocolNeed: Boolean = true): String? {
            return try {
                URL(fullUrl).let { url ->
                    if (isProtocolNeed) "${url.protocol}://${url.host}" else url.host
                }
            } catch (e: MalformedURLException) {
                fullUrl
            }
        }

        /**
         * True when at least one promo is unwatched. An empty list gives false.
         */
        fun hasNewPromos(list: ArrayList<PromoItem>): Boolean {
            return list.any { !it.isWatched }
        }

        /**
         * Builds the checkout auto-fill link. The uuid takes precedence, and appIdentifier is sent
         * only when uuid is null. Each profile field is added only when it is non-null.
         * appendQueryParameter percent-encodes the values, so raw profile text can be passed in.
         */
        fun getMarketplaceUri(productId: String, user: Profile?, uuid: String?, appIdentifier: String?): Uri {
            val uri = Uri.parse("https://marketplace.example/")

            return uri.buildUpon().apply {
                appendPath("index.php")
                appendQueryParameter("product_id", productId)
                appendQueryParameter("dispatch", "checkout.auto_fill")
                if (uuid != null) {
                    appendQueryParameter("customer_secret", uuid)
                } else if (appIdentifier != null) {
                    appendQueryParameter("app_identifier", appIdentifier)
                }
                user?.email?.let { appendQueryParameter("customer_email", it) }
                user?.city?.let { appendQueryParameter("customer_city", it) }
                user?.formattedAddress?.let { appendQueryParameter("customer_address", it) }
                user?.country?.let { appendQueryParameter("customer_country", it) }
                user?.zip?.let { appendQueryParameter("customer_zip", it) }
                user?.phone?.let { appendQueryParameter("customer_phone", it) }
                user?.googleSanitizedCity?.let { appendQueryParameter("customer_sanitized_city", it) }
                user?.googleSanitizedCountry?.let { appendQueryParameter("customer_sanitized_country", it) }
            }.build()
        }

        /**
         * Ensures a single trailing slash. An empty string becomes a lone slash.
         */
        fun getFullBaseUrl(fullUrl: String): String {
            return if (!fullUrl.endsWith("/"))
                "$fullUrl/"
            else
                fullUrl
        }

        /**
         * Unlike getFullname, this treats blank parts as missing. Region ZH and country CH give
         * "ZH, CH".
         */
        fun getCountryRegionText(region: String?, country: String?): String? {
            return if (region.isNullOrBlank() && country.isNullOrBlank()) null
            else if (region.isNullOrBlank()) country
            else if (country.isNullOrBlank()) region
            else "$region, $country"
        }

        /**
         * Compresses the bitmap to JPEG at imageQuality (0 to 100) and Base64-encodes it without
         * line breaks. With isMetaData, the data-URI prefix is added, and convertBase64ToImage
         * strips it again.
         */
        fun convertImgToBase64(bitmap: Bitmap, imageQuality: Int = 50, isMetaData: Boolean = false): String =
                ByteArrayOutputStream().let {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, imageQuality, it)
                    (if (isMetaData) "data:image/jpeg;base64," else "") + Base64.encodeToString(it.toByteArray(), Base64.NO_WRAP)
                }

        fun convertBase64ToImage(image: String): Bitmap {
            // Accepts both plain Base64 and the data-URI form produced by convertImgToBase64.
            val cleanImage = if (image.startsWith("data:image/jpeg;base64,")) {
                image.removePrefix("data:image/jpeg;base64,")
            } else {
                image
            }
            val imageBytes = Base64.decode(cleanImage, Base64.NO_WRAP)
            return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
        }

        /**
         * Rounds the given Location in place and returns the same object. With two digits, a
         * latitude of 47.37689 becomes 47.38.
         */
        fun reduceLocationAccuracy(location: Location, digits: Int = 2) = location.apply {
            longitude = longitude.roundDouble(digits)
            latitude = latitude.roundDouble(digits)
        }

        fun getDummyLocation(latitude: Double, longitude: Double) = Location(DUMMY_LOCATION_PROVIDER).apply {
            this.latitude = latitude
            this.longitude = longitude
        }

        /**
         * Returns null unless both coordinates are present.
         */
        fun getDummyNullableLocation(latitude: Double?, longitude: Double?) = if (latitude != null && longitude != null)
            Location(DUMMY_LOCATION_PROVIDER).apply {
                this.latitude = latitude
                this.longitude = longitude
            } else
            null

        fun getFirstIpMatch(message: String): String {
            // Matches the first IPv4 address in the message
            val ipRegex = Regex("(?:(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)")
            return ipRegex.find(message)?.value?.takeIf { it.isNotEmpty() } ?: "0.0.0.0"
        }

        /**
         * A null message appears as the text "null". The stack-trace field holds Gson's reflective
         * JSON of the throwable, not printStackTrace output.
         */
        fun getCrashModel(paramThrowable: Throwable) =
                CrashReport().apply {
                    crashMessage = "Throwable message=" + paramThrowable.message
                    crashStacktrace = "Param Throwable - " + Gson().toJson(paramThrowable)
                }

        /**
         * Fills each field's value from the map by its key, changing the passed field objects, and
         * returns the fields worth showing. If either input is null or empty, the result is an
         * empty list.
         */
        fun mapCustomFields(fields: ArrayList<CustomField>?, values: Map<String, Any>?): ArrayList<CustomField> {
            val result = ArrayList<CustomField>()
            if (fields.isNullOrEmpty() || values.isNullOrEmpty()) {
                return result
            }

            fields.forEach { field ->
                when (field.type) {
                    // Checkboxes are always kept, with their value cleared. The check below
                    // excludes them, so they are not added twice.
                    CustomField.Type.CHECKBOX -> {
                        field.value = null
                        result.add(field)
                    }
                    CustomField.Type.INTEGER -> field.value = parseIntToString(values[field.key])
                    // A missing or empty date leaves the field's earlier value untouched, so the
                    // field is still added if that earlier value was non-empty.
                    CustomField.Type.DATE -> {
                        val value = (values[field.key] ?: "").toString()
                        if (value.isNotEmpty())
                            // Reorders the date from year-month-day to day.month.year.
                            field.value =
                                    TimeUtil.getFormattedDate(value, "yyyy-MM-dd", "dd.MM.yyyy")
                    }
                    else -> field.value = (values[field.key] ?: "").toString()
                }
                // Non-checkbox fields whose value is null or empty are dropped, for example a text
                // field whose key is absent from the map.
                if (!field.value.isNullOrEmpty() && field.type != CustomField.Type.CHECKBOX) {
                    result.add(field)
                }
            }
            return result
        }

        /**
         * Floats and doubles are truncated toward zero, so 5.0 and 5.9 both give "5". Other values
         * use toString.
         */
        private fun parseIntToString(value: Any?): String? = when (value) {
            null -> null
            is Float -> value.toInt().toString()
            is Double -> value.toInt().toString()
            else -> value.toString()
        }
    }
}
