package il.co.calrivia.ten.managers;

import android.os.Bundle;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.base.PushFragmentOption;
import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.ten.dialogs.BenefitInformationDialog;
import il.co.calrivia.ten.fragments.DiscountsFragment;
import il.co.calrivia.ten.fragments.DiscountsTabFragment;
import il.co.calrivia.ten.interfaces.IDiscount;
import il.co.calrivia.ten.server_request.ActivateAccumulationBenefitServerRequest;
import il.co.calrivia.ten.server_request.ActivateCouponByCodeServerRequest;
import il.co.calrivia.ten.server_request.ActivateCouponServerRequest;
import il.co.calrivia.ten.server_request.CancelFreezeServerRequest;
import il.co.calrivia.ten.server_request.GetAccumulationBenefitsServerRequest;
import il.co.calrivia.ten.server_request.GetSalesCouponsAccumulationBenefitsServerRequest;
import il.co.calrivia.ten.server_request.GetStoreSalesServerRequest;
import il.co.calrivia.ten.server_request.GetUserCouponsServerRequest;
import il.co.calrivia.ten.server_response_data.AccumulationBenefit;
import il.co.calrivia.ten.server_response_data.SaleCoupon;
import il.co.calrivia.ten.servers_responses.ActivateAccumulationBenefitResponse;
import il.co.calrivia.ten.servers_responses.ActivateCouponResponse;
import il.co.calrivia.ten.servers_responses.CancelFreezeServerResponse;
import il.co.calrivia.ten.servers_responses.GetAccumulationBenefitsResponse;
import il.co.calrivia.ten.servers_responses.GetSalesCouponsAccumulationBenefitsResponse;
import il.co.calrivia.ten.servers_responses.GetStoreSalesResponse;
import il.co.calrivia.ten.servers_responses.GetUserCouponsResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Manager class for all discounts logic.
 *
 */
public class DiscountsManager extends TenBaseManager {

    /**
     * Key under which pushDiscountsFragment stores the tab index in the fragment arguments.
     */
    public static final String KEY_TYPE = "type";
    /**
     * Shared instance, created on the first getInstance call and returned on every later call.
     */
    private static DiscountsManager discountsManager;
    /**
     * Both listener lists are created in init(), so the add, remove and notify methods require
     * init() to have run first.
     */
    private List<OnCouponActivateListener> onCouponActivateListeners;
    private List<OnAccumulationBenefitActivateListener> onAccumulationBenefitActivateListeners;

    private DiscountsManager(BaseApplication baseApplication) {
        super(baseApplication);
    }

    /**
     * The baseApplication argument is used only on the first call; later calls return the existing
     * instance unchanged.
     */
    public static DiscountsManager getInstance(BaseApplication baseApplication) {
        if (discountsManager == null) {
            discountsManager = new DiscountsManager(baseApplication);
        }
        return discountsManager;
    }

    /**
     * init replaces both listener lists with new empty ones, so any listeners registered before a
     * repeated init are dropped.
     */
    @Override
    public void init() {
        super.init();
        this.onCouponActivateListeners = new ArrayList<>();
        this.onAccumulationBenefitActivateListeners = new ArrayList<>();
    }

    /**
     * Push discounts fragment with all tabs depends on current user settings.
     * Creating fragment options with server request for initial data.
     *
     * @param tabIndex    - Tab index to set on discounts fragment while creation.
     */
    public void pushDiscountsFragment(int tabIndex) {
        // Lazy loading goes through sendGetAccumulationBenefitsServerRequest, which queues the
        // combined sales, coupons and benefits request with type and page turned into strings.
        DiscountsFragment discountsFragment = new DiscountsFragment();
        discountsFragment.setOnLazyLoadDiscountListener((type, page, onDiscountResponseListener) ->
                sendGetAccumulationBenefitsServerRequest(String.valueOf(type), String.valueOf(page),
                        onDiscountResponseListener));
        discountsFragment.setOnAddCouponClickListener(() -> app().getTenDialogManager().showUseCouponDialog());
        discountsFragment.setOnShowDiscountDetails(discount ->
                app().getTenDialogManager().showBenefitInformationDialog(discount));
        Bundle bundle = new Bundle();
        // Without the store benefits tab, the fragment's tab index shifts down by one.
        bundle.putInt(KEY_TYPE, app().getUserAccountManager().getUser().isShowBenefitsStore() ? tabIndex : tabIndex - 1);
        discountsFragment.setArguments(bundle);
        // The first request always uses type tabIndex + 1 and page "0", even when the bundle value
        // was shifted down. For example, with the store tab hidden and tabIndex 2, the bundle
        // holds 1 and the request sends type "3". No response listener is passed, so this response
        // only gets its page and type set here.
        baseApplication.getCurrentActivity().launchFragment(discountsFragment, new PushFragmentOption(),
                getSalesCouponsAccumulationBenefitsServerRequest(String.valueOf((tabIndex + 1)),
                        "0", null));
    }

    /**
     * Send request for default request on push DiscountFragment.
     *
     * @param type        - Tab index on discount fragment
     * @param page        - Page index on discount data server request.
     * @param onDiscountResponseListener - Response listener.
     *
     * @return GetSalesCouponsAccumulationBenefitsServerRequest.
     */
    private GetSalesCouponsAccumulationBenefitsServerRequest getSalesCouponsAccumulationBenefitsServerRequest(
            final String type, final String page, OnDiscountResponseListener onDiscountResponseListener) {
        // Builds the combined sales, coupons and accumulation benefits request; the type and page
        // it was sent with are copied onto the response on success.
        return new GetSalesCouponsAccumulationBenefitsServerRequest(type, page, new OnServerRequestDoneListener() {
            @Override
            public void onSuccess(String tag, BaseServerRequest baseServerRequest,
                                  BaseServerRequestResponse baseServerRequestResponse) {
                // The cast requires this request to deliver a
                // GetSalesCouponsAccumulationBenefitsResponse; any other class throws
                // ClassCastException.
                GetSalesCouponsAccumulationBenefitsResponse getSalesCouponsAccumulationBenefitsResponse =
                        (GetSalesCouponsAccumulationBenefitsResponse) baseServerRequestResponse;
                getSalesCouponsAccumulationBenefitsResponse.setPage(page);
                getSalesCouponsAccumulationBenefitsResponse.setType(type);
                // A null listener is allowed, as in the first request made by
                // pushDiscountsFragment.
                if (onDiscountResponseListener != null) {
                    onDiscountResponseListener.getResponse(getSalesCouponsAccumulationBenefitsResponse);
                }
            }

            @Override
            public void onFailure(String s, BaseServerRequest baseServerRequest,
                                  BaseServerRequestResponse.ServerRequestFailureResponse serverRequestFailureResponse) {

            }
        });
    }

    /**
     * Send server request for all benefits allowed in station.
     *
     * @param id                       - Station id.
     * @param onDiscountResponseListener - Response listener.
     */
    public void sendGetStoreSalesServerRequest(final String id,
                                               final DiscountsTabFragment.OnDiscountResponseListener onDiscountResponseListener) {
        // On success the listener receives a GetStoreSalesResponse for the given station id.
        baseApplication.getRequestManager().addToRequestQueue(
                getGetStoreSalesServerRequest(id, onDiscountResponseListener));
    }

    /**
     * Server request for all benefits allowed in station.
     *
     * @param id                       - Station id.
     * @param onDiscountResponseListener - Response listener.
     * @return GetStoreSalesServerRequest.
     */
    private GetStoreSalesServerRequest getGetStoreSalesServerRequest(final String id,
                                                                     final DiscountsTabFragment.OnDiscountResponseListener onDiscountResponseListener) {
        // The listener may be null; the response is then dropped.
        return new GetStoreSalesServerRequest(id, new OnServerRequestDoneListener() {
            @Override
            public void onSuccess(String tag, BaseServerRequest baseServerRequest,
                                  BaseServerRequestResponse baseServerRequestResponse) {
                GetStoreSalesResponse getStoreSalesResponse = (GetStoreSalesResponse) baseServerRequestResponse;
                if (onDiscountResponseListener != null) {
                    onDiscountResponseListener.discountResponse(getStoreSalesResponse);
                }
            }

            @Override
            public void onFailure(String s, BaseServerRequest baseServerRequest,
                                  BaseServerRequestResponse.ServerRequestFailureResponse serverRequestFailureResponse) {

            }
        });
    }

    /**
     * Send request for sales, coupons and accumulation benefits of a type.
     *
     * @param type                      - Discount type.
     * @param page                      - Page index.
     * @param onDiscountResponseListener - Response listener.
     */
    public void sendGetAccumulationBenefitsServerRequest(final String type, final String page,
                                                         final OnDiscountResponseListener onDiscountResponseListener) {
        // Queues the combined sales, coupons and accumulation benefits request for this type.
        baseApplication.getRequestManager().addToRequestQueue(getSalesCouponsAccumulationBenefitsServerRequest(type,
                page, onDiscountResponseListener));
    }

    /**
     * Create server request for getting all accumulation benefits for id.
     *
     * @param id                       - Request id.
     * @param onDiscountResponseListener - Response listener.
     * @return GetAccumulationBenefitsServerRequest.
     */
    private GetAccumulationBenefitsServerRequest getGetAccumulationBenefitsServerRequest(
            final String id, final DiscountsTabFragment.OnDiscountResponseListener onDiscountResponseListener) {
        // On success the response is handed to the tab listener when one was given.
        return new GetAccumulationBenefitsServerRequest(id, new OnServerRequestDoneListener() {
            @Override
            public void onSuccess(String tag, BaseServerRequest baseServerRequest,
                                  BaseServerRequestResponse baseServerRequestResponse) {
                GetAccumulationBenefitsResponse getAccumulationBenefitsResponse =
                        (GetAccumulationBenefitsResponse) baseServerRequestResponse;
                if (onDiscountResponseListener != null) {
                    onDiscountResponseListener.discountResponse(getAccumulationBenefitsResponse);
                }
            }

            @Override
            public void onFailure(String s, BaseServerRequest baseServerRequest,
                                  BaseServerRequestResponse.ServerRequestFailureResponse serverRequestFailureResponse) {

            }
        });
    }

    /**
     * Send server request with all user coupons of specific type.
     *
     * @param id                        - Request id.
     * @param onDiscountResponseListener - Response listener.
     */
    public void sendGetUserCouponsServerRequest(final String id,
                                                final DiscountsTabFragment.OnDiscountResponseListener onDiscountResponseListener) {
        // On success the listener receives a GetUserCouponsResponse for the given id.
        baseApplication.getRequestManager().addToRequestQueue(getGetUserCouponsServerRequest(id,
                onDiscountResponseListener));
    }

    /**
     * Server request with all user coupons of specific type.
     *
     * @param id                        - Request id.
     * @param onDiscountResponseListener - Response listener.
     * @return GetUserCouponsServerRequest.
     */
    private GetUserCouponsServerRequest getGetUserCouponsServerRequest(
            final String id, final DiscountsTabFragment.OnDiscountResponseListener onDiscountResponseListener) {
        // The listener may be null; the response is then dropped.
        return new GetUserCouponsServerRequest(id, new OnServerRequestDoneListener() {
            @Override
            public void onSuccess(String tag, BaseServerRequest baseServerRequest,
                                  BaseServerRequestResponse baseServerRequestResponse) {
                GetUserCouponsResponse getUserCouponsResponse =
                        (GetUserCouponsResponse) baseServerRequestResponse;
                if (onDiscountResponseListener != null) {
                    onDiscountResponseListener.discountResponse(getUserCouponsResponse);
                }
            }

            @Override
            public void onFailure(String s, BaseServerRequest baseServerRequest,
                                  BaseServerRequestResponse.ServerRequestFailureResponse serverRequestFailureResponse) {

            }
        });
    }

    /**
     * Send request for activating accumulation benefit.
     *
     * @param id          - Benefit id.
     * @param popUpDialog - Dialog for dismissing in case of failure.
     */
    public void sendActivateAccumulationBenefitServerRequest(final String id, final BenefitInformationDialog popUpDialog) {
        // The dialog is dismissed only on failure; on success the accumulation listeners are
        // notified and the dialog is left as it is.
        baseApplication.getRequestManager().addToRequestQueue(getActivateAccumulationBenefitServerRequest(id,
                popUpDialog));
    }

    /**
     * Creating server request for activating accumulation benefit.
     *
     * @param id               - Benefit id.
     * @param popUpDialog      - Dialog for dismissing in case of failure.
     * @return ActivateAccumulationBenefitServerRequest.
     */
    private ActivateAccumulationBenefitServerRequest getActivateAccumulationBenefitServerRequest(final String id,
                                                                                                 final BenefitInformationDialog popUpDialog) {
        return new ActivateAccumulationBenefitServerRequest(id, new OnServerRequestDoneListener() {
            @Override
            public void onSuccess(String tag, BaseServerRequest baseServerRequest,
                                  BaseServerRequestResponse baseServerRequestResponse) {
                ActivateAccumulationBenefitResponse activateAccumulationBenefitResponse =
                        (ActivateAccumulationBenefitResponse) baseServerRequestResponse;
                // The reply's user holds the balance left; every registered accumulation listener
                // receives the returned benefit together with its used flag.
                app().getUserAccountManager().setUser(activateAccumulationBenefitResponse.getUser());
                notifyOnAccumulationActivateListeners(activateAccumulationBenefitResponse.getAccumulationBenefits()
                        , activateAccumulationBenefitResponse.isUsed());
            }

            @Override
            public void onFailure(String s, BaseServerRequest baseServerRequest,
                                  BaseServerRequestResponse.ServerRequestFailureResponse serverRequestFailureResponse) {
                // popUpDialog may be null.
                if (popUpDialog != null) {
                    popUpDialog.dismiss();
                }
            }
        });
    }

    /**
     * Send request for activating coupon by it's code.
     *
     * @param code - Coupon code.
     */
    public void sendActivateCouponByCodeServerRequest(final String code) {
        baseApplication.getRequestManager().addToRequestQueue(getActivateCouponByCodeServerRequest(code));
    }

    /**
     * Create server request for activating coupon by it's code.
     *
     * @param code - Coupon code.
     * @return ActivateCouponByCodeServerRequest.
     */
    private ActivateCouponByCodeServerRequest getActivateCouponByCodeServerRequest(final String code) {
        // Activating by code and activating by id both end in onFreeze with the coupon list from
        // ActivateCouponResponse.
        return new ActivateCouponByCodeServerRequest(code, new OnServerRequestDoneListener() {
            @Override
            public void onSuccess(String tag, BaseServerRequest baseServerRequest,
                                  BaseServerRequestResponse baseServerRequestResponse) {
                ActivateCouponResponse activateCouponResponse =
                        (ActivateCouponResponse) baseServerRequestResponse;
                notifyOnFreezeCouponListeners(activateCouponResponse.getSaleCoupons());
            }

            @Override
            public void onFailure(String s, BaseServerRequest baseServerRequest,
                                  BaseServerRequestResponse.ServerRequestFailureResponse serverRequestFailureResponse) {

            }
        });
    }

    /**
     * Send request to activate sale coupon.
     *
     * @param id - Coupon id.
     */
    public void sendActivateCouponServerRequest(final String id) {
        baseApplication.getRequestManager().addToRequestQueue(getActivateCouponServerRequest(id));
    }

    /**
     * Creating server request for activating sale coupon.
     *
     * @param id - Coupon id.
     * @return ActivateCouponServerRequest.
     */
    private ActivateCouponServerRequest getActivateCouponServerRequest(final String id) {
        return new ActivateCouponServerRequest(id, new OnServerRequestDoneListener() {
            @Override
            public void onSuccess(String tag, BaseServerRequest baseServerRequest,
                                  BaseServerRequestResponse baseServerRequestResponse) {
                ActivateCouponResponse activateCouponResponse =
                        (ActivateCouponResponse) baseServerRequestResponse;
                notifyOnFreezeCouponListeners(activateCouponResponse.getSaleCoupons());
            }

            @Override
            public void onFailure(String s, BaseServerRequest baseServerRequest,
                                  BaseServerRequestResponse.ServerRequestFailureResponse serverRequestFailureResponse) {

            }
        });
    }

    /**
     * Send request to cancel freeze benefit.
     *
     * @param iDiscount - Benefit to cancel.
     */
    public void sendCancelFreezeServerRequest(final IDiscount iDiscount) {
        baseApplication.getRequestManager().addToRequestQueue(getCancelFreezeServerRequest(iDiscount));
    }

    /**
     * Create server request for canceling benefit freeze.
     *
     * @param iDiscount - Discount to cancel the freeze for.
     * @return CancelFreezeServerRequest.
     */
    private CancelFreezeServerRequest getCancelFreezeServerRequest(final IDiscount iDiscount) {
        // The discount's cell type decides who hears the result. SALE_COUPON goes to the coupon
        // listeners' onCancelFreeze, and BENEFIT goes to the accumulation listeners' onActivate.
        // Any other type notifies nobody.
        return new CancelFreezeServerRequest(iDiscount, new OnServerRequestDoneListener() {
            @Override
            public void onSuccess(String tag, BaseServerRequest baseServerRequest,
                                  BaseServerRequestResponse baseServerRequestResponse) {
                CancelFreezeServerResponse cancelFreezeServerResponse =
                        (CancelFreezeServerResponse) baseServerRequestResponse;
                if (iDiscount.getCellType() == IDiscount.DiscountEnum.SALE_COUPON) {
                    notifyOnCancelCouponFreezeListeners(cancelFreezeServerResponse.getSaleCoupons());
                } else if (iDiscount.getCellType() == IDiscount.DiscountEnum.BENEFIT) {
                    app().getUserAccountManager().setUser(cancelFreezeServerResponse.getUser());
                    notifyOnAccumulationActivateListeners(cancelFreezeServerResponse.getAccumulationBenefit(),
                            cancelFreezeServerResponse.isUsed());
                }
            }

            @Override
            public void onFailure(String s, BaseServerRequest baseServerRequest,
                                  BaseServerRequestResponse.ServerRequestFailureResponse serverRequestFailureResponse) {

            }
        });
    }

    /**
     * Add listener for coupon activation.
     */
    public void addOnCouponActivateListener(OnCouponActivateListener onCouponActivateListener) {
        // Null and duplicate listeners are ignored; duplicates are detected with equals through
        // contains.
        if (onCouponActivateListener != null) {
            if (!this.onCouponActivateListeners.contains(onCouponActivateListener)) {
                onCouponActivateListeners.add(onCouponActivateListener);
            }
        }
    }

    /**
     * Remove listener for coupon activation.
     */
    public void removeOnCouponActivateListener(OnCouponActivateListener onCouponActivateListener) {
        // Removing a null listener, or one that was never added, does nothing.
        if (onCouponActivateListener != null) {
            this.onCouponActivateListeners.remove(onCouponActivateListener);
        }
    }

    /**
     * Notify all listener for freezing coupon.
     */
    public void notifyOnFreezeCouponListeners(List<SaleCoupon> saleCouponList) {
        // The loop walks the live list. Adding or removing coupon listeners from inside a callback
        // makes the ArrayList iterator throw ConcurrentModificationException.
        for (OnCouponActivateListener onCouponActivateListener : onCouponActivateListeners) {
            onCouponActivateListener.onFreeze(saleCouponList);
        }
    }

    /**
     * Notify all listeners for canceling coupon freeze.
     */
    public void notifyOnCancelCouponFreezeListeners(List<SaleCoupon> saleCoupons) {
        // Same live-list rule as notifyOnFreezeCouponListeners.
        for (OnCouponActivateListener onCouponActivateListener : onCouponActivateListeners) {
            onCouponActivateListener.onCancelFreeze(saleCoupons);
        }
    }

    /**
     * Add listener for all accumulation benefits activations, and cancel freeze.
     */
    public void addOnAccumulationActivateListener(OnAccumulationBenefitActivateListener onAccumulationBenefitActivateListener) {
        // Null and duplicate listeners are ignored, as for coupon listeners.
        if (onAccumulationBenefitActivateListener != null) {
            if (!this.onAccumulationBenefitActivateListeners.contains(onAccumulationBenefitActivateListener)) {
                onAccumulationBenefitActivateListeners.add(onAccumulationBenefitActivateListener);
            }
        }
    }

    /**
     * Remove listener for accumulation benefits activations, and cancel freeze.
     */
    public void removeOnAccumulationActivateListener(OnAccumulationBenefitActivateListener onAccumulationBenefitActivateListener) {
        if (onAccumulationBenefitActivateListener != null) {
            this.onAccumulationBenefitActivateListeners.remove(onAccumulationBenefitActivateListener);
        }
    }

    /**
     * Notify all accumulation benefit activation listeners.
     */
    public void notifyOnAccumulationActivateListeners(AccumulationBenefit accumulationBenefit, boolean isUsed) {
        // Used both after activating a benefit and after cancelling a benefit freeze. Listeners
        // must not change this list from inside onActivate.
        for (OnAccumulationBenefitActivateListener onAccumulationBenefitActivateListener : onAccumulationBenefitActivateListeners) {
            onAccumulationBenefitActivateListener.onActivate(accumulationBenefit, isUsed);
        }
    }

    /**
     * Get sales and accumulation benefit.
     */

    public interface OnDiscountResponseListener {
        /**
         * Receives the response with page and type already set to the values the request was sent
         * with.
         */
        void getResponse(GetSalesCouponsAccumulationBenefitsResponse response);
    }

    /**
     * Listener for all accumulation benefits activations, and cancel freeze.
     */
    public interface OnAccumulationBenefitActivateListener {
        /**
         * isUsed is taken directly from the activate or cancel-freeze response.
         */
        void onActivate(AccumulationBenefit accumulationBenefit, boolean isUsed);
    }

    /**
     * Listener for activate and cancel freeze.
     */
    public interface OnCouponActivateListener {
        /**
         * onFreeze follows activation by id or by code; onCancelFreeze follows cancelling a coupon
         * freeze.
         */
        void onFreeze(List<SaleCoupon> saleCoupons);

        void onCancelFreeze(List<SaleCoupon> saleCoupons);
    }


}
