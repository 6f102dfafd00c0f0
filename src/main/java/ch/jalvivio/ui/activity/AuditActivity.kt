/*
 * Shows a list of tapped tags with the current time and date from AuditViewModel, and passes NFC
 * tag reads to that view model. onCreate asks for fine location permission, builds the NFC helper,
 * sets up the list and listeners, and then subscribes to the view model's LiveData. Each UID that
 * reaches onUidReceived goes to viewModel.onTagScanned. Foreground NFC dispatch runs only between
 * onResume and onPause.
 */
package ch.jalvivio.ui.activity

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ch.jalvivio.fragrances.R
import ch.jalvivio.fragrances.databinding.ActivityAuditBinding
import ch.jalvivio.nfc.NfcReaderHelper
import ch.jalvivio.nfc.UidListener
import ch.jalvivio.service.NfcReaderService
import ch.jalvivio.ui.adapter.HiddenTagRecyclerAdapter
import ch.jalvivio.viewmodel.AuditViewModel
import ch.jalvivio.viewmodel.AuditViewModelFactory

class AuditActivity : BaseActivity(), UidListener {

    companion object {
        private val TAG = "AuditActivity"
        private const val REQUEST_CODE = 1
    }

    private var _binding: ActivityAuditBinding? = null
    private val binding get() = _binding!!

    /**
     * The delegate is lazy, so the factory reads authToken on first use in initData, after
     * BaseActivity.onCreate has set it; touching viewModel before super.onCreate would hit the
     * uninitialized lateinit.
     */
    private val viewModel: AuditViewModel by viewModels { AuditViewModelFactory(application, authToken) }

    private var nfcService: NfcReaderService? = null
    private var nfcReaderHelper: NfcReaderHelper? = null

    private lateinit var adapter: HiddenTagRecyclerAdapter

    /**
     * initViews must run before initData, because the list observer writes to the lateinit adapter
     * created in initRecyclerView.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _binding = ActivityAuditBinding.inflate(layoutInflater)
        setContentView(binding.root)
        requestLocationPermissions()
        initNfc()
        initViews()
        initData()
    }

    override fun onDestroy() {
        viewModel.onDestroy()
        super.onDestroy()
    }

    /**
     * Null intents are dropped; the others go to the helper, which was built with this activity.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            nfcReaderHelper?.onNewIntent(intent)
        }
    }

    override fun onResume() {
        super.onResume()
        nfcReaderHelper?.enableForegroundDispatch(this)
    }

    /**
     * Dispatch is switched off before super.onPause(), while the activity is still in the
     * foreground.
     */
    override fun onPause() {
        nfcReaderHelper?.disableForegroundDispatch(this)
        super.onPause()
    }

    override fun onUidReceived(uid: String) {
        viewModel.onTagScanned(uid)
    }

    private fun initNfc() {
        nfcService = NfcReaderService.getInstance()
        nfcReaderHelper = NfcReaderHelper(this)
    }

    /**
     * Asked on every onCreate, including after recreation; setup goes on without waiting for the
     * answer.
     */
    private fun requestLocationPermissions() {
        requestPermissions(
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
            REQUEST_CODE
        )
    }

    private fun initViews() {
        initRecyclerView()
        initListeners()
    }

    private fun initRecyclerView() {
        adapter = HiddenTagRecyclerAdapter()
        binding.rvTappedTags.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        binding.rvTappedTags.adapter = adapter
    }

    private fun initListeners() {
        // Locking shows the overlay and paints both system bars black; the long press below undoes
        // this with colors from resources.
        binding.btnLockScreen.setOnClickListener {
            binding.containerOverlay.visibility = View.VISIBLE
            window.navigationBarColor = Color.BLACK
            window.statusBarColor = Color.BLACK
        }

        binding.tvUnlock.setOnLongClickListener {
            binding.containerOverlay.visibility = View.GONE
            window.navigationBarColor = this.getColor(R.color.white)
            window.statusBarColor = this.getColor(R.color.main_black_blue)
            return@setOnLongClickListener true
        }

        binding.imgBackArrow.setOnClickListener {
            handleBackPressed()
        }
    }

    // Back navigation is ignored while the lock overlay is shown
    override fun onBackPressed() {
        // Reads the overlay by id, not through binding; any state other than GONE, INVISIBLE
        // included, swallows the press.
        val lockVisibility = findViewById<ConstraintLayout>(R.id.container_overlay).visibility
        if (lockVisibility == View.GONE) {
            super.onBackPressed()
        }
    }

    private fun initData() {
        subscribeItemList()
        viewModel.onCreate()
        subscribeTimeChanges()
    }

    private fun subscribeTimeChanges() {
        // Observers are bound to this activity's lifecycle, so updates arrive only while it is
        // started and stop when it is destroyed.
        viewModel.timeLiveData.observe(this,  { liveData ->
            binding.tvCurrentTime.text = liveData.time
            binding.tvDate.text = liveData.date
        })
    }

    private fun subscribeItemList() {
        viewModel.liveData.observe(this, { list ->
            adapter.items = list
            // Each emission replaces the whole list and redraws every row.
            adapter.notifyDataSetChanged()
        })
    }
}
