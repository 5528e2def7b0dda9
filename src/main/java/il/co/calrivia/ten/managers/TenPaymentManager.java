package il.co.calrivia.ten.managers;

import android.content.Intent;
import android.os.Bundle;

import il.co.calrivia.activities.BaseFragmentActivity;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.base.BaseEncryption;
import il.co.calrivia.base.PushFragmentOption;
import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.managers.BasePaymentManager;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.ten.TenApplication;
import il.co.calrivia.ten.data.CommonDialogItem;
import il.co.calrivia.ten.fragments.CreditCardDetailsValidationFragment;
import il.co.calrivia.ten.fragments.MainFragment;
import il.co.calrivia.ten.fragments.PurchaseSuccessFragment;
import il.co.calrivia.ten.fragments.StorePaymentMethodsFragment;
import il.co.calrivia.ten.fragments.StorePaymentSubmitFragment;
import il.co.calrivia.ten.interfaces.IOAuthorizationPopup;
import il.co.calrivia.ten.server_request.AddCreditCardServerRequest;
import il.co.calrivia.ten.server_request.CancelRequestPaymentServerRequest;
import il.co.calrivia.ten.server_request.GetStorePaymentRequestServerRequest;
import il.co.calrivia.ten.server_request.PayInStoreServerRequest;
import il.co.calrivia.ten.server_request.RemoveStorePaymentMethodServerRequest;
import il.co.calrivia.ten.server_response_data.StorePaymentItem;
import il.co.calrivia.ten.server_response_data.TenUser;
import il.co.calrivia.ten.servers_responses.GetPaymentDataResponse;
import il.co.calrivia.ten.servers_responses.GetStorePaymentRequestResponse;
import il.co.calrivia.ten.servers_responses.PayInStoreResponse;
import il.co.calrivia.ten.servers_responses.RemoveStorePaymentMethodResponse;

import java.util.List;

import io.card.payment.CardIOActivity;

import org.json.JSONObject;

/**
 * The Ten payment manager: the credit card pages (in registration, from the store payment methods
 * and when switching to a credit card program), the store payment methods, and paying in the store
 * for a payment request the cash desk opened.
 * <p>
 * A credit card page is a web page of the server shown by showWebView. It ends at a URL holding
 * "/success/?" or "/failure/?" and then "json=" with the URL-encoded reply envelope (see
 * BasePaymentManager.parseUrlStatus); the envelope's data is read as a GetPaymentDataResponse.
 */
public class TenPaymentManager extends BasePaymentManager {

    /**
     * The code the card scan is started under; CreditCardDetailsValidationFragment recognises its
     * result by it.
     */
    public static final int REQUEST_CODE_SCAN_CREDIT_CARD = 10000;

    /**
     * What the credit card page now showing leads to.
     */
    private OnPaymentResultListener onPaymentResultListener;

    /**
     * Whether the store payment request on screen may still be paid. The payment request deep link
     * sets it; a timeout, a cancel or a payment clears it.
     */
    private boolean isCurrentStorePaymentValid;

    protected TenPaymentManager(BaseApplication baseApplication) {
        super(baseApplication);
    }

    /**
     * Shares the base class's instance field, so getPaymentManager and getTenPaymentManager give
     * the same manager. reset() clears it.
     */
    public static TenPaymentManager getInstance(BaseApplication baseApplication) {
        if (!(basePaymentManager instanceof TenPaymentManager)) {
            basePaymentManager = new TenPaymentManager(baseApplication);
        }
        return (TenPaymentManager) basePaymentManager;
    }

    private TenApplication app() {
        return (TenApplication) baseApplication;
    }

    // region credit card pages

    /**
     * Registration's credit card step. On failure the page is hidden and the general error dialog
     * offers the same page again.
     */
    public void pushCreditCardDetailsValidationFragment(final String creditCardUrl, final OnCreditCardAddListener onCreditCardAddListener) {
        onPaymentResultListener = new OnPaymentResultListener() {
            @Override
            public void onSuccess(GetPaymentDataResponse getPaymentDataResponse) {
                onCreditCardAddListener.onSuccess(getPaymentDataResponse);
            }

            @Override
            public void onFailure(String message) {
                hideWebView();
                onCreditCardAddListener.onFailure();
                app().getTenDialogManager().showGeneralError(message, creditCardUrl);
            }
        };
        Bundle bundle = new Bundle();
        bundle.putString(CreditCardDetailsValidationFragment.CREDIT_CARD_URL, creditCardUrl);
        pushCreditCardDetailsValidationFragment(bundle);
    }

    /**
     * Adds a store payment card: the page address comes from addCreditCard. On success the user's
     * store payment methods are updated, the page closes and the listener gets the user.
     */
    public void launchCreditCardDetailsValidationFragment(final StorePaymentMethodsFragment.OnUpdateCreditCardList onUpdateCreditCardList) {
        onPaymentResultListener = new OnPaymentResultListener() {
            @Override
            public void onSuccess(GetPaymentDataResponse getPaymentDataResponse) {
                updateUser(getPaymentDataResponse);
                app().getCurrentActivity().popFragment();
                if (onUpdateCreditCardList != null) {
                    onUpdateCreditCardList.onUpdate(app().getUserAccountManager().getUser());
                }
            }

            @Override
            public void onFailure(String message) {
                app().getCurrentActivity().popFragment();
                app().getTenDialogManager().showCreditCardNotValidDialog(message);
            }
        };
        baseApplication.getCurrentActivity().launchFragment(createCreditCardDetailsValidationFragment(), new PushFragmentOption(),
                new AddCreditCardServerRequest(null));
    }

    /**
     * Switching the program to a credit card: the page address comes from
     * changeUserTypeToCreditCard. On success the user is updated, the main screen refreshed and the
     * program change confirmed.
     */
    public void launchOnSwitchToCreditCardDetailsValidationFragment(String creditCardUrl) {
        onPaymentResultListener = new OnPaymentResultListener() {
            @Override
            public void onSuccess(GetPaymentDataResponse getPaymentDataResponse) {
                updateUser(getPaymentDataResponse);
                app().getTenMainScreenManager().sendGetHomePageRequest("");
                app().getCurrentActivity().popToFragment(MainFragment.class.getSimpleName());
                app().getTenDialogManager().showSuccessfulPlanChangeDialog();
            }

            @Override
            public void onFailure(String message) {
                app().getCurrentActivity().popFragment();
                app().getTenDialogManager().showCreditCardNotValidDialog(message);
            }
        };
        Bundle bundle = new Bundle();
        bundle.putString(CreditCardDetailsValidationFragment.CREDIT_CARD_URL, creditCardUrl);
        bundle.putString(CreditCardDetailsValidationFragment.CASE_KEY, CreditCardDetailsValidationFragment.CASE_PATH_CHANGE);
        pushCreditCardDetailsValidationFragment(bundle);
    }

    private void pushCreditCardDetailsValidationFragment(Bundle bundle) {
        CreditCardDetailsValidationFragment creditCardDetailsValidationFragment = createCreditCardDetailsValidationFragment();
        creditCardDetailsValidationFragment.setArguments(bundle);
        baseApplication.getCurrentActivity().pushFragment(creditCardDetailsValidationFragment, new PushFragmentOption());
    }

    private CreditCardDetailsValidationFragment createCreditCardDetailsValidationFragment() {
        CreditCardDetailsValidationFragment creditCardDetailsValidationFragment = new CreditCardDetailsValidationFragment();
        creditCardDetailsValidationFragment.setOnCaptureCreditCardClickListener(this::scanCreditCard);
        return creditCardDetailsValidationFragment;
    }

    /**
     * Scans the card with the camera; the fragment showing fills the page with the number and the
     * expiry.
     */
    private void scanCreditCard() {
        BaseFragmentActivity activity = baseApplication.getCurrentActivity();
        Intent scanIntent = new Intent(activity, CardIOActivity.class);
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, true);
        activity.startActivityForResult(scanIntent, REQUEST_CODE_SCAN_CREDIT_CARD);
    }

    /**
     * A reply with a logged-in user replaces the user; a reply with the store payment methods
     * replaces the user's list of them.
     */
    private void updateUser(GetPaymentDataResponse getPaymentDataResponse) {
        TenUser user = getPaymentDataResponse.getUser();
        if (user != null && user.isLoggedIn()) {
            app().getUserAccountManager().setUser(user);
        } else if (getPaymentDataResponse.getStorePaymentItems() != null) {
            List<StorePaymentItem> storePaymentItems = app().getUserAccountManager().getUser().getStorePaymentItems();
            storePaymentItems.clear();
            storePaymentItems.addAll(getPaymentDataResponse.getStorePaymentItems());
        }
    }

    @Override
    protected void onPaymentSuccess(JSONObject jsonObject) {
        GetPaymentDataResponse getPaymentDataResponse = (GetPaymentDataResponse) new GetPaymentDataResponse().createResponse(jsonObject);
        if (getPaymentDataResponse.isSuccess()) {
            notifyPaymentSuccess(getPaymentDataResponse);
        } else {
            notifyPaymentFailure(getPaymentDataResponse.getServerRequestFailureResponse());
        }
    }

    @Override
    protected void onPaymentFailure(JSONObject jsonObject) {
        notifyPaymentFailure(new GetPaymentDataResponse().createResponse(jsonObject).getServerRequestFailureResponse());
    }

    @Override
    protected void onErrorMessageFromCreditCard() {
        if (onPaymentResultListener != null) {
            onPaymentResultListener.onFailure("");
        }
    }

    private void notifyPaymentSuccess(GetPaymentDataResponse getPaymentDataResponse) {
        OnPaymentResultListener listener = onPaymentResultListener;
        // One page gives one success.
        onPaymentResultListener = null;
        if (listener != null) {
            listener.onSuccess(getPaymentDataResponse);
        }
    }

    private void notifyPaymentFailure(BaseServerRequestResponse.ServerRequestFailureResponse serverRequestFailureResponse) {
        String content = serverRequestFailureResponse == null ? null : serverRequestFailureResponse.getContent();
        if (onPaymentResultListener != null) {
            onPaymentResultListener.onFailure(content == null ? "" : content);
        }
    }

    // endregion

    // region store payment methods

    /**
     * The user's store payment methods, where cards are added and removed.
     */
    public void pushStorePaymentMethodsFragment() {
        StorePaymentMethodsFragment storePaymentMethodsFragment = new StorePaymentMethodsFragment();
        Bundle bundle = new Bundle();
        storePaymentMethodsFragment.setOnCardClickListener(new StorePaymentMethodsFragment.OnCardClickListener() {
            @Override
            public void onAddCard(StorePaymentMethodsFragment.OnUpdateCreditCardList onUpdateCreditCardList) {
                launchCreditCardDetailsValidationFragment(keepingUser(bundle, onUpdateCreditCardList));
            }

            @Override
            public void onRemoveCard(int paymentId, int paymentType, StorePaymentMethodsFragment.OnUpdateCreditCardList onUpdateCreditCardList) {
                app().getTenDialogManager().showRemovePaymentMethodsDialog(paymentId, paymentType, keepingUser(bundle, onUpdateCreditCardList));
            }
        });
        bundle.putSerializable(StorePaymentMethodsFragment.KEY_TEN_USER, app().getUserAccountManager().getUser());
        storePaymentMethodsFragment.setArguments(bundle);
        baseApplication.getCurrentActivity().pushFragment(storePaymentMethodsFragment, new PushFragmentOption());
    }

    /**
     * The screen is made again from its arguments when it comes back, so they keep the user of the
     * last card added or removed.
     */
    private static StorePaymentMethodsFragment.OnUpdateCreditCardList keepingUser(Bundle arguments,
            StorePaymentMethodsFragment.OnUpdateCreditCardList onUpdateCreditCardList) {
        return user -> {
            arguments.putSerializable(StorePaymentMethodsFragment.KEY_TEN_USER, user);
            onUpdateCreditCardList.onUpdate(user);
        };
    }

    /**
     * The user returned by the server replaces the current one and is handed to the listener.
     */
    public void sendRemoveStorePaymentMethodRequest(int paymentId, int paymentType,
                                                    final StorePaymentMethodsFragment.OnUpdateCreditCardList onUpdateCreditCardList) {
        baseApplication.getRequestManager().addToRequestQueue(new RemoveStorePaymentMethodServerRequest(paymentId, paymentType,
                new OnServerRequestDoneListener() {
                    @Override
                    public void onSuccess(String requestTag, BaseServerRequest request, BaseServerRequestResponse response) {
                        TenUser user = ((RemoveStorePaymentMethodResponse) response).getUser();
                        app().getUserAccountManager().setUser(user);
                        if (onUpdateCreditCardList != null) {
                            onUpdateCreditCardList.onUpdate(app().getUserAccountManager().getUser());
                        }
                    }

                    @Override
                    public void onFailure(String requestTag, BaseServerRequest request,
                                          BaseServerRequestResponse.ServerRequestFailureResponse failureResponse) {

                    }
                }));
    }

    // endregion

    // region pay in store

    public boolean isCurrentStorePaymentValid() {
        return isCurrentStorePaymentValid;
    }

    public void setCurrentStorePaymentValid(boolean currentStorePaymentValid) {
        isCurrentStorePaymentValid = currentStorePaymentValid;
    }

    /**
     * Fetches the payment request the cash desk opened and shows it for paying.
     */
    public void sendGetStorePaymentRequestServerRequest(String requestId) {
        baseApplication.getRequestManager().addToRequestQueue(new GetStorePaymentRequestServerRequest(requestId,
                new OnServerRequestDoneListener() {
                    @Override
                    public void onSuccess(String requestTag, BaseServerRequest request, BaseServerRequestResponse response) {
                        pushStorePaymentSubmitFragment((GetStorePaymentRequestResponse) response);
                    }

                    @Override
                    public void onFailure(String requestTag, BaseServerRequest request,
                                          BaseServerRequestResponse.ServerRequestFailureResponse failureResponse) {

                    }
                }));
    }

    private void pushStorePaymentSubmitFragment(final GetStorePaymentRequestResponse getStorePaymentRequestResponse) {
        final String paymentRequestId = String.valueOf(getStorePaymentRequestResponse.getRequestID());
        StorePaymentSubmitFragment storePaymentSubmitFragment = new StorePaymentSubmitFragment();
        storePaymentSubmitFragment.setOnChoosePaymentMethod((paymentTypes, onPaymentMethodSelect) ->
                app().getTenDialogManager().showChoosePaymentMethodBottomSheet(paymentTypes, onPaymentMethodSelect));
        storePaymentSubmitFragment.setOnPayClick(new StorePaymentSubmitFragment.OnPayClick() {
            @Override
            public void submitPayment(String requestId, String paymentMethodType, String paymentMethodId) {
                authorizeAndPayInStore(requestId, paymentMethodType, paymentMethodId);
            }

            @Override
            public void onAddCard(String paymentRequestID) {
                // Once the card is added, the payment request is fetched again so it lists the card.
                launchCreditCardDetailsValidationFragment(user -> sendGetStorePaymentRequestServerRequest(paymentRequestID));
            }

            @Override
            public void onCancelPayment() {
                cancelStorePayment(paymentRequestId);
            }
        });
        storePaymentSubmitFragment.setOnPaymentCanceled(() -> cancelStorePaymentOnTimeout(paymentRequestId));
        Bundle bundle = new Bundle();
        bundle.putSerializable(StorePaymentSubmitFragment.KEY_RESPONSE, getStorePaymentRequestResponse);
        bundle.putLong(StorePaymentSubmitFragment.KEY_PAYMENT_EXPIRED_TS, getStorePaymentRequestResponse.getPaymentExpirationTs());
        storePaymentSubmitFragment.setArguments(bundle);
        baseApplication.getCurrentActivity().pushFragment(storePaymentSubmitFragment, new PushFragmentOption());
    }

    /**
     * The payment is confirmed with the fingerprint or the PIN code first. A PIN (4 characters or
     * fewer) is sent encrypted, a fingerprint code as it is.
     */
    private void authorizeAndPayInStore(final String requestId, final String paymentMethodType, final String paymentMethodId) {
        app().getBiometricManager().startBiometricProcess(new BiometricManager.OnBiometricChangedListener() {
            @Override
            public void onBiometricSuccess(BiometricManager.SecurityTypeEnum securityType, String securityCode) {
                try {
                    String authorizationValue = securityCode.length() <= 4 ?
                            BaseEncryption.getInstance().encryptAesString(securityCode) : securityCode;
                    sendPayInStoreServerRequest(requestId, paymentMethodType, paymentMethodId, securityType.ordinal(), authorizationValue);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onBiometricFailure() {

            }

            @Override
            public BiometricManager.SecurityEntryType onSecurityEntry() {
                return BiometricManager.SecurityEntryType.FUELING;
            }
        });
    }

    private void sendPayInStoreServerRequest(final String requestId, String paymentMethodType, String paymentMethodId,
                                             int authorizationMethod, String authorizationValue) {
        baseApplication.getRequestManager().addToRequestQueue(new PayInStoreServerRequest(requestId, paymentMethodType, paymentMethodId,
                authorizationMethod, authorizationValue, new OnServerRequestDoneListener() {
            @Override
            public void onSuccess(String requestTag, BaseServerRequest request, BaseServerRequestResponse response) {
                setCurrentStorePaymentValid(false);
                PayInStoreResponse payInStoreResponse = (PayInStoreResponse) response;
                if (payInStoreResponse.getTenUser() != null) {
                    app().getUserAccountManager().setUser(payInStoreResponse.getTenUser());
                }
                pushPurchaseSuccessFragment(payInStoreResponse, requestId);
            }

            @Override
            public void onFailure(String requestTag, BaseServerRequest request,
                                  BaseServerRequestResponse.ServerRequestFailureResponse failureResponse) {

            }
        }));
    }

    /**
     * The receipt of the purchase; finishing it returns to a refreshed main screen.
     */
    private void pushPurchaseSuccessFragment(PayInStoreResponse payInStoreResponse, String requestId) {
        PurchaseSuccessFragment purchaseSuccessFragment = new PurchaseSuccessFragment();
        purchaseSuccessFragment.setOnFinishPaymentListener(() -> {
            app().getTenMainScreenManager().sendGetHomePageRequest("");
            app().getCurrentActivity().popToFragment(MainFragment.class.getSimpleName());
        });
        Bundle bundle = new Bundle();
        bundle.putSerializable(PurchaseSuccessFragment.KEY_PAY_IN_STORE_RESPONSE, payInStoreResponse);
        bundle.putString(PurchaseSuccessFragment.KEY_USER_NAME, app().getUserAccountManager().getUser().getFirstName());
        bundle.putString(PurchaseSuccessFragment.KEY_ORDER_ID, requestId);
        purchaseSuccessFragment.setArguments(bundle);
        PushFragmentOption pushFragmentOption = new PushFragmentOption();
        pushFragmentOption.setShouldAddToBackStack(false);
        baseApplication.getCurrentActivity().pushFragment(purchaseSuccessFragment, pushFragmentOption);
    }

    /**
     * The user gave up paying: the request is cancelled on the server and its screen closed.
     */
    private void cancelStorePayment(String requestId) {
        baseApplication.getRequestManager().addToRequestQueue(new CancelRequestPaymentServerRequest(requestId,
                new OnServerRequestDoneListener() {
                    @Override
                    public void onSuccess(String requestTag, BaseServerRequest request, BaseServerRequestResponse response) {
                        setCurrentStorePaymentValid(false);
                        app().getCurrentActivity().popFragment();
                    }

                    @Override
                    public void onFailure(String requestTag, BaseServerRequest request,
                                          BaseServerRequestResponse.ServerRequestFailureResponse failureResponse) {

                    }
                }));
    }

    /**
     * The payment request ran out of time: with a request id it is cancelled on the server (null
     * when the server itself reported it failed), its screen closes and the "payment closed" popup
     * shows.
     */
    public void cancelStorePaymentOnTimeout(String requestId) {
        setCurrentStorePaymentValid(false);
        if (requestId != null) {
            baseApplication.getRequestManager().addToRequestQueue(new CancelRequestPaymentServerRequest(requestId, null));
        }
        BaseFragmentActivity activity = baseApplication.getCurrentActivity();
        if (activity.getFragmentShowing() instanceof StorePaymentSubmitFragment) {
            activity.popFragment();
        }
        if (activity instanceof IOAuthorizationPopup) {
            ((IOAuthorizationPopup) activity).onShowPopup(new CommonDialogItem(CommonDialogItem.DialogType.BOTTOM_DIALOG_STORE_PAYMENT_CLOSED));
        }
    }

    // endregion

    /**
     * Outcome of the registration credit card page.
     */
    public interface OnCreditCardAddListener {
        void onFailure();

        void onSuccess(GetPaymentDataResponse getPaymentDataResponse);
    }

    /**
     * The "scan card" button of the credit card page.
     */
    public interface OnCaptureCreditCardClickListener {
        void onCaptureCreditCard();
    }

    private interface OnPaymentResultListener {
        void onSuccess(GetPaymentDataResponse getPaymentDataResponse);

        void onFailure(String message);
    }
}
