/*
 * Drives the app from splash through the home screen into the library list, its search dialog, the
 * reading history and find by photo, and checks both what the screens show and what the backend
 * stub stores. Each test first signs in and sets the library through the real controllers, using
 * call, which blocks until a Retrofit callback answers. It then opens screens with openFromHome
 * and next and acts mostly through synthetic touches from tap and drag, while Backend.waitFor
 * polls until a condition holds. Before each test, newProcess installs an Rx error collector and a
 * fresh library fragment; afterwards close tears activities down newest first and asserts that
 * nothing reached that collector.
 */
package ch.jalvivio

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import ch.jalvivio.fragrances.R
import ch.jalvivio.model.AddToLibraryModel
import ch.jalvivio.model.BaseResponseModel
import ch.jalvivio.model.Item
import ch.jalvivio.model.LibraryItem
import ch.jalvivio.model.LibraryProperties
import ch.jalvivio.network.controller.ItemController
import ch.jalvivio.network.controller.UserController
import ch.jalvivio.ui.activity.FindByPhotoActivity
import ch.jalvivio.ui.activity.FoundProductsActivity
import ch.jalvivio.ui.activity.ItemActivity
import ch.jalvivio.ui.activity.SplashActivity
import ch.jalvivio.ui.adapter.ItemRecyclerAdapter
import ch.jalvivio.ui.fragment.LibraryFragment
import ch.jalvivio.ui.adapter.LibrarySwipeableAdapter
import ch.jalvivio.util.SharedManager
import com.h6ah4i.android.widget.advrecyclerview.adapter.SimpleWrapperAdapter
import io.reactivex.plugins.RxJavaPlugins
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemClock
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO

/** The library, search, reading history and find by photo, from the home screen's tiles. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h914dp") // a phone tall enough to show all of the home screen's tiles
class LibraryTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun backend() {
            // Runs once for the whole class, before any test.
            Backend.start()
        }

        /**
         * Product ids known to the stub; signInWithLibrary removes all three, so each test starts
         * from a library it chose.
         */
        private const val NOIR = "p-noir-absolu"
        private const val ROSE = "p-rose-minuit"
        private const val VETIVER = "p-vetiver-alpin"
    }

    /**
     * A getter, so each use reads the application of the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The !! throws unless a token has been stored, so this is only valid after Session.signIn.
     */
    private val token get() = SharedManager.readToken(app)!!
    /**
     * Controllers of every activity a test started, kept so close can take each one down.
     */
    private val started = ArrayList<ActivityController<*>>()
    /**
     * Errors RxJava reports to its global handler; close requires this to be empty.
     */
    private val uncaught = ArrayList<Throwable>()

    /**
     * Runs before each test, so errors and library state from one test never reach the next.
     */
    @Before
    fun newProcess() {
        RxJavaPlugins.setErrorHandler { uncaught += it } // what would end the app
        // a new app process has a new library screen (LibraryFragment.getInstance)
        Class.forName(LibraryFragment::class.java.name + "\$Loader").getDeclaredField("instance")
            .apply { isAccessible = true }.set(null, LibraryFragment())
    }

    @After
    fun close() {
        // Newest first, as a back stack would close; pause is called only on resumed activities,
        // so each activity goes through pause, stop and destroy in order.
        started.reversed().forEach { if ((it.get() as LifecycleOwner).lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) it.pause(); it.stop().destroy() }
        // Runs while the error handler is still installed, so failures from these requests are
        // still collected.
        Backend.settle() // what closing the screens asked for too
        // Reset only after settling, then the collected errors are checked.
        RxJavaPlugins.reset()
        assertEquals(listOf<Throwable>(), uncaught)
    }

    /**
     * Runs main looper tasks that come due within 50 ms of simulated time.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    /**
     * Starts a request and waits until its callback has answered. onFailure rethrows the error, so
     * a network failure ends the wait instead of being stored. Any HTTP status counts as an
     * answer, and the response is returned unchecked.
     */
    private fun <T> call(start: (Callback<T>) -> Unit): Response<T> {
        var answer: Response<T>? = null
        start(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) { answer = response }
            override fun onFailure(call: Call<T>, t: Throwable) = throw t
        })
        assertTrue(Backend.waitFor { answer != null })
        return answer!!
    }

    /** Signs the consumer in with exactly these products in the library (added via search). */
    private fun signInWithLibrary(vararg productIds: String) {
        // Every library entry for the three products is destroyed before the given ids are added,
        // so entries left over from earlier calls do not count. Each call waits for its answer, so
        // products are added in argument order.
        Session.signIn()
        val items = ItemController.instance
        for (id in listOf(NOIR, ROSE, VETIVER)) call<BaseResponseModel> {
            items.removeFromLibrary(token, id, AddToLibraryModel().apply { destroyEntry = true }, it)
        }
        for (id in productIds) call<BaseResponseModel> {
            items.addToLibrary(token, AddToLibraryModel().apply { addedVia = LibraryItem.AddedViaTypes.SEARCH; productId = id }, it)
        }
    }

    /** The library as the stub holds it, by product id. */
    private fun stubLibrary(): Map<String, LibraryItem> =
        UserController.getInstance().getLibrary(token).blockingFirst().body()!!.associateBy { it.product.id!! }

    /** Starts the activity the app asked for last, as the system would. */
    private fun next(): Activity {
        var intent: Intent? = null
        // Polls until the app has asked for an activity and keeps that intent.
        assertTrue(Backend.waitFor { shadowOf(app).nextStartedActivity?.also { intent = it } != null })
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent!!.component!!.className) as Class<Activity>
        // Recorded in started so close tears it down, then idled so its first tasks run.
        return Backend.show(type, intent).also { started += it }.get().also { idle() }
    }

    /** The next screen the activity asked for with startActivityForResult that passes the test. */
    private fun startedForResult(activity: Activity, test: (Intent) -> Boolean): Intent {
        var intent: Intent? = null
        assertTrue(Backend.waitFor {
            // Reads the activity's for-result requests until one passes the test; the sequence
            // ends at the first null, and requests before the match are passed over.
            generateSequence { shadowOf(activity).nextStartedActivityForResult?.intent }.firstOrNull(test)?.also { intent = it } != null
        })
        return intent!!
    }

    /** The app from its start: splash, home, then a tap on one of the home screen's tiles. */
    private fun openFromHome(tile: Int): Activity {
        // setup takes the splash screen to resumed; the home screen it asks for is opened by the
        // next call to next.
        started += Robolectric.buildActivity(SplashActivity::class.java).setup()
        // A tap on the home screen's tile; the second next opens whatever screen the tile asked
        // for.
        tap(next().findViewById(tile))
        return next()
    }

    /** A finger tap on the middle of the view, dispatched to its window. */
    private fun tap(view: View) = drag(view, 0f)

    /** A finger put on the middle of the view and moved by dx times its width, then lifted. */
    private fun drag(view: View, dx: Float, dy: Float = 0f) {
        // Each gesture starts two seconds of simulated time after the previous one, so successive
        // taps are never close together.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2))
        // Brings the view into the visible area so that touches at its window coordinates reach
        // it.
        view.requestRectangleOnScreen(Rect(0, 0, view.width, view.height), true)
        idle()
        // Window coordinates of the view's centre: a view at (100, 300) that is 200 wide and 80
        // high gives x = 200 and y = 340.
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val x = at[0] + view.width / 2f
        val y = at[1] + view.height / 2f
        val t = SystemClock.uptimeMillis()
        val root = view.rootView
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        // Ten moves 30 ms apart, each a tenth of the full offset. dx is scaled by the view's width
        // and dy is in pixels: with dx = -0.6 and a width of 1000, x moves by -60 per step to
        // -600.
        for (i in 1..10) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + 30L * i, MotionEvent.ACTION_MOVE,
                x + dx * view.width * i / 10, y + dy * i / 10, 0))
        }
        // The finger lifts at the final offset, 400 ms after it went down.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x + dx * view.width, y + dy, 0))
        // the host runs view animations without drawing, so what a drawn frame does at their end is done here
        val animating = animating(root)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // hasEnded is true once an animation has finished, and a cleared animation gives null;
        // either way the view gets the end handling a drawn frame would give it.
        for (v in animating) if (v.animation?.hasEnded() != false) {
            v.clearAnimation()
            // onAnimationEnd is not public, so it is called by reflection.
            View::class.java.getDeclaredMethod("onAnimationEnd").apply { isAccessible = true }.invoke(v)
        }
        idle()
    }

    /**
     * Depth first, parent before children: every view in the tree that has an animation set.
     */
    private fun animating(view: View): List<View> = listOfNotNull(view.takeIf { it.animation != null }) +
        if (view is ViewGroup) (0 until view.childCount).flatMap { animating(view.getChildAt(it)) } else listOf()

    private fun RecyclerView.row(position: Int): View {
        // Waits until the adapter has the position and a holder is bound to it; position 1 needs
        // at least two items.
        assertTrue(Backend.waitFor { adapter!!.itemCount > position && findViewHolderForAdapterPosition(position) != null })
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun RecyclerView.titles(): List<String> {
        // Runs pending tasks first, so the titles come from the latest data.
        idle()
        // Titles of every item in adapter order, read from the rows' title views.
        return (0 until adapter!!.itemCount).map { row(it).findViewById<TextView>(R.id.tvTitle).text.toString() }
    }

    /** The product screen the app asked for last: its item's product id. */
    private fun openedProduct(): String? {
        // Asserts that the most recent start was the product screen, then reads the product id
        // from the item passed as the "item" extra.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(ItemActivity::class.java.name, intent.component!!.className)
        return (intent.getSerializableExtra("item") as Item).product?.id
    }

    @Test
    fun theLibraryTabListsFiltersAndRefreshes() {
        signInWithLibrary(NOIR, ROSE)
        // ROSE is marked owned and NOIR is not, so the Owned filter leaves one row and Favorites
        // none.
        call<BaseResponseModel> { ItemController.instance.putLibraryProperties(token, stubLibrary().getValue(ROSE).id!!,
            LibraryProperties().apply { isOwned = true }, it) }
        val menu = openFromHome(R.id.imgLibrary)
        val list = menu.findViewById<RecyclerView>(R.id.rvItems)
        // Compared as a set, because the two products may be listed in either order.
        assertEquals(setOf("Noir Absolu", "Rose de Minuit"), list.titles().toSet())

        tap(menu.findViewById(R.id.tvFilterOwned))
        assertEquals(listOf("Rose de Minuit"), list.titles())
        tap(menu.findViewById(R.id.tvFilterFavorites))
        assertEquals(listOf<String>(), list.titles())

        // another device adds a product (a second later: the server's times are in seconds, and the list puts the newest first);
        // the network is up; pulling the list down shows it
        Backend.waitFor(1_000) { false }
        call<BaseResponseModel> { ItemController.instance.addToLibrary(token,
            AddToLibraryModel().apply { addedVia = LibraryItem.AddedViaTypes.NFC; productId = VETIVER }, it) }
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        // Tells every registered network callback that the current network is available.
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(connectivity.activeNetwork!!) }
        // Back to all products, then a 600 px downward drag on the list pulls it to refresh.
        tap(menu.findViewById(R.id.tvFilterAll))
        drag(list, 0f, 600f)
        assertTrue(Backend.waitFor { list.adapter!!.itemCount == 3 })
        // VETIVER was added last, so it is expected in row 0.
        tap(list.row(0))
        assertEquals(VETIVER, openedProduct())
    }

    @Test
    fun ownedAndFavouriteAreSavedFromTheRow() {
        signInWithLibrary(NOIR)
        val menu = openFromHome(R.id.imgLibrary)
        // The row is looked up once, and every tap goes to that same view.
        val row = menu.findViewById<RecyclerView>(R.id.rvItems).row(0)
        tap(row.findViewById(R.id.imgOwned))
        tap(row.findViewById(R.id.imgFavorites))
        // Waits for both flags, because each tap sends its own request.
        assertTrue(Backend.waitFor { stubLibrary().getValue(NOIR).let { it.isOwned && it.isFavorite } })
        tap(row.findViewById(R.id.imgOwned))
        assertTrue(Backend.waitFor { !stubLibrary().getValue(NOIR).isOwned })
    }

    @Test
    fun removeUnderAFilterRemovesTheSwipedProduct() {
        signInWithLibrary(NOIR, ROSE)
        val menu = openFromHome(R.id.imgLibrary)
        val list = menu.findViewById<RecyclerView>(R.id.rvItems)
        // The two titles in the order the list shows them.
        val (first, second) = list.titles()
        // The second row becomes a favourite, so under the Favorites filter it is the only row, at
        // position 0.
        tap(list.row(1).findViewById(R.id.imgFavorites))
        tap(menu.findViewById(R.id.tvFilterFavorites))
        assertEquals(listOf(second), list.titles())

        // Swipes the row's container left by 60% of its width.
        drag(list.row(0).findViewById(R.id.container), -0.6f)
        val remove = list.row(0).findViewById<View>(R.id.btnRemove)
        assertTrue("swiping the row reveals Remove", remove.isShown)
        tap(remove)
        // performClick does not idle the looper, so the filter changes before the removal's answer
        // is handled.
        menu.findViewById<View>(R.id.tvFilterAll).performClick() // before the reloaded library arrives
        // The swipe adapter is wrapped; its list is what the screen holds at this moment.
        val shown = ((list.adapter as SimpleWrapperAdapter<*>).wrappedAdapter as LibrarySwipeableAdapter).list
        // Only the first product may remain, so the removed entry is the swiped favourite and not
        // the row at position 0 of the full list.
        assertEquals(listOf(first), shown.map { it.product.getProductName() })
        assertTrue(Backend.waitFor { stubLibrary().values.map { it.product.getProductName() } == listOf(first) })
    }

    @Test
    fun searchTheCatalogueAddRemoveAndOpen() {
        signInWithLibrary()
        val menu = openFromHome(R.id.imgLibrary) as FragmentActivity
        tap(menu.findViewById(R.id.containerSearch))
        // The search opens as a dialog fragment found by its tag.
        val dialog = menu.supportFragmentManager.findFragmentByTag("LibrarySearchDialog") as DialogFragment
        val view = dialog.requireView()
        val description = view.findViewById<TextView>(R.id.tvDescription)
        // The dialog first shows its default description.
        assertTrue(Backend.waitFor { description.text.toString() == app.getString(R.string.library_search_description) })

        // The query "rose" should match exactly one product.
        view.findViewById<EditText>(R.id.etSearch).setText("rose")
        val list = view.findViewById<RecyclerView>(R.id.rvItems)
        assertTrue(Backend.waitFor { list.adapter!!.itemCount == 1 })
        assertEquals(listOf("Rose de Minuit"), list.titles())
        tap(list.row(0).findViewById(R.id.imgAddToLibrary))
        // An add from the search dialog records SEARCH as the only way the product was added.
        assertTrue(Backend.waitFor { stubLibrary()[ROSE]?.addedVia == listOf(LibraryItem.AddedViaTypes.SEARCH) })
        // A second tap on the same button removes the product again.
        tap(list.row(0).findViewById(R.id.imgAddToLibrary))
        assertTrue(Backend.waitFor { stubLibrary().isEmpty() })
        tap(list.row(0))
        assertEquals(ROSE, openedProduct())
    }

    @Test
    fun aProductAddedJustBeforeClosingTheSearchIsListed() {
        signInWithLibrary()
        val menu = openFromHome(R.id.imgLibrary) as FragmentActivity
        tap(menu.findViewById(R.id.containerSearch))
        val view = (menu.supportFragmentManager.findFragmentByTag("LibrarySearchDialog") as DialogFragment).requireView()
        view.findViewById<EditText>(R.id.etSearch).setText("rose")
        val list = view.findViewById<RecyclerView>(R.id.rvItems)
        list.row(0)
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2))
        // performClick, not tap, so add, close and the fragment transactions all happen without
        // the looper running in between.
        list.row(0).findViewById<View>(R.id.imgAddToLibrary).performClick()
        view.findViewById<View>(R.id.imgClose).performClick()
        menu.supportFragmentManager.executePendingTransactions() // before the answer arrives
        assertTrue(Backend.waitFor { stubLibrary().containsKey(ROSE) })
        // After the dialog closes, the library list must show the product whose answer came in
        // later.
        assertTrue(Backend.waitFor { menu.findViewById<RecyclerView>(R.id.rvItems).adapter!!.itemCount == 1 })
    }

    @Test
    fun readingHistoryAddsToAndRemovesFromTheLibrary() {
        signInWithLibrary()
        // Records a reading of that item, so the reading history has one entry.
        call<Item> { ItemController.instance.putItem(token, "JV-ITEM-0005", callback = it) }
        val menu = openFromHome(R.id.imgLibrary) // the library tab first, then the history tab
        tap(menu.findViewById(R.id.bnav_history))
        val list = menu.findViewById<RecyclerView>(R.id.mainContent)
        // A lambda, so each call reads the adapter's current first item.
        val read = { (list.adapter as ItemRecyclerAdapter).list[0] } // the latest reading comes first
        list.row(0)
        assertEquals("JV-ITEM-0005", read().id)
        val product = read().product!!.id!!
        tap(list.row(0).findViewById(R.id.imgAddToLibrary))
        // A product added from the reading history is recorded with NFC as the only way it was
        // added.
        assertTrue(Backend.waitFor { stubLibrary()[product]?.addedVia == listOf(LibraryItem.AddedViaTypes.NFC) })
        // The row's own product is then marked as added as well.
        assertTrue(Backend.waitFor { read().product!!.isAddedToLibrary })
        tap(list.row(0).findViewById(R.id.imgAddToLibrary))
        assertTrue(Backend.waitFor { stubLibrary().isEmpty() })
        tap(list.row(0))
        assertEquals(product, openedProduct())
    }

    @Test
    fun aRowAddedJustBeforeLeavingTheHistoryTabIsSaved() {
        signInWithLibrary()
        call<Item> { ItemController.instance.putItem(token, "JV-ITEM-0005", callback = it) }
        // Opens the reading history directly from its home tile, without the library tab first.
        val menu = openFromHome(R.id.imgReadingHistory)
        val list = menu.findViewById<RecyclerView>(R.id.mainContent)
        val product = (list.adapter as ItemRecyclerAdapter).list[0].product!!.id!!
        // The clock moves on two seconds before the add and again before the tab switch; neither
        // click idles the looper.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2))
        list.row(0).findViewById<View>(R.id.imgAddToLibrary).performClick()
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2))
        menu.findViewById<View>(R.id.bnav_library).performClick()
        (menu as FragmentActivity).supportFragmentManager.executePendingTransactions() // before the answer arrives
        assertTrue(Backend.waitFor { stubLibrary().containsKey(product) })
        assertTrue(Backend.waitFor { menu.findViewById<RecyclerView>(R.id.rvItems).adapter!!.itemCount == 1 })
    }

    @Test
    fun findByPhotoFromTheGalleryAddsAndOpensProducts() {
        signInWithLibrary()
        // The camera permission is granted before the screen opens.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val find = openFromHome(R.id.imgFindByPhoto)
        assertTrue(find is FindByPhotoActivity)

        // the gallery hands back a photo
        tap(find.findViewById(R.id.imgGallery))
        // The gallery is asked for content with startActivityForResult.
        val pick = startedForResult(find) { it.action == Intent.ACTION_GET_CONTENT }
        val photo = File(app.cacheDir, "bottle.jpg")
        // A blank 1200 by 1600 JPEG in the cache directory serves as the picked photo.
        ImageIO.write(java.awt.image.BufferedImage(1200, 1600, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", photo)
        // The picked file is handed back as if the gallery had returned it.
        shadowOf(find).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))

        // The photo leads to a for-result request for the results screen, which is then started by
        // hand.
        val results = startedForResult(find) { it.component?.className == FoundProductsActivity::class.java.name }
        val found = Backend.show(FoundProductsActivity::class.java, results).also { started += it }.get()
        val list = found.findViewById<RecyclerView>(R.id.rvItems)
        // The photo yields three products.
        assertEquals(3, list.titles().size)
        // Found by title, because the test does not fix the order of the results.
        val noir = list.titles().indexOf("Noir Absolu")
        tap(list.row(noir).findViewById(R.id.imgAddToLibrary))
        assertTrue(Backend.waitFor { stubLibrary().keys == setOf(NOIR) })
        tap(list.row(noir))
        assertEquals(NOIR, openedProduct())

        tap(found.findViewById(R.id.imgClose))
        assertTrue(found.isFinishing)
        // The results screen's result code and intent are handed back to the screen that asked for
        // them.
        shadowOf(find).receiveResult(results, shadowOf(found).resultCode, shadowOf(found).resultIntent)
        assertTrue("closing the results closes the search", find.isFinishing)
    }
}
