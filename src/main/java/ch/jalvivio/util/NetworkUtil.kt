/*
 * Blocking download of a URL's full body, decoded as UTF-8 text.
 */
package ch.jalvivio.util

import java.net.URL

class NetworkUtil {

    companion object {

        fun getContentFromUrl(url: String) =
            URL(url).readBytes().toString(Charsets.UTF_8)
    }
}
