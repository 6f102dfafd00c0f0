/*
 * Shows one reward fetched by its id: start puts the id into the intent, then onCreate builds the
 * toolbar, binds the views and calls getReward, which fills the name, code and HTML description
 * from the response. The code is also kept in rewardCode, so a tap on the code area copies it to
 * the clipboard and confirms with a snackbar.
 */
package ch.jalvivio.ui.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView

import ch.jalvivio.core.setSafeOnClickListener
import ch.jalvivio.fragrances.R
import ch.jalvivio.model.FullReward
import ch.jalvivio.network.controller.RewardController
import ch.jalvivio.ui.fragment.ToolBarFragment
import ch.jalvivio.util.FormatUtil
import ch.jalvivio.util.SnackBarUtil

import com.google.android.material.snackbar.Snackbar

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Written by start and read back in getReward; if the value is missing or null, no request is
 * made.
 */
private const val EXTRA_KEY_REWARD_ID = "reward_id"
/**
 * Label of the ClipData; the copied content is only the code text.
 */
private const val CLIPBOARD_TITLE = "reward_code"

class RewardActivity : BaseBroadcastActivity() {

    private lateinit var tvRewardName: TextView
    private lateinit var tvDescription: TextView
    private lateinit var tvRewardCode: TextView

    /**
     * Null until a successful response arrives; addToClipboard copies its value at tap time once
     * it is set.
     */
    private var rewardCode: String? = null

    companion object {
        /**
         * A null rewardId is still stored, and getReward then returns without loading, so the
         * layout's own texts stay on screen.
         */
        fun start(context: Context, rewardId: String?) {
            val intent = Intent(context, RewardActivity::class.java)
            intent.putExtra(EXTRA_KEY_REWARD_ID, rewardId)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reward)
        initToolbarFragment()
        // Must run before getReward, because the response callback assigns the lateinit TextViews
        // and would throw if they were still unset.
        initViews()
        getReward()
    }

    private fun initViews() {
        tvRewardName = findViewById(R.id.tvRewardName)
        tvDescription = findViewById(R.id.tvDescription)
        tvRewardCode = findViewById(R.id.tvRewardCode)

        // Lets the links in the HTML description built by setHtmlText respond to taps instead of
        // showing only as styled text.
        tvDescription.movementMethod = LinkMovementMethod.getInstance()
        tvDescription.linksClickable = true

        (findViewById<View>(R.id.layoutCode)).setSafeOnClickListener {
            addToClipboard()
        }
    }

    private fun getReward() {
        val id = intent.extras?.getString(EXTRA_KEY_REWARD_ID, null) ?: return
        val request = RewardController.getInstance()
        request.getReward(authToken, id, object : Callback<FullReward> {
            override fun onFailure(call: Call<FullReward>, t: Throwable) {
                // Every transport error, whatever its cause, is reported as a connection problem;
                // the views keep their previous text.
                SnackBarUtil.show(this@RewardActivity, getString(R.string.toast_check_internet_connection), Snackbar.LENGTH_LONG, false)
            }

            override fun onResponse(call: Call<FullReward>, response: Response<FullReward>) {
                val responseBody = response.body()
                // A non-2xx status or an empty body is ignored and no message is shown.
                if (response.isSuccessful && responseBody != null) {
                    // A missing rewardDefinition sets null, which a TextView shows as empty.
                    tvRewardName.text = responseBody.rewardDefinition?.name
                    tvRewardCode.text = responseBody.rewardCode
                    rewardCode = responseBody.rewardCode

                    setHtmlText(responseBody.rewardDefinition?.longDescription)
                }
            }
        })
    }

    /**
     * A null description leaves tvDescription unchanged rather than clearing it.
     */
    private fun setHtmlText(htmlText: String?) {
        if (htmlText != null)
            tvDescription.text = FormatUtil.getHtmlString(htmlText)
    }

    private fun addToClipboard() {
        // Nothing is copied or confirmed while rewardCode is still null.
        if (rewardCode == null) return
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText(CLIPBOARD_TITLE, rewardCode)
        clipboard.setPrimaryClip(clip)
        val str = getString(R.string.toast_added_to_clipboard)
        SnackBarUtil.show(this, str, Snackbar.LENGTH_LONG, false)
    }

    private fun initToolbarFragment() {
        val fm = supportFragmentManager.beginTransaction()
        val fragment = ToolBarFragment.newInstance(
            resources.getString(R.string.reward_activity_my_rewards),
            true
        )
        // Puts the toolbar into the toolbar_fragment container; commit schedules the transaction
        // rather than running it at once.
        fm.replace(R.id.toolbar_fragment, fragment)
        fm.commit()
    }
}
