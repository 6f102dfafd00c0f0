/*
 * Covers reward lists, bonus-point purchases, the bonus guide, tag readings and reviews, each
 * driven through Robolectric screens on a fixed 360×740 dp screen, against the shared Backend
 * stub. Tests get an account from Session.signIn or from newConsumer, which signs up and logs in
 * through AuthenticationService and leaves the token in SharedManager. Direct controller calls use
 * that token through answer, which turns a Retrofit callback into a blocking result. These calls
 * change server state behind a screen's back. Screens are read as a person sees them: texts
 * collects visible text, row finds a list row by its text, and tap and pass move the main looper's
 * clock frame by frame.
 */
package ch.jalvivio

import android.app.Activity
import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import ch.jalvivio.fragrances.R
import ch.jalvivio.model.BaseResponseModel
import ch.jalvivio.model.Item
import ch.jalvivio.model.Owner
import ch.jalvivio.model.Review
import ch.jalvivio.model.ReviewResponse
import ch.jalvivio.model.User
import ch.jalvivio.network.controller.ItemController
import ch.jalvivio.network.controller.ReviewController
import ch.jalvivio.network.controller.RewardController
import ch.jalvivio.service.AuthenticationService
import ch.jalvivio.ui.activity.BonusActivity
import ch.jalvivio.ui.activity.HomeActivity
import ch.jalvivio.ui.activity.ItemActivity
import ch.jalvivio.ui.activity.ProfileActivity
import ch.jalvivio.ui.activity.ReviewListActivity
import ch.jalvivio.ui.activity.RewardActivity
import ch.jalvivio.ui.activity.RewardListActivity
import ch.jalvivio.ui.activity.SignUpActivity
import ch.jalvivio.ui.activity.SplashActivity
import ch.jalvivio.ui.dialog.CreateFeedbackDialog
import ch.jalvivio.ui.dialog.CreateReviewDialog
import ch.jalvivio.ui.dialog.ProducerBonusDialog
import ch.jalvivio.ui.dialog.RewardDialog
import ch.jalvivio.ui.dialog.UserGuideDialog
import ch.jalvivio.ui.view.ratingbar.BaseRatingBar
import ch.jalvivio.util.SharedManager
import com.google.android.material.navigation.NavigationView
import com.google.android.material.textfield.TextInputLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowNetwork
import java.time.Duration
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Rewards, bonus points and reviews. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h740dp")
class RewardsTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun backend() {
            // Started once for the class, before the first test's App is built.
            Backend.start()
        }
    }

    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun settle() = Backend.settle()

    private fun <T : Activity> next(type: Class<T>): T = Backend.next(type).get()

    /**
     * Read at each use, so it follows whichever consumer logged in last.
     */
    private val token get() = SharedManager.readToken(app)

    /** Waits for one answer of the backend; the body, or null when refused. */
    private fun <T> answer(call: (Callback<T>) -> Unit): T? {
        // done marks any outcome. A refused call ends the wait with body still null, and only the
        // absence of both callbacks fails the wait.
        var done = false
        var body: T? = null
        call(object : Callback<T> {
            // body() is null for an error status, which is how a refusal comes back as null.
            override fun onResponse(c: Call<T>, r: Response<T>) { body = r.body(); done = true }
            override fun onFailure(c: Call<T>, t: Throwable) { done = true }
        })
        assertTrue(Backend.waitFor { done })
        return body
    }

    /** A new consumer, signed in: the stub credits the registration bonus, 50 points. */
    private fun newConsumer() {
        val email = "rewards-${System.nanoTime()}@jalvivio.test"
        val user = User().apply { username = email; password = "secret12" }
        answer<User> { AuthenticationService.getInstance().executeSignUp(user, true, it) }
        answer<Owner> { AuthenticationService.getInstance().executeLogin(app, email, "secret12", null, true, it) }
        // A condition that never holds turns the wait into a 200 ms pause before the test goes on.
        Backend.waitFor(200) { false }
    }

    /** Time passes on the main thread, frame by frame. */
    private fun pass(ms: Long) = repeat((ms / 16).toInt()) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)) }

    /** A tap as a person makes it: some time after the last one (the app drops taps within 1.5 s). */
    private fun tap(v: View) {
        // pass splits time into 16 ms frames and drops any remainder. 1600 ms is 100 frames,
        // clearing the 1.5 s window by a margin, and pass(32) elsewhere is two frames.
        pass(1600)
        assertTrue(v.performClick())
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The texts a person sees in a view. */
    private fun texts(v: View): List<String> = when {
        // Hidden subtrees give nothing, because isShown is checked first. Buttons and EditTexts
        // are TextViews, so their trimmed text counts too.
        !v.isShown -> emptyList()
        v is TextView -> listOf(v.text.toString().trim())
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** A row of a list, by the text it shows. */
    private fun row(list: RecyclerView, text: String): View? =
        (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { text in texts(it) }

    @Test
    fun myRewardsListOpensARewardAndCopiesItsCode() {
        Session.signIn()
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val home = next(HomeActivity::class.java)
        val menu = home.findViewById<NavigationView>(R.id.navView).menu
        // The rewards item turns visible only after something loads, so it is polled before it is
        // fired.
        assertTrue(Backend.waitFor { menu.findItem(R.id.nav_rewards).isVisible })
        // performIdentifierAction fires the item without opening the drawer.
        menu.performIdentifierAction(R.id.nav_rewards, 0)
        val list = next(RewardListActivity::class.java)
        val rv = list.findViewById<RecyclerView>(R.id.recyclerView)
        // Rows arrive after loading, so the row is polled. row searches only attached children.
        assertTrue(Backend.waitFor { row(rv, "Canvas tote bag") != null })
        tap(row(rv, "Canvas tote bag")!!)
        val reward = next(RewardActivity::class.java)
        assertTrue(Backend.waitFor { texts(reward.window.decorView).containsAll(listOf("Canvas tote bag",
            "A natural canvas tote bag, sent to your profile address.", "TOTE-7K3Q-91")) })
        tap(reward.findViewById(R.id.layoutCode))
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip
        // The tap on the code area puts the code as the clipboard's first item.
        assertEquals("TOTE-7K3Q-91", clip!!.getItemAt(0).text)
        // The confirmation is found among the activity's own views, so it is shown within the
        // screen.
        assertTrue(reward.getString(R.string.toast_added_to_clipboard) in texts(reward.window.decorView))
    }

    /** A pull down on the list, as a finger makes it. */
    private fun pull(swipe: SwipeRefreshLayout) {
        pass(1600)
        // The drag runs down the middle of the list.
        val x = swipe.width / 2f
        val t = SystemClock.uptimeMillis()
        // All events share one down time. DOWN at y 10 is followed by 20 moves, from 30 to 600 in
        // 30 px steps at y/3 ms each, then UP at 600 px after 200 ms, a drag long enough to set
        // the layout refreshing.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10f, 0))
        for (y in 30..600 step 30) swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y / 3, MotionEvent.ACTION_MOVE, x, y.toFloat(), 0))
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, 600f, 0))
        assertTrue(swipe.isRefreshing)
        // The spinner then moves by a view animation whose end starts the refresh; Robolectric runs
        // it without telling the view of its end, so that is done here.
        pass(500)
        // The spinner is taken as the first child that isn't the RecyclerView.
        val spinner = (0 until swipe.childCount).map { swipe.getChildAt(it) }.first { it !is RecyclerView }
        // View.onAnimationEnd is protected, so it is called by reflection with access forced open.
        View::class.java.getDeclaredMethod("onAnimationEnd").apply { isAccessible = true }.invoke(spinner)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun pullToRefreshAsksAgainOnlyWhenOnline() {
        newConsumer()
        val list = Robolectric.buildActivity(RewardListActivity::class.java).setup().get()
        val counter = list.findViewById<TextView>(R.id.tvCounter)
        // A new consumer owns no rewards, so the counter starts at the zero-items text once
        // loaded.
        assertTrue(Backend.waitFor { counter.text == list.getString(R.string.zero_number_of_items) })
        // meanwhile the registration bonus buys a reward on another device
        assertTrue(answer<BaseResponseModel> { RewardController.getInstance().buyReward(token, "rd-tote", it) } != null)
        val swipe = list.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
        pull(swipe)
        // offline: no request, the spinner stops
        assertFalse(swipe.isRefreshing)
        // A half-second pause gives a stray request time to land, so an unchanged counter shows
        // none was made.
        Backend.waitFor(500) { false }
        assertEquals(list.getString(R.string.zero_number_of_items), counter.text)
        // the system tells of a network
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Every registered network callback is told a network became available, as the platform
        // would be. After that, a pull does reach the server.
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(ShadowNetwork.newInstance(1)) }
        pull(swipe)
        // The reward bought through the controller now shows, and the counter reads in the
        // singular.
        assertTrue(Backend.waitFor { counter.text == "1 reward" })
    }

    /** A consumer's rows in BonusActivity, by reward name: the price, the text beside it and whether it can be bought. */
    private fun rows(bonus: BonusActivity): Map<String, Triple<String, String, Boolean>> {
        val rv = bonus.findViewById<RecyclerView>(R.id.recyclerView)
        // Keyed by name, so two rows with the same name would collapse into one. A hidden
        // tvBonusesLeft counts as empty text, and a hidden buy button as false.
        return (0 until rv.childCount).map { rv.getChildAt(it) }.associate { row ->
            row.findViewById<TextView>(R.id.tvRewardName).text.toString() to Triple(
                row.findViewById<TextView>(R.id.tvRewardPrice).text.toString(),
                row.findViewById<TextView>(R.id.tvBonusesLeft).let { if (it.isShown) it.text.toString() else "" },
                row.findViewById<View>(R.id.btnBuyReward).isShown)
        }
    }

    private fun buy(bonus: BonusActivity, name: String) {
        val rv = bonus.findViewById<RecyclerView>(R.id.recyclerView)
        val row = (0 until rv.childCount).map { rv.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tvRewardName).text == name }
        tap(row.findViewById(R.id.btnBuyReward))
        // The purchase goes through a confirmation alert, checked by its message before its
        // positive button buys.
        val confirm = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals(bonus.getString(R.string.bonus_activity_purchase_confirmation), shadowOf(confirm).message)
        tap(confirm.getButton(DialogInterface.BUTTON_POSITIVE))
    }

    @Test
    fun theSignUpBonusLeadsToBonusPointsWhereAnAffordableRewardIsBought() {
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val signUp = next(SignUpActivity::class.java)
        signUp.findViewById<TextInputLayout>(R.id.emailWrapper).editText!!.setText("new-${System.nanoTime()}@jalvivio.test")
        signUp.findViewById<TextInputLayout>(R.id.passwordWrapper).editText!!.setText("secret12")
        signUp.findViewById<CheckBox>(R.id.chkBoxAgreement).isChecked = true
        tap(signUp.findViewById(R.id.btnSignUp))
        next(ProfileActivity::class.java)
        // the registration bonus (50 points) slides in a moment later; a tap on it opens the bonus points
        ShadowChoreographer.setPaused(true) // animation frames follow the clock, as on a device
        val total = signUp.findViewById<View>(R.id.totalBonusesContainer)
        pass(2500)
        // After 2.5 s of frames the container is shown and shifted along x by its slide-in.
        assertTrue(total.isShown && total.translationX > 0)
        tap(total)
        ShadowChoreographer.setPaused(false)
        // With frames running again, two more let callbacks posted while paused be delivered.
        pass(32)
        val bonus = next(BonusActivity::class.java)
        assertTrue(Backend.waitFor { rows(bonus).size == 2 })
        // With the 50-point bonus, the 50-point reward is affordable: no text beside it and a buy
        // button. The 200-point reward shows 200 − 50 = 150 left and no button.
        assertEquals(mapOf("Jalvivio canvas tote bag" to Triple("50", "", true),
            "CHF 20 voucher for the partner shop" to Triple("200", "150 bonuses left", false)), rows(bonus))
        buy(bonus, "Jalvivio canvas tote bag")
        val redeemed = bonus.getString(R.string.bonus_activity_redeemed_message)
        assertTrue(Backend.waitFor { rows(bonus)["Jalvivio canvas tote bag"] == Triple("50", redeemed, false) })
        // The balance is now 0, so the voucher needs all 200, and the bought reward shows the
        // redeemed text without a button.
        assertTrue(Backend.waitFor { rows(bonus)["CHF 20 voucher for the partner shop"]?.second == "200 bonuses left" })
    }

    @Test
    fun aPurchaseTheServerRefusesIsNotShownAsRedeemed() {
        newConsumer()
        val bonus = Robolectric.buildActivity(BonusActivity::class.java).setup().get()
        // Polled until the reward is buyable, so the 50-point balance has loaded.
        assertTrue(Backend.waitFor { rows(bonus)["Jalvivio canvas tote bag"]?.third == true })
        // meanwhile the 50 points are spent on another device
        assertTrue(answer<BaseResponseModel> { RewardController.getInstance().buyReward(token, "rd-tote", it) } != null)
        buy(bonus, "Jalvivio canvas tote bag")
        assertTrue(Backend.waitFor { "Not enough bonus points: 50 needed, 0 available" in texts(bonus.window.decorView) })
        // The server's refusal is shown, and with 0 points the row shows all 50 still needed and
        // no buy button.
        assertTrue(Backend.waitFor { rows(bonus)["Jalvivio canvas tote bag"] == Triple("50", "50 bonuses left", false) })
    }

    @Test
    fun theBonusGuideExplainsHowToEarnAndWhatToBuy() {
        Session.signIn()
        val bonus = Robolectric.buildActivity(BonusActivity::class.java).setup().get()
        tap(bonus.findViewById(R.id.imgBonusInfo))
        // The guide is found by its fragment tag. The cast fails if the tap opened nothing.
        val guide = bonus.supportFragmentManager.findFragmentByTag("bonus_guide") as UserGuideDialog
        val pager = guide.requireView().findViewById<ViewPager>(R.id.viewPagerGuide)
        fun page(i: Int) = (pager.adapter as androidx.fragment.app.FragmentPagerAdapter).getItem(i).requireView()
        // intro; the rewards page is offered once the rewards have loaded
        assertTrue(Backend.waitFor { pager.adapter!!.count == 3 && page(0).findViewById<View>(R.id.tvRewardWeSuggest).isShown })
        tap(page(0).findViewById(R.id.tvRewardAction))
        assertEquals(1, pager.currentItem)
        // Page 1 lists how points are earned and their values: 50 for registration, 5 for a tag
        // reading.
        assertTrue(Backend.waitFor { texts(page(1)).containsAll(listOf("Registration", "50", "Reading a tag", "5")) })
        pager.currentItem = 0
        tap(page(0).findViewById(R.id.tvRewardWeSuggest))
        assertEquals(2, pager.currentItem)
        assertTrue(texts(page(2)).containsAll(listOf("Jalvivio canvas tote bag", "50", "CHF 20 voucher for the partner shop", "200")))
        tap(page(2).findViewById(R.id.btnGotIt))
        // Any of three states counts as closed, since the dismissal may still be under way.
        assertTrue(guide.isRemoving || guide.dialog == null || !guide.dialog!!.isShowing)
    }

    /**
     * A tap of a bottle's tag, as the reading screen makes it (MenuActivity is another issue's):
     * the reading is sent with the app's ItemController and the item screen opened with its answer.
     */
    private fun read(tagId: String): ActivityController<ItemActivity> {
        // The reading carries neither location nor enhanced location. The !! fails the test if the
        // stub refuses the tag.
        val answered = answer<Item> { ItemController.instance.putItem(token, tagId, null, null, it) }!!
        // The intent carries the server's item and the flags a tap on an NFC tag sets.
        val tap = Intent(app, ItemActivity::class.java).putExtra(ItemActivity.EXTRA_KEY_ITEM, answered)
            .putExtra(ItemActivity.EXTRA_KEY_TAG_ID, tagId).putExtra(ItemActivity.EXTRA_KEY_IS_TAPPED, true)
            .putExtra(ItemActivity.EXTRA_KEY_IS_START_FROM_NFC_TAPPED, true)
        val item = Backend.show(ItemActivity::class.java, tap)
        // A short pause lets what the item screen opens by itself, such as dialogs, appear.
        Backend.waitFor(300) { false }
        return item
    }

    /**
     * The last added fragment of the type, or null. Dialogs shown on the activity are fragments in
     * its manager.
     */
    private inline fun <reified T : DialogFragment> dialog(a: AppCompatActivity): T? =
        a.supportFragmentManager.fragments.filterIsInstance<T>().lastOrNull()

    @Test
    fun theFirstReadingOfASealedBottleShowsTheRewardWon() {
        newConsumer()
        val item = read("JV-SEALED-0001").get()
        val won = dialog<RewardDialog>(item)!!
        assertTrue(texts(won.requireView()).containsAll(listOf("You won a reward", "Free discovery sample", "A 2 ml sample of Rose de Minuit.")))
        tap(won.requireView().findViewById(R.id.btnOk))
        // dialog is null once the fragment has been dismissed and its dialog released.
        assertTrue(won.dialog == null || !won.dialog!!.isShowing)
    }

    @Test
    fun theProducersBonusProgrammeIsExplainedFromTheItem() {
        newConsumer()
        val item = read("JV-ITEM-0003").get()
        // The bonus icon opens the producer's dialog. Its texts include the points per reading,
        // formatted with the plural placeholder and 5.
        tap(item.findViewById(R.id.imgBonus))
        val intro = dialog<ProducerBonusDialog>(item)!!.requireView()
        assertTrue(texts(intro).containsAll(listOf("Maison Aurel points", "Points for every bottle of Maison Aurel you read.",
            "Read the tag of a sealed bottle to earn its points.", "Redeem your points in any Maison Aurel boutique.",
            item.getString(R.string.award_points_plural_placeholder, 5))))
    }

    @Test
    fun starsOnTheItemWriteAReviewThatJoinsTheReviews() {
        newConsumer()
        val item = read("JV-ITEM-0004").get()
        val stars = item.findViewById<BaseRatingBar>(R.id.rateProduct)
        pass(1600)
        val t = SystemClock.uptimeMillis()
        // The touch at 70 % of the bar's width lands on the rating of 4 that the form is expected
        // to open with.
        val x = stars.width * 0.7f
        stars.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, stars.height / 2f, 0))
        stars.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, stars.height / 2f, 0))
        pass(100)
        val write = dialog<CreateReviewDialog>(item)!!.requireView()
        // the form opens at the stars tapped
        assertEquals(4f, write.findViewById<BaseRatingBar>(R.id.ratingBar).rating)
        write.findViewById<EditText>(R.id.etReviewComment).setText("Velvet and plum, lovely.")
        tap(write.findViewById(R.id.btnAddReview))
        assertTrue(Backend.waitFor { item.getString(R.string.reviewSuccess) in texts(item.window.decorView) })
        val block = item.findViewById<View>(R.id.reviewListBlock)
        assertTrue(Backend.waitFor { "Velvet and plum, lovely." in texts(block) })
        assertFalse(item.findViewById<View>(R.id.btnAddReview).isShown)
        // the 10 points it earned slide in on the new total
        ShadowChoreographer.setPaused(true)
        pass(2500)
        val total = item.findViewById<View>(R.id.totalBonusesContainer)
        assertTrue(total.isShown && total.translationX > 0)
        ShadowChoreographer.setPaused(false)
        pass(32)
    }

    @Test
    fun allReviewsListsThemAndOnesOwnCanBeDeleted() {
        // five other buyers and this one reviewed Vétiver Alpin
        repeat(5) { n ->
            newConsumer()
            // Each review is posted through ReviewController under the fresh consumer's token,
            // since token follows the last login.
            answer<ReviewResponse> { ReviewController.getInstance().makeReview(token, Review().apply { itemId = "JV-ITEM-0005"; rate = 3f; comment = "Review $n" }, it) }
        }
        newConsumer()
        // The last consumer stays signed in, so its own review is the one the list lets it delete.
        answer<ReviewResponse> { ReviewController.getInstance().makeReview(token, Review().apply { itemId = "JV-ITEM-0005"; rate = 5f; comment = "Mine, all pine." }, it) }
        val item = read("JV-ITEM-0005").get()
        val more = item.findViewById<View>(R.id.btnShowAllReview)
        // The show-all button appears after the reviews have loaded, so it is polled.
        assertTrue(Backend.waitFor { more.isShown })
        tap(more)
        val all = next(ReviewListActivity::class.java)
        val rv = all.findViewById<RecyclerView>(R.id.rvReviews)
        val shown = rv.adapter!!.itemCount
        // At least six, since the stub's state is shared by the JVM's tests and others may have
        // added reviews.
        assertTrue(shown >= 6)
        // Scrolling to the end attaches the last rows, since row searches only attached children.
        rv.scrollToPosition(shown - 1)
        assertTrue(Backend.waitFor { row(rv, "Mine, all pine.") != null })
        tap(row(rv, "Mine, all pine.")!!.findViewById(R.id.btnRemoveReview))
        tap((ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE))
        // Deleting shrinks the adapter by exactly one, and the own row disappears.
        assertTrue(Backend.waitFor { rv.adapter!!.itemCount == shown - 1 && row(rv, "Mine, all pine.") == null })
        // back: the item screen is handed the new rating
        all.onBackPressed()
        assertEquals(300, shadowOf(all).resultCode)
    }

    @Test
    fun feedbackOnEachReadBottleIsSentFromItsScreen() {
        newConsumer()
        // Two readings in turn. The second also rebuilds the screen while the form is open.
        for (tagId in listOf("JV-ITEM-0003", "JV-ITEM-0004")) {
            val screen = read(tagId)
            var item = screen.get()
            // The feedback button is found by its label among productContainer's direct children.
            val feedback = (item.findViewById<ViewGroup>(R.id.productContainer)).let { c ->
                (0 until c.childCount).map { c.getChildAt(it) }.first { it is Button && it.text == item.getString(R.string.activity_item_feedback) }
            }
            tap(feedback)
            // the second screen is turned while the form is open: the form is made again, and still sends feedback
            if (tagId == "JV-ITEM-0004") item = screen.recreate().get()
            val write = dialog<CreateFeedbackDialog>(item)!!.requireView()
            // setRating sets the value directly instead of touching the bar.
            write.findViewById<BaseRatingBar>(R.id.ratingBar).setRating(2f)
            write.findViewById<EditText>(R.id.etReviewComment).setText("The cap was loose.")
            tap(write.findViewById(R.id.btnAddReview))
            assertTrue(Backend.waitFor { item.getString(R.string.toast_successful_feedback) in texts(item.window.decorView) })
        }
    }
}
