/*
 * Runs a sign-up flow driven by the server. Each server reply appends screens to the shared
 * RegistrationScreenQueue, and pushNextScreen takes the next one and shows the matching fragment
 * or dialog. That screen's listener sends the next update request, whose success appends more
 * screens and calls pushNextScreen again. The same screens serve two modes, told apart by
 * registrationId: a phone registration keyed by the id that SMS verification returns, and an
 * add-fueling-device flow, used while registrationId is empty, keyed by newFuelingDeviceToken. The
 * class also builds the personal-zone screens (security, vehicles, clubs, history, usage), wraps
 * requests that replace the stored user on success, and performs silent login from the user id and
 * phone saved to disk. A back-press listener is installed once an SMS is sent, and finishProcess
 * removes it and clears registrationId.
 */
package il.co.calrivia.ten.managers;

import static il.co.calrivia.analytics.AnalyticsManager.EventTypeEnum.APPS_FLYER;
import static il.co.calrivia.analytics.AnalyticsManager.EventTypeEnum.FACEBOOK;
import static il.co.calrivia.analytics.AnalyticsManager.EventTypeEnum.FIREBASE;
import static il.co.calrivia.analytics.AnalyticsManager.EventTypeEnum.PUSHWOOSH;

import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import il.co.calrivia.activities.BaseFragmentActivity;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.base.BaseEncryption;
import il.co.calrivia.base.PushFragmentOption;
import il.co.calrivia.data.SignUpUser;
import il.co.calrivia.data.User;
import il.co.calrivia.dialog_fragments.BaseDialogFragment;
import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.managers.BaseAppManager;
import il.co.calrivia.managers.BaseLocationManager;
import il.co.calrivia.managers.CheckPermissionsManager;
import il.co.calrivia.managers.TimeManager;
import il.co.calrivia.managers.UserAccountManager;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_requests.OptionsRequest;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.ten.TenApplication;
import il.co.calrivia.ten.adapters.VehicleManagementAdapter;
import il.co.calrivia.ten.custom_views.ChooseCreditCardBottomSheet;
import il.co.calrivia.ten.data.CommonDialogItem;
import il.co.calrivia.ten.data.EditUserDataFields;
import il.co.calrivia.ten.data.RegistrationDataFields;
import il.co.calrivia.ten.data.RegistrationScreenQueue;
import il.co.calrivia.ten.data.TenSignUpUser;
import il.co.calrivia.ten.data.ToolTipsItem;
import il.co.calrivia.ten.dialogs.CommonDialog;
import il.co.calrivia.ten.dialogs.EnterInvoiceDialog;
import il.co.calrivia.ten.dialogs.InvoiceSuccessDialog;
import il.co.calrivia.ten.dialogs.LogoutDialog;
import il.co.calrivia.ten.fragments.CarInformationClubFragment;
import il.co.calrivia.ten.fragments.CarInformationFcPrivateFragment;
import il.co.calrivia.ten.fragments.CarInformationFragment;
import il.co.calrivia.ten.fragments.ChooseCreditCardFragment;
import il.co.calrivia.ten.fragments.ChooseDelekTenProgramFragment;
import il.co.calrivia.ten.fragments.ClubsFragment;
import il.co.calrivia.ten.fragments.ConnectPowerCardFragment;
import il.co.calrivia.ten.fragments.CustomerTypeFragment;
import il.co.calrivia.ten.fragments.FuelingCardFragment;
import il.co.calrivia.ten.fragments.PersonalInformationEditFragment;
import il.co.calrivia.ten.fragments.PersonalInformationFragment;
import il.co.calrivia.ten.fragments.PersonalZoneFragment;
import il.co.calrivia.ten.fragments.PhoneVerificationFragment;
import il.co.calrivia.ten.fragments.PowerCardFragment;
import il.co.calrivia.ten.fragments.RegisterSuccessFragment;
import il.co.calrivia.ten.fragments.SecurityManagementFragment;
import il.co.calrivia.ten.fragments.SignUpWithPhoneNumberFragment;
import il.co.calrivia.ten.fragments.TermsOfUseFragment;
import il.co.calrivia.ten.fragments.TransactionHistoryFragment;
import il.co.calrivia.ten.fragments.TransactionHistoryTabFragment;
import il.co.calrivia.ten.fragments.UsageDataFragment;
import il.co.calrivia.ten.fragments.VehicleManagementFragment;
import il.co.calrivia.ten.server_request.AccumulateForFuelProcessServerRequest;
import il.co.calrivia.ten.server_request.AddPowerCardServerRequest;
import il.co.calrivia.ten.server_request.ChangeTypeToTenFuelingDeviceRequest;
import il.co.calrivia.ten.server_request.ChangeUserTypeToCreditCardRequest;
import il.co.calrivia.ten.server_request.EditUserInformationServerRequest;
import il.co.calrivia.ten.server_request.GetSmsTokenServerRequest;
import il.co.calrivia.ten.server_request.GetTransactionsHistoryServerRequest;
import il.co.calrivia.ten.server_request.GetUsageInformationServerRequest;
import il.co.calrivia.ten.server_request.RemoveFuelingDeviceServerRequest;
import il.co.calrivia.ten.server_request.RemovePowerCardServerRequest;
import il.co.calrivia.ten.server_request.SetUserCustomerProgramServerRequest;
import il.co.calrivia.ten.server_request.SilentLoginServerRequest;
import il.co.calrivia.ten.server_request.StartNewFuelingDeviceProcessServerRequest;
import il.co.calrivia.ten.server_request.UpdateFuelingDeviceServerRequest;
import il.co.calrivia.ten.server_request.UpdateNewFuelingDeviceProcessDataServerRequest;
import il.co.calrivia.ten.server_request.UpdateRegistrationDataServerRequest;
import il.co.calrivia.ten.server_request.VerifyPinCodeServerRequest;
import il.co.calrivia.ten.server_request.VerifySmsTokenServerRequest;
import il.co.calrivia.ten.server_response_data.CustomerProgramBenifitType;
import il.co.calrivia.ten.server_response_data.CustomerProgramItem;
import il.co.calrivia.ten.server_response_data.FuelingDevice;
import il.co.calrivia.ten.server_response_data.ScreenItem;
import il.co.calrivia.ten.server_response_data.TenUser;
import il.co.calrivia.ten.servers_responses.AccumulateForFuelProcessResponse;
import il.co.calrivia.ten.servers_responses.AddPowerCardResponse;
import il.co.calrivia.ten.servers_responses.ChangeTypeToTenFuelingDeviceResponse;
import il.co.calrivia.ten.servers_responses.EditUserInformationResponse;
import il.co.calrivia.ten.servers_responses.GetPaymentDataResponse;
import il.co.calrivia.ten.servers_responses.GetSmsTokenResponse;
import il.co.calrivia.ten.servers_responses.GetTransactionsHistoryResponse;
import il.co.calrivia.ten.servers_responses.GetUsageInformationResponse;
import il.co.calrivia.ten.servers_responses.RemoveFuelingDeviceResponse;
import il.co.calrivia.ten.servers_responses.RemovePowerCardResponse;
import il.co.calrivia.ten.servers_responses.SetUserCustomerProgramResponse;
import il.co.calrivia.ten.servers_responses.SilentLoginResponse;
import il.co.calrivia.ten.servers_responses.StartNewFuelingDeviceProcessResponse;
import il.co.calrivia.ten.servers_responses.UpdateFuelingDeviceResponse;
import il.co.calrivia.ten.servers_responses.UpdateNewFuelingDeviceProcessDataResponse;
import il.co.calrivia.ten.servers_responses.UpdateRegistrationDataResponse;
import il.co.calrivia.ten.servers_responses.VerifySmsTokenResponse;
import il.co.calrivia.utils.NumberUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

/**
 * Single instance, kept in the inherited static userAccountManager field. The mutable fields below
 * hold the state of the one flow running at a time. Nearly every success path either replaces the
 * user with the copy from the server or appends to the screen queue and advances.
 */
@SuppressWarnings({"unused"})
public class TenUserAccountManager extends UserAccountManager {

	// Disk keys for the user id and phone that silent login reads back. isSilentLoginFlow needs
	// both stored and non-empty, and clearUserInformation removes both.
	public static final String KEY_USER_ID = "silent_login_user_id";
	public static final String KEY_USER_PHONE = "silent_login_user_phone";
	// Bundle key under which each registration fragment receives the current registrationId, which
	// may be empty in the add-device mode.
	public static final String KEY_REGISTRATION_ID = "registrationId";
	// Integer counterparts of UserProgramEnum, whose values are the strings "2" and "1".
	public static final int PROGRAM_ACCUMULATION = 2;
	public static final int PROGRAM_SAVING = 1;
	// The empty string means no phone registration is running, so every screen's submit goes
	// through the add-fueling-device request with the token. It is null until init runs, is set
	// from the verify-SMS response, and is cleared by finishProcess and by the register-later
	// skip.
	private String registrationId;
	// Set from the start-new-fueling-device response before the first queued screen is pushed, so
	// that screen's submit can send it as the update id key. Nothing in this class resets it
	// except init.
	private String newFuelingDeviceToken;
	// Shared queue of pending screens. Responses append to it, pushNextScreen consumes it, and
	// only SMS verification clears it before adding.
	private RegistrationScreenQueue registrationScreenQueue;
	// Picks the REGISTER_SUCCESSFUL branch. It is set when COMPLETE_PROCESS is shown during a
	// phone registration, or when a registration update reports that the user already exists.
	private boolean registrationComplete = false;
	// Records that the block-user dialog opened the contact screen, so the cancel-registration
	// dialog's blue button knows to pop that one fragment.
	private boolean isPushContactFragment;
	// True after a silent login succeeds and reset to false by SMS verification. The getter
	// exposes which path logged the user in.
	private boolean didSilentLogin;
	// Returning true consumes the back press and asks whether to abandon the registration. It is
	// added once an SMS token request succeeds, and removed by finishProcess, by the abandon
	// choice and when the success screen is pushed.
	private BaseFragmentActivity.OnBackPressedListener onBackPressedListener = () -> {
		showFinishProcessDialog();
		return true;
	};

	// Private, so instances come only from getInstance.
	private TenUserAccountManager(BaseApplication baseApplication) {
		super(baseApplication);
	}

	// Creates the instance lazily on the first call and returns the stored one afterwards. The
	// cast throws ClassCastException if the shared field was first filled with another
	// UserAccountManager subclass.
	public static TenUserAccountManager getInstance(BaseApplication baseApplication) {
		if(userAccountManager == null) {
			userAccountManager = new TenUserAccountManager(baseApplication);
		}
		return (TenUserAccountManager) userAccountManager;
	}

	// Both strings start empty rather than null, so the isEmpty checks throughout the flow can run
	// on them without a null test.
	@Override
	public void init() {
		super.init();
		registrationScreenQueue = RegistrationScreenQueue.getInstance();
		registrationId = "";
		newFuelingDeviceToken = "";
	}

	// Block-user dialog. The skip button only logs. The blue button logs, marks
	// isPushContactFragment and opens the contact screen. The white button does nothing.
	// Cancelling returns to the phone sign-up screen.
	public void showBlockUserDialog(String subTitle) {
		CommonDialogItem commonDialogItem = new CommonDialogItem(CommonDialogItem.DialogType.BLOCK_USER);
		commonDialogItem.setSubTitle(subTitle);
		app().getTenDialogManager().showCommonDialog(commonDialogItem, new CommonDialog.OnCommonDialogClickListener() {
			@Override
			public void onSkip() {
				app().getAnalyticsManager().logEvent("fuel_pop_up_block_close", FIREBASE, APPS_FLYER, PUSHWOOSH, FACEBOOK);
			}

			@Override
			public void onSubmitBlue() {
				app().getAnalyticsManager().logEvent("Fuel_Pop_Up_Block_Contact", FIREBASE, APPS_FLYER, PUSHWOOSH, FACEBOOK);
				// Must be set before the contact screen opens, so a later cancel-registration
				// dialog pops this screen instead of leaving it on top.
				isPushContactFragment = true;
				app().getSideMenuManager().pushContactFragment(6);
			}

			@Override
			public void onSubmitWhite() {

			}
		}, new BaseDialogFragment.OnCancelledListener() {
			@Override
			public void onCancelledClick(BaseDialogFragment baseDialogFragment) {
				// The target is found by the sign-up fragment's class simple name, so renaming
				// that class changes which fragment this pops to.
				app().getCurrentActivity().popToFragment(SignUpWithPhoneNumberFragment.class.getSimpleName());
			}
		});
	}

	// Cancel-registration dialog, shown by the back-press listener. Its skip button abandons the
	// flow. Its blue button only pops when the contact screen was pushed from the block dialog.
	// Its white button does nothing.
	public void showFinishProcessDialog() {
		CommonDialogItem commonDialogItem = new CommonDialogItem(CommonDialogItem.DialogType.CANCEL_REGISTER);
		app().getTenDialogManager().showCommonDialog(commonDialogItem, new CommonDialog.OnCommonDialogClickListener() {
			@Override
			public void onSkip() {
				// The listener is removed before popping, so back presses on the sign-up screen no
				// longer reopen this dialog.
				baseApplication.getCurrentActivity().removeOnBackPressedListener(onBackPressedListener);
				baseApplication.getCurrentActivity().popToFragment(SignUpWithPhoneNumberFragment.class.getSimpleName());
			}

			@Override
			public void onSubmitBlue() {
				// The flag is cleared after popping, so a second blue press cannot pop another
				// fragment.
				if(isPushContactFragment) {
					baseApplication.getCurrentActivity().popFragment();
					isPushContactFragment = false;
				}

			}

			@Override
			public void onSubmitWhite() {

			}
		});
	}

	// After the base start step, a user who is already logged in finishes at once, and anyone else
	// starts at phone entry.
	@Override
	protected void onStartProcess() {
		super.onStartProcess();
		// getUser here is the TenUser override, which casts whatever the base class holds.
		if(getUser().isLoggedIn()) {
			finishProcess();
		} else {
			pushSignUpWithPhoneNumberFragment();
		}
	}

	@Override
	public TenUser getUser() {
		return (TenUser) super.getUser();
	}

	@Override
	public User createUser() {
		// Factory used in place of the base User, so getUser's cast succeeds.
		return new TenUser();
	}

	// Dispatcher that moves the flow on. Most branches push a screen whose listener sends a
	// request, and that request's success appends screens and calls back here. Screen types with
	// no case here do nothing, and the flow then waits.
	public void pushNextScreen() {
		// The next item is taken from the queue; the rest of the method reads its screen type, URL
		// and payload.
		ScreenItem screenItem = registrationScreenQueue.getNextScreen();
		switch(screenItem.getScreenType()) {
			case CUSTOMER_TYPE:
				pushCustomerTypeFragmentFragment();
				break;
			case PERSONAL_INFORMATION:
				pushPersonalInformationFragment();
				break;
			case CAR_INFORMATION_CLUB:
				pushCarInformationClubFragment();
				break;
			case FUELING_CARD:
				pushFuelingCardFragment(screenItem);
				break;
			case CAR_INFORMATION_PRIVATE:
			// All three private car variants share one fragment, which receives the whole
			// ScreenItem and sends back the type key it was shown for.
			case CAR_INFORMATION_FC_PRIVATE:
			case CAR_INFORMATION_FC_PRIVATE_READONLY:
				pushCarInformationFcPrivateFragment(screenItem);
				break;
			case CAR_INFORMATION_BUSINESS:
			case CAR_INFORMATION_FC_BUSINESS:
			case CAR_INFORMATION_FC_BUSINESS_READONLY:
			case CAR_INFORMATION_DALKAN:
				// Business and Dalkan variants get only the screen type string, which the fragment
				// returns as the update key.
				pushCarInformationFragment(screenItem.getScreenType().getValue());
				break;
			case ADDITIONAL_FUELING_CARD:
				// The extra-card and VIP steps are dialogs rather than fragments. Both of their
				// buttons send an update, so the flow continues either way.
				showAdditionalFuelingCardDialog(screenItem);
				break;
			case IDENTIFIED_FC_PRIVATE_CUSTOMER:
				showIdentifiedTenVIPDialog(screenItem);
				break;
			case CREDIT_CARD:
				pushCreditCardFragment(screenItem.getUrl());
				break;
			// The completion update is queued first. In phone mode registrationComplete is then
			// set straight away, before the reply arrives. In add-device mode the flag keeps
			// whatever value it already had.
			case COMPLETE_PROCESS:
				pushCompleteProcess(screenItem);
				if(!registrationId.isEmpty()) {
					registrationComplete = true;
				}
				break;
			// PIN step at the end of a flow. Adding a PIN and skipping both end the process. The
			// bundle shows a skip option and asks the PIN screen not to pop itself.
			case PIN_CODE:
				Bundle b = new Bundle();
				b.putBoolean("isShowSkip", true);
				b.putBoolean("isPopFragment", false);
				// The null entry type leaves the choice of PIN-screen mode to the biometric
				// manager.
				app().getBiometricManager().pushPinCodeFragment(b, new SecurityUserManager.OnPinCodeAddListener() {
					@Override
					public BiometricManager.SecurityEntryType onSecurityEntry() {
						return null;
					}

					@Override
					public void addPinCode(String pinCode) {
						finishProcess();
					}

                    @Override
                    public void onSkip() {
                        finishProcess();
                    }
                });
				break;
			// Four outcomes. A completed phone registration registers analytics tags, shows the
			// success screen and logs sign-up. A phone registration that is not complete restarts
			// at phone entry. Add-device mode, whether the flag is set or not, returns to the
			// personal zone, pushes the vehicle list and shows the card-added dialog.
			case REGISTER_SUCCESSFUL:
				if(registrationComplete) {
					if(!registrationId.isEmpty()) {
						app().getAnalyticsManager().registerUserTags(getUser());
						pushRegisterSuccessFragment();
						app().getAnalyticsManager().logEvent("sign_up_complete", FIREBASE, APPS_FLYER, PUSHWOOSH, FACEBOOK);
					} else {
						// The personal zone fragment is found by its literal name string here, not
						// by a class reference.
						app().getCurrentActivity().popFragmentsToSpecificOne("PersonalZoneFragment");
						pushVehicleManagementFragment();
						app().getTenDialogManager().showAddFuelingCardSuccessDialog();
					}
				} else {
					if(!registrationId.isEmpty()) {
						pushSignUpWithPhoneNumberFragment();
					} else {
						app().getCurrentActivity().popFragmentsToSpecificOne("PersonalZoneFragment");
						pushVehicleManagementFragment();
						app().getTenDialogManager().showAddFuelingCardSuccessDialog();
					}
				}
				break;
			case TERMS_OF_USE:
				pushTermsOfUseFragment(screenItem);
				break;
			case CHOOSE_CREDIT_CARD:
				pushChooseCreditCardFragment(screenItem);
				break;
		}
	}

	// Launched straight on the activity with no click listener attached, so its buttons only close
	// it. The bundle key is spelled "commonDialogItemKry", the same as for the invoice and logout
	// dialogs.
	final void showEditSucceededDialog() {
		CommonDialogItem commonDialogItem = new CommonDialogItem(CommonDialogItem.DialogType.EDIT_CAR_SUCCEEDED);
		CommonDialog commonDialog = new CommonDialog();
		Bundle b = new Bundle();
		b.putSerializable("commonDialogItemKry", commonDialogItem);
		app().getCurrentActivity().launchDialog(commonDialog, b);
	}

	// Returns false without showing anything unless a power card exists, hasCard is true and the
	// card is not yet activated. For example, hasCard true with activated false shows the dialog
	// and returns true, while hasCard true with activated true returns false.
	public boolean showDetectPowerCardDialog() {
		if(!(getUser().getPowercard() != null && getUser().getPowercard().isHasCard() && !getUser().getPowercard().getActivatedPowercard())) {
			return false;
		}

		CommonDialogItem commonDialogItem = new CommonDialogItem(CommonDialogItem.DialogType.DETECT_POWER_CARD);
		app().getTenDialogManager().showCommonDialog(commonDialogItem, new CommonDialog.OnCommonDialogClickListener() {
			@Override
			public void onSkip() {

			}

			@Override
			public void onSubmitBlue() {
				pushConnectPowerCard();
			}

			@Override
			public void onSubmitWhite() {

			}
		});
		return true;
	}

	// Pushed with force and kept off the back stack. On a successful add, the user is replaced,
	// the home page is refreshed and a success dialog is shown. The tooltip opens the secret-code
	// help dialog.
	private void pushConnectPowerCard() {
		ConnectPowerCardFragment connectPowerCardFragment = new ConnectPowerCardFragment();
		connectPowerCardFragment.setOnAddPowerCardListener(new ConnectPowerCardFragment.OnAddPowerCardListener() {
			@Override
			public void onAddPowerCard(String powerCardId, String powerCardNumber) {
				// The lambda is the OnPowerCardResponseListener, so it runs only on server
				// success, after setUser has stored the new user.
				sendAddPowerCardServerRequest(powerCardId, powerCardNumber, () -> {
					app().getTenMainScreenManager().sendGetHomePageRequest("");
					app().getTenDialogManager().showPowercardAddedSuccessfullyDialog();
				});
			}

			@Override
			public void onToolTipsClick() {
				app().getTenDialogManager().showSecretCodePowercardDialog();
			}
		});
		PushFragmentOption pushFragmentOption = new PushFragmentOption();
		pushFragmentOption.setShouldAddToBackStack(false);
		pushFragmentOption.setIsForcePushFragment(true);
		baseApplication.getCurrentActivity().pushFragment(connectPowerCardFragment, pushFragmentOption);
	}

	// Shows the current power card, forced and off the back stack. Connect leads to the add
	// screen. Disconnect asks for confirmation, and its callback pushes this screen again so the
	// card is read from the user once more.
	final void pushPowerCardFragment() {
		PowerCardFragment powerCardFragment = new PowerCardFragment();
		powerCardFragment.setOnChoosePowerCard(new PowerCardFragment.OnChoosePowerCard() {
			@Override
			public void onConnect() {
				pushConnectPowerCard();
			}

			@Override
			public void onDisconnect() {
				app().getTenDialogManager().showDisconnectPowerCardDialog(() -> {
					pushPowerCardFragment();
				});
			}
		});
		Bundle b = new Bundle();
		// The card is read from the user when the screen is pushed, so later user replacements
		// reach the screen only through another push.
		b.putSerializable("powercard", getUser().getPowercard());
		powerCardFragment.setArguments(b);
		PushFragmentOption pushFragmentOption = new PushFragmentOption();
		pushFragmentOption.setIsForcePushFragment(true);
		pushFragmentOption.setShouldAddToBackStack(false);
		baseApplication.getCurrentActivity().pushFragment(powerCardFragment, pushFragmentOption);
	}


	// Program-choice screen. Before pushing, it fills the display strings of each shared program
	// item from the benefit templates. A change request is checked against the change limit and,
	// when allowed, goes through a confirm dialog that reports the chosen program id back to the
	// fragment.
	public void pushChooseDelekTenProgram() {
		ChooseDelekTenProgramFragment chooseDelekTenProgramFragment = new ChooseDelekTenProgramFragment();
		chooseDelekTenProgramFragment.setOnProgramChosenListener(new ChooseDelekTenProgramFragment.OnProgramChosenListener() {
			@Override
			public void onProgramChange(String programID, String program, ChooseDelekTenProgramFragment.OnReturnFromChangeProgramListener onReturnFromChangeProgramListener) {
				// A change is refused once the changes made reach the limit. For example, with a
				// limit of 3, a count of 3 shows the not-available dialog and calls onFailed, and
				// a count of 2 shows the confirm dialog with "3" passed as text.
				if(getUser().getCustomerProgramUser().getChangesMade() >= app().getGeneralDeclaration().getMaxCustomerProgramChanges()) {
					app().getTenDialogManager().showChoosePrograNotAvailablemDialog(getUser().getFirstName());
					if(onReturnFromChangeProgramListener != null) {
						onReturnFromChangeProgramListener.onFailed();
					}
				} else {
					// The fragment hears onReturn only from the confirm dialog's callback, never
					// from the refusal branch.
					app().getTenDialogManager().showConfirmProgramChangeDialog(getUser().getFirstName(),
							program,
							String.valueOf(app().getGeneralDeclaration().getMaxCustomerProgramChanges()),
							programID,
							() -> {
								if(onReturnFromChangeProgramListener != null) {
									onReturnFromChangeProgramListener.onReturn(programID);
								}
							});
				}
			}

			@Override
			public void programChosen(String programID, String programName) {

			}
		});
		// The map is keyed by benefit type rendered as a string, which is why each lookup below
		// wraps the item's type in String.valueOf.
		HashMap<String, CustomerProgramBenifitType> benifitTypeHashMap = app().getGeneralDeclaration().getBenifitTypeHashMap();
		Bundle b = new Bundle();
		// Mutates the items held by GeneralDeclaration in place. Each item's three benefit types
		// must be keys of the map, or getTemplate runs on null. A null template is rendered as the
		// text "null" by String.valueOf before the value is inserted.
		for(CustomerProgramItem customerProgramItem : app().getGeneralDeclaration().getCustomerProgramItemList()) {
			customerProgramItem.setFuelBenefitString(NumberUtils.getStringWithReplace(String.valueOf(benifitTypeHashMap.get(String.valueOf(customerProgramItem.getFuelBenefitType())).getTemplate()), String.valueOf(customerProgramItem.getFuelBenefitValue())));
			customerProgramItem.setSurroundingBenefitString(NumberUtils.getStringWithReplace(String.valueOf(benifitTypeHashMap.get(String.valueOf(customerProgramItem.getSurroundingBenefitType())).getTemplate()), String.valueOf(customerProgramItem.getSurroundingBenefitValue())));
			customerProgramItem.setStoreBenefitString(NumberUtils.getStringWithReplace(String.valueOf(benifitTypeHashMap.get(String.valueOf(customerProgramItem.getStoreBenefitType())).getTemplate()), String.valueOf(customerProgramItem.getGetStoreBenefitValue())));
		}
		// The accumulated money total is passed as the string the program user holds, alongside
		// the program user object itself.
		b.putString("accumulation", getUser().getCustomerProgramUser().getTotalCollectMoney());
		b.putSerializable("customerProgramUser", getUser().getCustomerProgramUser());
		// The cast to Serializable assumes the declared list is a serializable List
		// implementation, such as ArrayList.
		b.putSerializable("customerProgramItemList", (Serializable) app().getGeneralDeclaration().getCustomerProgramItemList());
		chooseDelekTenProgramFragment.setArguments(b);
		PushFragmentOption pushFragmentOption = new PushFragmentOption();
		pushFragmentOption.setIsForcePushFragment(true);
		baseApplication.getCurrentActivity().pushFragment(chooseDelekTenProgramFragment, pushFragmentOption);
	}


	// The two club choices lead to the power card screen and to the program-choice screen.
	public void pushClubsFragment() {
		ClubsFragment clubsFragment = new ClubsFragment();
		clubsFragment.setOnChooseClubListener(new ClubsFragment.OnChooseClubListener() {
			@Override
			public void choosePowerCardClub() {
				pushPowerCardFragment();
			}

			@Override
			public void chooseDelekTenClub() {
				pushChooseDelekTenProgram();
			}
		});
		baseApplication.getCurrentActivity().pushFragment(clubsFragment, new PushFragmentOption());
	}

	// Shows a usage response fetched beforehand, with the user's fueling devices for switching
	// between them.
	public void pushUsageDataFragment(GetUsageInformationResponse getUsageInformationResponse) {
		UsageDataFragment usageDataFragment = new UsageDataFragment();
		// The fragment supplies its own selection callback, which the bottom sheet calls when a
		// device is picked.
		usageDataFragment.setOnChooseChangeFuelingDevice(onFuelingDeviceSelect -> app().getTenDialogManager().showChooseFuelingDeviceBottomSheet(onFuelingDeviceSelect));
		Bundle b = new Bundle();
		b.putSerializable("key_fueling_devices", getUser().getFuelingDevice());
		b.putSerializable("key_user_information_response", getUsageInformationResponse);
		usageDataFragment.setArguments(b);
		baseApplication.getCurrentActivity().pushFragment(usageDataFragment, new PushFragmentOption());
	}

	// Card choice inside a flow. Adding a card always sends the add-device process update with the
	// token, whatever registrationId holds, and its reply advances the queue. Changing the card
	// opens the stored-card bottom sheet.
	private void pushChooseCreditCardFragment(ScreenItem screenItem) {
		ChooseCreditCardFragment chooseCreditCardFragment = new ChooseCreditCardFragment();
		chooseCreditCardFragment.setOnChooseAddCreditCard(new ChooseCreditCardFragment.OnChooseAddCreditCard() {
			@Override
			public void addCreditCard(String cardId) {
				// The screen type of the ScreenItem captured at push time, not of a later screen,
				// becomes the update key.
				RegistrationDataFields registrationDataFields = new RegistrationDataFields(getRegistrationId(), screenItem.getScreenType().getValue());
				registrationDataFields.setUpdateIdKey(newFuelingDeviceToken);
				registrationDataFields.setCardID(cardId);
				sendUpdateNewFuelingDeviceProcessDataServerRequest(registrationDataFields);
			}

			@Override
			public void changeCreditCard(ChooseCreditCardBottomSheet.OnCreditCardSelect onCreditCardSelect) {
				app().getTenDialogManager().showChooseCreditCardBottomSheet(onCreditCardSelect);
			}
		});
		Bundle b = new Bundle();
		// The key is spelled "credit_car_list", so the fragment must read it under that exact
		// spelling.
		b.putSerializable("credit_car_list", (Serializable) getUser().getStorePaymentItems());
		chooseCreditCardFragment.setArguments(b);
		baseApplication.getCurrentActivity().pushFragment(chooseCreditCardFragment, new PushFragmentOption());
	}

	// Shows the first history response. Later pages are fetched lazily through the same request,
	// and the listener receives each response stamped with the type and page asked for.
	public void pushTransactionHistoryFragment(GetTransactionsHistoryResponse getTransactionsHistoryResponse) {
		TransactionHistoryFragment transactionHistoryFragment = new TransactionHistoryFragment();
		transactionHistoryFragment.setOnLazyLoadTransactionHistoryListener(new TransactionHistoryTabFragment.OnLazyLoadTransactionHistoryListener() {
			@Override
			public void onLazyLoadTransactionHistory(final int type, final int page, final OnTransactionResponseListener onTransactionResponseListener) {
				sendGetTransactionHistoryServerRequest(type, page, onTransactionResponseListener);
			}
		});
		Bundle b = new Bundle();
		b.putSerializable("key_transaction_history", getTransactionsHistoryResponse);
		b.putSerializable("key_fueling_devices", getUser().getFuelingDevice());
		transactionHistoryFragment.setArguments(b);
		baseApplication.getCurrentActivity().pushFragment(transactionHistoryFragment, new PushFragmentOption());
	}

	// Security screen. Flags for an existing PIN and biometric code are read when it is pushed.
	// Actions either re-push it, run the PIN screen, or verify and then remove an auth method.
	public void pushSecurityManagementFragment() {
		SecurityManagementFragment securityManagementFragment = new SecurityManagementFragment();
		securityManagementFragment.setOnSecurityClickListener(new SecurityManagementFragment.OnSecurityClickListener() {
			@Override
			public void fingerprintResult() {
				// Pushing a fresh instance rereads the PIN and biometric flags, so the screen
				// reflects the change just made.
				pushSecurityManagementFragment();
			}

			@Override
			public void pinCodeNewClick(SecurityManagementFragment.OnReturnToFragmentListener onReturnToFragmentListener) {
				startPinCodeProcess(onReturnToFragmentListener);
			}

			@Override
			public void pinCodeChangeClick() {
				// Passing null means a changed PIN notifies no screen. Only a newly added PIN
				// calls back.
				startPinCodeProcess(null);
			}

			@Override
			public void removePinCode(SecurityManagementFragment.OnReturnToFragmentListener onReturnToFragmentListener) {
				// Both removals share one verify-then-remove path and differ only in the type
				// passed.
				verifyAndRemoveAuthMethod(onReturnToFragmentListener, BiometricManager.SecurityTypeEnum.PIN_CODE);
			}

			@Override
			public void fingerPrintsRemoveClick(SecurityManagementFragment.OnReturnToFragmentListener onReturnToFragmentListener) {
				verifyAndRemoveAuthMethod(onReturnToFragmentListener, BiometricManager.SecurityTypeEnum.BIOMETRIC);
			}

			@Override
			public void fingerPrintsAddClick(SecurityManagementFragment.OnReturnToFragmentListener onReturnToFragmentListener) {
				// DEFINE entry type. On success the security screen is told to refresh, then the
				// stack is popped back to it. Failure does nothing.
				app().getBiometricManager().startSetupProcess(new BiometricManager.OnBiometricChangedListener() {
					@Override
					public void onBiometricSuccess(BiometricManager.SecurityTypeEnum securityTypeEnum, String data) {
						onReturnToFragmentListener.onReturn();
						app().getCurrentActivity().popToFragment(SecurityManagementFragment.class.getSimpleName());
					}

					@Override
					public BiometricManager.SecurityEntryType onSecurityEntry() {
						return BiometricManager.SecurityEntryType.DEFINE;
					}

					@Override
					public void onBiometricFailure() {

					}
				});
			}

			// The back button is shown and the entry type is CHANGE_PIN. Skip does nothing, and
			// addPinCode calls the return listener only when one was given.
			private void startPinCodeProcess(SecurityManagementFragment.OnReturnToFragmentListener onReturnToFragmentListener) {
				Bundle b = new Bundle();
				b.putBoolean("isBackButtonVisible", true);
				app().getBiometricManager().pushPinCodeFragment(b, new SecurityUserManager.OnPinCodeAddListener() {
					@Override
					public BiometricManager.SecurityEntryType onSecurityEntry() {
						return BiometricManager.SecurityEntryType.CHANGE_PIN;
					}

					@Override
					public void addPinCode(String pinCode) {
						if(onReturnToFragmentListener != null) {
							onReturnToFragmentListener.onReturn();
						}
					}

					@Override
					public void onSkip() {
					}
				});
			}
		});
		Bundle b = new Bundle();
		// Both flags are snapshots taken at push time, which is why the callbacks above re-push or
		// call onReturn after a change.
		b.putBoolean("has_pin_code", getUser().isHasPinCode());
		b.putBoolean("has_biometry_code", app().getBiometricManager().hasBiometricCode());
		b.putString("user_id", getUser().getUserID());
		securityManagementFragment.setArguments(b);
		PushFragmentOption pushFragmentOption = new PushFragmentOption();
		baseApplication.getCurrentActivity().pushFragment(securityManagementFragment, pushFragmentOption);
	}

	// Removing an auth method first proves the user through a biometric or PIN prompt (FUELING
	// entry type), then has the server verify what was entered. Only a verified reply removes
	// anything. A failed prompt or a failed verify does nothing and never calls onReturn.
	public void verifyAndRemoveAuthMethod(SecurityManagementFragment.OnReturnToFragmentListener onReturnToFragmentListener, BiometricManager.SecurityTypeEnum securityTypeToRemove) {
		app().getBiometricManager().startBiometricProcess(new BiometricManager.OnBiometricChangedListener() {
			@Override
			public void onBiometricSuccess(BiometricManager.SecurityTypeEnum securityTypeEnum, String data) {
				// The entered type and data go to the server. The PIN encryption step in
				// getVerifyPinCodeServerRequest applies here too.
				app().getUserAccountManager().sendVerifyPinCodeRequest(securityTypeEnum, data, new OnVerifyPinCodeResponseListener() {
					@Override
					public void onSuccess() {
						// The stored biometric code is removed after every successful verify, for
						// either removal type.
						app().getBiometricManager().removeBiometricCode("biometricCode");
						// PIN removal also sends an edit with an empty PIN. onReturn then waits
						// for that edit and for a last-known location, so a location failure
						// leaves the screen without its callback.
						if(securityTypeToRemove == BiometricManager.SecurityTypeEnum.PIN_CODE) {
							EditUserDataFields editUserDataFields = new EditUserDataFields();
							editUserDataFields.setFieldPinCode("");
							sendEditUserInformationServerRequest(editUserDataFields, onReturnToFragmentListener::onReturn);
							return;
						}
						// A biometric removal returns at once, with no server edit.
						onReturnToFragmentListener.onReturn();
					}
				});
			}

			@Override
			public void onBiometricFailure() {

			}

			@Override
			public BiometricManager.SecurityEntryType onSecurityEntry() {
				// This prompt reuses the FUELING entry type rather than one specific to removal.
				return BiometricManager.SecurityEntryType.FUELING;
			}
		});
	}

	// Profile edit screen. Saving sends the edited fields and pops only after the edit and the
	// location lookup succeed. Security is reachable only with no unsaved edits; otherwise an exit
	// dialog is shown with the fragment's field listener.
	public void pushPersonalInfoEditFragment() {
		PersonalInformationEditFragment personalInformationEditFragment = new PersonalInformationEditFragment();
		personalInformationEditFragment.setOnEditUserInformationClickListener(new PersonalInformationEditFragment.OnEditUserInformationClickListener() {
			@Override
			public void getEditUserParams(EditUserDataFields editUserDataFields) {
				// The pop runs inside the edit success listener, so a failed edit leaves the form
				// on screen.
				sendEditUserInformationServerRequest(editUserDataFields, () -> {
					app().getCurrentActivity().popFragment();
				});
			}

			@Override
			public void onSecurityClick(boolean isEdited, PersonalInformationEditFragment.OnFieldChangedListener onFieldChangedListener) {
				// The fragment reports whether fields changed, and an edited form shows the exit
				// dialog instead of leaving.
				if(!isEdited) {
					pushSecurityManagementFragment();
				} else {
					app().getTenDialogManager().showEditUserExitDialog(onFieldChangedListener);
				}
			}

			@Override
			public void onNotificationSettingsClick() {
				// The notification-settings intent depends on the SDK level. Android O and later
				// take the package under the platform extra key. Android 5 to 7 take "app_package"
				// and "app_uid". Older versions open the app details page through a package URI.
				Intent intent = new Intent();
				// for Android O and later
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
					intent.putExtra("android.provider.extra.APP_PACKAGE", app().getPackageName());
					// for Android 5-7
				} else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
					intent.putExtra("app_package", app().getPackageName());
					intent.putExtra("app_uid", app().getApplicationInfo().uid);
				} else {
					// default
					intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
					intent.addCategory("android.intent.category.DEFAULT");
					intent.setData(Uri.parse("package:" + app().getPackageName()));
				}
				// The result returns to the current activity under request code 1.
				app().getCurrentActivity().startActivityForResult(intent, 1);
			}
		});
		Bundle b = new Bundle();
		b.putSerializable("ten_user", getUser());
		b.putSerializable("genders", app().getGeneralDeclaration().getGendersMap());
		personalInformationEditFragment.setArguments(b);
		baseApplication.getCurrentActivity().pushFragment(personalInformationEditFragment, new PushFragmentOption());
	}

	// Vehicle list. Adding a vehicle starts the add-device process, whose screens run in
	// add-device mode while registrationId is empty. Editing a vehicle sends an update, and on
	// success refreshes the home page, shows the edit dialog and calls back once a location is
	// known.
	public void pushVehicleManagementFragment() {
		VehicleManagementFragment vehicleManagementFragment = new VehicleManagementFragment();
		// The start response stores the token and pushes the first queued screen.
		vehicleManagementFragment.setOnAddNewFuelingDevice(() -> sendStartNewFuelingDeviceProcessServerRequest());
		// The fragment supplies its own success listener, which is called only at the end of the
		// location chain below.
		vehicleManagementFragment.setOnFuelingDeviceChangeListener((fuelingDeviceId, customName, fuelingDeviceType, onSuccessFuelingDeviceChangeListener) -> {
			sendUpdateFuelingDeviceServerRequest(fuelingDeviceId, customName, fuelingDeviceType, new VehicleManagementAdapter.OnSuccessFuelingDeviceChangeListener() {
				@Override
				public void onSuccess(FuelingDevice fuelingDeviceServerItems) {
					// The registration queue's fueling card is reset to the device of the updated
					// user, when there is one.
					if(getUser().hasFuelingDevices()) {
						RegistrationScreenQueue.getInstance().setFuelingCardItem(getUser().getFuelingDevice());
					}
					// A user left without a device ends here without refreshing, the dialog or
					// the callback.
					if(fuelingDeviceServerItems != null) {
						// All three follow-ups wait for a last-known location, so a location
						// failure skips the refresh, the dialog and the callback.
						app().getLocationManager().getLastKnownLocation(new BaseLocationManager.OnLocationListener() {
							@Override
							public void onLocationSuccess(Location location) {
								app().getTenMainScreenManager().sendGetHomePageRequest("", location, null, false);
								showEditSucceededDialog();
								onSuccessFuelingDeviceChangeListener.onSuccess(fuelingDeviceServerItems);
							}

							@Override
							public void onLocationFailure() {

							}
						});
					}
				}

				@Override
				public void onRemoveSuccess(FuelingDevice fuelingDeviceServerItems) {

				}
			});
		});
		// The device list is read from the user when the screen is pushed.
		Bundle b = new Bundle();
		b.putSerializable("key_fueling_devices", getUser().getFuelingDevice());
		vehicleManagementFragment.setArguments(b);
		baseApplication.getCurrentActivity().pushFragment(vehicleManagementFragment, new PushFragmentOption());

	}

	// The login process runs first, with the flag that restores the last fragment. The personal
	// zone is pushed only when the process reports success, and a failure leaves the current
	// screen as it is.
	public void pushPersonalZoneFragment() {
		Bundle b = new Bundle();
		b.putBoolean("restoreToLastFragment", true);
		app().getAppManager().startProcess(BaseAppManager.ProcessTypeEnum.LOGIN_PROCESS, b, new BaseAppManager.OnProcessStepChangedListener() {
			@Override
			public void onProcessStepChanged(int processStep, boolean isSuccess) {
				// isSuccess is the only check. processStep is not read, so any successful step
				// pushes the zone.
				if(isSuccess) {
					PersonalZoneFragment personalZoneFragment = new PersonalZoneFragment();
					// The card strip opens the Ten program and power card screens. Pay-in-store
					// opens the camera-permission and QR scan path. Menu rows follow their deep
					// links, and disconnect shows the logout dialog.
					personalZoneFragment.setOnCardStripListener(new PersonalZoneCardListener(TenUserAccountManager.this));
					// The method reference targets the private onScan of this anonymous process
					// listener, not a method of the manager.
					personalZoneFragment.setOnPayInStoreListener(this::onScan);
					personalZoneFragment.setOnDeeplinkClickListener(new PersonalZoneItemListener(TenUserAccountManager.this));
					Bundle b = new Bundle();
					b.putSerializable("ten_user", getUser());

					personalZoneFragment.setArguments(b);
					PushFragmentOption pushFragmentOption = new PushFragmentOption();
					pushFragmentOption.setIsForcePushFragment(true);
					baseApplication.getCurrentActivity().pushFragment(personalZoneFragment, pushFragmentOption);
				}
			}

			// The camera permission is checked first. Only a granted permission launches the QR
			// scanner, and a denial does nothing. Of the barcode kinds, only user barcodes,
			// automated barcodes and merchant QR codes lead to a store-payment request.
			private void onScan() {
				BaseFragmentActivity baseFragmentActivity = baseApplication.getCurrentActivity();
				baseApplication.getCheckPermissionsManager().checkPermission(baseFragmentActivity, CheckPermissionsManager.CameraPermissionRequestCode, CheckPermissionsManager.CameraPermissionEnum, new CheckPermissionsManager.OnPermissionGranted() {
					@Override
					public void onPermissionGranted() {
						app().getQRCodeManager().launchQRCodeScan(new QRCodeManager.OnBarcodePayInStoreListener() {
							@Override
							public void onParkingBarcodeOC(String barcodeCloseOc, String barcodeOpenOc) {
								//not in use
							}

							@Override
							public void onParkingBarcode(String parkingData) {
								//not in use
							}

							@Override
							public void onMoniCard(String moniCardBarcode) {
								//not in use
							}

							@Override
							public void onFuelingBarcode(String fuelingBarcode) {
								//not in use
							}

							@Override
							public void onWebURL(String webUrlPath) {
								//not in use
							}

							@Override
							public void onUserBarcodeScan(String userId, String payInStoreBarcode, Bundle bundle) {
								// The current user's id is read through the base class getter,
								// which skips the TenUser override.
								sendGetUserDetailsForPayInStoreRequest(userId, payInStoreBarcode, TenUserAccountManager.super.getUser().getUserId(), bundle);
							}

							@Override
							public void onAutoMateBarcode(String barcodeNumber) {
								sendGetUserDetailsForScaningMerchant(barcodeNumber, TenUserAccountManager.super.getUser().getUserId(), null);
							}

                            @Override
                            public void onMerchantQr(String number, String businessId, String amount,
                                                     String credit, String tip, String invoice, boolean parking) {
                                // A missing amount becomes an empty string; the other fields are
                                // passed as scanned.
                                sendFastMerchantRequest(number, businessId, amount == null ? "" : amount, credit,
                                        tip, invoice, parking);
                            }

						}, true, false, 0);
					}

					@Override
					public void onPermissionDeny() {

					}
				});
			}
		});
	}


	// A pay-in-store code scanned at the cash desk names the store payment request the desk
	// opened. That request is fetched and shown for paying, as when its push arrives. userId is
	// the user who scanned.
	public void sendGetUserDetailsForPayInStoreRequest(String userId, String payInStoreBarcode, String currentUserId, Bundle bundle) {
		app().getPaymentManager().setCurrentStorePaymentValid(true);
		app().getPaymentManager().sendGetStorePaymentRequestServerRequest(payInStoreBarcode);
	}

	// A cash desk barcode leads to the same store payment request.
	public void sendGetUserDetailsForScaningMerchant(String barcodeNumber, String currentUserId, Bundle bundle) {
		// The barcode fills the payment-code slot, and the current user id fills both id slots.
		sendGetUserDetailsForPayInStoreRequest(currentUserId, barcodeNumber, currentUserId, bundle);
	}

	// A merchant QR names the payment request by its number. The amounts it shows are the
	// request's own, which the server already holds, so only the number is sent on.
	public void sendFastMerchantRequest(String number, String businessId, String amount, String credit, String tip, String invoice, boolean parking) {
		sendGetUserDetailsForPayInStoreRequest(getUser().getUserID(), number, getUser().getUserID(), null);
	}

	// Ends the running flow. The back listener is removed first, so back presses no longer offer
	// to abandon. The app process is then finished, and clearing registrationId puts later flows
	// in add-device mode and makes isFinishedRegistration false. The token and the screen queue
	// are left as they are.
	private void finishProcess() {
		// A listener that was never added, as on an already logged-in start, is still passed for
		// removal here.
		baseApplication.getCurrentActivity().removeOnBackPressedListener(onBackPressedListener);
		baseApplication.getAppManager().finishProcess(null);
		registrationId = "";
	}

	// Sends the completion step. Its reply appends the next screens, which push onward, for
	// example to REGISTER_SUCCESSFUL.
	private void pushCompleteProcess(ScreenItem screenItem) {
		RegistrationDataFields registrationDataFields = new RegistrationDataFields(getRegistrationId(), screenItem.getScreenType().getValue());

		// This mode check appears in nearly every submit: an empty registrationId uses the
		// token-keyed add-device request, and a non-empty one uses the registration update.
		if(registrationId.isEmpty()) {
			registrationDataFields.setUpdateIdKey(newFuelingDeviceToken);
			sendUpdateNewFuelingDeviceProcessDataServerRequest(registrationDataFields);
		} else {
			sendUpdateRegistrationDataServerRequest(registrationDataFields);
		}

	}

	// Extra-card prompt. Both buttons send the same update and differ only in the additional-card
	// flag, so the server decides the next screens either way.
	private void showAdditionalFuelingCardDialog(ScreenItem screenItem) {
		app().getTenDialogManager().showAddExtraCardDialog(screenItem.getAdditionalFuelingCard(), new TenDialogManager.OnGetAdditionalFuelCardListener() {
			@Override
			public void onSkip() {
				RegistrationDataFields registrationDataFields = new RegistrationDataFields(getRegistrationId(), screenItem.getScreenType().getValue());
				registrationDataFields.setAdditionalFuelingCard(false);
				if(registrationId.isEmpty()) {
					registrationDataFields.setUpdateIdKey(newFuelingDeviceToken);
					sendUpdateNewFuelingDeviceProcessDataServerRequest(registrationDataFields);
				} else {
					sendUpdateRegistrationDataServerRequest(registrationDataFields);
				}
			}

			@Override
			public void onAdd() {
				RegistrationDataFields registrationDataFields = new RegistrationDataFields(getRegistrationId(), screenItem.getScreenType().getValue());
				registrationDataFields.setAdditionalFuelingCard(true);
				if(registrationId.isEmpty()) {
					registrationDataFields.setUpdateIdKey(newFuelingDeviceToken);
					sendUpdateNewFuelingDeviceProcessDataServerRequest(registrationDataFields);
				} else {
					sendUpdateRegistrationDataServerRequest(registrationDataFields);
				}
			}
		});
	}

	// VIP prompt inside the flow. Both answers send an update with the identified-VIP flag false
	// or true, routed by the same registrationId check.
	public void showIdentifiedTenVIPDialog(ScreenItem screenItem) {
		showIdentifiedVIPDialog(new TenDialogManager.OnIdentifiedVIPListener() {
			@Override
			public void onSkip() {
				RegistrationDataFields registrationDataFields = new RegistrationDataFields(getRegistrationId(), screenItem.getScreenType().getValue());
				registrationDataFields.setIdentifiedVIP(false);
				if(registrationId.isEmpty()) {
					registrationDataFields.setUpdateIdKey(newFuelingDeviceToken);
					sendUpdateNewFuelingDeviceProcessDataServerRequest(registrationDataFields);
				} else {
					sendUpdateRegistrationDataServerRequest(registrationDataFields);
				}
			}

			@Override
			public void onAdd() {
				RegistrationDataFields registrationDataFields = new RegistrationDataFields(getRegistrationId(), screenItem.getScreenType().getValue());
				registrationDataFields.setIdentifiedVIP(true);
				if(registrationId.isEmpty()) {
					registrationDataFields.setUpdateIdKey(newFuelingDeviceToken);
					sendUpdateNewFuelingDeviceProcessDataServerRequest(registrationDataFields);
				} else {
					sendUpdateRegistrationDataServerRequest(registrationDataFields);
				}
			}
		});
	}

	// The skip button maps to onSkip and the blue button to onAdd, each with its own analytics
	// event. With a null listener no event is logged and nothing is sent. The white button does
	// nothing.
	public void showIdentifiedVIPDialog(TenDialogManager.OnIdentifiedVIPListener onIdentifiedVIPListener) {
		CommonDialogItem commonDialogItem = new CommonDialogItem(CommonDialogItem.DialogType.IDENTIFIED_TEN_VIP);
		CommonDialog.OnCommonDialogClickListener onCommonDialogClickListener = new CommonDialog.OnCommonDialogClickListener() {
			@Override
			public void onSkip() {
				if(onIdentifiedVIPListener != null) {
					app().getAnalyticsManager().logEvent("register_with_credit", FIREBASE, APPS_FLYER, PUSHWOOSH, FACEBOOK);
					onIdentifiedVIPListener.onSkip();
				}
			}

			@Override
			public void onSubmitBlue() {
				if(onIdentifiedVIPListener != null) {
					app().getAnalyticsManager().logEvent("register_10vip", FIREBASE, APPS_FLYER, PUSHWOOSH, FACEBOOK);
					onIdentifiedVIPListener.onAdd();
				}
			}

			@Override
			public void onSubmitWhite() {

			}
		};
		app().getTenDialogManager().showCommonDialog(commonDialogItem, onCommonDialogClickListener);
	}

	// Invoice entry. Submit queues the accumulate request and logs the event straight away,
	// without waiting for the reply. The dialog's return listener is called only on success.
	// Cancelling logs an exit event.
	public void showEnterInvoiceDialog() {
		EnterInvoiceDialog enterInvoiceDialog = new EnterInvoiceDialog();
		enterInvoiceDialog.setOnInvoiceDialogClickListener(new EnterInvoiceDialog.OnInvoiceDialogClickListener() {
			@Override
			public void onSubmit(String invoiceNumber, EnterInvoiceDialog.OnReturnClickListener onReturnClickListener) {
				// The request is queued before the event is logged, and both happen on every
				// submit, whatever the server later answers.
				sendAccumulateForFuelProcessServerRequest(invoiceNumber, onReturnClickListener);
				app().getAnalyticsManager().logEvent("fuel_invoice_number", "user_id", app().getUserAccountManager().getUser().getUserID(), FIREBASE, APPS_FLYER, PUSHWOOSH, FACEBOOK);
			}
		});

		enterInvoiceDialog.setOnCanceledListener(new BaseDialogFragment.OnCancelledListener() {
			@Override
			public void onCancelledClick(BaseDialogFragment baseDialogFragment) {
				app().getAnalyticsManager().logEvent("fuel_invoice_exit", "user_id", app().getUserAccountManager().getUser().getUserID(), FIREBASE, APPS_FLYER, PUSHWOOSH, FACEBOOK);

			}
		});
		app().getCurrentActivity().launchDialog(enterInvoiceDialog);
	}


	// Terms screen. Accepting sends no request and only advances, so the screen after the terms
	// must already be in the queue when it is accepted.
	private void pushTermsOfUseFragment(ScreenItem screenItem) {
		TermsOfUseFragment termsOfUseFragment = new TermsOfUseFragment();
		Bundle b = new Bundle();
		b.putSerializable("screen_value", screenItem);
		termsOfUseFragment.setArguments(b);
		termsOfUseFragment.setOnAcceptTermOfUseListener(new TermsOfUseFragment.OnAcceptTermOfUseListener() {
			@Override
			public void onAcceptTermOfUse() {
				app().getAnalyticsManager().logEvent("approve_terms", FIREBASE, APPS_FLYER, PUSHWOOSH, FACEBOOK);
				// With an empty queue at this point, acceptance leads on to whatever getNextScreen
				// yields.
				pushNextScreen();
			}
		});
		baseApplication.getCurrentActivity().pushFragment(termsOfUseFragment, new PushFragmentOption());

	}

	// The screen type argument goes to the fragment as "screenNameKey". The submit callback's own
	// screenTypeValue parameter shadows it, and that returned value becomes the update key.
	private void pushCarInformationFragment(String screenTypeValue) {
		CarInformationFragment carInformationFragment = new CarInformationFragment();
		carInformationFragment.setCarInformationListener(new CarInformationFragment.CarInformationListener() {
			@Override
			public void onSubmit(String screenTypeValue, String idDascNumber, String carNumber) {
				// This screenTypeValue is the callback's parameter, not the method's.
				RegistrationDataFields registrationDataFields = new RegistrationDataFields(getRegistrationId(), screenTypeValue);
				registrationDataFields.setIdNumberAndLicensePlate(idDascNumber, carNumber);
				if(registrationId.isEmpty()) {
					registrationDataFields.setUpdateIdKey(newFuelingDeviceToken);
					sendUpdateNewFuelingDeviceProcessDataServerRequest(registrationDataFields);
				} else {
					sendUpdateRegistrationDataServerRequest(registrationDataFields);
				}
				List<String> idAndLicensePlate = new ArrayList<>();
				idAndLicensePlate.add(idDascNumber);
				idAndLicensePlate.add(carNumber);
				// The id number and plate are logged in both modes, after the request is queued.
				app().getAnalyticsManager().logEvent("10_Dalkan_Signin", idAndLicensePlate, FIREBASE, APPS_FLYER, PUSHWOOSH, FACEBOOK);
			}
		});
		Bundle b = new Bundle();
		b.putString(KEY_REGISTRATION_ID, getRegistrationId());
		b.putString("screenNameKey", screenTypeValue);
		carInformationFragment.setArguments(b);
		baseApplication.getCurrentActivity().pushFragment(carInformationFragment, new PushFragmentOption());
	}


	// Success screen after a phone registration. The back listener is removed first, so back no
	// longer offers to abandon. Continue ends the flow at once for business clients. Other users
	// go through up to two security offers, and every path ends in finishProcess.
	private void pushRegisterSuccessFragment() {
		// Removing the listener before the push keeps the cancel dialog from opening on the
		// success screen.
		baseApplication.getCurrentActivity().removeOnBackPressedListener(onBackPressedListener);
		RegisterSuccessFragment registerSuccessFragment = new RegisterSuccessFragment();
		Bundle b = new Bundle();
		b.putBoolean("isShowSkip", true);
		b.putBoolean("isPopFragment", false);
		registerSuccessFragment.setOnFinishRegistrationClickListener(new RegisterSuccessFragment.OnFinishRegistrationClickListener() {
			@Override
			public void onContinue() {

				// Business clients are never offered PIN setup.
				if(getUser().isBusinessClient()) {
					finishProcess();
					return;
				}
				showSecurityDialog(new TenDialogManager.OnAddSecurityListener() {
					// One PIN listener serves both offers, so adding or skipping from either
					// dialog logs the same event and finishes the same way.
					private SecurityUserManager.OnPinCodeAddListener onPinCodeAddListener = new SecurityUserManager.OnPinCodeAddListener() {
						@Override
						public BiometricManager.SecurityEntryType onSecurityEntry() {
							return null;
						}

						@Override
						public void addPinCode(String pinCode) {
							app().getAnalyticsManager().logEvent("confirm_password", FIREBASE, APPS_FLYER, PUSHWOOSH, FACEBOOK);
							finishProcess();
						}

						@Override
						public void onSkip() {
							app().getAnalyticsManager().logEvent("skip_pasword", FIREBASE, APPS_FLYER, PUSHWOOSH, FACEBOOK);
							finishProcess();
						}
					};

					@Override
					public void onAddSecurity() {
						app().getAnalyticsManager().logEvent("confirm_password", FIREBASE, APPS_FLYER, FACEBOOK);
						// The bundle built for the success screen, with skip shown and no
						// self-pop, is reused here for the PIN screen.
						app().getBiometricManager().pushPinCodeFragment(b, onPinCodeAddListener);
					}

					@Override
					public void onSkip() {
						app().getAnalyticsManager().logEvent("skip_pasword", FIREBASE, APPS_FLYER, FACEBOOK);
						// Skipping the first offer shows a second one. Skipping that one finishes
						// without a PIN.
						showSecurity2Dialog(new TenDialogManager.OnAddSecurityListener() {
							@Override
							public void onAddSecurity() {
								app().getAnalyticsManager().logEvent("confirm_password", FIREBASE, APPS_FLYER, FACEBOOK);
								app().getBiometricManager().pushPinCodeFragment(b, onPinCodeAddListener);
							}

							@Override
							public void onSkip() {
								app().getAnalyticsManager().logEvent("skip_pasword", FIREBASE, APPS_FLYER, FACEBOOK);
								finishProcess();
							}
						});
					}
				});
			}
		});
		baseApplication.getCurrentActivity().pushFragment(registerSuccessFragment, new PushFragmentOption());
	}

	// Private car-details screen, shown for all three private variants. Continue sends only the
	// screen key; submit also sends the id and license plate. Both route by the registrationId
	// mode check.
	private void pushCarInformationFcPrivateFragment(ScreenItem screenItem) {
		CarInformationFcPrivateFragment carInformationFcPrivateFragment = new CarInformationFcPrivateFragment();
		carInformationFcPrivateFragment.setOnSubmitClickListener(new CarInformationFcPrivateFragment.OnSubmitClickListener() {
			@Override
			public void onContinue(String screenTypeValue) {
				RegistrationDataFields registrationDataFields = new RegistrationDataFields(getRegistrationId(), screenTypeValue);
				if(registrationId.isEmpty()) {
					registrationDataFields.setUpdateIdKey(newFuelingDeviceToken);
					sendUpdateNewFuelingDeviceProcessDataServerRequest(registrationDataFields);
				} else {
					sendUpdateRegistrationDataServerRequest(registrationDataFields);
				}
			}

			@Override
			public void onSubmit(String screenTypeValue, String id, String licensePlate) {
				RegistrationDataFields registrationDataFields = new RegistrationDataFields(getRegistrationId(), screenTypeValue);
				registrationDataFields.setUserIdAndLicensePlate(id, licensePlate);
				if(registrationId.isEmpty()) {
					registrationDataFields.setUpdateIdKey(newFuelingDeviceToken);
					sendUpdateNewFuelingDeviceProcessDataServerRequest(registrationDataFields);
				} else {
					sendUpdateRegistrationDataServerRequest(registrationDataFields);
				}
			}
		});
		Bundle b = new Bundle();
		b.putString(KEY_REGISTRATION_ID, getRegistrationId());
		b.putSerializable("screenItemKey", screenItem);
		b.putSerializable("fuel_type_list_car_information_fc_private", (Serializable) app().getGeneralDeclaration().getFuelTypeList());
		carInformationFcPrivateFragment.setArguments(b);
		baseApplication.getCurrentActivity().pushFragment(carInformationFcPrivateFragment, new PushFragmentOption());
	}


	// Fueling card step inside a flow. The fragment is told this is not the additional card, and
	// on submit it supplies the next screen key, card number, screen code and additional-card
	// flag, which are all sent.
	private void pushFuelingCardFragment(ScreenItem screenItem) {
		FuelingCardFragment fuelingCardFragment = new FuelingCardFragment();
		fuelingCardFragment.setFuelingCardListener(new FuelingCardFragment.FuelingCardListener() {
			@Override
			public void onToolTipsClick(ToolTipsItem toolTipsItem) {
				app().getTenDialogManager().showToolTipImageDialog(toolTipsItem);
			}

			@Override
			public void onSubmitClick(String nextScreenDataKey, String fuelingCardNumber, String fuelingScreenCode, Boolean isAdditionalCard) {
				// The key is the one the fragment reports, not this ScreenItem's type.
				RegistrationDataFields registrationDataFields = new RegistrationDataFields(getRegistrationId(), nextScreenDataKey);
				registrationDataFields.setCardNumberAndScreenCode(fuelingCardNumber, fuelingScreenCode, isAdditionalCard);

				if(registrationId.isEmpty()) {
					registrationDataFields.setUpdateIdKey(newFuelingDeviceToken);
					sendUpdateNewFuelingDeviceProcessDataServerRequest(registrationDataFields);
				} else {
					sendUpdateRegistrationDataServerRequest(registrationDataFields);
				}
				app().getAnalyticsManager().logEvent("ten_ticket_signin", FIREBASE, APPS_FLYER, PUSHWOOSH, FACEBOOK);
			}

			@Override
			public void onContact() {
				app().getSideMenuManager().pushContactFragment(8);
			}
		});
		Bundle b = new Bundle();
		b.putString(KEY_REGISTRATION_ID, getRegistrationId());
		// Marks this push as the first card, not the extra one offered later.
		b.putBoolean("isAdditionalCard", false);
		fuelingCardFragment.setArguments(b);
		baseApplication.getCurrentActivity().pushFragment(fuelingCardFragment, new PushFragmentOption());
	}

	// Standalone card entry outside the flow. No request is sent here; only the card number and
	// screen code reach the caller, and a null listener drops them. No arguments bundle is set.
	public void pushFuelingCardFragment(OnFuelingCardFragmentListener onFuelingCardFragmentListener) {
		FuelingCardFragment fuelingCardFragment = new FuelingCardFragment();
		fuelingCardFragment.setFuelingCardListener(new FuelingCardFragment.FuelingCardListener() {
			@Override
			public void onToolTipsClick(ToolTipsItem toolTipsItem) {
				app().getTenDialogManager().showToolTipImageDialog(toolTipsItem);
			}

			@Override
			public void onSubmitClick(String nextScreenDataKey, String fuelingCardNumber, String fuelingScreenCode, Boolean isAdditionalCard) {
				// The next-screen key and the additional-card flag that the fragment reports are
				// not forwarded.
				if(onFuelingCardFragmentListener != null) {
					onFuelingCardFragmentListener.onSubmit(fuelingCardNumber, fuelingScreenCode);
				}
			}

			@Override
			public void onContact() {
				app().getSideMenuManager().pushContactFragment(8);
			}
		});
		baseApplication.getCurrentActivity().pushFragment(fuelingCardFragment, new PushFragmentOption());
	}

	// Credit card step. The payment manager validates the card at the URL. On success the screens
	// from that response are appended and the flow advances, and a failure leaves the flow where
	// it is.
	public void pushCreditCardFragment(String cardUrl) {
		app().getPaymentManager().pushCreditCardDetailsValidationFragment(cardUrl, new TenPaymentManager.OnCreditCardAddListener() {
			@Override
			public void onFailure() {

			}

			@Override
			public void onSuccess(GetPaymentDataResponse getPaymentDataResponse) {
				// Appending before advancing means the next screen comes from this response only
				// when the queue held nothing before it.
				registrationScreenQueue.addScreenToList(getPaymentDataResponse.getNextScreenList());
				pushNextScreen();
			}
		});
	}


	// Fuel type and plate step. Choosing a fuel type sends it with the plate. The choose_fuel
	// event is logged only in phone registration mode.
	private void pushCarInformationClubFragment() {
		CarInformationClubFragment carInformationClubFragment = new CarInformationClubFragment();
		Bundle b = new Bundle();
		b.putSerializable("fuel_type_list_car_information_club", (Serializable) app().getGeneralDeclaration().getFuelTypeList());
		carInformationClubFragment.setOnSelectFuelTypeListener((screenTypeValue, fuelType, licensePlate) -> {
			RegistrationDataFields registrationDataFields = new RegistrationDataFields(getRegistrationId(), screenTypeValue);
			registrationDataFields.setFuelTypeAndLicensePlate(fuelType, licensePlate);
			if(registrationId.isEmpty()) {
				registrationDataFields.setUpdateIdKey(newFuelingDeviceToken);
				sendUpdateNewFuelingDeviceProcessDataServerRequest(registrationDataFields);
			} else {
				// The event is logged before the request is queued, and not at all in add-device
				// mode.
				app().getAnalyticsManager().logEvent("choose_fuel", FIREBASE, APPS_FLYER, PUSHWOOSH, FACEBOOK);
				sendUpdateRegistrationDataServerRequest(registrationDataFields);
			}

		});
		b.putString(KEY_REGISTRATION_ID, getRegistrationId());
		carInformationClubFragment.setArguments(b);
		baseApplication.getCurrentActivity().pushFragment(carInformationClubFragment, new PushFragmentOption());
	}


	// Name and email step, with the same routing. The personal info event is logged only in phone
	// registration mode.
	private void pushPersonalInformationFragment() {
		PersonalInformationFragment personalInformationFragment = new PersonalInformationFragment();
		personalInformationFragment.setOnRegisterPersonalInformationListener((screenTypeValue, firstName, lastName, email) -> {
			RegistrationDataFields registrationDataFields = new RegistrationDataFields(getRegistrationId(), screenTypeValue);
			registrationDataFields.setPersonalInformation(firstName, lastName, email);
			if(registrationId.isEmpty()) {
				registrationDataFields.setUpdateIdKey(newFuelingDeviceToken);
				sendUpdateNewFuelingDeviceProcessDataServerRequest(registrationDataFields);
			} else {
				app().getAnalyticsManager().logEvent("add_personal_info", FIREBASE, APPS_FLYER, PUSHWOOSH, FACEBOOK);
				sendUpdateRegistrationDataServerRequest(registrationDataFields);
			}

		});
		Bundle b = new Bundle();
		b.putString(KEY_REGISTRATION_ID, getRegistrationId());
		personalInformationFragment.setArguments(b);
		baseApplication.getCurrentActivity().pushFragment(personalInformationFragment, new PushFragmentOption());
	}


	// Customer type step. The chosen type's id goes as a string. In phone registration mode, ids
	// 1, 2 and 4 each log their own event before the update, and other ids log none.
	private void pushCustomerTypeFragmentFragment() {
		CustomerTypeFragment customerTypeFragment = new CustomerTypeFragment();
		customerTypeFragment.setOnCustomerTypeSelectedListener((screenTypeValue, customerType) -> {
			RegistrationDataFields registrationDataFields = new RegistrationDataFields(getRegistrationId(), screenTypeValue);
			registrationDataFields.setCustomerType(customerType.getIdNumAsString());
			if(registrationId.isEmpty()) {
				registrationDataFields.setUpdateIdKey(newFuelingDeviceToken);
				sendUpdateNewFuelingDeviceProcessDataServerRequest(registrationDataFields);
			} else {
				// Add-device mode never reaches this switch, so those events count only phone
				// registrations.
				switch(customerType.getIdNum()) {
					case 1:
						app().getAnalyticsManager().logEvent("credit_client", FIREBASE, APPS_FLYER, PUSHWOOSH, FACEBOOK);
						break;
					case 2:
						app().getAnalyticsManager().logEvent("ticket_client", FIREBASE, APPS_FLYER, PUSHWOOSH, FACEBOOK);
						break;
					case 4:
						app().getAnalyticsManager().logEvent("10_Dalkan_Client", FIREBASE, APPS_FLYER, PUSHWOOSH, FACEBOOK);
						break;
				}
				sendUpdateRegistrationDataServerRequest(registrationDataFields);
			}
		});
		Bundle b = new Bundle();
		b.putString(KEY_REGISTRATION_ID, getRegistrationId());
		b.putSerializable("customer_type_list", (Serializable) app().getGeneralDeclaration().getCustomerTypeList());
		customerTypeFragment.setArguments(b);
		baseApplication.getCurrentActivity().pushFragment(customerTypeFragment, new PushFragmentOption());
	}

	// SMS code entry, kept off the back stack. Resend logs a failed-code event and asks for a new
	// token. Verify logs success and sends the phone and code. Help opens the contact screen.
	private void pushPhoneVerificationFragment(String userCellphone) {
		PhoneVerificationFragment phoneVerificationFragment = new PhoneVerificationFragment();
		phoneVerificationFragment.setOnVerifySmsTokenListener(new PhoneVerificationFragment.OnVerifySmsTokenListener() {
			@Override
			public void onSendSmsAgain(String userCellphone, PhoneVerificationFragment.OnResponseSmsListener onResponseSmsListener) {
				// The failure event is logged on every resend request, before the new token is
				// requested.
				app().getAnalyticsManager().logEvent("failed_pincode", FIREBASE, APPS_FLYER, PUSHWOOSH, FACEBOOK);
				sendGetSmsTokenServerRequest(userCellphone, onResponseSmsListener);
			}

			@Override
			public void onVerifySmsToken(String smsToken, String userCellphone) {
				// the verification code is kept out of analytics
				List<String> listEvent = new ArrayList<>();
				listEvent.add(userCellphone);
				app().getAnalyticsManager().logEvent("success_pincode", listEvent, FIREBASE, APPS_FLYER, PUSHWOOSH, FACEBOOK);
				sendVerifySmsTokenServerRequest(userCellphone, smsToken);
			}

			@Override
			public void onContact() {
				app().getAnalyticsManager().logEvent("pincode_help", FIREBASE, APPS_FLYER, PUSHWOOSH, FACEBOOK);
				app().getSideMenuManager().pushContactFragment(6);
			}
		});
		Bundle b = new Bundle();
		b.putString("userCellphoneKey", userCellphone);
		phoneVerificationFragment.setArguments(b);
		PushFragmentOption pushFragmentOption = new PushFragmentOption();
		// Kept off the back stack, so back presses here reach the abandon listener rather than
		// popping to phone entry.
		pushFragmentOption.setShouldAddToBackStack(false);
		baseApplication.getCurrentActivity().pushFragment(phoneVerificationFragment, pushFragmentOption);
	}

	// Phone entry, the first step of a phone registration. A successful token request installs the
	// abandon listener and moves to code entry. Register later offers to skip sign-up.
	public void pushSignUpWithPhoneNumberFragment() {

		Stack<Fragment> currentFragmentList = app().getCurrentActivity().getCurrentStack();

		// With no fragments on the activity's stack, or no stack at all, this screen is alone.
		// That allows a double back press and shows the register-later text, and both are off when
		// other screens sit below it.
		boolean isAloneFragment = currentFragmentList == null || currentFragmentList.isEmpty();

		Bundle b = new Bundle();
		b.putBoolean("isDoubeBackPressAllow", isAloneFragment);
		b.putBoolean("showRegisterLaterText", isAloneFragment);
		SignUpWithPhoneNumberFragment signUpWithPhoneNumberFragment = new SignUpWithPhoneNumberFragment();
		signUpWithPhoneNumberFragment.setOnLoginClickListener(new SignUpWithPhoneNumberFragment.OnLoginClickListener() {
			@Override
			public void onRegister(String cellPhone) {
				List<String> listEvent = new ArrayList<>();
				listEvent.add(cellPhone);
				app().getAnalyticsManager().logEvent("continue_with_phone", FIREBASE, APPS_FLYER, PUSHWOOSH, FACEBOOK);
				// A failed token request returns without pushing anything or installing the
				// listener, so the user stays on phone entry.
				sendGetSmsTokenServerRequest(cellPhone, (message, isFailure) -> {
					if(isFailure) {
						return;
					}
					// The listener is added before code entry is pushed, so back presses from
					// there on ask whether to abandon.
					baseApplication.getCurrentActivity().addOnBackPressedListener(onBackPressedListener);
					pushPhoneVerificationFragment(cellPhone);
					app().getDialogManager().showAlertDialog(message);
				});
			}

			@Override
			public void onRegisterLater() {
				showRegisterLaterDialog();
				app().getAnalyticsManager().logEvent("first_page_skip", FIREBASE, APPS_FLYER, PUSHWOOSH, FACEBOOK);
			}
		});
		signUpWithPhoneNumberFragment.setArguments(b);
		baseApplication.getCurrentActivity().pushFragment(signUpWithPhoneNumberFragment, new PushFragmentOption());
	}

	// Register-later dialog. Skip logs, clears registrationId and finishes the process. The blue
	// button only logs, leaving the sign-up screen in place.
	private void showRegisterLaterDialog() {
		CommonDialogItem commonDialogItem = new CommonDialogItem(CommonDialogItem.DialogType.REGISTER_LATER);
		CommonDialog.OnCommonDialogClickListener onCommonDialogClickListener = new CommonDialog.OnCommonDialogClickListener() {
			@Override
			public void onSkip() {
				app().getAnalyticsManager().logEvent("popup_skip", FIREBASE, APPS_FLYER, PUSHWOOSH, FACEBOOK);

				// registrationId is null until init runs, hence the check before clearing.
				if(registrationId != null) {
					registrationId = "";
				}
				finishProcess();
			}

			@Override
			public void onSubmitBlue() {
				app().getAnalyticsManager().logEvent("popup_register", FIREBASE, APPS_FLYER, PUSHWOOSH, FACEBOOK);
			}

			@Override
			public void onSubmitWhite() {

			}

		};
		app().getTenDialogManager().showCommonDialog(commonDialogItem, onCommonDialogClickListener);
	}

	// Each send method below builds its request through the matching get method and hands it to
	// the request queue. What happens on the reply lives in that get method's listener, and most
	// of those listeners ignore failures.
	public void sendChangeUserTypeToCreditCardRequest(final OnServerRequestDoneListener onServerRequestDoneListener) {
		ChangeUserTypeToCreditCardRequest changeUserTypeToCreditCardRequest = getChangeUserTypeToCreditCardRequest(onServerRequestDoneListener);
		baseApplication.getRequestManager().addToRequestQueue(changeUserTypeToCreditCardRequest);
	}

	public void sendChangeTypeToTenFuelingDeviceRequest(final String cardNumber, final String cardPin, final OnChangeTypeToTenFuelingDeviceListener onChangeTypeToTenFuelingDeviceListener) {
		ChangeTypeToTenFuelingDeviceRequest changeTypeToTenFuelingDeviceRequest = getChangeTypeToTenFuelingDeviceRequest(cardNumber, cardPin, onChangeTypeToTenFuelingDeviceListener);
		baseApplication.getRequestManager().addToRequestQueue(changeTypeToTenFuelingDeviceRequest);
	}

	public void sendRemovePowerCardServerRequest(final OnPowerCardResponseListener onPowerCardResponseListener) {
		RemovePowerCardServerRequest removePowerCardServerRequest = getRemovePowerCardServerRequest(onPowerCardResponseListener);
		baseApplication.getRequestManager().addToRequestQueue(removePowerCardServerRequest);
	}

	public void sendAddPowerCardServerRequest(String powerCardId, String powerCardNumber, final OnPowerCardResponseListener onPowerCardResponseListener) {
		AddPowerCardServerRequest addPowerCardServerRequest = getAddPowerCardServerRequest(powerCardId, powerCardNumber, onPowerCardResponseListener);
		baseApplication.getRequestManager().addToRequestQueue(addPowerCardServerRequest);
	}

	public void sendSetUserCustomerProgramServerRequest(String ten_customer_program_id, final OnSetUserCustomerProgramResponseListener onSetUserCustomerProgramResponseListener) {
		SetUserCustomerProgramServerRequest setUserCustomerProgramServerRequest = getSetUserCustomerProgramServerRequest(ten_customer_program_id, onSetUserCustomerProgramResponseListener);
		baseApplication.getRequestManager().addToRequestQueue(setUserCustomerProgramServerRequest);
	}

	public void sendGetUsageInformationServerRequest(String fuelingDeviceID, final OnUsageInformationResponseListener onUsageInformationResponseListener) {
		GetUsageInformationServerRequest getUsageInformationServerRequest = getGetUsageInformationServerRequest(fuelingDeviceID, onUsageInformationResponseListener);
		baseApplication.getRequestManager().addToRequestQueue(getUsageInformationServerRequest);
	}

	private void sendStartNewFuelingDeviceProcessServerRequest() {
		StartNewFuelingDeviceProcessServerRequest startNewFuelingDeviceProcessServerRequest = getStartNewFuelingDeviceProcessServerRequest();
		baseApplication.getRequestManager().addToRequestQueue(startNewFuelingDeviceProcessServerRequest);
	}

	private void sendUpdateFuelingDeviceServerRequest(String fuelingDeviceID, String customName, String fuelingDeviceType, VehicleManagementAdapter.OnSuccessFuelingDeviceChangeListener onSuccessFuelingDeviceChangeListener) {
		UpdateFuelingDeviceServerRequest editFuelingDeviceServerRequest = getUpdateFuelingDeviceServerRequest(fuelingDeviceID, customName, fuelingDeviceType, onSuccessFuelingDeviceChangeListener);
		baseApplication.getRequestManager().addToRequestQueue(editFuelingDeviceServerRequest);
	}

	private void sendUpdateNewFuelingDeviceProcessDataServerRequest(RegistrationDataFields registrationDataFields) {
		UpdateNewFuelingDeviceProcessDataServerRequest updateNewFuelingDeviceProcessDataServerRequest = getUpdateNewFuelingDeviceProcessDataServerRequest(registrationDataFields);
		baseApplication.getRequestManager().addToRequestQueue(updateNewFuelingDeviceProcessDataServerRequest);
	}

	private void sendAccumulateForFuelProcessServerRequest(String invoiceNumber, EnterInvoiceDialog.OnReturnClickListener onReturnClickListener) {
		AccumulateForFuelProcessServerRequest accumulateForFuelProcessServerRequest = getAccumulateForFuelProcessServerRequest(invoiceNumber, onReturnClickListener);
		baseApplication.getRequestManager().addToRequestQueue(accumulateForFuelProcessServerRequest);
	}

	public void sendRemoveFuelingDeviceServerRequest(String fuelingDeviceId, final VehicleManagementAdapter.OnSuccessFuelingDeviceChangeListener onSuccessFuelingDeviceChangeListener) {
		RemoveFuelingDeviceServerRequest removeFuelingDevice = getRemoveFuelingDeviceServerRequest(fuelingDeviceId, onSuccessFuelingDeviceChangeListener);
		baseApplication.getRequestManager().addToRequestQueue(removeFuelingDevice);
	}


	// Three cases. An already logged-in user is reported at once. A saved id and phone trigger the
	// silent login request. Otherwise the current user, not logged in, is reported with no
	// request.
	@Override
	public void sendSilentLoginRequest(final UserAccountManager.LoginRequestCallback loginRequestCallback) {
		// Built up front, though only the silent branch uses it. Its hash is recomputed when the
		// request is built.
		final TenSignUpUser loginUser = createSignUpUserForSilentLogin();
		if(getUser().isLoggedIn()) {
			notifyLoggedInUser(loginRequestCallback, getUser(), "", "");
		} else if(isSilentLoginFlow()) {
			// The options request is built with three false flags before queueing.
			SilentLoginServerRequest silentLoginServerRequest = getSilentLoginServerRequest(loginUser, loginRequestCallback);
			silentLoginServerRequest.setOptionsRequest(new OptionsRequest(false, false, false));
			baseApplication.getRequestManager().addToRequestQueue(silentLoginServerRequest);
		} else {
			notifyLoggedInUser(loginRequestCallback, getUser(), "", "");
		}
	}

	// Carries the encrypted id, phone and time hash, and is marked as a silent login.
	@Override
	protected TenSignUpUser createSignUpUserForSilentLogin() {
		TenSignUpUser signupUser = new TenSignUpUser();
		signupUser.setSlientLoginHash(getSilentLoginParams());
		signupUser.setSlientLogin(true);
		return signupUser;
	}


	// Builds the silent login request. On success it stores the returned user, saves details to
	// disk, marks didSilentLogin, reports the user and registers for push. On failure it reports a
	// null user.
	private SilentLoginServerRequest getSilentLoginServerRequest(TenSignUpUser loginUser, final LoginRequestCallback loginRequestCallback) {
		// The hash is recomputed here, so its embedded time is taken when the request is built,
		// not when the sign-up user was created.
		loginUser.setSlientLoginHash(getSilentLoginParams());

		return new SilentLoginServerRequest(loginUser.getSlientLoginHash(), new OnServerRequestDoneListener() {
			@Override
			public void onSuccess(final String message, final BaseServerRequest serverRequest, BaseServerRequestResponse serverRequestResponse) {
				final SilentLoginResponse silentLoginResponse = (SilentLoginResponse) serverRequestResponse;
				TenUser tenUser = silentLoginResponse.getUser();
				app().getAnalyticsManager().registerUserTags(silentLoginResponse.getUser());
				// Must run before saving, because the disk overload reads id and phone from
				// getUser.
				onLoggedInUser(tenUser);
				// This resolves to the SignUpUser override below, which saves the base details and
				// then writes the current TenUser's id and phone.
				saveUserDetailsToDisk(loginUser);
				didSilentLogin = true;
				notifyLoggedInUser(loginRequestCallback, getUser(), "", "");
				baseApplication.getNotificationTokenManager().sendPushRegisterNotificationRequest(null);
			}

			@Override
			public void onFailure(final String message, final BaseServerRequest serverRequest, BaseServerRequestResponse.ServerRequestFailureResponse serverRequestFailureResponse) {
				// A null user tells the callback that no login happened, with empty message
				// strings.
				notifyLoggedInUser(loginRequestCallback, null, "", "");
			}
		});
	}


	public void sendEditUserInformationServerRequest(EditUserDataFields editUserDataFields, final OnEditUserInformationResponseListener onEditUserInformationResponseListener) {
		EditUserInformationServerRequest editUserInformationServerRequest = getEditUserInformationServerRequest(editUserDataFields, onEditUserInformationResponseListener);
		baseApplication.getRequestManager().addToRequestQueue(editUserInformationServerRequest);
	}

	// Builds the profile edit request. Success replaces the user, then waits for a last-known
	// location before refreshing the home page and calling the listener. A location failure or a
	// server failure calls nothing.
	private EditUserInformationServerRequest getEditUserInformationServerRequest(EditUserDataFields editUserDataFields, final OnEditUserInformationResponseListener onEditUserInformationResponseListener) {
		return new EditUserInformationServerRequest(editUserDataFields, new OnServerRequestDoneListener() {
			@Override
			public void onSuccess(String message, BaseServerRequest serverRequest, BaseServerRequestResponse serverRequestResponse) {
				EditUserInformationResponse editUserInformationResponse = (EditUserInformationResponse) serverRequestResponse;
				setUser(editUserInformationResponse.getUser());
				// The listener is called only after a location arrives, so callers such as the PIN
				// removal depend on location being available.
				app().getLocationManager().getLastKnownLocation(new BaseLocationManager.OnLocationListener() {
					@Override
					public void onLocationSuccess(Location location) {
						app().getTenMainScreenManager().sendGetHomePageRequest("", location, null,false);
						if(onEditUserInformationResponseListener != null) {
							onEditUserInformationResponseListener.onSuccess();
						}
					}

					@Override
					public void onLocationFailure() {

					}
				});
			}

			@Override
			public void onFailure(String message, BaseServerRequest serverRequest, BaseServerRequestResponse.ServerRequestFailureResponse serverRequestFailureResponse) {

			}
		});
	}

	// Sends a phone-registration step. The reply appends screens, stores and saves an existing
	// user, and always advances.
	private void sendUpdateRegistrationDataServerRequest(RegistrationDataFields registrationDataFields) {
		UpdateRegistrationDataServerRequest updateRegistrationDataServerRequest = getUpdateRegistrationDataServerRequest(registrationDataFields);
		baseApplication.getRequestManager().addToRequestQueue(updateRegistrationDataServerRequest);
	}

	private UpdateRegistrationDataServerRequest getUpdateRegistrationDataServerRequest(RegistrationDataFields registrationDataFields) {
		return new UpdateRegistrationDataServerRequest(registrationDataFields, new OnServerRequestDoneListener() {
			@Override
			public void onSuccess(String message, BaseServerRequest serverRequest, BaseServerRequestResponse serverRequestResponse) {
				UpdateRegistrationDataResponse updateRegistrationDataResponse = (UpdateRegistrationDataResponse) serverRequestResponse;
				// Screens are appended before the user check, so pushNextScreen sees them whether
				// or not the user exists.
				registrationScreenQueue.addScreenToList(updateRegistrationDataResponse.getNextScreenList());
				// A recognised user is stored, saved to disk and registered for push, and
				// registrationComplete is set, so a later REGISTER_SUCCESSFUL shows the success
				// screen.
				if(updateRegistrationDataResponse.isUserExist()) {
					setUser(updateRegistrationDataResponse.getUser());
					saveUserDetailsToDisk(getUser());
					registrationComplete = true;
					baseApplication.getNotificationTokenManager().sendPushRegisterNotificationRequest(null);
				}
				// Runs for every successful reply, so each step's screens come from this reply
				// plus anything already queued.
				pushNextScreen();
			}

			@Override
			public void onFailure(String message, BaseServerRequest serverRequest, BaseServerRequestResponse.ServerRequestFailureResponse serverRequestFailureResponse) {

			}
		});
	}

	public void sendGetTransactionHistoryServerRequest(int type, int page, final OnTransactionResponseListener onTransactionResponseListener) {
		GetTransactionsHistoryServerRequest getTransactionsHistoryServerRequest = getGetTransactionsHistoryServerRequest(type, page, onTransactionResponseListener);
		baseApplication.getRequestManager().addToRequestQueue(getTransactionsHistoryServerRequest);
	}


	private void sendGetSmsTokenServerRequest(String userCellphone, PhoneVerificationFragment.OnResponseSmsListener onResponseSmsListener) {
		GetSmsTokenServerRequest getSmsTokenServerRequest = getSmsTokenRequest(userCellphone, onResponseSmsListener);
		baseApplication.getRequestManager().addToRequestQueue(getSmsTokenServerRequest);
	}

	private void sendVerifySmsTokenServerRequest(String userCellphone, String smsToken) {
		VerifySmsTokenServerRequest verifySmsTokenServerRequest = getVerifySmsTokenServerRequest(userCellphone, smsToken);
		baseApplication.getRequestManager().addToRequestQueue(verifySmsTokenServerRequest);
	}

	public void sendVerifyPinCodeRequest(BiometricManager.SecurityTypeEnum securityTypeEnum, String data, OnVerifyPinCodeResponseListener onVerifyPinCodeResponseListener) {
		VerifyPinCodeServerRequest verifyPinCodeServerRequest = getVerifyPinCodeServerRequest(securityTypeEnum, data, onVerifyPinCodeResponseListener);
		baseApplication.getRequestManager().addToRequestQueue(verifyPinCodeServerRequest);
	}


	// Builds the history request. A failure leaves the listener uncalled, so a lazy-loading tab
	// gets no reply for that page.
	private GetTransactionsHistoryServerRequest getGetTransactionsHistoryServerRequest(int type, int page, final OnTransactionResponseListener onTransactionResponseListener) {
		return new GetTransactionsHistoryServerRequest(type, page, new OnServerRequestDoneListener() {
			@Override
			public void onSuccess(String message, BaseServerRequest serverRequest, BaseServerRequestResponse serverRequestResponse) {
				GetTransactionsHistoryResponse getTransactionsHistoryResponse = (GetTransactionsHistoryResponse) serverRequestResponse;
				// The type and page asked for are written into the response, so the listener can
				// match it to a tab and page. For example, type 2 page 3 returns stamped 2 and 3.
				getTransactionsHistoryResponse.setPage(page);
				getTransactionsHistoryResponse.setType(type);
				if(onTransactionResponseListener != null) {
					onTransactionResponseListener.getResponse(getTransactionsHistoryResponse);
				}
			}

			@Override
			public void onFailure(String message, BaseServerRequest serverRequest, BaseServerRequestResponse.ServerRequestFailureResponse serverRequestFailureResponse) {

			}
		});
	}


	// Builds the removal request. The user is replaced first, and the listener receives the device
	// list read back from that new user.
	private RemoveFuelingDeviceServerRequest getRemoveFuelingDeviceServerRequest(String fuelingDeviceId,
																				 final VehicleManagementAdapter.OnSuccessFuelingDeviceChangeListener onSuccessFuelingDeviceChangeListener) {
		return new RemoveFuelingDeviceServerRequest(fuelingDeviceId, new OnServerRequestDoneListener() {
			@Override
			public void onSuccess(String message, BaseServerRequest serverRequest, BaseServerRequestResponse serverRequestResponse) {
				RemoveFuelingDeviceResponse removeFuelingDeviceResponse = (RemoveFuelingDeviceResponse) serverRequestResponse;
				setUser(removeFuelingDeviceResponse.getUser());

				if(onSuccessFuelingDeviceChangeListener != null) {
					// getUser now returns the user from this response, not the one from before the
					// removal.
					onSuccessFuelingDeviceChangeListener.onRemoveSuccess(getUser().getFuelingDevice());
				}
			}

			@Override
			public void onFailure(String message, BaseServerRequest serverRequest, BaseServerRequestResponse.ServerRequestFailureResponse serverRequestFailureResponse) {
			}
		});
	}

	// Builds the invoice accumulation request. On success the user is replaced, the home page
	// refreshed, the dialog told true and the receipt shown, in that order. A failure does none of
	// these.
	private AccumulateForFuelProcessServerRequest getAccumulateForFuelProcessServerRequest(String invoiceNumber, final EnterInvoiceDialog.OnReturnClickListener onReturnClickListener) {
		return new AccumulateForFuelProcessServerRequest(invoiceNumber, new OnServerRequestDoneListener() {
			@Override
			public void onSuccess(String message, BaseServerRequest serverRequest, BaseServerRequestResponse serverRequestResponse) {
				AccumulateForFuelProcessResponse accumulateForFuelProcessResponse = (AccumulateForFuelProcessResponse) serverRequestResponse;
				// Goes through the application's account manager, the same singleton in this app.
				app().getUserAccountManager().setUser(accumulateForFuelProcessResponse.getUser());
				app().getTenMainScreenManager().sendGetHomePageRequest("");
				if(onReturnClickListener != null) {
					onReturnClickListener.onReturn(true);
				}


				// The receipt is read twice from the response, once as the receipt and once for
				// its business fueling id.
				app().getFuelingManager().pushFuelingReceiptFragment(accumulateForFuelProcessResponse.getReceipt(), false, "", false, false, accumulateForFuelProcessResponse.getReceipt().getBusinessFuelingId(), false);
			}

			@Override
			public void onFailure(String message, BaseServerRequest serverRequest, BaseServerRequestResponse.ServerRequestFailureResponse serverRequestFailureResponse) {

			}
		});
	}


	// Builds the add-device step request. Its reply appends screens, replaces the user when the
	// server reports one, and always advances. Unlike the registration update, it saves nothing to
	// disk and does not set registrationComplete.
	private UpdateNewFuelingDeviceProcessDataServerRequest getUpdateNewFuelingDeviceProcessDataServerRequest(RegistrationDataFields registrationDataFields) {
		return new UpdateNewFuelingDeviceProcessDataServerRequest(registrationDataFields, new OnServerRequestDoneListener() {
			@Override
			public void onSuccess(String message, BaseServerRequest serverRequest, BaseServerRequestResponse serverRequestResponse) {
				UpdateNewFuelingDeviceProcessDataResponse updateNewFuelingDeviceProcessDataResponse = (UpdateNewFuelingDeviceProcessDataResponse) serverRequestResponse;
				// The appended screens drive the next pushNextScreen call, just as in the
				// registration path.
				registrationScreenQueue.addScreenToList(updateNewFuelingDeviceProcessDataResponse.getNextScreenList());
				if(updateNewFuelingDeviceProcessDataResponse.isUserExist()) {
					setUser(updateNewFuelingDeviceProcessDataResponse.getTenUser());
				}
				pushNextScreen();
			}

			@Override
			public void onFailure(String message, BaseServerRequest serverRequest, BaseServerRequestResponse.ServerRequestFailureResponse serverRequestFailureResponse) {

			}
		});
	}

	// Builds the device edit request. The user is replaced, and the listener gets the device from
	// the response's user, which may be null when that user has no device.
	private UpdateFuelingDeviceServerRequest getUpdateFuelingDeviceServerRequest(String fuelingDeviceId, String customName, String fuelingDeviceType, final VehicleManagementAdapter.OnSuccessFuelingDeviceChangeListener onSuccessFuelingDeviceChangeListener) {
		return new UpdateFuelingDeviceServerRequest(fuelingDeviceId, customName, fuelingDeviceType, new OnServerRequestDoneListener() {
			@Override
			public void onSuccess(String message, BaseServerRequest serverRequest, BaseServerRequestResponse serverRequestResponse) {
				UpdateFuelingDeviceResponse updateFuelingDeviceResponse = (UpdateFuelingDeviceResponse) serverRequestResponse;
				setUser(updateFuelingDeviceResponse.getUser());
				if(onSuccessFuelingDeviceChangeListener != null) {
					// The device comes from the response user, which setUser has just stored, so
					// it matches getUser().getFuelingDevice().
					onSuccessFuelingDeviceChangeListener.onSuccess(updateFuelingDeviceResponse.getUser().getFuelingDevice());
				}
			}

			@Override
			public void onFailure(String message, BaseServerRequest serverRequest, BaseServerRequestResponse.ServerRequestFailureResponse serverRequestFailureResponse) {

			}
		});
	}

	// Builds the start of the add-device flow. The token is stored before screens are appended and
	// the first one pushed, so every later submit carries it. The queue is appended to, not
	// cleared first.
	private StartNewFuelingDeviceProcessServerRequest getStartNewFuelingDeviceProcessServerRequest() {
		return new StartNewFuelingDeviceProcessServerRequest(new OnServerRequestDoneListener() {
			@Override
			public void onSuccess(String message, BaseServerRequest serverRequest, BaseServerRequestResponse serverRequestResponse) {
				StartNewFuelingDeviceProcessResponse startNewFuelingDeviceProcessResponse = (StartNewFuelingDeviceProcessResponse) serverRequestResponse;
				// Assigning before pushNextScreen matters, because the first screen's submit reads
				// this field.
				newFuelingDeviceToken = startNewFuelingDeviceProcessResponse.getToken();
				registrationScreenQueue.addScreenToList(startNewFuelingDeviceProcessResponse.getNextScreenList());
				pushNextScreen();
			}

			@Override
			public void onFailure(String message, BaseServerRequest serverRequest, BaseServerRequestResponse.ServerRequestFailureResponse serverRequestFailureResponse) {
			}
		});
	}

	// Builds the usage request. The response goes to a non-null listener unchanged, and failures
	// are ignored.
	private GetUsageInformationServerRequest getGetUsageInformationServerRequest(String fuelingDeviceID, final OnUsageInformationResponseListener onUsageInformationResponseListener) {
		return new GetUsageInformationServerRequest(fuelingDeviceID, new OnServerRequestDoneListener() {
			@Override
			public void onSuccess(String message, BaseServerRequest serverRequest, BaseServerRequestResponse serverRequestResponse) {
				GetUsageInformationResponse getUsageInformationResponse = (GetUsageInformationResponse) serverRequestResponse;
				if(onUsageInformationResponseListener != null) {
					onUsageInformationResponseListener.getUsageInformationResponse(getUsageInformationResponse);
				}
			}

			@Override
			public void onFailure(String message, BaseServerRequest serverRequest, BaseServerRequestResponse.ServerRequestFailureResponse serverRequestFailureResponse) {

			}
		});
	}


	// Builds the program change request. The user is replaced before the listener hears of
	// success.
	private SetUserCustomerProgramServerRequest getSetUserCustomerProgramServerRequest(String ten_customer_program_id, final OnSetUserCustomerProgramResponseListener onSetUserCustomerProgramResponseListener) {
		return new SetUserCustomerProgramServerRequest(ten_customer_program_id, new OnServerRequestDoneListener() {
			@Override
			public void onSuccess(String message, BaseServerRequest serverRequest, BaseServerRequestResponse serverRequestResponse) {
				SetUserCustomerProgramResponse setUserCustomerProgramResponse = (SetUserCustomerProgramResponse) serverRequestResponse;
				setUser(setUserCustomerProgramResponse.getUser());
				if(onSetUserCustomerProgramResponseListener != null) {
					onSetUserCustomerProgramResponseListener.onSuccess();
				}
			}

			@Override
			public void onFailure(String message, BaseServerRequest serverRequest, BaseServerRequestResponse.ServerRequestFailureResponse serverRequestFailureResponse) {

			}
		});
	}

	// Builds the card type change request. Unlike most here, it forwards both success, after
	// replacing the user, and failure to a non-null listener.
	private ChangeTypeToTenFuelingDeviceRequest getChangeTypeToTenFuelingDeviceRequest(String cardNumber, String cardPin, final OnChangeTypeToTenFuelingDeviceListener onChangeTypeToTenFuelingDeviceListener) {
		return new ChangeTypeToTenFuelingDeviceRequest(cardNumber, cardPin, new OnServerRequestDoneListener() {
			@Override
			public void onSuccess(String message, BaseServerRequest serverRequest, BaseServerRequestResponse serverRequestResponse) {
				ChangeTypeToTenFuelingDeviceResponse changeTypeToTenFuelingDeviceResponse = (ChangeTypeToTenFuelingDeviceResponse) serverRequestResponse;
				setUser(changeTypeToTenFuelingDeviceResponse.getUser());
				if(onChangeTypeToTenFuelingDeviceListener != null) {
					onChangeTypeToTenFuelingDeviceListener.onSuccess();
				}
			}

			// Only this and the credit-card type request report failures to their callers.
			@Override
			public void onFailure(String message, BaseServerRequest serverRequest, BaseServerRequestResponse.ServerRequestFailureResponse serverRequestFailureResponse) {
				if(onChangeTypeToTenFuelingDeviceListener != null) {
					onChangeTypeToTenFuelingDeviceListener.onFailure();
				}
			}
		});
	}

	private AddPowerCardServerRequest getAddPowerCardServerRequest(String powerCardIdNumber, String powerCardNumber, final OnPowerCardResponseListener onPowerCardResponseListener) {
		return new AddPowerCardServerRequest(powerCardIdNumber, powerCardNumber, new OnServerRequestDoneListener() {
			@Override
			public void onSuccess(String message, BaseServerRequest serverRequest, BaseServerRequestResponse serverRequestResponse) {
				AddPowerCardResponse addPowerCardResponse = (AddPowerCardResponse) serverRequestResponse;
				setUser(addPowerCardResponse.getUser());
				if(onPowerCardResponseListener != null) {
					onPowerCardResponseListener.onSuccess();
				}
			}

			@Override
			public void onFailure(String message, BaseServerRequest serverRequest, BaseServerRequestResponse.ServerRequestFailureResponse serverRequestFailureResponse) {

			}
		});
	}


	private RemovePowerCardServerRequest getRemovePowerCardServerRequest(final OnPowerCardResponseListener onPowerCardResponseListener) {
		return new RemovePowerCardServerRequest(new OnServerRequestDoneListener() {
			@Override
			public void onSuccess(String message, BaseServerRequest serverRequest, BaseServerRequestResponse serverRequestResponse) {
				RemovePowerCardResponse removePowerCardResponse = (RemovePowerCardResponse) serverRequestResponse;
				setUser(removePowerCardResponse.getUser());
				if(onPowerCardResponseListener != null) {
					onPowerCardResponseListener.onSuccess();
				}
			}

			@Override
			public void onFailure(String message, BaseServerRequest serverRequest, BaseServerRequestResponse.ServerRequestFailureResponse serverRequestFailureResponse) {

			}
		});
	}


	// Builds the credit-card type change request. It passes both outcomes straight through and
	// leaves the stored user unchanged.
	private ChangeUserTypeToCreditCardRequest getChangeUserTypeToCreditCardRequest(
			final OnServerRequestDoneListener onServerRequestDoneListener) {

		return new ChangeUserTypeToCreditCardRequest(new OnServerRequestDoneListener() {
			@Override
			public void onSuccess(String message, BaseServerRequest serverRequest, BaseServerRequestResponse serverRequestResponse) {
				if(onServerRequestDoneListener != null) {
					onServerRequestDoneListener.onSuccess(message, serverRequest, serverRequestResponse);
				}
			}

			@Override
			public void onFailure(String message, BaseServerRequest serverRequest, BaseServerRequestResponse.ServerRequestFailureResponse serverRequestFailureResponse) {
				if(onServerRequestDoneListener != null) {
					onServerRequestDoneListener.onFailure(message, serverRequest, serverRequestFailureResponse);
				}
			}
		});
	}


	// Builds the PIN or biometric verify request. Only data exactly four characters long is
	// AES-encrypted first; for example "1234" is sent encrypted, while data of any other length is
	// sent as given. The listener hears only of success.
	private VerifyPinCodeServerRequest getVerifyPinCodeServerRequest(BiometricManager.SecurityTypeEnum securityTypeEnum, String data, OnVerifyPinCodeResponseListener onVerifyPinCodeResponseListener) {
		String encryptedPinCode = data;
		// The length alone decides whether the value is treated as a PIN to encrypt; the security
		// type is not checked.
		if(data.length() == 4) {
			try {
				encryptedPinCode = BaseEncryption.getInstance().encryptAesString(data);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		// The type goes with the data so the server knows which kind of check to run.
		return new VerifyPinCodeServerRequest(securityTypeEnum, encryptedPinCode, new OnServerRequestDoneListener() {
			@Override
			public void onSuccess(String message, BaseServerRequest serverRequest, BaseServerRequestResponse serverRequestResponse) {
				if(onVerifyPinCodeResponseListener != null) {
					onVerifyPinCodeResponseListener.onSuccess();
				}
			}

			@Override
			public void onFailure(String message, BaseServerRequest serverRequest, BaseServerRequestResponse.ServerRequestFailureResponse serverRequestFailureResponse) {

			}
		});
	}


	// Builds the SMS code check. Success registers for push, stores the registration id, resets
	// the queue to the returned screens and clears didSilentLogin. An existing user is then logged
	// in and finished; a new one continues to the first screen.
	private VerifySmsTokenServerRequest getVerifySmsTokenServerRequest(String userCellphone, String smsToken) {
		return new VerifySmsTokenServerRequest(userCellphone, smsToken, new OnServerRequestDoneListener() {
			@Override
			public void onSuccess(String message, BaseServerRequest serverRequest, BaseServerRequestResponse serverRequestResponse) {
				// Push registration runs before the response is even read, on every successful
				// reply.
				baseApplication.getNotificationTokenManager().sendPushRegisterNotificationRequest(null);

				VerifySmsTokenResponse verifySmsTokenResponse = (VerifySmsTokenResponse) serverRequestResponse;
				// A non-empty id switches every following screen to the registration update
				// request.
				registrationId = verifySmsTokenResponse.getRegistrationId();
				// Clearing first drops screens left from any earlier flow, so the queue holds only
				// this reply's screens.
				registrationScreenQueue.clearScreens();
				registrationScreenQueue.addScreenToList(verifySmsTokenResponse.getNextScreenList());
				didSilentLogin = false;
				// An existing user is stored before saving, because the disk overload reads from
				// getUser.
				if(verifySmsTokenResponse.isUserExists()) {
					app().getAnalyticsManager().registerUserTags(verifySmsTokenResponse.getUser());
					onLoggedInUser(verifySmsTokenResponse.getUser());
					saveUserDetailsToDisk(getUser());
					// finishProcess clears the registrationId just set, so an existing user leaves
					// the flow with it empty again.
					finishProcess();
				} else {

					pushNextScreen();
				}
			}

			@Override
			public void onFailure(String message, BaseServerRequest serverRequest, BaseServerRequestResponse.ServerRequestFailureResponse serverRequestFailureResponse) {

			}
		});
	}


	// Builds the token request. The listener gets the token and false on success, or an empty
	// string and true on failure.
	private GetSmsTokenServerRequest getSmsTokenRequest(String userCellphone, final PhoneVerificationFragment.OnResponseSmsListener onResponseSmsListener) {
		return new GetSmsTokenServerRequest(userCellphone, new OnServerRequestDoneListener() {
			@Override
			public void onSuccess(String message, BaseServerRequest serverRequest, BaseServerRequestResponse serverRequestResponse) {
				GetSmsTokenResponse getSmsTokenResponse = (GetSmsTokenResponse) serverRequestResponse;
				String smsToken = getSmsTokenResponse.getToken();
				if(onResponseSmsListener != null) {
					onResponseSmsListener.onResponseSms(smsToken, false);
				}
			}

			@Override
			public void onFailure(String message, BaseServerRequest serverRequest, BaseServerRequestResponse.ServerRequestFailureResponse serverRequestFailureResponse) {
				if(onResponseSmsListener != null) {
					// The true flag is what the phone entry callback checks before going on to
					// code entry.
					onResponseSmsListener.onResponseSms("", true);
				}


			}
		});
	}

	// Saves the base details, then writes the current TenUser's id and phone, so callers must set
	// the user before calling.
	@Override
	protected void saveUserDetailsToDisk(SignUpUser signUpUser) {
		super.saveUserDetailsToDisk(signUpUser);
		// Resolves to the TenUser overload, since getUser returns TenUser.
		saveUserDetailsToDisk(getUser());
	}

	// Both values go under the base class's file name, where isSilentLoginFlow and
	// getSilentLoginParams read them.
	private void saveUserDetailsToDisk(TenUser user) {
		baseApplication.writeToDisk(KEY_FILE_NAME, KEY_USER_ID, user.getUserID());
		baseApplication.writeToDisk(KEY_FILE_NAME, KEY_USER_PHONE, user.getPhone());
	}

	// Also removing the id and phone makes isSilentLoginFlow false, so a later silent login
	// request only reports the user.
	@Override
	protected void clearUserInformation() {
		super.clearUserInformation();
		baseApplication.removeFromDisk(KEY_FILE_NAME, KEY_USER_ID);
		baseApplication.removeFromDisk(KEY_FILE_NAME, KEY_USER_PHONE);
	}

	// Fixed first step number of this process, returned as 1.
	@Override
	public int getStartStep() {
		return 1;
	}

	// Fixed last step number of this process, returned as 2.
	@Override
	public int getLastStep() {
		return 2;
	}

	// Both the id and phone must be present and non-empty. For example, an id with an empty phone
	// returns false.
	private boolean isSilentLoginFlow() {
		String userId = baseApplication.readFromDisk(KEY_FILE_NAME, KEY_USER_ID);
		String userPhone = baseApplication.readFromDisk(KEY_FILE_NAME, KEY_USER_PHONE);
		return userId != null && !userId.isEmpty() && userPhone != null && !userPhone.isEmpty();
	}

	// Builds the silent login hash from the saved id and phone plus the current time with offset,
	// in milliseconds.
	private String getSilentLoginParams() {
		try {
			String userId = baseApplication.readFromDisk(KEY_FILE_NAME, KEY_USER_ID);
			String userPhone = baseApplication.readFromDisk(KEY_FILE_NAME, KEY_USER_PHONE);
			// The plain text is id, phone and time joined by dots. For example, id "A", phone "B"
			// and time 1000 give "A.B.1000" before encryption.
			return BaseEncryption.getInstance().encryptAesString(userId + "." + userPhone + "." + TimeManager.getCurrentTimeWithOffestInMili(app()));
		} catch(Exception e) {
			e.printStackTrace();
		}
		// Reached only when reading or encryption throws; callers then get a null hash.
		return null;
	}

	// Shows the progress dialog when each page starts and hides it when the page finishes. URL
	// loading keeps the default behaviour.
	private final WebViewClient client = new WebViewClient() {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			baseApplication.getDialogManager().showProgressBarDialog();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			baseApplication.getDialogManager().hideProgressDialog();
		}
	};


	// Attaches the shared client, so the progress dialog follows this view's page loads, then
	// focuses the view and loads the URL.
	public void showWebView(WebView view, String url) {
		view.setWebViewClient(client);
		view.requestFocus(View.FOCUS_DOWN);
		view.loadUrl(url);
	}

	// First security offer, with the user's first name filled into the dialog. Skip notifies the
	// listener, then logs. Cancelling also calls onSkip, but logs nothing.
	public void showSecurityDialog(TenDialogManager.OnAddSecurityListener onAddSecurityListener) {
		// The name is read when the dialog is built, so the user must already be set.
		CommonDialogItem commonDialogItem = new CommonDialogItem(CommonDialogItem.DialogType.SECURITY, new String[]{getUser().getFirstName()});
		CommonDialog.OnCommonDialogClickListener onCommonDialogClickListener = new CommonDialog.OnCommonDialogClickListener() {
			@Override
			public void onSkip() {
				// A null listener means skip logs nothing as well.
				if(onAddSecurityListener != null) {
					onAddSecurityListener.onSkip();
					app().getAnalyticsManager().logEvent("skip_pasword", FIREBASE, APPS_FLYER);
				}
			}

			@Override
			public void onSubmitBlue() {
				if(onAddSecurityListener != null) {
					onAddSecurityListener.onAddSecurity();
				}
			}

			@Override
			public void onSubmitWhite() {

			}


		};
		// Cancelling counts as skipping, so the flow still reaches the second offer or
		// finishProcess.
		BaseDialogFragment.OnCancelledListener onCancelledListener = baseDialogFragment -> {
			if(onAddSecurityListener != null) {
				onAddSecurityListener.onSkip();
			}
		};
		app().getTenDialogManager().showCommonDialog(commonDialogItem, onCommonDialogClickListener, onCancelledListener);
	}

	// Second security offer, without the name or the analytics event. Cancelling also counts as
	// skipping.
	private void showSecurity2Dialog(TenDialogManager.OnAddSecurityListener onAddSecurityListener) {
		CommonDialogItem commonDialogItem = new CommonDialogItem(CommonDialogItem.DialogType.SECURITY2);
		CommonDialog.OnCommonDialogClickListener onCommonDialogClickListener = new CommonDialog.OnCommonDialogClickListener() {
			@Override
			public void onSkip() {
				if(onAddSecurityListener != null) {
					onAddSecurityListener.onSkip();
				}
			}

			@Override
			public void onSubmitBlue() {
				if(onAddSecurityListener != null) {
					onAddSecurityListener.onAddSecurity();
				}
			}

			@Override
			public void onSubmitWhite() {

			}


		};
		BaseDialogFragment.OnCancelledListener onCancelledListener = baseDialogFragment -> {
			if(onAddSecurityListener != null) {
				onAddSecurityListener.onSkip();
			}
		};
		app().getTenDialogManager().showCommonDialog(commonDialogItem, onCommonDialogClickListener, onCancelledListener);
	}


	// Launched straight on the activity with no listener, under the same bundle key as the other
	// common dialogs.
	private void showInvoiceSuccessDialog() {
		CommonDialogItem commonDialogItem = new CommonDialogItem(CommonDialogItem.DialogType.INVOICE_POPUP_SUCCESS);
		InvoiceSuccessDialog invoiceSuccessDialog = new InvoiceSuccessDialog();
		Bundle b = new Bundle();
		b.putSerializable("commonDialogItemKry", commonDialogItem);
		app().getCurrentActivity().launchDialog(invoiceSuccessDialog, b);
	}

	// Logout confirmation. The blue button unregisters the analytics user tags and logs out only
	// when that completes. The white button and cancelling both log the same refusal event.
	public void showLogoutDialog() {
		CommonDialogItem logoutDialogItem = new CommonDialogItem(CommonDialogItem.DialogType.DISCONNECT);
		CommonDialog.OnCommonDialogClickListener onCommonDialogClickListener = new CommonDialog.OnCommonDialogClickListener() {
			@Override
			public void onSkip() {
			}

			@Override
			public void onSubmitBlue() {
				// logout waits for the push tag removal to finish. The yes event is logged right
				// after this call, before the removal completes.
				app().getAnalyticsManager().unRegisterUserTags(new TenAnalyticsManager.PushWooshOperationCallback() {
					@Override
					public void onComplete() {
						logout();
					}
				});
				app().getAnalyticsManager().logEvent("exit_app_yes", "user_id", app().getUserAccountManager().getUser().getUserID(), FIREBASE, APPS_FLYER, PUSHWOOSH, FACEBOOK);
			}

			@Override
			public void onSubmitWhite() {
				app().getAnalyticsManager().logEvent("exit_app_no", "user_id", app().getUserAccountManager().getUser().getUserID(), FIREBASE, APPS_FLYER, PUSHWOOSH, FACEBOOK);
			}

		};
		LogoutDialog logoutDialog = new LogoutDialog();
		logoutDialog.setOnCommonDialogClickListener(onCommonDialogClickListener);
		// Whether the dialog can be cancelled comes from the item's own setting.
		logoutDialog.setCancelable(logoutDialogItem.isDialogCancelable());
		// A cancel is logged as "exit_app_no", the same as the white button.
		logoutDialog.setOnCanceledListener(new BaseDialogFragment.OnCancelledListener() {
			@Override
			public void onCancelledClick(BaseDialogFragment baseDialogFragment) {
				app().getAnalyticsManager().logEvent("exit_app_no", "user_id", app().getUserAccountManager().getUser().getUserID(), FIREBASE, APPS_FLYER, PUSHWOOSH, FACEBOOK);

			}
		});
		Bundle b = new Bundle();
		b.putSerializable("commonDialogItemKry", logoutDialogItem);
		app().getCurrentActivity().launchDialog(logoutDialog, b);
	}


	// True exactly while registrationId is non-empty, that is, after SMS verification of a new
	// user and before finishProcess.
	public boolean isFinishedRegistration() {
		return !registrationId.equals("");
	}

	// Private accessor used wherever RegistrationDataFields and fragment bundles need the current
	// id.
	private String getRegistrationId() {
		return registrationId;
	}

	// The token from the latest start of the add-device process, or empty when none has started
	// since init.
	public String getNewFuelingDeviceToken() {
		return newFuelingDeviceToken;
	}


	// Casts the shared application to TenApplication for access to the Ten-specific managers.
	final TenApplication app() {
		return ((TenApplication) baseApplication);
	}

	// True only after a successful silent login, until an SMS verification resets it.
	public boolean isDidSilentLogin() {
		return didSilentLogin;
	}


	// Program kinds with string values "1" and "2", matching the integer constants above.
	public enum UserProgramEnum {


		SAVING("1"), ACCUMULATION("2");
		String value;


		UserProgramEnum(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}

	}

	// Lets an object report which program kind it represents.
	public interface UserProgramType {
		UserProgramEnum getType();
	}

	// The standalone card screen hands over only the card number and screen code.
	public interface OnFuelingCardFragmentListener {
		void onSubmit(String fuelingCardNumber, String fuelingScreenCode);
	}

	public interface OnChangeTypeToCreditFuelingDeviceListener {
		void onSuccess();

		void onFailure();
	}

	// The change-type request calls onSuccess after replacing the user, and onFailure on any
	// server failure.
	public interface OnChangeTypeToTenFuelingDeviceListener {
		void onSuccess();

		void onFailure();
	}


	public interface OnUsageInformationResponseListener {
		void getUsageInformationResponse(GetUsageInformationResponse getUsageInformationResponse);
	}

	// Called only after a successful power card request, once the user has been replaced.
	public interface OnPowerCardResponseListener {
		void onSuccess();
	}

	public interface OnSetUserCustomerProgramResponseListener {
		void onSuccess();
	}

	// Receives the response already stamped with the type and page that were asked for.
	public interface OnTransactionResponseListener {
		void getResponse(GetTransactionsHistoryResponse getTransactionResponse);
	}


	// Called only after the edit succeeds and a last-known location is found.
	public interface OnEditUserInformationResponseListener {
		void onSuccess();
	}

	// Called only on a successful verify; failures produce no call.
	public interface OnVerifyPinCodeResponseListener {
		void onSuccess();
	}


}
