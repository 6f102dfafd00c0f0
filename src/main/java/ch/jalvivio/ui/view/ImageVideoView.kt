/*
 * Shows either a cover photo loaded with Glide or a looping video played by ExoPlayer, inside a
 * container whose height is a fraction of the screen height. initView must run first: it records
 * the media kind and file id, shows the matching child view, starts any photo load and resizes the
 * container. onStart builds a new player for a video and onStop releases it, saving the window
 * index and position so the next onStart resumes there. The player field is shared by these
 * lifecycle calls and by the tap listener that toggles mute.
 */
package ch.jalvivio.ui.view

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.util.AttributeSet
import android.util.Log
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import ch.jalvivio.fragrances.R
import ch.jalvivio.fragrances.databinding.ImageVideoContainerLayoutBinding
import ch.jalvivio.network.controller.ItemController
import ch.jalvivio.util.DeviceUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource

class ImageVideoView :
    RelativeLayout {

    /**
     * Set in the constructor, so the non-null binding getter is safe to read after construction.
     */
    private var _binding: ImageVideoContainerLayoutBinding? = null
    private val binding: ImageVideoContainerLayoutBinding
        get() = _binding!!

    private var player: ExoPlayer? = null
    /**
     * Written by releasePlayer and read by seekTo in initPromoVideo; both start at zero, so the
     * first start plays from the beginning.
     */
    private var playbackPosition = 0L
    private var currentWindow = 0

    private var isVideo: Boolean = false
    private var mediaFileId: String? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // Passing this as root attaches the inflated layout to this view, and the returned view is
        // what the binding is bound to.
        val view = LinearLayout.inflate(context, R.layout.image_video_container_layout, this)
        _binding = ImageVideoContainerLayoutBinding.bind(view)
    }

    /**
     * A null isVideo is treated as a photo, and the photo load starts here, while a video waits
     * for onStart.
     */
    fun initView(isVideo: Boolean?, mediaFileId: String?, screenRatio: Float) {
        this.isVideo = isVideo ?: false
        this.mediaFileId = mediaFileId

        initMedia()

        resizeVideoContainer(screenRatio)
    }

    /**
     * Does nothing for photos or for a null or blank id; otherwise each call builds a new player.
     */
    fun onStart() {
        playVideo()
    }

    fun onStop() {
        releasePlayer()
    }

    private fun initMedia() {
        if (isVideo) {
            binding.componentVideoPlayer.videoPlayer.visibility = VISIBLE
            binding.coverImage.visibility = GONE
        } else {
            binding.componentVideoPlayer.videoPlayer.visibility = GONE
            binding.coverImage.visibility = VISIBLE
            initCoverPhoto();
        }
    }

    private fun playVideo() {
        if (isVideo) {
            mediaFileId?.also {
                if (it.isNotBlank()) {
                    initPromoVideo(it)
                }
            }
        }
    }

    /**
     * The index and position are read before release so that a later initPromoVideo can seek back.
     * Nulling the field afterwards turns the tap listener's player calls into no-ops.
     */
    private fun releasePlayer() {
        player?.let {
            currentWindow = it.currentWindowIndex
        }
        player?.let {
            playbackPosition = it.currentPosition
        }
        player?.release()
        player = null
    }

    private fun initPromoVideo(fileId: String) {
        binding.coverImage.visibility = GONE
        // Streams the file over HTTP as a progressive source and starts playing as soon as it is
        // ready.
        player = ExoPlayer.Builder(context).build()
        binding.componentVideoPlayer.playerView.player = player
        player?.playWhenReady = true
        player?.repeatMode = Player.REPEAT_MODE_ALL
        val videoFileUrl = ItemController.getVideoFileUrl(fileId)
        val uri: Uri = Uri.parse(videoFileUrl)
        Log.d("video", "Video url - $videoFileUrl")
        val dataSourceFactory = DefaultHttpDataSource.Factory()

        val mediaItem =
            MediaItem.fromUri(uri)
        val mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem)

        player?.setMediaSource(mediaSource)
        player?.prepare(mediaSource)
        player?.seekTo(currentWindow, playbackPosition)

        // The default volume is captured before muting, so the tap toggle can restore it later.
        val initialVolume = player?.volume
        player?.volume = 0.0f
        // Tapping the view toggles between muted and the player's initial volume
        setOnClickListener {
            // The first tap finds volume 0, which differs from a non-zero initial volume, so it
            // restores sound and shows the sound-on icon.
            if (player?.volume == initialVolume) {
                player?.volume = 0.0f
                binding.componentVideoPlayer.imgMute.setImageDrawable(resources.getDrawable(
                    R.drawable.ic_sound_off, null))
            } else {
                player?.volume = initialVolume ?: 0.0f
                binding.componentVideoPlayer.imgMute.setImageDrawable(resources.getDrawable(
                    R.drawable.ic_sound_on, null))
            }
        }

        player?.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(state: Int) {
                // Makes this whole view visible once the player has buffered enough to play.
                if (state == Player.STATE_READY) {
                    setVisibility(VISIBLE)
                }
            }
        })
    }

    private fun initCoverPhoto() {
        // Nothing loads when the id is null.
        mediaFileId?.also {
            val url = ItemController.getPhotoFileUrl(it)
            val circularProgressDrawable =  CircularProgressDrawable(context);
            // Masking with 0xFFFFFF drops the alpha bits, so a six-digit hex string parses back as
            // a fully opaque colour.
            circularProgressDrawable.setColorSchemeColors(Color.parseColor("#${Integer.toHexString(resources.getColor(R.color.jalvivioBlue, null) and 0xFFFFFF)}"));
            circularProgressDrawable.strokeWidth = PROGRESS_STROKE_WIDTH
            circularProgressDrawable.centerRadius = PROGRESS_CENTER_RADIUS
            circularProgressDrawable.setBackgroundColor(Color.TRANSPARENT)
            circularProgressDrawable.start()
            Glide
                .with(this)
                .load(url)
                .apply(
                    RequestOptions()
                        .placeholder(circularProgressDrawable)
                )
                .signature(ObjectKey(mediaFileId ?: System.currentTimeMillis().toString()))
                .into(binding.coverImage)
        }
    }

    /**
     * Only the height changes, and only if layout params already exist; e.g. a 2000 px tall screen
     * with ratio 0.4 gives 800 px.
     */
    private fun resizeVideoContainer(screenRatio: Float) {
        val point = DeviceUtil.getScreenSize(context)
        val params = layoutParams
        params?.height = (point.y * screenRatio).toInt()
        layoutParams = params
    }

    companion object {
        private const val MAX_VIDEO_FILE_SIZE_MB = 100
        private const val MAX_CACHE_SIZE_MB = 500

        private const val PROGRESS_STROKE_WIDTH = 10.0f
        private const val PROGRESS_CENTER_RADIUS = 55f
    }
}
