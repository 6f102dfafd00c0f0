/*
 * Shows one item or bare product and the actions around it. onCreate takes the Item extra,
 * finishing when there is none, and derives product and tagId. It then fills the page in a fixed
 * order: product texts and custom fields, the status fragment, action buttons, reviews and finally
 * the shop block; views not in the layout are appended to productContainer in that same order.
 * Network answers come back through two helpers: callback toasts errors and runs only on success,
 * while resultCallback always runs, with a body or null. The review dialog and the feedback dialog
 * share onReviewCreated and are told apart by isFeedbackOpened.
 */
package ch.jalvivio.ui.activity

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ch.jalvivio.core.App
import ch.jalvivio.core.setSafeOnClickListener
import ch.jalvivio.fragrances.R
import ch.jalvivio.fragrances.databinding.ActivityItemBinding
import ch.jalvivio.model.AddToLibraryModel
import ch.jalvivio.model.BaseResponseModel
import ch.jalvivio.model.Feedback
import ch.jalvivio.model.Item
import ch.jalvivio.model.LibraryItem
import ch.jalvivio.model.Product
import ch.jalvivio.model.Review
import ch.jalvivio.model.ReviewResponse
import ch.jalvivio.network.controller.AccountController
import ch.jalvivio.network.controller.ItemController
import ch.jalvivio.network.controller.JalvivioMarketPlaceController
import ch.jalvivio.network.controller.MarketPlaceController
import ch.jalvivio.network.controller.ReviewController
import ch.jalvivio.network.controller.RewardController
import ch.jalvivio.ui.adapter.AwardRecyclerAdapter
import ch.jalvivio.ui.adapter.CustomFieldsRecyclerAdapter
import ch.jalvivio.ui.callback.OnReviewCreationCallback
import ch.jalvivio.ui.callback.OnReviewEditCallback
import ch.jalvivio.ui.dialog.CreateFeedbackDialog
import ch.jalvivio.ui.dialog.CreateReviewDialog
import ch.jalvivio.ui.dialog.InvitationDialog
import ch.jalvivio.ui.dialog.MapDialog
import ch.jalvivio.ui.dialog.MarketplaceCountdownDialog
import ch.jalvivio.ui.dialog.ProducerBonusDialog
import ch.jalvivio.ui.dialog.ReferrerDialog
import ch.jalvivio.ui.dialog.RewardDialog
import ch.jalvivio.ui.fragment.ItemStatusFragment
import ch.jalvivio.ui.view.CreateReviewView
import ch.jalvivio.ui.view.OnRatingSelectedCallback
import ch.jalvivio.ui.view.PurchaseButton
import ch.jalvivio.util.FormatUtil
import ch.jalvivio.util.SharedManager
import com.bumptech.glide.Glide
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The product screen: one read item (its status, reward, proof of authenticity, feedback) or a
 * bare product (from search, photo or library), with its reviews, library toggle and shop link.
 * Returns RESULT_OK with EXTRA_KEY_IS_ADD_TO_LIB once the library toggle has changed.
 */
class ItemActivity : BaseBonusActivity(), OnReviewCreationCallback, OnReviewEditCallback {

    /**
     * Intent extra keys: the launch flags read by onCreate and the lazy properties, plus
     * EXTRA_KEY_IS_ADD_TO_LIB, the key of the result that toggleLibrary sets.
     */
    companion object {
        const val EXTRA_KEY_ITEM = "item"
        const val EXTRA_KEY_TAG_ID = "tag_id"
        const val EXTRA_KEY_IS_TAPPED = "is_tapped"
        const val EXTRA_KEY_IS_START_FROM_NFC_TAPPED = "is_start_from_nfc_tapped"
        const val EXTRA_KEY_IS_TEST_SCREEN = "is_test_screen"
        const val EXTRA_KEY_IS_PRODUCT_SCREEN = "is_product_screen"
        const val EXTRA_KEY_START_FROM_PALLET = "startFromPallet"
        const val EXTRA_KEY_IS_REVIEW_OPENED = "is_review_opened"
        const val EXTRA_KEY_IS_ADD_TO_LIB = "isAddToLib"

        /**
         * Tags the ReviewListActivity launch; onActivityResult reacts only to this code together
         * with RESULT_REVIEW_REMOVED.
         */
        private const val REQUEST_CODE_REVIEW_LIST = 1
        // What ReviewListActivity answers after a review was deleted there
        private const val RESULT_REVIEW_REMOVED = 300
        /**
         * Key of the ReviewResponse, with the new average and count, that comes back with a
         * removal.
         */
        private const val EXTRA_KEY_REVIEW_RESPONSE = "review_response"

        /**
         * Handed to the player's initView together with the cover video flag and image id.
         */
        private const val VIDEO_SCREEN_RATIO_PERCENTAGE = 0.38f

        /**
         * Opens a library product. With isFromLibrary the product is known to be in the library;
         * with isReviewOpened the review dialog opens at once.
         */
        fun startProductActivity(
            context: Context,
            libraryItem: LibraryItem,
            tagId: String?,
            isProductScreen: Boolean,
            isFromLibrary: Boolean = false,
            isReviewOpened: Boolean = false,
        ) {
            // The product is wrapped in a new Item, so the screen gets no reading of its own;
            // tagId then comes only from the tagId argument or the new Item's id.
            val product = libraryItem.product
            // The flag is only ever raised here: false || true gives true, while a flag that is
            // already set stays set when isFromLibrary is false.
            product.isAddedToLibrary = product.isAddedToLibrary || isFromLibrary
            val intent = Intent(context, ItemActivity::class.java)
            intent.putExtra(EXTRA_KEY_ITEM, Item().also { it.product = product })
            intent.putExtra(EXTRA_KEY_TAG_ID, tagId)
            intent.putExtra(EXTRA_KEY_IS_PRODUCT_SCREEN, isProductScreen)
            intent.putExtra(EXTRA_KEY_IS_REVIEW_OPENED, isReviewOpened)
            // A plain start, not for result, so the caller does not receive the library result.
            context.startActivity(intent)
        }
    }

    /**
     * Stays null when onCreate finishes early for want of an item.
     */
    private var _binding: ActivityItemBinding? = null
    /**
     * Throws if read before onCreate assigns _binding.
     */
    private val binding get() = _binding!!

    /**
     * Both are set in onCreate before any view is built, and every later method relies on that.
     */
    private lateinit var item: Item
    private lateinit var product: Product
    /**
     * The read tag: the tag_id extra, else the item's own id; empty for a bare product.
     */
    private lateinit var tagId: String
    /**
     * The last list loadReviews got; the more button hands it to ReviewListActivity, and it is
     * empty until the first answer.
     */
    private var reviewList: ArrayList<Review> = arrayListOf()

    /**
     * Set for a fresh reading; only then do the invitation and reward dialogs appear on first
     * creation.
     */
    private val isTapped by lazy { intent.getBooleanExtra(EXTRA_KEY_IS_TAPPED, false) }
    /**
     * Marks a bare product: it hides the status block and records library additions as SEARCH
     * instead of NFC.
     */
    private val isProductScreen by lazy { intent.getBooleanExtra(EXTRA_KEY_IS_PRODUCT_SCREEN, false) }
    /**
     * A package handover only looks at the item: no consumer actions, no shop.
     */
    private val isStartFromPallet by lazy { intent.getBooleanExtra(EXTRA_KEY_START_FROM_PALLET, false) }
    /**
     * Library, reviews, feedback and the report need a signed-in consumer.
     */
    private val canAct by lazy { SharedManager.isUserSignIn(this) && !isStartFromPallet }

    /**
     * CreateFeedbackDialog reports through the same callback as CreateReviewDialog; this tells
     * them apart until the dialog is dismissed.
     */
    private var isFeedbackOpened = false

    // Pieces the item layout has no view for; they are appended to productContainer.
    private val createReviewView by lazy { CreateReviewView(this) }
    /**
     * Created on first use and appended to productContainer by initActions and
     * loadMarketplaceProduct.
     */
    private val btnFeedback by lazy { Button(this) }
    private val purchaseButton by lazy { PurchaseButton(this) }
    /**
     * Not lazy, so it exists even when no marketplace id brings the shop block; the marketplace
     * answer fills it.
     */
    private val awardAdapter = AwardRecyclerAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A feedback dialog that the system brings back with the screen still sends feedback.
        isFeedbackOpened = supportFragmentManager.findFragmentByTag(CreateFeedbackDialog.DIALOG_TAG) is CreateFeedbackDialog
        // A test screen answered without a body brings no item: there is nothing to show.
        item = intent.getSerializableExtra(EXTRA_KEY_ITEM) as? Item ?: return finish()
        // An item without a product still shows, with an empty Product, so later code needs no
        // null checks on product.
        product = item.product ?: Product()
        // The explicit extra wins over the item's id. With neither, tagId is empty, which hides
        // the authenticity and feedback buttons and makes a new review name the product.
        tagId = intent.getStringExtra(EXTRA_KEY_TAG_ID) ?: item.id.orEmpty()
        // Inflated only after the item check, so the early finish never builds views.
        _binding = ActivityItemBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // This order fixes what productContainer holds: the custom fields list, the feedback
        // button, the review prompt, then the shop button and the awards.
        initProductInfo()
        initItemStatus(savedInstanceState == null)
        initActions()
        initReviews()
        // The shop block needs a marketplace id and is left out of a package handover.
        product.marketplaceId?.takeIf { !isStartFromPallet }?.let { loadMarketplaceProduct(it) }

        // Dialogs that belong to the reading itself, not to a re-created screen
        if (savedInstanceState == null) {
            // A reading with no signed-in user gets the invitation; a signed-in consumer instead
            // sees the reading's reward, if it brought one.
            if (isTapped && !SharedManager.isUserSignIn(this)) showInvitation()
            if (isTapped && canAct) item.reward?.let { RewardDialog.start(supportFragmentManager, it) }
            // This is the extra set by startProductActivity's isReviewOpened, and it again applies
            // only to a signed-in consumer.
            if (intent.getBooleanExtra(EXTRA_KEY_IS_REVIEW_OPENED, false) && canAct) showCreateReviewDialog()
        }
    }

    /**
     * The player is started and stopped with the activity's visibility.
     */
    override fun onStart() {
        super.onStart()
        binding.player.onStart()
    }

    override fun onStop() {
        // Stopped before super.onStop, mirroring the order in onStart.
        binding.player.onStop()
        super.onStop()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a removal made in ReviewListActivity is handled here. Its response refreshes the
        // rating with isReviewed false, so the review actions show again.
        if (requestCode == REQUEST_CODE_REVIEW_LIST && resultCode == RESULT_REVIEW_REMOVED) {
            (data?.getSerializableExtra(EXTRA_KEY_REVIEW_RESPONSE) as ReviewResponse?)
                ?.let { onReviewsChanged(it, false) }
        }
    }

    private fun initProductInfo() {
        // Any of these extra features may be missing; showOrHide hides each row whose value is
        // null or blank.
        val extra = product.addInfo?.extra
        binding.tvProductName.text = product.getProductName()
        binding.tvProducerName.text = product.getProducerName()
        binding.tvShortDescription.showOrHide(product.getShortDescription(), binding.containerShortDescription)
        // No container is given, so only the text view itself is hidden when FormatUtil returns no
        // text.
        binding.tvCountry.showOrHide(FormatUtil.getCountryRegionText(extra?.region, extra?.country))
        binding.tvGenderFeature.showOrHide(extra?.gender, binding.containerGenderFeatures)
        binding.tvFamilyFeature.showOrHide(extra?.family, binding.containerFamilyFeatures)
        binding.tvCalendarFeature.showOrHide(extra?.vintage, binding.containerCalendarFeatures)
        binding.tvParfumeFormat.showOrHide(extra?.volume, binding.containerParfumeFormat)
        binding.tvHeadNotes.text = product.getNotesFeatureValue(Product.NotesFeature.HEAD_NOTES)
        binding.tvHeartNotes.text = product.getNotesFeatureValue(Product.NotesFeature.HEART_NOTES)
        binding.tvBaseNotes.text = product.getNotesFeatureValue(Product.NotesFeature.BASE_NOTES)
        // The elvis chain yields the first non-null note. With head null and heart set, the block
        // still shows; only all three null hide it.
        binding.containerNotes.isVisible = extra?.run { headNotes ?: heartNotes ?: baseNotes } != null
        // The batch number shows only when the product's displayBatchNumber is exactly true; null
        // hides it just as false does.
        binding.tvBatchNumber.showOrHide(
            item.batch?.inventoryNumber?.takeIf { product.displayBatchNumber == true }, binding.containerBatchInfo)
        binding.tvTestWarning.isVisible = intent.getBooleanExtra(EXTRA_KEY_IS_TEST_SCREEN, false)
        // The box mark appears only for the BOX and PALLET item types.
        binding.imgBoxIndicator.isVisible = item.itemType == Item.ItemType.BOX || item.itemType == Item.ItemType.PALLET

        // With no image id nothing is loaded, and imgProduct keeps its layout content.
        product.imageProductId?.let { Glide.with(this).load(ItemController.getPhotoFileUrl(it)).into(binding.imgProduct) }
        binding.player.initView(product.addInfo?.isCoverVideo, product.imageCoverId, VIDEO_SCREEN_RATIO_PERCENTAGE)

        // Only the organization's fields meant for the product page, with this item's values
        @Suppress("UNCHECKED_CAST")
        val customFields = FormatUtil.mapCustomFields(
            product.addInfo?.organization?.config?.getCurrentCustomConfig(item.itemType)
                ?.filter { it.displayInApp() }?.let { ArrayList(it) },
            item.customFields as Map<String, Any>?)
        // The recycler is appended whatever mapCustomFields returns, as the first of the views
        // added to productContainer, a vertical list with nested scrolling off.
        binding.productContainer.addView(newRecyclerView(CustomFieldsRecyclerAdapter(customFields), RecyclerView.VERTICAL))
    }

    /**
     * A bare product has no reading, so no status. The report button needs a signed-in consumer.
     */
    private fun initItemStatus(isFirstCreation: Boolean) {
        binding.productStatus.isVisible = !isProductScreen
        // Added only on first creation. After re-creation the fragment manager restores the
        // fragment, and another replace would swap in a new instance.
        if (!isProductScreen && isFirstCreation) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.productStatus, ItemStatusFragment.newInstance(item, !canAct))
                .commit()
        }
    }

    private fun initActions() {
        binding.imgBackArrowBackground.setSafeOnClickListener { onBackPressed() }

        // The info button shows only when there is a long description to open.
        binding.btnProductInfo.isVisible = product.getLongDescription().isNotEmpty()
        binding.btnProductInfo.setSafeOnClickListener { ItemDescriptionActivity.start(this, item) }

        // The producer name opens the map only when an address is known; otherwise it gets no
        // click listener.
        product.addInfo?.producerAddress?.let { address ->
            binding.tvProducerName.setSafeOnClickListener { MapDialog.show(supportFragmentManager, address) }
        }

        // Proof of authenticity needs the read tag; a tag that tells sealed from opened gets the
        // dual-state explanation.
        binding.btnAuthInfo.isVisible = tagId.isNotEmpty()
        binding.btnAuthInfo.setSafeOnClickListener {
            val intent = Intent(this, BlockchainVerificationActivity::class.java)
            intent.putExtra(BlockchainVerificationActivity.EXTRA_KEY_TAG_ID, tagId)
            // The flag is true for any status but TAPPED, a null status included.
            intent.putExtra(BlockchainVerificationActivity.EXTRA_KEY_STATUS_CODE, item.statusCode != Item.Status.TAPPED)
            startActivity(intent)
        }

        // The producer's bonus programme, when its organization runs one
        val incentives = product.addInfo?.organization?.config?.incentives
        // The intro counts only while bonusesActive is exactly true. Otherwise the bonus icon and
        // its background are hidden and get no listener.
        val bonusesIntro = incentives?.bonusesIntro?.takeIf { incentives.bonusesActive == true }
        binding.imgBonus.isVisible = bonusesIntro != null
        binding.imgBonusBg.isVisible = bonusesIntro != null
        bonusesIntro?.let { intro ->
            binding.imgBonus.setSafeOnClickListener {
                // A missing bonus amount is shown as 0.
                ProducerBonusDialog.show(supportFragmentManager, intro, product.addInfo?.amountProducerBonuses ?: 0)
            }
        }

        binding.imgAddToLibrary.isVisible = canAct
        // Shows the flag as received, including one raised by startProductActivity.
        showLibraryState()
        binding.imgAddToLibrary.setSafeOnClickListener { toggleLibrary() }

        btnFeedback.setText(R.string.activity_item_feedback)
        // Feedback is tied to the read tag, so it needs a tag id as well as a signed-in consumer.
        btnFeedback.isVisible = canAct && tagId.isNotEmpty()
        btnFeedback.setSafeOnClickListener {
            // Set before the dialog shows, so onReviewCreated routes its answer to sendFeedback;
            // onReviewDismissed clears it.
            isFeedbackOpened = true
            CreateFeedbackDialog.show(supportFragmentManager, this)
        }
        binding.productContainer.addView(btnFeedback)
    }

    // region reviews

    private fun initReviews() {
        // The product's stored rating shows until a review change brings newer figures.
        showRating(product.averageRate, product.totalReview)
        // A star picked in the inline prompt opens the dialog with that rating preset.
        createReviewView.setOnRatingSelectedCallback(object : OnRatingSelectedCallback {
            override fun onSelected(rating: Float) = showCreateReviewDialog(rating)
        })
        binding.productContainer.addView(createReviewView)
        binding.btnAddReview.setSafeOnClickListener { showCreateReviewDialog() }
        showReviewActions()

        // The block's delete button calls back removeReview on this activity.
        binding.reviewListBlock.setOnDeleteCallback(this)
        binding.reviewListBlock.setBtnMoreClickListener {
            val intent = Intent(this, ReviewListActivity::class.java)
            // The list sent is whatever loadReviews has got so far, and it may still be empty.
            intent.putExtra(ReviewListActivity.EXTRA_KEY_REVIEW_LIST, reviewList)
            intent.putExtra(ReviewListActivity.EXTRA_KEY_TAG_ID, tagId)
            intent.putExtra(ReviewListActivity.EXTRA_KEY_PRODUCT_NAME, product.getProductName())
            // Started for result, so a removal made there comes back through onActivityResult.
            startActivityForResult(intent, REQUEST_CODE_REVIEW_LIST)
        }
        loadReviews()
    }

    private fun loadReviews() {
        // Without a product id no request is made and the progress bar is never shown.
        val productId = product.id ?: return
        binding.reviewListBlock.showProgressBar()
        // A failed load shows an empty block, which also hides its progress bar.
        ReviewController.getInstance().getReviewList(authToken, productId, resultCallback { list ->
            reviewList = list ?: arrayListOf()
            // reviewList is replaced as well, so the more button always passes the latest list.
            binding.reviewListBlock.updateReviews(reviewList)
        })
    }

    private fun showRating(averageRate: Float?, totalReviews: Int?) {
        binding.avgRatingBar.setRating(averageRate ?: 0f)
        // The average uses the default locale with one decimal: 3.66 gives "3.7", or "3,7" under a
        // comma locale. A null average shows the not-rated text and an empty bar, and a null count
        // shows as 0.
        binding.tvAverageRate.text = averageRate?.let { "%.1f".format(it) } ?: getString(R.string.product_not_rated)
        binding.tvTotalReviews.text = getString(R.string.numbersOfVotes, totalReviews ?: 0)
    }

    private fun showReviewActions() {
        // Reviewing needs a signed-in consumer who has not yet reviewed this product; both the
        // inline prompt and the add button follow this rule.
        val canReview = canAct && !product.isReviewed
        createReviewView.changeBlockVisibility(canReview)
        binding.btnAddReview.isVisible = canReview
    }

    private fun showCreateReviewDialog(rating: Float = 0f) {
        // rating is the star picked inline, or 0f when the dialog comes from the add button or the
        // launch extra.
        CreateReviewDialog.show(supportFragmentManager, product.getProductName(), product.imageProductId, rating)
    }

    override fun onReviewCreated(review: Review) {
        // Both dialogs answer here, and the flag set by the feedback button decides which request
        // is sent.
        if (isFeedbackOpened) sendFeedback(review) else makeReview(review)
    }

    override fun onReviewDismissed() {
        // Runs for either dialog: it clears the feedback flag and the inline prompt's picked star.
        isFeedbackOpened = false
        createReviewView.resetRating()
    }

    /**
     * The review names the read tag when there is one, else the product.
     */
    private fun makeReview(review: Review) {
        // ifEmpty turns an empty tagId into product.id, so a bare product's review names the
        // product.
        review.itemId = tagId.ifEmpty { product.id }
        // Success passes isReviewed true, which hides the review actions. It then hands the
        // product's review bonus and the answer's bonuses to showExtraBonuses.
        ReviewController.getInstance().makeReview(authToken, review, callback { response ->
            onReviewsChanged(response, true)
            showToast(getString(R.string.reviewSuccess))
            showExtraBonuses(product.addInfo?.bonusForReview, response.bonuses)
        })
    }

    /**
     * Only the user's own reviews offer the delete button.
     */
    override fun removeReview(reviewId: String?, itemId: String?) {
        // Asks first; only Yes sends the removal, and a missing id goes as an empty string.
        AlertDialog.Builder(this)
            .setMessage(getString(R.string.alert_dialog_message_delete_review))
            .setPositiveButton(getString(R.string.alert_dialog_yes_button)) { _, _ ->
                ReviewController.getInstance().removeReview(authToken, reviewId ?: "", callback { onReviewsChanged(it, false) })
            }
            .setNegativeButton(getString(R.string.alert_dialog_no_button), null)
            .show()
    }

    /**
     * Shared by creation here and by removal here or in ReviewListActivity. It applies the
     * answer's average and count, updates the review actions and reloads the list.
     */
    private fun onReviewsChanged(response: ReviewResponse, isReviewed: Boolean) {
        product.isReviewed = isReviewed
        showRating(response.averageRate, response.totalReviews)
        showReviewActions()
        loadReviews()
    }

    // endregion

    private fun sendFeedback(review: Review) {
        // The feedback dialog hands over a Review, and only its rate and comment are copied.
        val feedback = Feedback()
        feedback.rate = review.rate
        feedback.comment = review.comment
        // Sent for tagId, which must be non-empty for the feedback button to show.
        ItemController.instance.sendFeedback(authToken, tagId, feedback, callback {
            showToast(getString(R.string.toast_successful_feedback))
        })
    }

    // region library

    private fun toggleLibrary() {
        // The direction is fixed before the request. The flag and icon change only on success, so
        // a failed call leaves them as they were.
        val isAdding = !product.isAddedToLibrary
        val model = AddToLibraryModel()
        val libraryCallback = callback<BaseResponseModel> {
            product.isAddedToLibrary = isAdding
            showLibraryState()
            showToast(getString(if (isAdding) R.string.toast_added_to_library else R.string.toast_removed_from_library))
            // The repository's item lists are reloaded so other screens see the change.
            App.repository.updateItemLists(authToken)
            // Set on each successful toggle, and the last one wins: adding then removing returns
            // false.
            setResult(RESULT_OK, Intent().putExtra(EXTRA_KEY_IS_ADD_TO_LIB, isAdding))
        }
        if (isAdding) {
            // A bare product counts as found by search; anything else counts as read by NFC.
            model.addedVia = if (isProductScreen) LibraryItem.AddedViaTypes.SEARCH else LibraryItem.AddedViaTypes.NFC
            model.productId = product.id
            ItemController.instance.addToLibrary(authToken, model, libraryCallback)
        } else {
            // Removal sends the model with destroyEntry set and passes the product id as a
            // separate argument.
            model.destroyEntry = true
            ItemController.instance.removeFromLibrary(authToken, product.id, model, libraryCallback)
        }
    }

    private fun showLibraryState() {
        binding.imgAddToLibrary.setImageResource(
            if (product.isAddedToLibrary) R.drawable.ic_add_to_lib_active else R.drawable.ic_add_to_lib)
    }

    // endregion

    // region marketplace

    private fun loadMarketplaceProduct(marketplaceId: String) {
        // The button stays hidden until a price arrives; a failed load keeps it hidden and toasts
        // the error.
        purchaseButton.isVisible = false
        // The button goes first, then the award list, both after the views added earlier.
        binding.productContainer.addView(purchaseButton)
        binding.productContainer.addView(newRecyclerView(awardAdapter, RecyclerView.HORIZONTAL))
        MarketPlaceController.getInstance().getMarketPlaceProduct(marketplaceId, callback { marketPlaceProduct ->
            purchaseButton.setPrice(marketPlaceProduct.getFormattedPrice())
            purchaseButton.isVisible = true
            // No awards gives an empty list, so the adapter never sees null.
            awardAdapter.list = marketPlaceProduct.awards ?: arrayListOf()
            awardAdapter.notifyDataSetChanged()
        })
        // A click shows the countdown dialog, whose lambda opens the shop.
        purchaseButton.setSafeOnClickListener {
            MarketplaceCountdownDialog { openMarketplace(marketplaceId) }
                .show(supportFragmentManager, MarketplaceCountdownDialog::class.java.simpleName)
        }
    }

    /**
     * The shop's checkout gets the profile and the customer secret; without a secret the app is
     * named instead.
     */
    private fun openMarketplace(marketplaceId: String) {
        // The profile is fetched first, then the secret. Both use resultCallback, so if either
        // fails the shop still opens, with null in its place.
        AccountController.getInstance().getProfile(authToken, resultCallback { profile ->
            JalvivioMarketPlaceController.getInstance().getUserUuid(authToken, resultCallback { customer ->
                startActivity(Intent(Intent.ACTION_VIEW,
                    FormatUtil.getMarketplaceUri(marketplaceId, profile, customer?.uuid, packageName)))
            })
        })
    }

    // endregion

    /**
     * A reading without a signed-in user: invite to sign up with the producer's reward. The
     * dialogs store the tag as referrer when the user accepts, so it is read again after sign-in.
     */
    private fun showInvitation() {
        // Without a producer, the invitation shows at once without a reward name; when there is a
        // producer, a failed lookup also gives null.
        val producerId = product.producer ?: return showInvitation(null)
        RewardController.getInstance().getRewardName(authToken, producerId, resultCallback { reward ->
            showInvitation(reward?.rewardName)
        })
    }

    private fun showInvitation(rewardName: String?) {
        // The name may come back after the state was saved, when showing a dialog fragment would
        // throw; the invitation is then dropped.
        if (supportFragmentManager.isStateSaved) return
        // A start from an NFC tap gets ReferrerDialog and any other start gets InvitationDialog;
        // both are given the tag id.
        if (intent.getBooleanExtra(EXTRA_KEY_IS_START_FROM_NFC_TAPPED, false)) {
            ReferrerDialog.show(supportFragmentManager, rewardName, tagId)
        } else {
            InvitationDialog.show(supportFragmentManager, rewardName, tagId)
        }
    }

    private fun newRecyclerView(adapter: RecyclerView.Adapter<*>, orientation: Int) = RecyclerView(this).also {
        it.layoutManager = LinearLayoutManager(this, orientation, false)
        it.adapter = adapter
        // Nested scrolling is off, so the list does not start nested scrolls with its parent.
        it.isNestedScrollingEnabled = false
    }

    /**
     * Shows the text, or hides its container when there is none.
     */
    private fun TextView.showOrHide(value: String?, container: View = this) {
        text = value
        // Blank counts as none: "  " is set as the text, but its container is hidden.
        container.isVisible = !value.isNullOrBlank()
    }

    /**
     * Runs onSuccess with the body of a 2xx answer; any other answer shows the server's message,
     * a transport failure the connection hint.
     */
    private fun <T> callback(onSuccess: (T) -> Unit): Callback<T> = object : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) {
            // A 2xx answer with no body runs nothing and shows no message.
            if (response.isSuccessful) response.body()?.let(onSuccess)
            else showToast(FormatUtil.getErrorResponse(response.errorBody()).msg)
        }

        override fun onFailure(call: Call<T>, t: Throwable) {
            // Any transport failure gives the same connection hint, whatever the cause.
            showToast(getString(R.string.toast_check_internet_connection))
        }
    }

    /**
     * Runs onResult with the body of a 2xx answer, or with null whatever went wrong.
     */
    private fun <T> resultCallback(onResult: (T?) -> Unit): Callback<T> = object : Callback<T> {
        // An error answer has no body, so onResult sees null and no message is shown.
        override fun onResponse(call: Call<T>, response: Response<T>) = onResult(response.body())

        override fun onFailure(call: Call<T>, t: Throwable) = onResult(null)
    }
}
