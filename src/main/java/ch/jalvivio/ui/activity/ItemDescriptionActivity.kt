/*
 * Shows a product's long description and cover media for an Item passed as a serializable extra.
 * onCreate reads the item, puts the product name in a ToolBarFragment, renders the description as
 * HTML and sets up the player. onStart and onStop are forwarded to the player.
 */
package ch.jalvivio.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import ch.jalvivio.fragrances.R
import ch.jalvivio.fragrances.databinding.ActivityItemDescriptionBinding
import ch.jalvivio.model.Item
import ch.jalvivio.ui.fragment.ToolBarFragment
import ch.jalvivio.util.FormatUtil

class ItemDescriptionActivity : BaseBroadcastActivity() {
    private var _binding: ActivityItemDescriptionBinding? = null
    private val binding get()= _binding!!

    private lateinit var item: Item

    private lateinit var toolBarFragment: ToolBarFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _binding = ActivityItemDescriptionBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Requires the extra to hold an Item; start() accepts null, and a null extra makes this
        // cast throw.
        item = intent.getSerializableExtra(EXTRA_KEY_ITEM) as Item
        toolBarFragment = initToolbarFragment()
        // A null product gives null to both getHtmlString and initView, and the toolbar title is
        // then null as well.
        binding.tvLongDescription.text = FormatUtil.getHtmlString(item.product?.getLongDescription())
        binding.player.initView(item.product?.addInfo?.isCoverVideo,
                item.product?.imageCoverId, VIDEO_SCREEN_RATIO_PERCENTAGE)
    }

    private fun initToolbarFragment(): ToolBarFragment {
        val ft = supportFragmentManager.beginTransaction()
        val toolbarFragment = ToolBarFragment.newInstance(item.product?.getProductName(), true)
        ft.replace(R.id.toolbar_fragment, toolbarFragment)
        ft.commit()
        return toolbarFragment
    }

    override fun onStart() {
        super.onStart()
        binding.player.onStart()
    }

    override fun onStop() {
        // The player is stopped before super.onStop(), the reverse of onStart, where super runs
        // first.
        binding.player.onStop()
        super.onStop()
    }

    companion object {
        private const val EXTRA_KEY_ITEM = "item"
        /**
         * Passed to the player's initView as its third argument, after the video flag and cover
         * id.
         */
        private const val VIDEO_SCREEN_RATIO_PERCENTAGE = 0.38f

        fun start(context: Context, item: Item?) {
            val intent = Intent(context, ItemDescriptionActivity::class.java)
            intent.putExtra(EXTRA_KEY_ITEM, item)
            context.startActivity(intent)
        }
    }
}
