/*
 * Turns incoming deep-link URIs into screen navigation and flow callbacks on the app's other
 * managers. handleDeepLink URL-decodes the URI, parses it into a parameter map and sends page
 * links to onActionPage, which reads the page name, switches on it and calls the matching manager;
 * handleShowPage feeds a single page name through the same switch. The boolean result says whether
 * the page name was recognized, not whether the work it started later succeeded. One shared
 * instance lives in a static field until reset() clears it.
 */
package il.co.calrivia.ten.managers;

import android.location.Location;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.base.PushFragmentOption;
import il.co.calrivia.managers.BaseDeepLinkManager;
import il.co.calrivia.managers.BaseLocationManager;
import il.co.calrivia.ten.TenApplication;
import il.co.calrivia.ten.activities.MainActivity;
import il.co.calrivia.ten.data.CommonDialogItem;
import il.co.calrivia.ten.dialogs.VerifyPinCodeDialog;
import il.co.calrivia.ten.fragments.MainFragment;
import il.co.calrivia.ten.interfaces.IOAuthorizationPopup;
import il.co.calrivia.utils.CollectionUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

public class TenDeepLinkManager extends BaseDeepLinkManager {

    /**
     * These four are looked up as parameter-map keys, so the parsed map must carry the scheme and
     * query prefix inside the key itself; the forms with and without '?' are treated alike.
     */
    static final String ACTION_APP = "iten://?app";
    static final String ACTION_PAGE = "iten://?page";
    static final String ACTION_APP_PUSH = "iten://app";
    static final String ACTION_PAGE_PUSH = "iten://page";

    /**
     * Page names matched by the switch in onActionPage; a name with no case there makes
     * onActionPage return false.
     */
    private static final String MAIN = "main";
    private static final String PERSONAL_INFORMATION = "personal_information";
    private static final String FUELING_DEVICES = "fueling_devices";
    private static final String REMOTE_FUELING = "remote_fueling";
    private static final String TRANSACTIONS_HISTORY = "transactions_history";
    private static final String USAGE_INFORMATION = "usage_information";
    private static final String CONTACT = "contact";
    private static final String PAYMENT = "payment";
    private static final String FUEL_PRICE_AND_SALE = "fuel_price_and_sale";
    private static final String USER = "user";
    private static final String STATIONS = "stations";
    private static final String SALES = "sales";
    private static final String CONTENT = "content";
    private static final String STORE_PAYMENT_METHODS = "store_payment_methods";
    private static final String TOS = "tos";
    private static final String STORE_PAYMENT_REQUEST = "store_payment_request";
    private static final String STORE_PAYMENT_REQUEST_FAILED = "store_payment_request_failed";
    private static final String STORE_AUTHORIZATION_SUCCESS = "store_authorization_success";
    private static final String STORE_AUTHORIZATION_FAILURE = "store_authorization_failure";
    /**
     * Extra parameters read alongside the page name: request_id for store payment requests, and
     * show_page for a follow-up page after store authorization.
     */
    private static final String KEY_REQUEST_ID = "request_id";
    private static final String REMOTE_FUELING_REQUEST_SUCCESS = "remote_fueling_request_success";
    private static final String REMOTE_FUELING_REQUEST_FAILED = "remote_fueling_request_failed";
    private static final String QUESTIONS_AND_ANSWERS = "questions_and_answers";
    private static final String MY_CLUBS = "my_clubs";
    private static final String ACCESSIBILITY = "accessibility";
    private static final String KEY_SHOW_PAGE = "show_page";
    private static final String SWITCHCAR = "switchCar";
    private static final String LOGIN = "login";
    private static final String LOGOUT = "logout";
    private static final String MY_SALES = "my_sales";
    private static final String ABOUT = "about";
    private static final String STORE_PAYMENT_ACTIVE = "store_paymen_active";


    /**
     * Lazily created shared instance; reset() sets it back to null.
     */
    private static TenDeepLinkManager tenDeepLinkManager;

    private TenDeepLinkManager(BaseApplication baseApplication) {
        super(baseApplication);
    }

    /**
     * The first call builds the instance; later calls return it and ignore their argument until
     * reset() clears the field.
     */
    public static TenDeepLinkManager getInstance(BaseApplication baseApplication) {
        if (tenDeepLinkManager == null)
            tenDeepLinkManager = new TenDeepLinkManager(baseApplication);
        return tenDeepLinkManager;
    }

    /**
     * Clearing the static means the next getInstance call builds a new manager bound to the
     * application passed at that point.
     */
    @Override
    public void reset() {
        super.reset();
        tenDeepLinkManager = null;
    }

    /**
     * Page keys are checked before app keys, so a map holding both is routed as a page link; an
     * empty map returns false without dispatching.
     */
    @Override
    public boolean handleDeepLink(String uri, PushFragmentOption option) {

        // Decoding runs on the whole URI before it is split into parameters; if it throws, the raw
        // URI is parsed as it is.
        if (uri != null) {
            try {
                uri = URLDecoder.decode(uri, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        final HashMap<String, String> paramsList = CollectionUtils.url2ParamsList(uri);

        boolean isDeepLinkHandled = false;
        if (!paramsList.isEmpty()) {
            if (paramsList.containsKey(ACTION_PAGE) || paramsList.containsKey(ACTION_PAGE_PUSH)) {
                isDeepLinkHandled = onActionPage(paramsList);
            } else if (paramsList.containsKey(ACTION_APP) || paramsList.containsKey(ACTION_APP_PUSH)) {
                isDeepLinkHandled = onActionApp(paramsList);
            }
        }


        // Runs after every attempt, handled or not, overwriting the stored startup link with an
        // empty string.
        setStartupDeepLink("");

        return isDeepLinkHandled;

    }

    /**
     * Wraps a bare page name under ACTION_PAGE so it goes through the same switch, e.g. "stations"
     * returns true and an unrecognized name returns false.
     */
    public boolean handleShowPage(String showPage) {
        HashMap<String, String> paramsList = new HashMap<>();
        paramsList.put(ACTION_PAGE, showPage);
        return onActionPage(paramsList);
    }

    private boolean onActionApp(final HashMap<String, String> paramsList) {
        return false;
    }

    /**
     * Returns true for every recognized page, even when the action it starts is asynchronous and
     * later does nothing, such as a failed location lookup.
     */
    private boolean onActionPage(final HashMap<String, String> paramsList) {
        TenUserAccountManager tenUserAccountManager = app().getUserAccountManager();
        TenPaymentManager tenPaymentManager = app().getPaymentManager();
        TenSideMenuManager tenSideMenuManager = app().getSideMenuManager();
        TenSystemServicesManager systemServicesManager = app().getSystemServicesManager();

        String currentPage = "";

        // ACTION_PAGE wins over ACTION_PAGE_PUSH; with neither key the page name stays empty,
        // matches no case and returns false.
        if (paramsList.containsKey(ACTION_PAGE))
            currentPage = paramsList.get(ACTION_PAGE);
        else if (paramsList.containsKey(ACTION_PAGE_PUSH))
            currentPage = paramsList.get(ACTION_PAGE_PUSH);

        // A key present with a null value stops here; switching on a null String would throw
        // NullPointerException.
        if (currentPage == null)
            return false;

        switch (currentPage) {
            case MAIN:
                // Pops the back stack down to the main screen, found by the fragment's simple
                // class name.
                app().getCurrentActivity().popToFragment(MainFragment.class.getSimpleName());
                break;
            case PERSONAL_INFORMATION:
                tenUserAccountManager.pushPersonalInfoEditFragment();
                break;
            case FUELING_DEVICES:
                tenUserAccountManager.pushVehicleManagementFragment();
                break;
            case TRANSACTIONS_HISTORY:
                // The history screen is pushed from the request's callback, so it appears only
                // after the server request completes.
                tenUserAccountManager.sendGetTransactionHistoryServerRequest(0, 0, tenUserAccountManager::pushTransactionHistoryFragment);
                break;
            case USAGE_INFORMATION:
                // Uses the selected fueling device's id when the user has one, otherwise sends an
                // empty id; either way the usage screen is pushed from the request's callback.
                if(app().getUserAccountManager().getUser().getFuelingDevice() != null) {
                    tenUserAccountManager.sendGetUsageInformationServerRequest(app().getUserAccountManager().getUser().getFuelingDevice().getId(), tenUserAccountManager::pushUsageDataFragment);
                } else {
                    tenUserAccountManager.sendGetUsageInformationServerRequest("", tenUserAccountManager::pushUsageDataFragment);
                }
                break;
            case REMOTE_FUELING:
                app().getRemoteBusinessFuelingManager().startRemoteBusinessFuelRequestFlow();
                break;
            case STORE_PAYMENT_METHODS: {
                // Starts the store authorization-code request and hands it a callback that shows
                // the identification-failure popup; that callback casts the current activity to
                // IOAuthorizationPopup, so the activity must implement it or a ClassCastException
                // follows.
                app().getTenMainScreenManager().sendGetStoreAuthorizationCodeServerRequest(()-> ((IOAuthorizationPopup) app().getCurrentActivity())
                        .onShowPopup(new CommonDialogItem(CommonDialogItem.DialogType.BOTTOM_DIALOG_STORE_IDENTIFICATION_FAIL)));
                break;
            }
            case FUEL_PRICE_AND_SALE: {
                // Waits for the last known location before pushing the prices screen; on failure
                // nothing opens, yet the page still counts as handled.
                app().getLocationManager().getLastKnownLocation(new BaseLocationManager.OnLocationListener() {
                    @Override
                    public void onLocationSuccess(Location location) {

                        app().getFuelingManager().pushPumpAndPricesFragment(location);
                    }
                    @Override
                    public void onLocationFailure() {
                    }
                });

                break;
            }
            case STATIONS: {
                // Same location-first pattern as fuel prices: the stations screen opens only when
                // a location is delivered.
                app().getLocationManager().getLastKnownLocation(new BaseLocationManager.OnLocationListener() {
                    @Override
                    public void onLocationSuccess(Location location) {

                        app().getStationsManager().pushStationsFragment(location);
                    }

                    @Override
                    public void onLocationFailure() {

                    }
                });
                break;
            }
            // Both names open the discounts screen with the same argument.
            case SALES:
            case MY_SALES: {
                app().getDiscountsManager().pushDiscountsFragment(1);
                break;
            }
            // Pushes the store payment methods screen directly, unlike STORE_PAYMENT_METHODS,
            // which goes through the authorization-code request.
            case STORE_PAYMENT_ACTIVE: {
                tenPaymentManager.pushStorePaymentMethodsFragment();
                break;
            }
            case CONTACT: {
                tenSideMenuManager.pushContactFragment(0);
                break;
            }
            case USER: {
                tenUserAccountManager.pushPersonalZoneFragment();
                break;
            }
            case LOGOUT: {
                tenUserAccountManager.showLogoutDialog();
                break;
            }
            case CONTENT: {
                // The content id comes from an "id" parameter; if the link lacks it, null is
                // passed on.
                systemServicesManager.pushContentPageFragment(paramsList.get("id"));
                break;
            }
            case QUESTIONS_AND_ANSWERS: {
                app().getSideMenuManager().pushFaqFragment();
                break;
            }
            case ABOUT:{
                tenSideMenuManager.pushAboutFragment();
                break;
            }
            case MY_CLUBS: {
                tenUserAccountManager.pushClubsFragment();
                break;
            }
            case STORE_PAYMENT_REQUEST: {

                // The store payment is marked valid before the request for request_id is sent, so
                // that state is already set when the request goes out.
                app().getPaymentManager().setCurrentStorePaymentValid(true);
                app().getPaymentManager().sendGetStorePaymentRequestServerRequest(paramsList.get(KEY_REQUEST_ID));
                break;
            }
            case STORE_PAYMENT_REQUEST_FAILED: {
                // Acts only when MainActivity is the current, running activity and the user has
                // store payment items; otherwise nothing happens and the page still returns true.
                // When it acts, an open PIN-verification dialog is dismissed, the payment is
                // cancelled and the store payment is marked invalid.
                if (app().getCurrentActivity() instanceof MainActivity && !((MainActivity) app().getCurrentActivity()).isActivityStopped() && !app().getUserAccountManager().getUser().getStorePaymentItems().isEmpty()) {
                    if (baseApplication.getCurrentActivity().isFragmentDialogShown() && baseApplication.getCurrentActivity().getFragmentDialogShown() instanceof VerifyPinCodeDialog) {
                        baseApplication.getCurrentActivity().getFragmentDialogShown().dismiss();
                    }
                    ((TenApplication) baseApplication).getTenPaymentManager().cancelStorePaymentOnTimeout(null);
                    app().getPaymentManager().setCurrentStorePaymentValid(false);
                }

                break;
            }
            case STORE_AUTHORIZATION_SUCCESS:{
                // Closes whatever dialog is showing before the success popup opens, so the two are
                // not stacked.
                if(app().getCurrentActivity().isFragmentDialogShown() && app().getCurrentActivity().getFragmentDialogShown() != null)
                    app().getCurrentActivity().getFragmentDialogShown().dismiss();
                ((IOAuthorizationPopup)app().getCurrentActivity()).onShowPopup(new CommonDialogItem(CommonDialogItem.DialogType.BOTTOM_DIALOG_STORE_IDENTIFICATION_SUCCESS));
                // A show_page parameter chains a second page whose result becomes this call's
                // result, e.g. show_page=stations returns true, while an unknown name returns
                // false after the popup has already been shown.
                if(paramsList.containsKey(KEY_SHOW_PAGE)) {
                    return handleShowPage(paramsList.get(KEY_SHOW_PAGE));
                }
                break;
            }
            // Recognized but takes no action, so the link still counts as handled.
            case STORE_AUTHORIZATION_FAILURE:{
                break;
            }
            case REMOTE_FUELING_REQUEST_SUCCESS:{
                // Token, station and device must all be present and non-empty; if any is missing
                // the acceptance is skipped silently and the page still returns true.
                if(paramsList.containsKey("token") && paramsList.get("token") != null && !paramsList.get("token").isEmpty() &&
                        paramsList.containsKey("station") && paramsList.get("station") != null && !paramsList.get("station").isEmpty() &&
                        paramsList.containsKey("device") && paramsList.get("device") != null && !paramsList.get("device").isEmpty()){

                    if(app().getCurrentActivity().isFragmentDialogShown())
                        app().getCurrentActivity().getFragmentDialogShown().dismiss();
                    app().getRemoteBusinessFuelingManager().onRemoteFuelRequestAccepted(paramsList.get("token"), paramsList.get("station"), paramsList.get("device"));
                }
                break;
            }
            case REMOTE_FUELING_REQUEST_FAILED:{
                // Dismisses any open dialog before reporting the decline to the remote fueling
                // manager.
                if(app().getCurrentActivity().isFragmentDialogShown() && app().getCurrentActivity().getFragmentDialogShown() != null)
                    app().getCurrentActivity().getFragmentDialogShown().dismiss();
                app().getRemoteBusinessFuelingManager().onRemoteFuelRequestDeclined();
                break;
            }
            // Any unrecognized page name reports the link as not handled.
            default: {
                return false;
            }
        }

        return true;
    }

    /**
     * Assumes the shared application is a TenApplication; otherwise every call here throws
     * ClassCastException.
     */
    private TenApplication app() {
        return (TenApplication) baseApplication;
    }
}
