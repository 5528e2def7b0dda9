/*
 * Shows a payment web page for entering card details and lets the user fill it from a camera card
 * scan. The page address comes from the bundle, either as a direct URL or from a serialized
 * add-card response, with the URL taking precedence; the same URL also picks the action bar mode.
 * Tapping the capture button only notifies the listener given to
 * setOnCaptureCreditCardClickListener, and the scan result is handled in onActivityResult, where
 * the card number and an MM/yy expiry are passed to the page through a JavaScript call.
 * refreshFragmentContent can later load a new URL into the same web view.
 */
package il.co.calrivia.ten.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import il.co.calrivia.ten.R;
import il.co.calrivia.ten.custom_views.ActionBarView;
import il.co.calrivia.ten.managers.TenPaymentManager;
import il.co.calrivia.ten.servers_responses.AddCreditCardResponse;
import il.co.calrivia.utils.Translations;
import il.co.calrivia.widgets.InManageTextView;
import il.co.calrivia.widgets.InManageWebView;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CreditCardDetailsValidationFragment extends TenBaseFragment{

    public static final String CREDIT_CARD_URL = "credit_card_url";
    private static final String KEY_CREDIT_CARD_DETAILS_TITLE = "credit_card_details_title";
    private static final String KEY_CREDIT_CARD_DETAILS_SUB_TITLE = "credit_card_details_sub_title";
    private static final String KEY_CREDIT_CARD_DETAILS_BUTTON = "credit_card_details_button";
    public static final String CREDIT_CARD_REQUEST = "addCreditCard";
    public static final String CASE_KEY = "case";
    public static final String CASE_PATH_CHANGE = "path_change";

    private String creditCardUrl;
    private AddCreditCardResponse addCreditCardResponse;
    private String webViewCase;

    private InManageTextView tvTitle;
    private InManageTextView tvSubTitle;
    private InManageTextView tvCaptureCreditCard;
    private FrameLayout flCaptureCreditCard;

    private TenPaymentManager.OnCaptureCreditCardClickListener onCaptureCreditCardClickListener;
    private InManageWebView webView;

    @Override
    protected void loadBundleData(Bundle bundle) {
        super.loadBundleData(bundle);
        // The two sources are exclusive: when a URL is present the response is not read at all.
        if(bundle.containsKey(CREDIT_CARD_URL)){
            creditCardUrl = bundle.getString(CREDIT_CARD_URL);
        }else if(bundle.containsKey(CREDIT_CARD_REQUEST)){
            addCreditCardResponse = (AddCreditCardResponse) bundle.getSerializable(CREDIT_CARD_REQUEST);
        }

        // The case value is read independently of which page source was given.
        if(bundle.containsKey(CASE_KEY)) {
            webViewCase = bundle.getString(CASE_KEY);
        }
    }

    @Override
    protected ActionBarView.ActionBarType getActionBarMode() {
        // Only a non-empty direct URL gives the logo-disabled bar with back; the response path and
        // an empty URL both get the plain back button.
        if((creditCardUrl != null) && (!creditCardUrl.isEmpty()))
            return ActionBarView.ActionBarType.LOGO_DISABLE_WITH_BACK;
        else
            return ActionBarView.ActionBarType.BACK_BTN;
    }

    @Override
    protected int getContentResource() {
        return R.layout.fragment_credit_card_details_validation;
    }

    @Override
    protected void initViews(View view) {
        tvTitle = (InManageTextView) view.findViewById(R.id.tvTitle);
        tvSubTitle = (InManageTextView) view.findViewById(R.id.tvSubTitle);
        tvCaptureCreditCard = (InManageTextView) view.findViewById(R.id.tvCaptureCreditCard);
        flCaptureCreditCard = (FrameLayout) view.findViewById(R.id.flCaptureCreditCard);
        webView = (InManageWebView) view.findViewById(R.id.webView);
        // The web view is set up with the request manager before any page is shown in it.
        webView.initWebView(app().getRequestManager());
        // The direct URL wins over the response's payment URL; when neither is present no page is
        // loaded.
        if((creditCardUrl != null) && (!creditCardUrl.isEmpty()))
            app().getPaymentManager().showWebView(webView,creditCardUrl);
        else if(addCreditCardResponse != null){
            app().getPaymentManager().showWebView(webView,addCreditCardResponse.getPaymentUrl());
        }
    }

    @Override
    protected void initTexts(Translations translations) {
        tvTitle.setText(translations.getTranslation(KEY_CREDIT_CARD_DETAILS_TITLE, R.string.credit_card_details_title));
        tvSubTitle.setText(translations.getTranslation(KEY_CREDIT_CARD_DETAILS_SUB_TITLE, R.string.credit_card_details_sub_title));
        tvCaptureCreditCard.setText(translations.getTranslation(KEY_CREDIT_CARD_DETAILS_BUTTON, R.string.credit_card_details_button));
    }

    @Override
    protected void initListeners() {
        // The fragment starts no scan itself; without a listener the tap does nothing.
        flCaptureCreditCard.setOnClickListener(view -> {
            if(onCaptureCreditCardClickListener != null)
                onCaptureCreditCardClickListener.onCaptureCreditCard();
        });
    }

    public void setOnCaptureCreditCardClickListener(TenPaymentManager.OnCaptureCreditCardClickListener onCaptureCreditCardClickListener) {
        this.onCaptureCreditCardClickListener = onCaptureCreditCardClickListener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the card scan's request code is handled; any other result is ignored without feedback.
        if (requestCode == TenPaymentManager.REQUEST_CODE_SCAN_CREDIT_CARD) {
            // Missing data or a missing scan extra is treated as a cancelled scan and only shows a
            // toast.
            if (data != null && data.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {
                CreditCard scanResult = data.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);

                String cardNumber = scanResult.cardNumber;
                // The expiry is reformatted so the page receives the form built by getDate instead
                // of the raw month and year ints.
                String date = getDate(scanResult.expiryMonth, scanResult.expiryYear);
                // Hand the scanned card data to the payment page
                webView.loadUrl("javascript:fillCreditCardData('" + cardNumber + "','" + date + "');");

            }
            else {
                Toast.makeText(app(), "Scan was canceled", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds "month/year" from the ints, parses it as MM/yyyy and formats it as MM/yy, so month 7
     * becomes "07" and a four-digit year keeps only its last two digits. If parsing fails, the
     * unformatted "month/year" string is returned instead.
     */
    private String getDate(int month, int year) {
        String dateStr = month + "/" + year;
        SimpleDateFormat sdf = new SimpleDateFormat("MM/yyyy");
        Date date = null;
        try {
            date = sdf.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat targetFormat = new SimpleDateFormat("MM/yy");
        return date != null ? targetFormat.format(date) : dateStr;
    }


    @Override
    public void refreshFragmentContent(Bundle bundle) {
        super.refreshFragmentContent(bundle);
        // A null bundle or one without the URL key leaves the current page as it is.
        if (bundle != null)
        {
            if(bundle.containsKey(CREDIT_CARD_URL)) {
                creditCardUrl = bundle.getString(CREDIT_CARD_URL);
                // The web view is made visible before the new URL is loaded into it.
                webView.setVisibility(View.VISIBLE);
                app().getPaymentManager().showWebView(webView, creditCardUrl);
            }
        }
    }




}
