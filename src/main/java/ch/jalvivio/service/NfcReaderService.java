package ch.jalvivio.service;

import android.nfc.NfcAdapter;

import ch.jalvivio.core.App;

/**
 * The device's NFC reader: whether there is one, and whether it is switched on. The state is kept
 * up to date by the readers' ACTION_ADAPTER_STATE_CHANGED receivers.
 */
public class NfcReaderService {
    public static final NfcReaderService instance = new NfcReaderService();

    private Integer nfcState = null;

    public static NfcReaderService getInstance() {
        return instance;
    }

    private NfcAdapter getAdapter() {
        return NfcAdapter.getDefaultAdapter(App.getContext());
    }

    /** True when the device has an NFC reader. */
    public boolean isDeviceCompatible() {
        return getAdapter() != null;
    }

    /** True when the reader is switched on: the last state reported, else the adapter's own. */
    public boolean isNfcActive() {
        if (nfcState != null) return nfcState == NfcAdapter.STATE_ON || nfcState == NfcAdapter.STATE_TURNING_ON;
        NfcAdapter adapter = getAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public int getNfcState() {
        return nfcState != null ? nfcState : isNfcActive() ? NfcAdapter.STATE_ON : NfcAdapter.STATE_OFF;
    }

    public void setNfcState(int nfcState) {
        this.nfcState = nfcState;
    }
}
