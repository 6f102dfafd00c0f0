/*
 * Walks the user through a guide of two or three pages. The first two pages are built at once and
 * get this dialog as their callback, which lets them move the pager forward or close the dialog.
 * Meanwhile the purchase list is fetched from RewardController. A non-empty reply adds a third
 * page carrying the list, then calls changeLayout on the first two pages. An error reply with a
 * message, or a failed call, shows a snackbar instead.
 */
package ch.jalvivio.ui.dialog

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import ch.jalvivio.core.setSafeOnClickListener
import ch.jalvivio.fragrances.R
import ch.jalvivio.model.ShortReward
import ch.jalvivio.network.controller.RewardController
import ch.jalvivio.ui.adapter.GuideViewPagerAdapter
import ch.jalvivio.ui.fragment.GuideFirstPageFragment
import ch.jalvivio.ui.fragment.GuideSecondPageFragment
import ch.jalvivio.ui.fragment.GuideThirdPageFragment
import ch.jalvivio.util.FormatUtil
import ch.jalvivio.util.SnackBarUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UserGuideDialog : BaseDialogFragment(), BonusGuideDialogCallback {

   companion object {
      const val ARGS_KEY_LIST = "list"
   }

   private lateinit var viewPager: ViewPager
   private var viewPagerAdapter: GuideViewPagerAdapter? = null
   private lateinit var imgClose: ImageView
   /**
    * Shared with the pager adapter; pages added here reach the pager only when tabs is assigned
    * again.
    */
   private val fragmentList = ArrayList<Fragment>()
   /**
    * Holds only the first two pages, so makeLayoutChanges never reaches the third.
    */
   private val callbackList = ArrayList<OnListLoadedCallback>()


   override fun onCreateView(
      inflater: LayoutInflater, container: ViewGroup?,
      savedInstanceState: Bundle?
   ): View? {
      return inflater.inflate(R.layout.dialog_bonus_guide, container, false)
   }


   override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
      super.onViewCreated(view, savedInstanceState)

      isCancelable = true
      initViews(view)
      initListeners()

      // Started after initViews, so the adapter and fragmentList already exist when a reply adds
      // the third page.
      getRewardList()
   }

   override fun closeDialog() {
      dismiss()
   }

   override fun goToSecondStep() {
      // Page indexes start at zero: 1 is the second page and 2 is the third, which exists only
      // after a non-empty purchase list has arrived.
      viewPager.setCurrentItem(1, true)
   }

   override fun goToThirdStep() {
      viewPager.setCurrentItem(2, true)
   }


   private fun initViews(view: View) {
      viewPager = view.findViewById(R.id.viewPagerGuide)
      imgClose = view.findViewById(R.id.imgClose)
      imgClose.bringToFront()

      viewPagerAdapter = GuideViewPagerAdapter(getFragmentList(), childFragmentManager)
      // A limit of 3 keeps every page in memory while swiping, including the optional third page.
      viewPager.offscreenPageLimit = 3
      viewPager.adapter = viewPagerAdapter
   }


   override fun onResume() {
      super.onResume()

      dialog?.let {
         it.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
      }
   }


   /**
    * Adds to the member lists instead of making new ones, so it expects one call per view; a
    * second call would add both pages again.
    */
   private fun getFragmentList(): ArrayList<Fragment> {
      val firstPage = GuideFirstPageFragment()
      firstPage.setCallback(this)
      val secondPage = GuideSecondPageFragment()
      secondPage.setCallback(this)

      fragmentList.add(firstPage)
      fragmentList.add(secondPage)

      callbackList.add(firstPage)
      callbackList.add(secondPage)

      return fragmentList
   }


   /**
    * Called only after a non-empty purchase list has added the third page.
    */
   private fun makeLayoutChanges() {
      callbackList.forEach {
         it.changeLayout()
      }
   }


   private fun initListeners() {
      imgClose.setSafeOnClickListener {
         dismiss()
      }
   }


   private fun getRewardList() {
      RewardController.getInstance().getPurchaseList(authToken, getPurchaseListCallback())
   }


   private fun getPurchaseListCallback(): Callback<ArrayList<ShortReward.RewardDefinition>> {
      return object : Callback<ArrayList<ShortReward.RewardDefinition>> {
         override fun onResponse(call: Call<ArrayList<ShortReward.RewardDefinition>>, response: Response<ArrayList<ShortReward.RewardDefinition>>) {
            if (response.isSuccessful) {
               response.body()?.let {
                  // A null or empty body leaves the guide at two pages and shows no message.
                  if (it.size > 0) {
                     addThirdFragment(it)
                     makeLayoutChanges()
                  }
               }
            } else {
               val error = FormatUtil.getErrorResponse(response.errorBody())
               // A null error message shows nothing, and the snackbar also needs the fragment to
               // still be attached.
               error.msg?.let {
                  activity?.let { act -> SnackBarUtil.show(act, it, 0, false) }
               }
            }
         }

         override fun onFailure(call: Call<ArrayList<ShortReward.RewardDefinition>>, t: Throwable) {
            activity?.let { act -> SnackBarUtil.show(act, getString(R.string.toast_check_internet_connection), 0, false) }
            Log.d("bonus", "Error - ${t.message}")
         }
      }
   }


   private fun addThirdFragment(list: ArrayList<ShortReward.RewardDefinition>) {
      val thirdPage = GuideThirdPageFragment()
      thirdPage.arguments = Bundle().apply {
         // Stored as Serializable, which works because ArrayList is Serializable, as long as its
         // RewardDefinition items are too.
         putSerializable(ARGS_KEY_LIST, list)
      }
      thirdPage.setCallback(this)
      fragmentList.add(thirdPage)

      viewPagerAdapter?.let {
         // tabs is set before notifyDataSetChanged, so the pager reads the new page count.
         it.tabs = fragmentList
         it.notifyDataSetChanged()
      }
   }

}
