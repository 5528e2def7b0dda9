package il.co.calrivia.ten.managers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.ten.R;

/**
 * Scans a QR code or barcode with the camera and hands the code to the caller by its kind. The
 * scan itself is done by a barcode scanner app through the ZXing scan intent, whose answer comes
 * back as an activity result.
 * <p>
 * Codes of the Ten app: a web address (http or https) is a web link; any other code is a pay in
 * store code of the cash desk.
 */
public class QRCodeManager extends TenBaseManager {

    private static final int REQUEST_CODE_SCAN = 10005;
    private static final String ACTION_SCAN = "com.google.zxing.client.android.SCAN";
    private static final String EXTRA_PROMPT_MESSAGE = "PROMPT_MESSAGE";
    private static final String EXTRA_SCAN_RESULT = "SCAN_RESULT";

    private static QRCodeManager qrCodeManager;

    /**
     * The scan in progress: who hears it and which kinds of code it takes.
     */
    private OnBarcodePayInStoreListener onBarcodePayInStoreListener;
    private boolean isPayInStore;
    private boolean isOpenWebUrl;

    private QRCodeManager(BaseApplication baseApplication) {
        super(baseApplication);
    }

    public static QRCodeManager getInstance(BaseApplication baseApplication) {
        if (qrCodeManager == null) {
            qrCodeManager = new QRCodeManager(baseApplication);
        }
        return qrCodeManager;
    }

    @Override
    public void reset() {
        super.reset();
        qrCodeManager = null;
    }

    /**
     * Opens the scanner. isPayInStore takes pay in store codes, isOpenWebUrl takes web addresses;
     * a code of a kind not taken is ignored. promptResId is the text shown while scanning, 0 for
     * none.
     */
    public void launchQRCodeScan(OnBarcodePayInStoreListener onBarcodePayInStoreListener, boolean isPayInStore,
                                 boolean isOpenWebUrl, int promptResId) {
        this.onBarcodePayInStoreListener = onBarcodePayInStoreListener;
        this.isPayInStore = isPayInStore;
        this.isOpenWebUrl = isOpenWebUrl;
        Intent scanIntent = new Intent(ACTION_SCAN);
        if (promptResId != 0) {
            scanIntent.putExtra(EXTRA_PROMPT_MESSAGE, baseApplication.getString(promptResId));
        }
        try {
            baseApplication.getCurrentActivity().startActivityForResult(scanIntent, REQUEST_CODE_SCAN);
        } catch (ActivityNotFoundException e) {
            this.onBarcodePayInStoreListener = null;
            Toast.makeText(baseApplication, R.string.qr_scanner_missing, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CODE_SCAN || onBarcodePayInStoreListener == null) {
            return;
        }
        OnBarcodePayInStoreListener listener = onBarcodePayInStoreListener;
        onBarcodePayInStoreListener = null;
        String code = resultCode == Activity.RESULT_OK && data != null ? data.getStringExtra(EXTRA_SCAN_RESULT) : null;
        if (code == null || code.trim().isEmpty()) {
            return;
        }
        code = code.trim();
        if (code.regionMatches(true, 0, "http://", 0, 7) || code.regionMatches(true, 0, "https://", 0, 8)) {
            if (isOpenWebUrl) {
                listener.onWebURL(code);
            }
        } else if (isPayInStore) {
            listener.onUserBarcodeScan(app().getUserAccountManager().getUser().getUserID(), code, new Bundle());
        }
    }

    /**
     * The kinds of code a scan may find.
     */
    public interface OnBarcodePayInStoreListener {
        void onParkingBarcodeOC(String barcodeCloseOc, String barcodeOpenOc);

        void onParkingBarcode(String parkingData);

        void onMoniCard(String moniCardBarcode);

        void onFuelingBarcode(String fuelingBarcode);

        void onWebURL(String webUrlPath);

        /**
         * A pay in store code, scanned by the user whose id is given.
         */
        void onUserBarcodeScan(String userId, String payInStoreBarcode, Bundle bundle);

        void onAutoMateBarcode(String barcodeNumber);

        void onMerchantQr(String number, String businessId, String amount, String credit, String tip, String invoice,
                          boolean parking);
    }
}
