package ch.jalvivio

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ch.jalvivio.fragrances.R
import android.app.AlertDialog
import android.content.DialogInterface
import android.widget.CheckBox
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.viewpager.widget.ViewPager
import ch.jalvivio.model.BaseResponseModel
import ch.jalvivio.model.Owner
import ch.jalvivio.model.User
import ch.jalvivio.network.controller.RewardController
import ch.jalvivio.service.AuthenticationService
import ch.jalvivio.ui.activity.BonusActivity
import ch.jalvivio.util.SharedManager
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import ch.jalvivio.ui.activity.HomeActivity
import ch.jalvivio.ui.activity.ProfileActivity
import ch.jalvivio.ui.activity.SignUpActivity
import ch.jalvivio.ui.dialog.UserGuideDialog
import com.google.android.material.textfield.TextInputLayout
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowChoreographer
import ch.jalvivio.ui.activity.RewardActivity
import ch.jalvivio.ui.activity.RewardListActivity
import ch.jalvivio.ui.activity.SplashActivity
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** Rewards, bonus points and reviews (J28–J32, J56–J58). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h740dp")
class RewardsTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun backend() {
            Backend.start()
        }
    }

    private val app get() = RuntimeEnvironment.getApplication()

    private fun <T : Activity> next(type: Class<T>): T {
        val a = Backend.nextActivity()
        assertEquals(type, a?.javaClass)
        return type.cast(a)!!
    }

    private val token get() = SharedManager.readToken(app)

    /** Waits for one answer of the backend; the body, or null when refused. */
    private fun <T> answer(call: (Callback<T>) -> Unit): T? {
        var done = false
        var body: T? = null
        call(object : Callback<T> {
            override fun onResponse(c: Call<T>, r: Response<T>) { body = r.body(); done = true }
            override fun onFailure(c: Call<T>, t: Throwable) { done = true }
        })
        assertTrue(Backend.waitFor { done })
        return body
    }

    /** A new consumer, signed in: the stub credits the registration bonus, 50 points. */
    private fun newConsumer(): String {
        val email = "rewards-${System.nanoTime()}@jalvivio.test"
        val user = User().apply { username = email; password = "secret12" }
        answer<User> { AuthenticationService.getInstance().executeSignUp(user, true, it) }
        answer<Owner> { AuthenticationService.getInstance().executeLogin(app, email, "secret12", null, true, it) }
        Backend.waitFor(200) { false }
        return email
    }

    /** Time passes on the main thread, frame by frame. */
    private fun pass(ms: Long) = repeat((ms / 16).toInt()) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)) }

    /** A tap as a person makes it: some time after the last one (the app drops taps within 1.5 s). */
    private fun tap(v: View) {
        pass(1600)
        assertTrue(v.performClick())
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The texts a person sees in a view. */
    private fun texts(v: View): List<String> = when {
        !v.isShown -> emptyList()
        v is TextView -> listOf(v.text.toString())
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun myRewardsListOpensARewardAndCopiesItsCode() {
        Session.signIn()
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val home = next(HomeActivity::class.java)
        val menu = home.findViewById<NavigationView>(R.id.navView).menu
        assertTrue(Backend.waitFor { menu.findItem(R.id.nav_rewards).isVisible })
        menu.performIdentifierAction(R.id.nav_rewards, 0)
        val list = next(RewardListActivity::class.java)
        val rv = list.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(Backend.waitFor { rv.childCount > 0 })
        println(texts(list.window.decorView))
        Backend.waitFor(1000) { false }
        println(texts(list.window.decorView))
        tap(rv.getChildAt(0))
        val reward = next(RewardActivity::class.java)
        assertTrue(Backend.waitFor { reward.findViewById<TextView>(R.id.tvRewardCode).text.isNotEmpty() })
        println(texts(reward.window.decorView))
        tap(reward.findViewById(R.id.layoutCode))
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip
        assertEquals("TOTE-7K3Q-91", clip!!.getItemAt(0).text)
    }

    /** A consumer's rows in BonusActivity, by reward name: the price, the text beside it and whether it can be bought. */
    private fun rows(bonus: BonusActivity): Map<String, Triple<String, String, Boolean>> {
        val rv = bonus.findViewById<RecyclerView>(R.id.recyclerView)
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
        assertTrue(total.isShown && total.translationX > 0)
        tap(total)
        ShadowChoreographer.setPaused(false)
        pass(32)
        val bonus = next(BonusActivity::class.java)
        assertTrue(Backend.waitFor { rows(bonus).size == 2 })
        assertEquals(mapOf("Jalvivio canvas tote bag" to Triple("50", "", true),
            "CHF 20 voucher for the partner shop" to Triple("200", "150 bonuses left", false)), rows(bonus))
        buy(bonus, "Jalvivio canvas tote bag")
        val redeemed = bonus.getString(R.string.bonus_activity_redeemed_message)
        assertTrue(Backend.waitFor { rows(bonus)["Jalvivio canvas tote bag"] == Triple("50", redeemed, false) })
        assertTrue(Backend.waitFor { rows(bonus)["CHF 20 voucher for the partner shop"]?.second == "200 bonuses left" })
    }

    @Test
    fun aPurchaseTheServerRefusesIsNotShownAsRedeemed() {
        newConsumer()
        val bonus = Robolectric.buildActivity(BonusActivity::class.java).setup().get()
        assertTrue(Backend.waitFor { rows(bonus)["Jalvivio canvas tote bag"]?.third == true })
        // meanwhile the 50 points are spent on another device
        assertEquals(200, answer<BaseResponseModel> { RewardController.getInstance().buyReward(token, "rd-tote", it) }
            .let { if (it == null) 400 else 200 })
        buy(bonus, "Jalvivio canvas tote bag")
        assertTrue(Backend.waitFor { "Not enough bonus points: 50 needed, 0 available" in texts(bonus.window.decorView) })
        assertTrue(Backend.waitFor { rows(bonus)["Jalvivio canvas tote bag"] == Triple("50", "50 bonuses left", false) })
    }

    @Test
    fun theBonusGuideExplainsHowToEarnAndWhatToBuy() {
        Session.signIn()
        val bonus = Robolectric.buildActivity(BonusActivity::class.java).setup().get()
        tap(bonus.findViewById(R.id.imgBonusInfo))
        val guide = bonus.supportFragmentManager.findFragmentByTag("bonus_guide") as UserGuideDialog
        val pager = guide.requireView().findViewById<ViewPager>(R.id.viewPagerGuide)
        fun page(i: Int) = (pager.adapter as androidx.fragment.app.FragmentPagerAdapter).getItem(i).requireView()
        // intro; the rewards page is offered once the rewards have loaded
        assertTrue(Backend.waitFor { pager.adapter!!.count == 3 && page(0).findViewById<View>(R.id.tvRewardWeSuggest).isShown })
        tap(page(0).findViewById(R.id.tvRewardAction))
        assertEquals(1, pager.currentItem)
        assertTrue(Backend.waitFor { texts(page(1)).containsAll(listOf("Registration", "50", "Reading a tag", "5")) })
        pager.currentItem = 0
        tap(page(0).findViewById(R.id.tvRewardWeSuggest))
        assertEquals(2, pager.currentItem)
        assertTrue(texts(page(2)).containsAll(listOf("Jalvivio canvas tote bag", "50", "CHF 20 voucher for the partner shop", "200")))
        tap(page(2).findViewById(R.id.btnGotIt))
        assertTrue(guide.isRemoving || guide.dialog == null || !guide.dialog!!.isShowing)
    }
}
