/*
 * Builds and launches the app's dialogs and bottom sheets, and wires each button, cancel and
 * selection callback to work in other managers reached through app(). Most confirmation dialogs go
 * through showCommonDialog, which packs a CommonDialogItem (a dialog type plus optional string
 * data) into a Bundle and hands the dialog to the current activity; the custom dialog classes
 * reuse the same bundle key. Bottom sheets are either fragments shown under a tag or views placed
 * inside a BottomSheetDialog and closed from their skip callback. One instance lives in a static
 * field until reset(), and it keeps the last store authorization dialog so
 * hideStoreAuthorizationDialog can close it. Fueling by sale coupon runs as a chain of callbacks:
 * location, server validation, biometric entry, location again, then the fueling request.
 */
package il.co.calrivia.ten.managers;

import android.location.Location;
import android.os.Bundle;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import il.co.calrivia.analytics.AnalyticsManager;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.base.BaseEncryption;
import il.co.calrivia.dialog_fragments.BaseDialogFragment;
import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.managers.BaseLocationManager;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_requests.GetContentServerRequest;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.server_responses.GetContentResponse;
import il.co.calrivia.ten.adapters.VehicleManagementAdapter;
import il.co.calrivia.ten.custom_views.ChooseCreditCardBottomSheet;
import il.co.calrivia.ten.custom_views.ChooseFuelingCardBottomSheet;
import il.co.calrivia.ten.custom_views.ChoosePaymentMethodBottomSheet;
import il.co.calrivia.ten.custom_views.ChooseStationBottomSheet;
import il.co.calrivia.ten.data.CommonDialogItem;
import il.co.calrivia.ten.data.ToolTipsItem;
import il.co.calrivia.ten.dialogs.BenefitInformationDialog;
import il.co.calrivia.ten.dialogs.ChooseRegionBottomSheetDialog;
import il.co.calrivia.ten.dialogs.CommonDialog;
import il.co.calrivia.ten.dialogs.HtmlBottomSheet;
import il.co.calrivia.ten.dialogs.LogoutDialog;
import il.co.calrivia.ten.dialogs.RemoteBusinessFuelRequestCountdownDialog;
import il.co.calrivia.ten.dialogs.ScratchingTicketDialog;
import il.co.calrivia.ten.dialogs.StoreAuthorizationDialog;
import il.co.calrivia.ten.dialogs.ToolTipImageDialog;
import il.co.calrivia.ten.dialogs.UseCouponDialog;
import il.co.calrivia.ten.fragments.MainFragment;
import il.co.calrivia.ten.fragments.PersonalInformationEditFragment;
import il.co.calrivia.ten.fragments.StationsFragment;
import il.co.calrivia.ten.fragments.StorePaymentMethodsFragment;
import il.co.calrivia.ten.interfaces.IDiscount;
import il.co.calrivia.ten.server_request.CheckIfFuelingCouponIsValidRequest;
import il.co.calrivia.ten.server_request_data.CheckIfCouponIsValidRequestData;
import il.co.calrivia.ten.server_response_data.AccumulationBenefit;
import il.co.calrivia.ten.server_response_data.AdditionalFuelingCard;
import il.co.calrivia.ten.server_response_data.ContactConfirmation;
import il.co.calrivia.ten.server_response_data.FuelingByCouponData;
import il.co.calrivia.ten.server_response_data.FuelingDevice;
import il.co.calrivia.ten.server_response_data.PaymentType;
import il.co.calrivia.ten.server_response_data.SaleCoupon;
import il.co.calrivia.ten.server_response_data.ScratchCoupon;
import il.co.calrivia.ten.server_response_data.ServiceType;
import il.co.calrivia.ten.server_response_data.Station;
import il.co.calrivia.ten.server_response_data.TenUser;
import il.co.calrivia.ten.servers_responses.ChangeUserTypeToCreditCardResponse;
import il.co.calrivia.ten.servers_responses.GetStoreAuthorizationCodeResponse;
import il.co.calrivia.ten.servers_responses.GetUsageInformationResponse;

import java.io.Serializable;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class TenDialogManager extends TenBaseManager {

    public static final String ALL_REGIONS_LABEL = "all_regions_bottom_shit_title";

    /**
     * Holds the single shared instance; it stays set until reset() clears it.
     */
    private static TenDialogManager tenDialogManager;
    /**
     * Only the most recently launched store authorization dialog is kept, so
     * hideStoreAuthorizationDialog can close only that one.
     */
    private StoreAuthorizationDialog storeAuthorizationDialog;


    private TenDialogManager(BaseApplication baseApplication) {
        super(baseApplication);
    }

    /**
     * The application argument is used only when no instance exists, that is on the first call or
     * the first call after reset(); later calls ignore it and return the existing manager.
     */
    public static TenDialogManager getInstance(BaseApplication baseApplication) {
        if (tenDialogManager == null)
            tenDialogManager = new TenDialogManager(baseApplication);

        return tenDialogManager;
    }

    @Override
    public void reset() {
        // The base state is reset first, then the static field is cleared so the next getInstance
        // builds a new manager around the application passed at that time.
        super.reset();
        tenDialogManager = null;
    }

    /**
     * Convenience overload that launches the dialog with no cancel listener.
     */
    public void showCommonDialog(CommonDialogItem commonDialogItem,
                                 CommonDialog.OnCommonDialogClickListener commonDialogClickListener) {
        showCommonDialog(commonDialogItem, commonDialogClickListener, null);
    }

    public void showCommonDialog(CommonDialogItem commonDialogItem,
                                 CommonDialog.OnCommonDialogClickListener commonDialogClickListener,
                                 BaseDialogFragment.OnCancelledListener onCancelledListener) {
        CommonDialog commonDialog = new CommonDialog();
        commonDialog.setOnCommonDialogClickListener(commonDialogClickListener);
        // Whether back or outside taps can close the dialog comes from the item, and it must be
        // set before the dialog is launched.
        commonDialog.setCancelable(commonDialogItem.isDialogCancelable());
        commonDialog.setOnCanceledListener(onCancelledListener);
        Bundle bundle = new Bundle();
        // The same key is used for the LogoutDialog, UseCouponDialog and BenefitInformationDialog
        // launches further down, so renaming it here means renaming it in each of those places and
        // in any code that reads it back.
        bundle.putSerializable("commonDialogItemKry", commonDialogItem);
        app().getCurrentActivity().launchDialog(commonDialog, bundle);

    }

    public void showToolTipImageDialog(ToolTipsItem item) {
        ToolTipImageDialog dialog = new ToolTipImageDialog();
        Bundle data = new Bundle();
        data.putSerializable("toolTipsDataKey", item);
        app().getCurrentActivity().launchDialog(dialog, data);

    }

    public void showContactDialog(ContactConfirmation contactConfirmation) {
        // The data array is positional: the icon comes first and the text second.
        final String[] data = new String[]{contactConfirmation.getIcon(), contactConfirmation.getText()};

        showCommonDialog(new CommonDialogItem(CommonDialogItem.DialogType.SEND_CONTACT_FORM, data),
                new CommonDialog.OnCommonDialogClickListener() {

                    // Skip, the blue button and cancelling all pop the current fragment, so every
                    // way out of this dialog except the white button also leaves the screen
                    // beneath it.
                    @Override
                    public void onSkip() {
                        app().getCurrentActivity().popFragment();
                    }

                    @Override
                    public void onSubmitBlue() {
                        app().getCurrentActivity().popFragment();
                    }

                    @Override
                    public void onSubmitWhite() {

                    }
                },
                new BaseDialogFragment.OnCancelledListener() {
                    @Override
                    public void onCancelledClick(BaseDialogFragment baseDialogFragment) {
                        app().getCurrentActivity().popFragment();
                    }
                });

    }

    public void showAddExtraCardDialog(AdditionalFuelingCard additionalFuelingCard, OnGetAdditionalFuelCardListener onGetAdditionalFuelCardListener) {
        // The second entry is a display title, found by looking up the card's fuel type id in the
        // general declaration; the licence plate comes first.
        final String[] data = new String[]{additionalFuelingCard.getLicensePlate(), app().getGeneralDeclaration().getFuelTypeById(additionalFuelingCard.getFuelTypeId()).getTitle()};

        showCommonDialog(new CommonDialogItem(CommonDialogItem.DialogType.ADD_EXTRA_CARD, data),
                new CommonDialog.OnCommonDialogClickListener() {
                    @Override
                    public void onSubmitBlue() {
                        // The caller's listener may be null, in which case the buttons only close
                        // the dialog.
                        if (null != onGetAdditionalFuelCardListener)
                            onGetAdditionalFuelCardListener.onAdd();

                    }

                    @Override
                    public void onSkip() {
                        if (null != onGetAdditionalFuelCardListener)
                            onGetAdditionalFuelCardListener.onSkip();

                    }

                    @Override
                    public void onSubmitWhite() {
                    }
                });
    }

    public void showEditUserExitDialog(PersonalInformationEditFragment.OnFieldChangedListener onFieldChangedListener) {
        // The user's first name is read without a null check, so this expects a user to be loaded.
        final String[] data = new String[]{app().getUserAccountManager().getUser().getFirstName()};

        showCommonDialog(new CommonDialogItem(CommonDialogItem.DialogType.EDIT_USER_EXIT_DONT_SAVE, data),
                new CommonDialog.OnCommonDialogClickListener() {
                    @Override
                    public void onSubmitBlue() {

                    }

                    @Override
                    public void onSkip() {

                    }

                    // Only the white button acts here; the other two buttons leave everything as
                    // it is.
                    @Override
                    public void onSubmitWhite() {
                        // The field listener is told nothing changed before the security
                        // management screen is pushed, so the editing screen sees the discard
                        // before navigation moves on.
                        onFieldChangedListener.onFieldNotChanged();
                        app().getUserAccountManager().pushSecurityManagementFragment();
                    }
                });
    }

    public void showRemovePaymentMethodsDialog(int id, int type, StorePaymentMethodsFragment.OnUpdateCreditCardList onUpdateCreditCardList) {
        showCommonDialog(new CommonDialogItem(CommonDialogItem.DialogType.REMOVE_PAYMENT_METHOD),
                new CommonDialog.OnCommonDialogClickListener() {

                    @Override
                    public void onSubmitBlue() {
                        // The id, the type and the callback are passed through unchanged to the
                        // payment manager, which sends the removal request.
                        app().getPaymentManager().sendRemoveStorePaymentMethodRequest(id, type, onUpdateCreditCardList);
                    }

                    @Override
                    public void onSkip() {
                    }

                    @Override
                    public void onSubmitWhite() {
                    }
                });
    }

    public void showRemoveFuelingCardDialog(String id, VehicleManagementAdapter.OnSuccessFuelingDeviceChangeListener onSuccessFuelingDeviceChangeListener) {
        showCommonDialog(new CommonDialogItem(CommonDialogItem.DialogType.REMOVE_FUELING_CARD),
                new CommonDialog.OnCommonDialogClickListener() {
                    @Override
                    public void onSubmitBlue() {
                        // Removal is only sent on the blue button; the success listener is handed
                        // to the account manager, which owns the request.
                        app().getUserAccountManager().sendRemoveFuelingDeviceServerRequest(id, onSuccessFuelingDeviceChangeListener);
                    }

                    @Override
                    public void onSkip() {
                    }

                    @Override
                    public void onSubmitWhite() {
                    }
                });
    }

    /**
     * Uses the item and bundle key of a common dialog but launches a LogoutDialog, and unlike
     * showCommonDialog it sets no cancel listener.
     */
    public void showDisconnectPowerCardDialog(TenUserAccountManager.OnPowerCardResponseListener onPowerCardResponseListener) {
        CommonDialogItem commonDialogItem = new CommonDialogItem(CommonDialogItem.DialogType.DISCONNECT_POWERCARD);
        CommonDialog.OnCommonDialogClickListener commonDialogClickListener =  new CommonDialog.OnCommonDialogClickListener() {
            @Override
            public void onSubmitBlue() {
                // The blue button sends the power card removal request and passes the caller's
                // listener along for its result.
                app().getUserAccountManager().sendRemovePowerCardServerRequest(onPowerCardResponseListener);
            }

            @Override
            public void onSkip() {

            }

            @Override
            public void onSubmitWhite() {

            }
        };

        LogoutDialog logoutDialog = new LogoutDialog();
        logoutDialog.setOnCommonDialogClickListener(commonDialogClickListener);
        logoutDialog.setCancelable(commonDialogItem.isDialogCancelable());
        Bundle bundle = new Bundle();
        bundle.putSerializable("commonDialogItemKry", commonDialogItem);
        app().getCurrentActivity().launchDialog(logoutDialog, bundle);

    }

    public void showAddFuelingCardSuccessDialog() {
        // Every button is a no-op, so this dialog only informs the user and closing it changes
        // nothing.
        showCommonDialog(new CommonDialogItem(CommonDialogItem.DialogType.ADD_FUELING_CARD_SUCCESS),
                new CommonDialog.OnCommonDialogClickListener() {

                    @Override
                    public void onSkip() {
                    }

                    @Override
                    public void onSubmitBlue() {
                    }

                    @Override
                    public void onSubmitWhite() {
                    }
                });
    }

    public void showCreditCardNotValidDialog(String message) {
        // The data array holds the message first and the user's first name second.
        final String[] data = new String[]{message, app().getUserAccountManager().getUser().getFirstName()};

        CommonDialogItem commonDialogItem = new CommonDialogItem(CommonDialogItem.DialogType.CREDIT_CARD_NOT_VALID, data);

        BaseDialogFragment.OnCancelledListener onCancelledListener = new BaseDialogFragment.OnCancelledListener() {
            @Override
            public void onCancelledClick(BaseDialogFragment baseDialogFragment) {
                // Cancelling routes by how many store payment items the user has: with 2 or more
                // the store payment methods screen is pushed, with exactly 1 (or 0) the whole
                // fragment back stack is cleared.
                if (app().getUserAccountManager().getUser().getStorePaymentItems().size() > 1)
                    app().getPaymentManager().pushStorePaymentMethodsFragment();
                else
                    app().getCurrentActivity().clearAllFragmentsBackStack();

            }
        };

        showCommonDialog(commonDialogItem, new CommonDialog.OnCommonDialogClickListener() {
            @Override
            public void onSubmitBlue() {
                // The credit card validation screen is launched with an update callback that does
                // nothing with the user it receives.
                app().getPaymentManager().launchCreditCardDetailsValidationFragment(new StorePaymentMethodsFragment.OnUpdateCreditCardList() {
                    @Override
                    public void onUpdate(TenUser user) {
                    }
                });
            }

            @Override
            public void onSkip() {
            }

            @Override
            public void onSubmitWhite() {
            }
        }, onCancelledListener);
    }

    public void showGeneralError(String message, String url) {
        final String[] data = new String[]{message};
        // Only the message goes into the dialog; the url is held by the listeners below.
        showCommonDialog(new CommonDialogItem(CommonDialogItem.DialogType.GENERAL_ERROR, data),
                new CommonDialog.OnCommonDialogClickListener() {

                    @Override
                    public void onSkip() {
                        // Skip and the blue button behave the same: both open the credit card
                        // screen with the url given to this method.
                        app().getUserAccountManager().pushCreditCardFragment(url);
                    }

                    @Override
                    public void onSubmitBlue() {
                        app().getUserAccountManager().pushCreditCardFragment(url);
                    }

                    @Override
                    public void onSubmitWhite() {

                    }
                });
    }

    public void showSuccessfulPlanChangeDialog() {
        // Shown at the end of a program change; every button is a no-op.
        final String[] data = new String[]{app().getUserAccountManager().getUser().getFirstName()};
        showCommonDialog(new CommonDialogItem(CommonDialogItem.DialogType.CHANGE_PROGRAM_SUCCESS, data),
                new CommonDialog.OnCommonDialogClickListener() {

                    @Override
                    public void onSkip() {
                    }

                    @Override
                    public void onSubmitBlue() {
                    }

                    @Override
                    public void onSubmitWhite() {
                    }
                });
    }

    public void showConfirmProgramChangeDialog(String progName, final String progPrice, String progType, String programID,  TenUserAccountManager.OnSetUserCustomerProgramResponseListener onSetUserCustProgResponse) {
        // The data array is positional: program name, then price, then type; programID is not
        // shown and is only used to pick the follow-up flow.
        final String[] data = new String[]{progName, progPrice, progType};
        showCommonDialog(new CommonDialogItem(CommonDialogItem.DialogType.CHANGE_PROGRAM, data),
                new CommonDialog.OnCommonDialogClickListener() {
                    @Override
                    public void onSubmitBlue() {
                        // The caller's onSuccess fires as soon as the blue button is pressed,
                        // before programID is parsed and before any request is sent.
                        // Integer.parseInt throws NumberFormatException for a non-numeric id, and
                        // ids other than the two handled cases send nothing.
                        if (onSetUserCustProgResponse != null) onSetUserCustProgResponse.onSuccess();
                        // 1 switches to a fueling device, 2 switches to credit card payment
                        switch (Integer.parseInt(programID)) {
                            case 1:
                                // Opens the fueling card entry screen; the change request is only
                                // sent after the user submits a card number and pin there.
                                app().getUserAccountManager().pushFuelingCardFragment(new TenUserAccountManager.OnFuelingCardFragmentListener() {
                                    @Override
                                    public void onSubmit(String fuelingCardNumber, String pinCode) {
                                        // The card number and pin from the entry screen are sent
                                        // as the new fueling device for the user; failure is
                                        // ignored here.
                                        app().getUserAccountManager().sendChangeTypeToTenFuelingDeviceRequest(fuelingCardNumber, pinCode, new TenUserAccountManager.OnChangeTypeToTenFuelingDeviceListener() {
                                            @Override
                                            public void onSuccess() {
                                                // The home page request is sent with an empty string
                                                // and false, and its listener ignores both outcomes,
                                                // so the steps below do not wait for it.
                                                app().getTenMainScreenManager().sendGetHomePageRequest("", new OnServerRequestDoneListener() {
                                                    @Override
                                                    public void onSuccess(String requestTag, BaseServerRequest baseServerRequest, BaseServerRequestResponse baseServerRequestResponse) {

                                                    }

                                                    @Override
                                                    public void onFailure(String requestTag, BaseServerRequest baseServerRequest, BaseServerRequestResponse.ServerRequestFailureResponse serverRequestFailureResponse) {

                                                    }
                                                },false);

                                                // The stack is popped back to the main fragment
                                                // before the success dialog is shown, so the dialog
                                                // appears over the main screen.
                                                app().getCurrentActivity().popToFragment(MainFragment.class.getSimpleName());
                                                showSuccessfulPlanChangeDialog();

                                            }

                                            @Override
                                            public void onFailure() {
                                            }
                                        });
                                    }
                                });
                                break;
                            case 2:
                                // On success the response is cast to
                                // ChangeUserTypeToCreditCardResponse, so the request must answer
                                // with that type, and its url opens the credit card validation
                                // screen.
                                app().getUserAccountManager().sendChangeUserTypeToCreditCardRequest(new OnServerRequestDoneListener() {
                                    @Override
                                    public void onSuccess(String requestTag, BaseServerRequest baseServerRequest, BaseServerRequestResponse baseServerRequestResponse) {
                                        app().getPaymentManager().launchOnSwitchToCreditCardDetailsValidationFragment(((ChangeUserTypeToCreditCardResponse)baseServerRequestResponse).getUrl());
                                    }

                                    @Override
                                    public void onFailure(String requestTag, BaseServerRequest baseServerRequest, BaseServerRequestResponse.ServerRequestFailureResponse serverRequestFailureResponse) {

                                    }
                                });
                                break;
                        }
                    }

                    @Override
                    public void onSkip() {
                    }

                    @Override
                    public void onSubmitWhite() {
                    }
                });
    }

    public void showMirkamDialog(final BaseServerRequest baseServerRequest, String mirkamMessage) {
        // The message is the only data entry; the request object passed in is held by the listener
        // below.
        final String[] data = new String[]{mirkamMessage};

        showCommonDialog(new CommonDialogItem(CommonDialogItem.DialogType.MIRKAM_ERROR, data),
                new CommonDialog.OnCommonDialogClickListener() {

                    @Override
                    public void onSubmitBlue() {
                        // The blue button adds the same request object back to the request queue,
                        // repeating the call that triggered this dialog.
                        app().getRequestManager().addToRequestQueue(baseServerRequest);
                    }

                    @Override
                    public void onSkip() {
                    }

                    @Override
                    public void onSubmitWhite() {
                    }
                });
    }

    public void showChoosePrograNotAvailablemDialog(String zone) {
        final String[] data = new String[]{zone};
        // The zone name is the only data entry shown in the dialog.
        showCommonDialog(new CommonDialogItem(CommonDialogItem.DialogType.CHANGE_PROGRAM_NOT_AVAILABLE, data),
                new CommonDialog.OnCommonDialogClickListener() {

                    @Override
                    public void onSkip() {
                    }

                    @Override
                    public void onSubmitBlue() {
                        // The blue button opens the contact screen through the side menu manager
                        // with a fixed argument.
                        app().getSideMenuManager().pushContactFragment(7);
                    }

                    @Override
                    public void onSubmitWhite() {
                    }
                });
    }

    public void showSecretCodePowercardDialog() {
        // An informational dialog; every button is a no-op.
        showCommonDialog(new CommonDialogItem(CommonDialogItem.DialogType.SECRET_CODE_POWERCARD),
                new CommonDialog.OnCommonDialogClickListener() {

                    @Override
                    public void onSkip() {
                    }

                    @Override
                    public void onSubmitBlue() {
                    }

                    @Override
                    public void onSubmitWhite() {
                    }
                });
    }

    public void showPowercardAddedSuccessfullyDialog() {
        showCommonDialog(new CommonDialogItem(CommonDialogItem.DialogType.CONNECT_POWERCARD_SUCCESSFUL),
                new CommonDialog.OnCommonDialogClickListener() {

                    @Override
                    public void onSubmitBlue() {
                        // After the power card is added, the blue button pops the current
                        // fragment.
                        app().getCurrentActivity().popFragment();
                    }

                    @Override
                    public void onSkip() {
                    }

                    @Override
                    public void onSubmitWhite() {
                    }
                });
    }

    public void showEmptyFrameDialog(String discountFrameTitle) {
        final String[] data = new String[]{discountFrameTitle};
        // The frame title is the only data entry; the blue button opens the contact screen with a
        // different fixed argument from showChoosePrograNotAvailablemDialog.
        showCommonDialog(new CommonDialogItem(CommonDialogItem.DialogType.EMPTY_FRAME, data),
                new CommonDialog.OnCommonDialogClickListener() {

                    @Override
                    public void onSkip() {

                    }

                    @Override
                    public void onSubmitBlue() {
                        app().getSideMenuManager().pushContactFragment(0);
                    }

                    @Override
                    public void onSubmitWhite() {
                    }
                });
    }

    public void showRequestPermissionDialog(TenMainScreenManager.OnLocationRequestListener onLocationRequestListener) {
        // Unlike most methods here this one tolerates a missing user, using an empty name instead.
        final String[] data = new String[]{app().getUserAccountManager().getUser() != null ? app().getUserAccountManager().getUser().getFirstName() : ""};
        showCommonDialog(new CommonDialogItem(CommonDialogItem.DialogType.LOCATION_REQUIRED, data),
                new CommonDialog.OnCommonDialogClickListener() {

                    @Override
                    public void onSkip() {
                        // Skip reports a plain response and the blue button asks the caller to
                        // open settings; both skip the call when the listener is null.
                        if(null != onLocationRequestListener)
                            onLocationRequestListener.onResponse();
                    }

                    @Override
                    public void onSubmitBlue() {
                        if(null != onLocationRequestListener)
                            onLocationRequestListener.onGoToSettings();
                    }

                    @Override
                    public void onSubmitWhite() {
                    }
                });
    }

    public void showStoreAuthorizationDialog(GetStoreAuthorizationCodeResponse storeAuthorizationCodeResponse, StoreAuthorizationDialog.OnTimerRunOutListener onTimerRunOutListener) {
        // The new dialog replaces any stored earlier one, so a later hideStoreAuthorizationDialog
        // only reaches this latest dialog.
        storeAuthorizationDialog = new StoreAuthorizationDialog();
        storeAuthorizationDialog.setOnTimerRunOutListener(onTimerRunOutListener);
        Bundle data = new Bundle();
        data.putSerializable("storeAuthorizationResponse", storeAuthorizationCodeResponse);
        // The response is set as the fragment's arguments and the same bundle is also handed to
        // launchDialog.
        storeAuthorizationDialog.setArguments(data);

        app().getCurrentActivity().launchDialog(storeAuthorizationDialog, data);
    }

    public void showRemoteBusinessFuelRequestCountdownDialog(String licensePlate, Station station, Long expirationTs, RemoteBusinessFuelRequestCountdownDialog.OnCancelRemoteBusinessFuel onCancelRemoteBusinessFuel) {
        // Everything this dialog needs goes through its constructor, so it is launched without a
        // bundle.
        RemoteBusinessFuelRequestCountdownDialog remoteBusinessFuelRequestCountdownDialog = new RemoteBusinessFuelRequestCountdownDialog(licensePlate, station, expirationTs, onCancelRemoteBusinessFuel);
        app().getCurrentActivity().launchDialog(remoteBusinessFuelRequestCountdownDialog);
    }

     public void showUseCouponDialog() {
        CommonDialogItem commonDialogItem = new CommonDialogItem(CommonDialogItem.DialogType.USE_COUPON);
        CommonDialog.OnCommonDialogClickListener commonDialogClickListener =  new CommonDialog.OnCommonDialogClickListener() {
            @Override
            public void onSubmitBlue() {
            }

            @Override
            public void onSkip() {

            }

            @Override
            public void onSubmitWhite() {

            }
        };

        // Uses the shared common dialog item and key, but the three buttons are no-ops; the only
        // action comes from the coupon entry below.
        UseCouponDialog useCouponDialog = new UseCouponDialog();
        useCouponDialog.setOnCommonDialogClickListener(commonDialogClickListener);
        useCouponDialog.setCancelable(commonDialogItem.isDialogCancelable());
        // A code entered in the dialog is sent straight to the discounts manager for activation by
        // code.
        useCouponDialog.setOnAddNewCoupon(couponCode -> {

            app().getDiscountsManager().sendActivateCouponByCodeServerRequest(couponCode);

        });
        Bundle bundle = new Bundle();
        bundle.putSerializable("commonDialogItemKry", commonDialogItem);
        app().getCurrentActivity().launchDialog(useCouponDialog, bundle);
    }


    public void showScratchingTicketDialog(ScratchCoupon scratchCoupon, ScratchingTicketDialog.OnSaveScratchCouponListener onSaveScratchCouponListener) {
        ScratchingTicketDialog scratchingTicketDialog = new ScratchingTicketDialog();
        // The blue button only closes the ticket dialog.
        scratchingTicketDialog.setOnCommonDialogClickListener(new CommonDialog.OnCommonDialogClickListener() {
            @Override
            public void onSubmitBlue() {
                scratchingTicketDialog.dismiss();
            }

            @Override
            public void onSkip() {
            }

            @Override
            public void onSubmitWhite() {

            }
        });
        scratchingTicketDialog.setOnSaveScratchCouponListener(new ScratchingTicketDialog.OnSaveScratchCouponListener() {
            @Override
            public void onSaveScratchCoupon() {
                // The dialog is closed before the caller is told the coupon was saved.
                scratchingTicketDialog.dismiss();
                onSaveScratchCouponListener.onSaveScratchCoupon();
            }

            @Override
            public void onShowTerms() {
                // Asking for terms opens the terms sheet from showTermsOfUseBottomSheet on top of
                // the ticket dialog.
                showTermsOfUseBottomSheet();
            }
        });

        Bundle data = new Bundle();
        data.putSerializable("scratch_coupon", scratchCoupon);
        scratchingTicketDialog.setArguments(data);
        // No bundle is passed here; the coupon reaches the dialog only through the arguments set
        // just above.
        app().getCurrentActivity().launchDialog(scratchingTicketDialog);
    }

    public void showTermsOfUseBottomSheet() {
        // Requests a content page with a fixed identifier; on failure nothing is shown.
        baseApplication.getRequestManager().addToRequestQueue(new GetContentServerRequest("2", new OnServerRequestDoneListener() {
            @Override
            public void onSuccess(String requestTag, BaseServerRequest request, BaseServerRequestResponse response) {
                GetContentResponse getContentResponse = ((GetContentResponse) response);
                // The sheet is built from the returned page's title and content, so the cast
                // requires the request to answer with a GetContentResponse.
                HtmlBottomSheet htmlBottomSheet = new HtmlBottomSheet(getContentResponse.getContentPage().getTitle(), getContentResponse.getContentPage().getContent());
                htmlBottomSheet.init(baseApplication);
                // The sheet is shown under the tag "bottomDialog", the same tag
                // showChooseRegionBottomSheet checks, so the region sheet does not open while this
                // sheet is present.
                htmlBottomSheet.show(baseApplication.getCurrentActivity().getSupportFragmentManager(), "bottomDialog");
            }

            @Override
            public void onFailure(String requestTag, BaseServerRequest request, BaseServerRequestResponse.ServerRequestFailureResponse response) {

            }
        }));
    }

    public void showBenefitInformationDialog(IDiscount iDiscount) {
        CommonDialogItem commonDialogItem = new CommonDialogItem(CommonDialogItem.DialogType.BENEFIT_INFORMATION);
        // The shared button listener has no actions; use, unuse and cancel are handled by the
        // dedicated listeners below.
        CommonDialog.OnCommonDialogClickListener commonDialogClickListener =  new CommonDialog.OnCommonDialogClickListener() {
            @Override
            public void onSubmitBlue() {

            }

            @Override
            public void onSkip() {

            }

            @Override
            public void onSubmitWhite() {

            }
        };


        BenefitInformationDialog benefitInformationDialog = new BenefitInformationDialog();
        benefitInformationDialog.setOnCanceledListener(new BaseDialogFragment.OnCancelledListener() {
            @Override
            public void onCancelledClick(BaseDialogFragment baseDialogFragment) {
                // The exit event is logged only when the dialog was opened for a sale coupon;
                // other discount types close silently.
                if (iDiscount.getCellType() == IDiscount.DiscountEnum.SALE_COUPON) {
                    app().getAnalyticsManager().logEvent("coupon_pop_up_exit", "user_id", app().getUserAccountManager().getUser().getUserID(), AnalyticsManager.EventTypeEnum.FIREBASE, AnalyticsManager.EventTypeEnum.APPS_FLYER, AnalyticsManager.EventTypeEnum.PUSHWOOSH, AnalyticsManager.EventTypeEnum.FACEBOOK);

                }
            }
        });
        benefitInformationDialog.setOnCommonDialogClickListener(commonDialogClickListener);
        benefitInformationDialog.setOnUseDiscountClickListener(new BenefitInformationDialog.OnDiscountClickListener() {
            @Override
            public void useDiscount(IDiscount discount) {

                // A user who is not logged in gets the dialog closed and the login process
                // started, and nothing below runs.
                if (!app().getUserAccountManager().getUser().isLoggedIn()) {
                    benefitInformationDialog.dismiss();
                    app().getTenMainScreenManager().startLoginProcess();
                    return;
                }

                // The cast in each case relies on the cell type matching the concrete class:
                // SALE_COUPON to SaleCoupon, BENEFIT to AccumulationBenefit. Other cell types skip
                // the switch.
                switch (discount.getCellType()) {
                    case SALE_COUPON:
                        SaleCoupon saleCoupon = (SaleCoupon) discount;
                        // Coupon type "1" is activated in place and the dialog stays open; type
                        // "2" closes the dialog and starts fueling; any other type does nothing
                        // here.
                        if (saleCoupon.getCouponType().equals("1")) {
                            app().getDiscountsManager().sendActivateCouponServerRequest(saleCoupon.getCouponCode());
                        } else if (saleCoupon.getCouponType().equals("2")) {
                            benefitInformationDialog.dismiss();
                            // The fueling flow needs a location, so it starts only when GPS is
                            // available and location permission is granted; otherwise the fueling
                            // manager shows its location dialog.
                            if (app().getLocationManager().isGpsAvailable() && app().getLocationManager().haveLocationPermissionsGranted()) {
                                startFuelByCouponFlow(saleCoupon);
                            } else {
                                app().getFuelingManager().showLocationUnAvailableDialog();
                            }
                        }
                        break;

                    case BENEFIT:
                        AccumulationBenefit benefit = (AccumulationBenefit) discount;
                        // The benefit id is sent as a string, and the dialog itself is passed
                        // along with it.
                        app().getDiscountsManager().sendActivateAccumulationBenefitServerRequest(benefit.getIdNumAsString(), benefitInformationDialog);
                        break;
                }
                // Logged after the switch for every logged-in use, whichever branch ran, including
                // cell types the switch does not handle.
                app().getAnalyticsManager().logEvent("use_the_coupon", "user_id", app().getUserAccountManager().getUser().getUserID(), AnalyticsManager.EventTypeEnum.FIREBASE);
            }

            @Override
            public void unUseDiscount(IDiscount discount) {

                // Cancelling a use passes the discount object as it is to the cancel freeze
                // request.
                app().getDiscountsManager().sendCancelFreezeServerRequest(discount);

            }
        });

        Bundle bundle = new Bundle();

        // The bundle key follows the cell type, so SALE_COUPON, BENEFIT and SALE each go under
        // their own key; the cast needs the discount to be Serializable, and any other cell type
        // adds only the common item.
        switch (iDiscount.getCellType()) {
            case SALE_COUPON:
                bundle.putSerializable("coupon", (Serializable) iDiscount);
                break;
            case BENEFIT:
                bundle.putSerializable("benefit", (Serializable) iDiscount);
                break;
            case SALE:
                bundle.putSerializable("sale", (Serializable) iDiscount);
                break;

        }

        bundle.putSerializable("commonDialogItemKry", commonDialogItem);
        app().getCurrentActivity().launchDialog(benefitInformationDialog, bundle);

    }


    /**
     * First asks the server whether the coupon is valid, and only on success asks for biometric or
     * pin entry and sends the fueling request.
     */
    public void startFuelByCouponFlow(SaleCoupon coupon) {

        // A failed validation ends the flow with no message here.
        sendCheckIfFuelingCouponIsValid(coupon, new OnServerRequestDoneListener() {
            @Override
            public void onSuccess(String requestTag, BaseServerRequest request, BaseServerRequestResponse response) {
                authAndSendFuelByCouponRequest(coupon);
            }

            @Override
            public void onFailure(String requestTag, BaseServerRequest request, BaseServerRequestResponse.ServerRequestFailureResponse response) {

            }
        });

    }

    private void sendCheckIfFuelingCouponIsValid(SaleCoupon saleCoupon, OnServerRequestDoneListener onCouponValidateRequestDoneListener) {

        // The coupon is validated against the last known location; if no location is found, the
        // callback does nothing and no request is sent.
        app().getLocationManager().getLastKnownLocation(new BaseLocationManager.OnLocationListener() {
            @Override
            public void onLocationSuccess(Location location) {
                // Coordinates are turned into strings by concatenation, so a latitude of 32.5 is
                // sent as "32.5"; the user must have a fueling device, as its id is read without a
                // null check.
                CheckIfCouponIsValidRequestData data = new CheckIfCouponIsValidRequestData(location.getLatitude() + "", location.getLongitude() + "",
                        saleCoupon.getCouponCode(), app().getUserAccountManager().getUser().getFuelingDevice().getId(), saleCoupon.getCouponID());

                app().getRequestManager().addToRequestQueue(new CheckIfFuelingCouponIsValidRequest(data, onCouponValidateRequestDoneListener));

            }

            @Override
            public void onLocationFailure() {

            }
        });

    }


    private void authAndSendFuelByCouponRequest(SaleCoupon saleCoupon) {

        // onSecurityEntry tells the biometric manager this entry is for fueling; a failed entry
        // ends the flow with no request.
        app().getBiometricManager().startBiometricProcess(new BiometricManager.OnBiometricChangedListener() {
            @Override
            public void onBiometricSuccess(BiometricManager.SecurityTypeEnum securityTypeEnum, String pinCode) {
                // The location is fetched again after authentication, so the fueling request
                // carries a fresh position rather than the one used for validation.
                app().getLocationManager().getLastKnownLocation(new BaseLocationManager.OnLocationListener() {
                    @Override
                    public void onLocationSuccess(Location location) {
                        // Any exception while building or sending, such as one from encryption, is
                        // printed and no request is sent. As a worked case, pin "1234" has length
                        // 4, which is not greater than 4, so it is encrypted; a 6-character value
                        // goes out unchanged. The pin code type is the enum ordinal as text, so
                        // the first constant gives "0" and reordering the enum changes what is
                        // sent.
                        try {
                            // Short pin codes are encrypted, longer payloads are sent as they are
                            FuelingByCouponData data = new FuelingByCouponData.Builder().setCouponCode(saleCoupon.getCouponCode())
                                    .setCouponID(saleCoupon.getCouponID()).setFuelingDeviceID(app().getUserAccountManager().getUser().getFuelingDevice().getId())
                                    .setPayload(pinCode.length() > 4 ? pinCode : BaseEncryption.getInstance().encryptAesString(pinCode))
                                    .setPinCodeType(securityTypeEnum.ordinal() + "").setLocation(location).build();

                            app().getFuelingManager().sendStartFuelingByCouponRequest(data);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onLocationFailure() {

                    }
                });
            }

            @Override
            public BiometricManager.SecurityEntryType onSecurityEntry() {
                return BiometricManager.SecurityEntryType.FUELING;
            }

            @Override
            public void onBiometricFailure() {

            }
        });

    }

    public void hideStoreAuthorizationDialog() {
        // Safe to call before any store authorization dialog was shown, as the null check skips
        // it.
        if(storeAuthorizationDialog != null)
            storeAuthorizationDialog.dismiss();
    }


    public void showChooseRegionBottomSheet(ChooseRegionBottomSheetDialog.OnRegionSelected onRegionSelected){

        // The keyboard is hidden before the sheet opens, so it does not cover the list.
        baseApplication.getCurrentActivity().hideKeyboard();


        // A fragment already tagged "bottomDialog" blocks a new sheet, so repeated calls do not
        // stack sheets; this also includes the terms sheet, which uses the same tag.
        if(baseApplication.getCurrentActivity().getSupportFragmentManager().findFragmentByTag("bottomDialog")==null) {

            // The sheet lists the regions from the general declaration.
            ChooseRegionBottomSheetDialog bottomSheetDialog = new ChooseRegionBottomSheetDialog(app().getGeneralDeclaration().getRegionList());
            bottomSheetDialog.setOnCommonDialogClickListener(new CommonDialog.OnCommonDialogClickListener() {
                @Override
                public void onSubmitBlue() {

                }

                @Override
                public void onSkip() {
                    bottomSheetDialog.dismiss();

                }

                @Override
                public void onSubmitWhite() {

                }
            });

            bottomSheetDialog.setOnRegionSelected(region -> {

                // The sheet closes only after a selection is forwarded; with a null listener,
                // choosing a region leaves it open.
                if (null != onRegionSelected) {
                    onRegionSelected.selectedRegion(region);
                    bottomSheetDialog.dismiss();
                }
            });

            // init must run before show.
            bottomSheetDialog.init(baseApplication);
            bottomSheetDialog.show(baseApplication.getCurrentActivity().getSupportFragmentManager(),
                    "bottomDialog");
        }
    }


    public void showChooseStationBottomSheet(List<Station> originalStations, StationsFragment.OnStationInteractionListener onStationInteractionListener) {
        // Shown as a plain BottomSheetDialog with the custom view as its content; the view's skip
        // button closes it.
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(baseApplication.getCurrentActivity());

        // One calendar instance is taken before the loop, so every station's opening services are
        // worked out for the same moment.
        Calendar calendar = Calendar.getInstance();
        HashMap<String, ServiceType> serviceTypeHashMap = app().getGeneralDeclaration().getServiceTypeHashMap();
        for (Station station : originalStations) {
            // Each Station in the caller's list is changed in place, so the caller sees the new
            // service type lists too.
            station.setServiceTypeList(app().getStationsManager().getStationOpeningServices(station, serviceTypeHashMap, calendar));
        }

        ChooseStationBottomSheet chooseStationBottomSheet = new ChooseStationBottomSheet(baseApplication.getCurrentActivity(), originalStations);

        chooseStationBottomSheet.setOnCommonDialogClickListener(new CommonDialog.OnCommonDialogClickListener() {
            @Override
            public void onSubmitBlue() {

            }

            @Override
            public void onSkip() {
                bottomSheetDialog.dismiss();

            }

            @Override
            public void onSubmitWhite() {

            }
        });

        chooseStationBottomSheet.setOnStationInteractionListener(onStationInteractionListener);
        bottomSheetDialog.setContentView(chooseStationBottomSheet);

        bottomSheetDialog.show();

    }


    public void showChooseCreditCardBottomSheet(ChooseCreditCardBottomSheet.OnCreditCardSelect onCreditCardSelect) {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(baseApplication.getCurrentActivity());
        // The list comes from the user's store payment items at the time the sheet is opened.
        ChooseCreditCardBottomSheet chooseCreditCardBottomSheet = new ChooseCreditCardBottomSheet(baseApplication, app().getUserAccountManager().getUser().getStorePaymentItems());
        chooseCreditCardBottomSheet.setOnCommonDialogClickListener(new CommonDialog.OnCommonDialogClickListener() {
            @Override
            public void onSubmitBlue() {

            }

            @Override
            public void onSkip() {
                bottomSheetDialog.dismiss();

            }

            @Override
            public void onSubmitWhite() {

            }
        });

        chooseCreditCardBottomSheet.setOnCreditCardSelect(onCreditCardSelect);
        bottomSheetDialog.setContentView(chooseCreditCardBottomSheet);

        bottomSheetDialog.show();
    }


    public void showChooseFuelingDeviceBottomSheet(ChooseFuelingCardBottomSheet.OnFuelingDeviceSelect onFuelingDeviceSelect) {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(baseApplication.getCurrentActivity());
        // The sheet is built from the user's fueling device data.
        ChooseFuelingCardBottomSheet chooseFuelingCardBottomSheet = new ChooseFuelingCardBottomSheet(baseApplication, app().getUserAccountManager().getUser().getFuelingDevice());
        // The caller's listener is wrapped: picking a device first loads its usage information,
        // and only then is the caller given the response.
        chooseFuelingCardBottomSheet.setOnFuelingDeviceSelect(new ChooseFuelingCardBottomSheet.OnFuelingDeviceSelect() {
            @Override
            public void selectedFuelingDevice(FuelingDevice fuelingDevice) {
                // Only onSuccessGetUsageInformationResponse reaches the caller; its
                // selectedFuelingDevice is not called, and a null listener means the response is
                // dropped.
                app().getUserAccountManager().sendGetUsageInformationServerRequest(fuelingDevice.getId(), getUsageInformationResponse -> {
                    if(null != onFuelingDeviceSelect)
                        onFuelingDeviceSelect.onSuccessGetUsageInformationResponse(getUsageInformationResponse);
                });
            }

            @Override
            public void onSuccessGetUsageInformationResponse(GetUsageInformationResponse getUsageInformationResponse) {

            }
        });
        chooseFuelingCardBottomSheet.setOnCommonDialogClickListener(new CommonDialog.OnCommonDialogClickListener() {
            @Override
            public void onSubmitBlue() {

            }

            @Override
            public void onSkip() {
                bottomSheetDialog.dismiss();

            }

            @Override
            public void onSubmitWhite() {

            }
        });

        bottomSheetDialog.setContentView(chooseFuelingCardBottomSheet);

        bottomSheetDialog.show();
    }

    public void showChoosePaymentMethodBottomSheet(List<PaymentType> paymentTypes, ChoosePaymentMethodBottomSheet.OnPaymentMethodSelect onPaymentMethodSelect) {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(baseApplication.getCurrentActivity());
        ChoosePaymentMethodBottomSheet choosePaymentMethodBottomSheet = new ChoosePaymentMethodBottomSheet(baseApplication, paymentTypes);
        // Selection goes straight to the caller's listener; skip closes the sheet.
        choosePaymentMethodBottomSheet.setOnPaymentMethodSelect(onPaymentMethodSelect);
        choosePaymentMethodBottomSheet.setOnCommonDialogClickListener(new CommonDialog.OnCommonDialogClickListener() {
            @Override
            public void onSubmitBlue() {
            }

            @Override
            public void onSkip() {
                bottomSheetDialog.dismiss();
            }

            @Override
            public void onSubmitWhite() {
            }
        });
        bottomSheetDialog.setContentView(choosePaymentMethodBottomSheet);

        bottomSheetDialog.show();
    }


    /**
     * Adds no methods, so any such listener can be passed wherever an
     * OnGetAdditionalFuelCardListener is accepted, such as showAddExtraCardDialog.
     */
    public interface OnIdentifiedVIPListener extends OnGetAdditionalFuelCardListener {

    }




    /**
     * Callbacks for the add extra card dialog: onAdd for the blue button and onSkip for skip.
     */
    public interface OnGetAdditionalFuelCardListener {
        void onAdd();

        void onSkip();
    }

    /**
     * Single callback with no arguments that reports a successful fingerprint check.
     */
    public interface OnFingerprintsVerifyListener {
        void onSuccess();
    }

    /**
     * Two callbacks: one to add security and one to skip.
     */
    public interface OnAddSecurityListener {
        void onAddSecurity();

        void onSkip();
    }
}
