/*
 * Shows the proof of authenticity for the tag id passed in the intent. onCreate inflates the
 * layout, wires the click listeners and then requests the verification record. A successful reply
 * stores the VerificationModel and, if it has a batchInfoLink, downloads that link's text into
 * blockchainInfo in the background. The listeners read verificationModel and blockchainInfo only
 * when clicked. A click before the replies arrive therefore sees a null model or the default text.
 */
package ch.jalvivio.ui.activity

import android.os.Bundle
import android.util.Log
import ch.jalvivio.core.setSafeOnClickListener
import ch.jalvivio.fragrances.R
import ch.jalvivio.fragrances.databinding.ActivityBlockchainVerificationBinding
import ch.jalvivio.model.VerificationModel
import ch.jalvivio.network.controller.ItemController
import ch.jalvivio.ui.dialog.BlockchainDescriptionDialog
import ch.jalvivio.ui.dialog.BlockchainPassportDialog
import ch.jalvivio.ui.dialog.DescriptionDialog
import ch.jalvivio.ui.fragment.ToolBarFragment
import ch.jalvivio.util.NetworkUtil
import ch.jalvivio.util.SnackBarUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException

class BlockchainVerificationActivity : BaseActivity() {

    /**
     * Set in onCreate; the binding getter throws if it is read before then.
     */
    private var _binding: ActivityBlockchainVerificationBinding? = null

    private lateinit var itemController: ItemController
    private var verificationModel: VerificationModel? = null
    /**
     * Shown in the passport dialog until the batch-info download succeeds; a failed download
     * leaves this default in place.
     */
    var blockchainInfo = "No information"

    companion object {
        const val EXTRA_KEY_TAG_ID = "tag_id"
        const val EXTRA_KEY_STATUS_CODE = "status_code"
    }

    private val binding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _binding = ActivityBlockchainVerificationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initViews()
        // Views are wired before the request, so the listeners already exist when the results come
        // back.
        getVerificationInfo()
    }

    private fun getVerificationInfo() {
        itemController = ItemController.instance
        // If the intent has no tag id, no request is made and the elvis branch shows the
        // connectivity snackbar.
        val tagId = intent?.extras?.getString(EXTRA_KEY_TAG_ID)

        tagId?.let { id ->
            itemController.getVerificationInfo(authToken, id, object : Callback<VerificationModel> {
                override fun onResponse(
                    call: Call<VerificationModel>,
                    response: Response<VerificationModel>,
                ) {
                    // Error codes and failures are only logged; verificationModel stays null, so
                    // the blockchain dialogs get null data.
                    if (response.isSuccessful) {
                        verificationModel = response.body()
                        getBlockchainInfo()
                    } else {
                        Log.e("bchain_verification", "Error - (${response.code()})${response.message()}")
                    }
                }

                override fun onFailure(call: Call<VerificationModel>, t: Throwable) {
                    Log.e("bchain_verification", "Error - ${t.message}")
                }

            })
        } ?: SnackBarUtil.show(this, getString(R.string.toast_check_internet_connection), 0, false)
    }

    private fun initViews() {
        initListeners()
        initBackArrowButton()
    }

    private fun initBackArrowButton() {
        binding.imgBackArrowBackground.setSafeOnClickListener {
            onBackPressed()
        }
    }

    private fun initListeners() {
        binding.brvNfc.setLearnMoreClickListener {
            // The dual-state paragraph is appended when the status extra is true, or when the
            // extras exist but lack that key, because the default is true. For example, status
            // false gives one paragraph, and a missing key gives two. If the intent has no extras
            // at all, the boolean is null and only the single-state text is shown.
            var description = getString(R.string.proof_of_authenticity_dialog_description_1_single_state)
            val consentRegistered = intent?.extras?.getBoolean(EXTRA_KEY_STATUS_CODE, true)
            consentRegistered?.let {
                if (it) {
                    description += ("\n\n" + getString(R.string.proof_of_authenticity_dialog_description_1_dual_state))
                }
            }

            DescriptionDialog.show(supportFragmentManager, getString(R.string.proof_of_authenticity_dialog_title_1), description)
        }
        binding.brvBlockchain.setLearnMoreClickListener {
            // ethLink is null until the verification reply has been stored.
            BlockchainDescriptionDialog.show(supportFragmentManager, verificationModel?.ethLink)
        }
        binding.brvBlockchain.setButtonClickListener {
            BlockchainPassportDialog.show(supportFragmentManager, blockchainInfo, verificationModel)
        }
    }

    /**
     * Nothing is fetched when the model or its batchInfoLink is null.
     */
    private fun getBlockchainInfo() {
        verificationModel?.let {
            it.batchInfoLink?.let { url ->
                GlobalScope.launch(Dispatchers.IO) {
                    // The URL is read off the main thread; blockchainInfo is written on the main
                    // thread, the same thread the click listeners read it from. A link that can't
                    // be read (the connection dropped) leaves the passport without it.
                    val content = try { NetworkUtil.getContentFromUrl(url) } catch (e: IOException) { return@launch }
                    withContext(Dispatchers.Main) {
                        blockchainInfo = content
                    }
                }
            }
        }
    }

    private fun initToolbarFragment() {
        val fm = supportFragmentManager
        val toolBarFragment = ToolBarFragment.newInstance(
            resources.getString(R.string.blockchain_title_proof_of_authenticity),
            true
        )

        fm.beginTransaction().replace(R.id.toolbar_fragment, toolBarFragment).commit()
    }

}
