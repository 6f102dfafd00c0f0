/*
 * Builds ExoPlayer data sources that fetch media over HTTP and keep copies in a
 * least-recently-used disk cache inside the app's cache folder. All factory instances share one
 * SimpleCache held in the companion object. It is created on the first createDataSource call and
 * reused after that.
 */
package ch.jalvivio.util

import android.content.Context

import ch.jalvivio.fragrances.R

import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.FileDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSink
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.google.android.exoplayer2.util.Util

import java.io.File

class CacheDataSourceFactory(context: Context, maxCacheSize: Int, maxFileSizeMb: Int) : DataSource.Factory {

    private val context: Context = context

    private val maxCacheSize: Int = maxCacheSize
    private val maxFileSizeMb: Int = maxFileSizeMb


    override fun createDataSource(): DataSource {
        // Example: maxCacheSize 100 gives 100 × 1,048,576 = 104,857,600 bytes. This evictor and
        // folder only take effect when the shared cache is first created, and later calls build an
        // evictor the cache never uses.
        val evictor = LeastRecentlyUsedCacheEvictor((maxCacheSize * BYTES_IN_MB).toLong())
        val cacheFolderPath = File(context.cacheDir, CACHE_CHILD)
        // SimpleCache allows one instance per folder, so creation is guarded by a class-wide lock
        // and the instance is kept in sharedCache.
        val simpleCache = synchronized(CacheDataSourceFactory::class.java) {
            sharedCache ?: SimpleCache(cacheFolderPath, evictor).also { sharedCache = it }
        }

        val userAgent = Util.getUserAgent(context, context.resources.getString(R.string.app_name))
        val bandwidthMeter = DefaultBandwidthMeter.Builder(context)

        val musicDataSourceFactory = DefaultHttpDataSource.Factory()

        // Reads are served from the cache through FileDataSource, and misses go to the HTTP
        // source. Fetched data is written through CacheDataSink in fragments of maxFileSizeMb
        // megabytes. BLOCK_ON_CACHE waits while another reader holds a span, and
        // IGNORE_CACHE_ON_ERROR falls back to the network when the cache fails.
        return CacheDataSource(simpleCache,
        musicDataSourceFactory.createDataSource(),
        FileDataSource(),
        CacheDataSink(simpleCache, (maxFileSizeMb * BYTES_IN_MB).toLong()),
        CacheDataSource.FLAG_BLOCK_ON_CACHE or CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR,
        null)
    }

    companion object {
        private const val CACHE_CHILD = "media"
        private var sharedCache: SimpleCache? = null
        private const val BYTES_IN_MB = 1024 * 1024
    }
}
