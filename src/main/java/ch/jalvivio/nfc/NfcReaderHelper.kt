/*
 * Connects an Activity to NFC by turning NFC intents into ids for the TagListener and UidListener
 * the activity implements. The constructor takes those listeners from the activity and at once
 * processes its current intent, so a launch by a tag is handled without waiting for onNewIntent.
 * The two dispatch methods register and drop the intent filters, setQueryListener toggles them
 * along with the listener, and each later intent must be passed to onNewIntent.
 */
package ch.jalvivio.nfc

import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.content.IntentFilter
import android.nfc.FormatException
import android.nfc.NdefRecord
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.Ndef
import android.nfc.tech.NfcBarcode
import android.os.Build
import android.os.Handler
import ch.jalvivio.core.toHexString
import ch.jalvivio.util.extensions.extractTagUIDtoNewFormat
import java.util.Arrays
import java.util.Locale

class NfcReaderHelper(private val activity: Activity) {

    /**
     * Bound to the looper of the thread that constructs the helper; processTag posts tag delivery
     * through it.
     */
    private val handler: Handler = Handler()
    var realUID: String = ""
    var queryIdKeyHasUID: Boolean? = null

    private var listener: TagListener? = null
    private var uidListener: UidListener? = null
    init {
        if (activity is TagListener) {
            listener = activity
        }
        if (activity is UidListener) {
            uidListener = activity
        }
        if (activity is TagListener || activity is UidListener) {
            val intent = activity.intent
            onNewIntent(intent)
        }
    }

    fun enableForegroundDispatch(activity: Activity) {
        val adapter: NfcAdapter? = NfcAdapter.getDefaultAdapter(activity)
        adapter?.let {
            // SINGLE_TOP lets dispatch reach the running activity's onNewIntent rather than start
            // a new instance; on Android 12 and later the PendingIntent must be mutable so the
            // system can add the tag extras.
            val intent = Intent(activity, activity.javaClass).apply { addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP) }
            val pendingIntent = PendingIntent.getActivity(
                activity, 0, intent,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT
            )
            val ndefSupport = IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED).apply {
                addDataScheme("http")
                addDataScheme("https")
            }
            val tagTech = IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED)
            // The tech list applies only to ACTION_TECH_DISCOVERED, matching tags that expose
            // NfcBarcode.
            val techList = arrayOf(arrayOf(NfcBarcode::class.java.name))
            val ndefPlainText = IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED).apply {
                addDataType("text/plain")
            }
            it.enableForegroundDispatch(activity, pendingIntent, arrayOf(ndefSupport, tagTech, ndefPlainText), techList)
        }
    }

    fun disableForegroundDispatch(activity: Activity) {
        val adapter: NfcAdapter? = NfcAdapter.getDefaultAdapter(activity)
        adapter?.let { it.disableForegroundDispatch(activity) }
    }

    fun onNewIntent(intent: Intent) {
        // The raw tag id goes to the UidListener first, whichever branch below then handles the
        // tag.
        intent.getByteArrayExtra(NfcAdapter.EXTRA_ID)?.let {
            realUID = it.toHexString()
            uidListener?.onUidReceived(realUID)
        }

        val itemId = intent.data?.getQueryParameter("tagId")
        val uid = intent.data?.getQueryParameter("uid")
        // Without data the flag is false.
        queryIdKeyHasUID = intent.dataString?.contains("uid=") == true
        // Precedence: a tagId query parameter is passed on unchanged, else a uid parameter is
        // reformatted, and only without either is the Tag itself read.
        if (itemId != null) {
            listener?.onTagProcessed(itemId)
        } else if(uid != null){
            val uidWithNewFormat = uid.extractTagUIDtoNewFormat()
            listener?.onTagProcessed(uidWithNewFormat)
        } else {
            intent.getParcelableExtra<Tag>(NfcAdapter.EXTRA_TAG)?.let { processTag(it) }
        }
    }

    /**
     * Replacing the listener also turns foreground dispatch on for a non-null one and off for
     * null.
     */
    fun setQueryListener(listener: TagListener?) {
        this.listener = listener
        if (listener != null) {
            enableForegroundDispatch(activity)
        } else {
            disableForegroundDispatch(activity)
        }
    }

    private fun handleTag(uid: ByteArray) {
        // The listener is read when the posted task runs, so one cleared in between receives
        // nothing.
        listener?.let {
            it.onTagScanned(uid)
            val itemId = TagDecodeUtils.bytesToHex(uid).lowercase(Locale.getDefault())
            it.onTagProcessed(itemId)
        }
    }

    private fun processTag(tag: Tag) {
        val adapter: NfcAdapter? = NfcAdapter.getDefaultAdapter(activity)
        var uid: ByteArray? = null
        // With the adapter off or missing nothing is read, and the tag is reported as unsupported.
        if (adapter?.isEnabled == true) {
            NfcBarcode.get(tag)?.let {
                if (it.type == NfcBarcode.TYPE_KOVIO) {
                    uid = it.barcode
                }
            }
            Ndef.get(tag)?.let {
                val ndefMessage = it.cachedNdefMessage
                ndefMessage?.let {
                    // Each URI record overwrites uid, so the last one wins and also replaces a
                    // barcode read above.
                    ndefMessage.records.forEach { record ->
                        if (Arrays.equals(record.type, NdefRecord.RTD_URI))
                            uid = TagDecodeUtils.convertRTDUriPayloadToBarcode(record.payload)
                    }
                }
            }

        }

        if (uid == null){
            listener?.let {
                it.onTagError(FormatException("This tag is not supported NFC tag"))
            }
        } else {
            handler.post {
                handleTag(
                    uid!!
                )
            }
        }
    }
}
