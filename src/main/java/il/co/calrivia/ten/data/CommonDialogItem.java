/*
 * Builds the texts, image and behaviour flags for one of a fixed set of app dialogs, chosen by a
 * DialogType. The constructor gets the shared Translations object from the application. A switch
 * on the type then fills nine local strings and picks a drawable id and flags. Each string comes
 * from a translation key, from an entry of the caller's replaces array, or is left empty.
 * Everything is copied into fields once, after the switch, and is then read through getters; only
 * the title and subtitle have setters. An empty string or a zero id marks a part of the dialog
 * that this type does not use.
 */
package il.co.calrivia.ten.data;

import il.co.calrivia.ten.R;
import il.co.calrivia.ten.TenApplication;
import il.co.calrivia.utils.Translations;

import java.io.Serializable;

/**
 * Declared Serializable; its fields are Strings, a String array, ints, booleans and an enum, all
 * of which Java can serialize. The Translations lookup is only a constructor local and is never
 * stored in a field.
 */
public class CommonDialogItem implements Serializable {
    /**
     * Defaults to true. Only the branches that assign false change it; the branches that assign
     * true just repeat the default.
     */
    private boolean isDialogCancelable = true;
    /**
     * Set to true only by the DISCONNECT branch; every other type keeps false.
     */
    private boolean isSmallButtons = false;
    /**
     * Stays 0 for every type except DETECT_POWER_CARD. Unlike imageId it is not final, and the
     * switch writes it directly instead of going through a local.
     */
    private int imageTitleResource;
    private String title;
    private String subTitle;
    private String subTitleRegular;
    private String imageUrl;
    /**
     * Final, so it is assigned exactly once, from the local of the same name after the switch. A
     * value of 0 means no drawable; isImageIdExist and isImageVisible rely on that marker.
     */
    private final int imageId;
    /**
     * Each holds a label, or an empty string when the type does not use that part. bottomTitle is
     * filled only for SECURITY2 and CHANGE_PROGRAM_NOT_AVAILABLE.
     */
    private String bottomTitle, skipBtn, submitBtnBlue, submitBtnSecondBlue, submitBtnWhite;
    /**
     * Holds the caller's own array, not a copy, so later writes to that array by the caller show
     * through getReplaces.
     */
    private final String[] replaces;
    private final DialogType dialogType;

    /**
     * Translation keys passed as the first argument to Translations; almost every call also passes
     * the matching R.string id. Some keys serve more than one type. The change-program title key
     * also builds EDIT_USER_EXIT_DONT_SAVE, and the mail-popup keys build both receipt types.
     */
    private static final String KEY_DIALOG_CHANGE_PROGRAM_SUBTITLE = "dialog_change_program_subtitle";
    private static final String KEY_DIALOG_CHANGE_PROGRAM_TITLE = "dialog_change_program_title";
    private static final String KEY_DIALOG_DISCONNECT_TITLE = "dialog_disconnect_title";
    private static final String KEY_DIALOG_DISCONNECT_SUBTITLE = "dialog_disconnect_subtitle";
    private static final String KEY_DIALOG_DISCONNECT_YES = "dialog_disconnect_yes";
    private static final String KEY_DIALOG_DISCONNECT_NO = "dialog_disconnect_no";
    private static final String KEY_DIALOG_CHANGE_PROGRAM_BTN = "dialog_change_program_btn";
    private static final String KEY_DIALOG_CHANGE_PROGRAM_CANCEL = "dialog_change_program_cancel";
    private static final String KEY_POPUP_DISCONNECT_POWERCARD_TITLE = "popup_disconnect_powercard_title";
    private static final String KEY_POPUP_DISCONNECT_POWERCARD_SUBTITLE = "popup_disconnect_powercard_subtitle";
    private static final String KEY_POPUP_DISCONNECT_POWERCARD_YES = "popup_disconnect_powercard_yes";
    private static final String KEY_POPUP_DISCONNECT_POWERCARD_NO = "popup_disconnect_powercard_no";
    private static final String KEY_POPUP_CONNECT_SUCCESSFUL_POWERCARD_TITLE ="popup_connect_successful_powercard_title";
    private static final String KEY_POPUP_CONNECT_SUCCESSFUL_POWERCARD_SUBTITLE="popup_connect_successful_powercard_subtitle";
    private static final String KEY_POPUP_CONNECT_SUCCESSFUL_POWERCARD_BTN = "popup_connect_successful_powercard_btn";
    private static final String KEY_FINGERTIP_TOOLTIP_TITLE = "tooltip_title";
    private static final String KEY_FINGERTIP_TOOLTIP_SUBTITLE = "tooltip_subtitle";
    private static final String KEY_FINGERTIP_TOOLTIP_BLUE_BTN = "fingertip_tooltip_blue_btn";
    private static final String KEY_FINGERTIP_TOOLTIP_SKIP = "fingertip_tooltip_skip";
    private static final String KEY_SET_FINGERTIP_TOOLTIP_TITLE = "set_fingertip_tooltip_title";
    private static final String KEY_SET_FINGERTIP_TOOLTIP_SUBTITLE = "set_fingertip_tooltip_subtitle";
    private static final String KEY_SET_FINGERTIP_TOOLTIP_BLUE_BTN = "set_fingertip_tooltip_blue_btn";
    private static final String KEY_SET_FINGERTIP_TOOLTIP_SKIP = "set_fingertip_tooltip_skip";
    private static final String KEY_SECURITY_TOOLTIP_TITLE = "security_tooltip_title";
    private static final String KEY_SECURITY_TOOLTIP_SUBTITLE = "security_tooltip_subtitle";
    private static final String KEY_SECURITY2_TOOLTIP_TITLE = "security2_tooltip_title";
    private static final String KEY_SECURITY2_TOOLTIP_SUBTITLE = "security2_tooltip_subtitle";
    private static final String KEY_SECURITY2_TOOLTIP_BOTTOM_TITLE = "security2_tooltip_bottom_title";
    private static final String KEY_SECURITY2_TOOLTIP_SKIP = "security2_tooltip_skip";
    private static final String KEY_SECURITY2_TOOLTIP_BLUE_BTN = "security2_tooltip_blue_btn";
    private static final String KEY_SECURITY_TOOLTIP_SKIP = "security_tooltip_skip";
    private static final String KEY_SECURITY_TOOLTIP_BLUE_BTN = "security_tooltip_blue_btn";
    private static final String KEY_ADD_EXTRA_CARD_TITLE = "have_another_creditcard_popup_title";
    private static final String KEY_ADD_EXTRA_CARD_SUB_TITLE = "have_another_creditcard_popup_sub_title";
    private static final String KEY_ADD_EXTRA_CARD_SKIP_BTN = "have_another_creditcard_popup_btn_skip";
    private static final String KEY_ADD_EXTRA_CARD_BLUE_BTN = "have_another_creditcard_popup_btn_add";
    private static final String KEY_REGISTER_LATER_TITLE = "please_enter_details_popup_title";
    private static final String KEY_REGISTER_LATER_SKIP_BTN = "please_enter_details_popup_btn_skip";
    private static final String KEY_MIRKAM_BTN = "dialog_mirkam_btn";
    private static final String KEY_MIRKAM_TITLE = "dialog_mirkam_title";
    private static final String KEY_REGISTER_LATER_BLUE_BTN = "please_enter_details_popup_btn_register";
    private static final String KEY_REGISTER_LATER_SUB_TITLE = "please_enter_details_popup_sub_title";
    private static final String KEY_BLOCK_USER_TITLE = "popup_block_user_title";
    private static final String KEY_BLOCK_USER_SUB_TITLE = "popup_block_user_sub_title";
    private static final String KEY_BLOCK_USER_BLUE_BTN = "popup_block_user_contact_us";
    private static final String KEY_DIALOG_CONTACT_BTN = "dialog_contact_btn";
    /**
     * Public, unlike the other keys, so code outside this class can refer to the same strings.
     * Inside the class the title key serves GENERAL_ERROR_POPUP. The button key serves
     * GENERAL_ERROR_POPUP and DIALOG_FUELING_RECORD_STATUS_INFO.
     */
    public static final String REQUEST_FAILURE_POPUP_TITLE = "request_failure_popup_title";
    public static final String REQUEST_FAILURE_POPUP_BTN = "request_failure_popup_btn";
    private static final String KEY_POPUP_REMOVE_PAYMENT_METHOD_TITLE = "popup_remove_payment_method_title";
    private static final String KEY_POPUP_REMOVE_PAYMENT_METHOD_YES = "popup_remove_payment_method_yes";
    private static final String KEY_POPUP_REMOVE_PAYMENT_METHOD_NO = "popup_remove_payment_method_no";
    private static final String KEY_POPUP_REMOVE_FUELING_CARD_TITLE = "popup_remove_fueling_card_title";
    private static final String KEY_POPUP_REMOVE_FUELING_CARD_YES = "popup_remove_fueling_card_yes";
    private static final String KEY_POPUP_REMOVE_FUELING_CARD_NO = "popup_remove_payment_method_no";
    private static final String KEY_ADD_FUELING_CARD_SUCCESS_POPUP_SUBTITLE = "add_fueling_card_success_popup_subtitle";
    private static final String KEY_ADD_FUELING_CARD_SUCCESS_POPUP_TITLE = "add_fueling_card_success_popup_title";
    private static final String KEY_ADD_FUELING_CARD_SUCCESS_POPUP_BTN = "add_fueling_card_success_popup_btn";
    private static final String KEY_DIALOG_CHANGE_PROGRAM_SUCCESS_TITLE = "key_dialog_change_program_success_title";
    private static final String KEY_DIALOG_CHANGE_PROGRAM_SUCCESS_SUBTITLE = "key_dialog_change_program_success_subtitle";
    private static final String KEY_DIALOG_CHANGE_PROGRAM_SUCCESS_BTN_ACCEPT = "key_dialog_change_program_success_btn_accept";
    private static final String KEY_TOOLTIP_SECRET_CODE_POWERCARD_TITLE ="tooltip_secret_code_powercard_title";
    private static final String KEY_DIALOG_CHANGE_PROGRAM_NOT_AVAILABLE_TITLE = "dialog_change_program_not_available_title";
    private static final String KEY_DIALOG_CHANGE_PROGRAM_NOT_AVAILABLE_SUBTITLE = "dialog_change_program_not_available_subtitle";
    private static final String KEY_DIALOG_CHANGE_PROGRAM_NOT_AVAILABLE_SUBTITLE2 = "dialog_change_program_not_available_subtitle2";
    private static final String KEY_DIALOG_CHANGE_PROGRAM_NOT_AVAILABLE_BTN = "dialog_change_program_not_available_btn";
    private static final String KEY_EDIT_PERSONAL_INFORMATION_POPUP_NO  = "edit_personal_information_popup_no";
    private static final String KEY_EDIT_PERSONAL_INFORMATION_POPUP_TITLE ="edit_personal_information_popup_title";
    private static final String KEY_EDIT_PERSONAL_INFORMATION_POPUP_YES = "edit_personal_information_popup_yes";
    /**
     * Key for the single blue button of GENERAL_ERROR.
     */
    private static final String ERROR_BLUE_BTN_DIAOG="error_blue_btn_diaog";
    /**
     * Title and subtitle keys for the three bottom store dialogs, which get no button labels at
     * all.
     */
    private static final String BOTTOM_POPUP_AUTHORIZATION_FAIL_TITLE = "bottom_popup_authorization_fail_title";
    private static final String BOTTOM_POPUP_AUTHORIZATION_FAIL_SUBTITLE = "bottom_popup_authorization_fail_subtitle";
    private static final String BOTTOM_POPUP_AUTHORIZATION_SUCCESS_TITLE = "bottom_popup_authorization_success_title";
    private static final String BOTTOM_POPUP_AUTHORIZATION_SUCCESS_SUBTITLE = "bottom_popup_authorization_success_subtitle";
    private static final String BOTTOM_DIALOG_STORE_PAYMENT_CLOSED_TITLE = "bottom_dialog_store_payment_closed_title";
    private static final String BOTTOM_DIALOG_STORE_PAYMENT_CLOSED_SUBTITLE = "bottom_dialog_store_payment_closed_subtitle";
    private static final String DIALOG_USE_COUPON_TITLE = "dialog_use_coupon_title";
    private static final String DIALOG_USE_COUPON_EDITTEXT = "dialog_use_coupon_edittext";
    private static final String DIALOG_USE_COUPON_BLUE_BUTTON = "dialog_use_coupon_blue_button";
    private static final String DIALOG_VERIFY_CODE_TITLE = "dialog_verify_code_title";
    private static final String DIALOG_VERIFY_CODE_SUBTITLE = "password_identification_popup_sub_title";
    private static final String DIALOG_VERIFY_CODE_CANCEL = "password_identification_popup_skip_btn";
    private static final String POPUP_CARD_NOT_VALID_TITLE = "popup_card_not_valid_title";
    private static final String POPUP_CARD_NOT_VALID_SUBTITLE = "popup_card_not_valid_subtitle";
    private static final String POPUP_CARD_NOT_VALID_BTN = "popup_card_not_valid_btn";
    private static final String DIALOG_CHANGE_TEN_CARD_TITLE = "dialog_change_ten_card_title";
    private static final String DIALOG_CHANGE_TEN_CARD_SUBTITLE = "dialog_change_ten_card_subtitle";
    private static final String DIALOG_CHANGE_TEN_CARD_BTN = "dialog_change_ten_card_btn";
    private static final String DIALOG_CHANGE_TEN_CARD_SKIP = "dialog_change_ten_card_skip";
    private static final String EDIT_CAR_SUCCEEDED_POPUP_TITLE ="dialog_success_update_fueling_device_title";
    private static final String EDIT_CAR_SUCCEEDED_POPUP_COUNTINUE_BUTTON ="dialog_success_update_fueling_device_button";
    private static final String IDENTIFIED_VIP_CARD_DIALOG_TITLE = "identified_vip_card_dialog_title";
    private static final String IDENTIFIED_VIP_CARD_DIALOG_SUBTITLE = "identified_vip_card_dialog_subtitle";
    private static final String IDENTIFIED_VIP_CARD_DIALOG_BTN_YES = "identified_vip_card_dialog_btn_yes";
    private static final String IDENTIFIED_VIP_CARD_DIALOG_BTN_NO = "identified_vip_card_dialog_btn_no";
    private static final String DIALOG_CANCEL_REGISTER_TITLE = "dialog_cancel_register_title";
    private static final String DIALOG_CANCEL_REGISTER_SUBTITLE = "dialog_cancel_register_subtitle";
    private static final String DIALOG_CANCEL_REGISTER_BTN_YES = "dialog_cancel_register_btn_yes";
    private static final String DIALOG_CANCEL_REGISTER_BTN_NO = "dialog_cancel_register_btn_no";
    /**
     * DETECT_POWER_CARD reads its title through this key, and OPEN_BIOMETRIC_SETTINGS uses the two
     * keys below it.
     */
    private static final String DIALOG_CREATE_BIOMETRIC_TITLE = "create_power_card_popup_title";
    private static final String DIALOG_CREATE_BIOMETRIC_POPUP_TITLE = "create_biomaatric_popup_title";
    private static final String DIALOG_CREATE_BIOMETRIC_POPUP_SUB_TITLE = "create_biomaatric_popup_sub_title";
    private static final String DIALOG_CREATE_BIOMETRIC_POPUP_SUB_TITLE_TOUCH_ID = "create_biomatric_popup_sub_title_touch_id";
    private static final String DIALOG_CREATE_BIOMETRIC_POPUP_BOTTOM_BTN = "create_biomatric_popup_bottom_btn";
    private static final String DIALOG_CREATE_POWER_CARD_SUB_TITLE = "create_power_card_popup_sub_title";
    private static final String DIALOG_CREATE_POWER_CARD_SECOND_SUB_TITLE = "create_power_card_popup_second_sub_title";
    private static final String DIALOG_CREATE_POWER_CARD_FIRST_BUTTON = "crate_power_card_first_button";
    private static final String DIALOG_CREATE_POWER_CARD_SECOND_BUTTON = "crate_power_card_second_button";
    private static final String DIALOG_PROGRAM_INFORMATION_TITLE = "dialog_program_information_title";
    private static final String DIALOG_PROGRAM_INFORMATION_SUB_TITLE = "dialog_program_information_sub_title";
    private static final String DIALOG_PROGRAM_INFORMATION_BUTTON = "dialog_program_information_button";
    private static final String DIALOG_BIOMETRIC_FAILURE_TITLE = "dialog_biometric_failure_title";
    private static final String DIALOG_BIOMETRIC_FAILURE_FIRST_BTN = "dialog_biometric_failure_first_btn";
    private static final String DIALOG_BIOMETRIC_FAILURE_SECOND_BTN = "dialog_biometric_failure_second_btn";
    private static final String DIALOG_REQUEST_PERMISSION_TITLE = "dialog_request_permission_title";
    private static final String DIALOG_REQUEST_PERMISSION_SUBTITLE = "dialog_request_permission_subtitle";
    private static final String DIALOG_REQUEST_PERMISSION_SUBTITLE_1 = "dialog_request_permission_subtitle_1";
    private static final String DIALOG_REQUEST_PERMISSION_YES = "dialog_request_permission_yes";
    private static final String DIALOG_REQUEST_PERMISSION_SKIP = "dialog_request_permission_skip";
    private static final String DIALOG_DIALOG_NO_GPS_SIGNAL_TITLE = "dialog_no_gps_signal_title";
    private static final String DIALOG_DIALOG_NO_GPS_SIGNAL_SUB_TITLE = "dialog_no_gps_signal_sub_title";
    private static final String DIALOG_DIALOG_NO_GPS_SIGNAL_BTN = "dialog_no_gps_signal_btn";
    private static final String DIALOG_EMPTY_FRAME_TITLE = "remainder_oblgino_popup_title";
    private static final String DIALOG_EMPTY_FRAME_SUB_TITLE = "remainder_oblgino_popup_sub_title";
    private static final String DIALOG_EMPTY_FRAME_CLOSE = "remainder_oblgino_popup_close";
    private static final String DIALOG_EMPTY_FRAME_CONTACT = "remainder_oblgino_popup_contact";
    private static final String SEND_INVOCKING_TO_MAIL_POPUP_TITLE = "send_invocking_to_mail_popup_title";
    private static final String SEND_INVOCKING_TO_MAIL_POPUP_COUNTINUE_BUTTON = "send_invocking_to_mail_popup_countinue_button";
    private static final String DIALOG_INVOICE_SUCCESS = "invoice_popup_succes";
    private static final String DIALOG_INVOICE_SUCCESS_BTN = "invoice_popup_succes_btn";
    private static final String MOBILE_BUSINESS_FUELING_REMOTELY_POPUP_SUCCESS_TITLE = "mobile_business_fueling_remotely_popup_success_title";
    private static final String MOBILE_BUSINESS_FUELING_REMOTELY_POPUP_SUCCESS_BUTTON_CONFIRM = "mobile_business_fueling_remotely_popup_success_button_confirm";
    private static final String MOBILE_BUSINESS_FUELING_REMOTELY_POPUP_SUCCESS_BUTTON_CANCEL = "mobile_business_fueling_remotely_popup_success_button_cancel";
    private static final String MOBILE_BUSINESS_FUELING_REMOTELY_POPUP_NOT_APPROVED_TITLE = "mobile_business_fueling_remotely_popup_not_approved_title";
    private static final String MOBILE_BUSINESS_FUELING_REMOTELY_POPUP_NOT_APPROVED_BUTTON_CONFIRM = "mobile_business_fueling_remotely_popup_not_approved_button_confirm";
    private static final String MOBILE_BUSINESS_FUELING_REMOTELY_POPUP_NOT_APPROVED_BUTTON_CANCEL = "mobile_business_fueling_remotely_popup_not_approved_button_cancel";

    /**
     * Which replaces entries each type reads. Index 0 is read by GENERAL_ERROR,
     * RECEIPT_SENT_SUCCESSFULLY, VERIFY_PINCODE, MIRKAM_ERROR, EDIT_USER_EXIT_DONT_SAVE, SECURITY,
     * CHANGE_PROGRAM_SUCCESS, CHANGE_PROGRAM_NOT_AVAILABLE, GENERAL_ERROR_POPUP, both location
     * types, EMPTY_FRAME, SEND_RECEIPT_TO_EMAIL_SUCCESS and REMOTE_BUSINESS_FUEL_REQUEST_ERROR.
     * Indices 0 and 1 are read by ADD_EXTRA_CARD, SEND_CONTACT_FORM and CREDIT_CARD_NOT_VALID, and
     * 0 to 2 by CHANGE_PROGRAM. A shorter array throws ArrayIndexOutOfBoundsException for these
     * types and a null one throws NullPointerException; all other types never touch the array.
     */
    public CommonDialogItem(DialogType dialog, String[] replaces) {
        // Fetched from the application object on every construction. It is used only inside this
        // constructor and is never stored.
        final Translations translations = TenApplication.getApp().getAppManager().getTranslations();
        // These locals shadow the fields of the same names. Java's definite-assignment check
        // forces every path, including default, to assign all nine before the copy after the
        // switch. That is why each branch sets its unused parts to empty strings, and a new branch
        // that misses one will not compile.
        String title, subTitle, subTitleRegular, imageUrl, bottomTitle, skipBtn, submitBtnBlue, submitBtnSecondBlue, submitBtnWhite;
        // Starts at 0 so the bottom-store fall-through below can tell whether an earlier label
        // already chose a drawable. Types that never assign it end with no drawable.
        int imageId = 0;
        // Switching on a null type throws NullPointerException before any translation is read.
        switch (dialog) {
            case GENERAL_ERROR:
                // The title is the caller's text at replaces[0], used untranslated; only the
                // button label comes from the translations. For example, replaces {"Server busy"}
                // gives the title "Server busy", a blue button from the error key, and every other
                // text empty.
                subTitleRegular = subTitle = imageUrl = bottomTitle = skipBtn = submitBtnWhite = submitBtnSecondBlue = "";
                title = replaces[0];
                submitBtnBlue = translations.getTranslation(ERROR_BLUE_BTN_DIAOG, R.string.error_blue_btn_diaog);
                break;
            case RECEIPT_SENT_SUCCESSFULLY:
                subTitleRegular = subTitle = imageUrl = bottomTitle = skipBtn = submitBtnWhite = submitBtnSecondBlue = "";
                // Uses the same two keys as SEND_RECEIPT_TO_EMAIL_SUCCESS, and both pass
                // replaces[0] into the title; the two types differ only in the drawable. Setting
                // isDialogCancelable to true here keeps the default rather than changing it.
                imageId = R.drawable.group_1534;
                title = translations.getTranslationWithReplace(SEND_INVOCKING_TO_MAIL_POPUP_TITLE, R.string.send_invocking_to_mail_popup_title, replaces[0]);
                submitBtnBlue = translations.getTranslation(SEND_INVOCKING_TO_MAIL_POPUP_COUNTINUE_BUTTON, R.string.send_invocking_to_mail_popup_countinue_button);
                isDialogCancelable = true;
                break;
            case INVOICE_POPUP_SUCCESS:
                // A text-only item: no drawable, one blue button, and it stays cancelable.
                subTitleRegular = subTitle = imageUrl = bottomTitle = skipBtn = submitBtnWhite = submitBtnSecondBlue = "";
                title = translations.getTranslation(DIALOG_INVOICE_SUCCESS, R.string.invoice_popup_succes);
                submitBtnBlue = translations.getTranslation(DIALOG_INVOICE_SUCCESS_BTN, R.string.invoice_popup_succes_btn);
                isDialogCancelable = true;
                break;
            case EDIT_CAR_SUCCEEDED:
                // Like INVOICE_POPUP_SUCCESS, this has a title and a blue button only, with no
                // drawable. The flags keep their defaults.
                subTitleRegular = subTitle = imageUrl = bottomTitle = skipBtn = submitBtnWhite = submitBtnSecondBlue = "";
                title = translations.getTranslation(EDIT_CAR_SUCCEEDED_POPUP_TITLE, R.string.edit_car_succeeded_dialog_title);
                submitBtnBlue = translations.getTranslation(EDIT_CAR_SUCCEEDED_POPUP_COUNTINUE_BUTTON, R.string.edit_car_succeeded_popup_countinue_button);
                break;
            case VERIFY_PINCODE:
                // The title lookup receives replaces[0]. Among the buttons only the skip label is
                // filled; submitBtnBlue stays empty, so this is one of the few types with no blue
                // label.
                title = translations.getTranslationWithReplace(DIALOG_VERIFY_CODE_TITLE, R.string.dialog_verify_code_title, replaces[0]);
                subTitle = translations.getTranslation(DIALOG_VERIFY_CODE_SUBTITLE, R.string.dialog_verify_code_subtitle);
                subTitleRegular = imageUrl = bottomTitle = submitBtnBlue = "";
                skipBtn = translations.getTranslation(DIALOG_VERIFY_CODE_CANCEL, R.string.dialog_verify_code_cancel);
                submitBtnSecondBlue = submitBtnWhite = "";
                break;
            case MIRKAM_ERROR:
                imageId = R.drawable.ic_warning;
                // Like GENERAL_ERROR, the title is the caller's raw text, but this type adds the
                // warning drawable and uses its own button key.
                title = replaces[0];
                subTitleRegular = subTitle = imageUrl = bottomTitle = skipBtn = submitBtnWhite = submitBtnSecondBlue = "";
                isDialogCancelable = true;
                submitBtnBlue = translations.getTranslation(KEY_MIRKAM_BTN, R.string.dialog_mirkam_btn);
                break;
            case SET_FINGERPRINT:
                // SET_FINGERPRINT and FINGERPRINT fill the same four texts (title, subtitle, skip
                // and blue) from separate key sets. Only SET_FINGERPRINT gets a drawable, and both
                // switch cancelling off.
                imageId = R.drawable.ic_fingerprint_active;
                title = translations.getTranslation(KEY_SET_FINGERTIP_TOOLTIP_TITLE, R.string.set_fingertip_tooltip_title);
                subTitle = translations.getTranslation(KEY_SET_FINGERTIP_TOOLTIP_SUBTITLE, R.string.set_fingertip_tooltip_subtitle);
                subTitleRegular = imageUrl = bottomTitle = submitBtnWhite = submitBtnSecondBlue = "";
                skipBtn = translations.getTranslation(KEY_SET_FINGERTIP_TOOLTIP_SKIP, R.string.set_fingertip_tooltip_skip);
                submitBtnBlue = translations.getTranslation(KEY_SET_FINGERTIP_TOOLTIP_BLUE_BTN, R.string.set_fingertip_tooltip_blue_btn);
                isDialogCancelable=false;
                break;
            case FINGERPRINT:
                subTitleRegular = imageUrl = bottomTitle = submitBtnWhite = submitBtnSecondBlue = "";
                title = translations.getTranslation(KEY_FINGERTIP_TOOLTIP_TITLE, R.string.fingertip_tooltip_title);
                subTitle = translations.getTranslation(KEY_FINGERTIP_TOOLTIP_SUBTITLE, R.string.fingertip_tooltip_subtitle);
                skipBtn = translations.getTranslation(KEY_FINGERTIP_TOOLTIP_SKIP, R.string.fingertip_tooltip_skip);
                submitBtnBlue = translations.getTranslation(KEY_FINGERTIP_TOOLTIP_BLUE_BTN, R.string.fingertip_tooltip_blue_btn);
                isDialogCancelable=false;
                break;
            case EDIT_USER_EXIT_DONT_SAVE:
                // Reuses the change-program title key with replaces[0] and places the body in
                // subTitleRegular rather than subTitle. It is the only type that fills
                // submitBtnSecondBlue, which gets the 'yes' key, while submitBtnBlue gets the 'no'
                // key. Cancelling is off.
                imageId = R.drawable.ic_warning;
                title = translations.getTranslationWithReplace(KEY_DIALOG_CHANGE_PROGRAM_TITLE, R.string.dialog_change_program_title, replaces[0]);
                subTitleRegular = translations.getTranslation(KEY_EDIT_PERSONAL_INFORMATION_POPUP_TITLE, R.string.edit_personal_information_popup_title);
                subTitle = imageUrl = bottomTitle = skipBtn = submitBtnWhite = "";
                submitBtnSecondBlue = translations.getTranslation(KEY_EDIT_PERSONAL_INFORMATION_POPUP_YES, R.string.edit_personal_information_popup_yes);
                submitBtnBlue = translations.getTranslation(KEY_EDIT_PERSONAL_INFORMATION_POPUP_NO, R.string.edit_personal_information_popup_no);
                isDialogCancelable = false;
                break;
            case SECURITY2:
                // Besides CHANGE_PROGRAM_NOT_AVAILABLE, this is the only type that fills
                // bottomTitle. It has no drawable and keeps the default flags.
                title = translations.getTranslation(KEY_SECURITY2_TOOLTIP_TITLE, R.string.popup_security_2_tooltip_title);
                subTitle = translations.getTranslation(KEY_SECURITY2_TOOLTIP_SUBTITLE, R.string.popup_security_2_tooltip_subtitle);
                bottomTitle = translations.getTranslation(KEY_SECURITY2_TOOLTIP_BOTTOM_TITLE, R.string.popup_security_2_tooltip_bottom_title);
                skipBtn = translations.getTranslation(KEY_SECURITY2_TOOLTIP_SKIP, R.string.popup_security_2_tooltip_skip);
                submitBtnBlue = translations.getTranslation(KEY_SECURITY2_TOOLTIP_BLUE_BTN, R.string.popup_security_2_tooltip_blue_btn);
                subTitleRegular = imageUrl = submitBtnSecondBlue = submitBtnWhite = "";
                break;
            case SECURITY:
                imageId = R.drawable.ic_security;
                // The body is two translations joined by a blank line and stored in
                // subTitleRegular, while title and subTitle stay empty. The first lookup receives
                // replaces[0]. For example, if the first key yields "Hello" and the second
                // "Protect your account", subTitleRegular is "Hello\n\nProtect your account".
                subTitleRegular = translations.getTranslationWithReplace(KEY_SECURITY_TOOLTIP_TITLE, R.string.popup_security_tooltip_title, replaces[0]) + "\n\n" +
                        translations.getTranslation(KEY_SECURITY_TOOLTIP_SUBTITLE, R.string.popup_security_tooltip_subtitle);
                title = subTitle = imageUrl = bottomTitle = submitBtnWhite = submitBtnSecondBlue = "";
                skipBtn = translations.getTranslation(KEY_SECURITY_TOOLTIP_SKIP, R.string.popup_security_tooltip_skip);
                submitBtnBlue = translations.getTranslation(KEY_SECURITY_TOOLTIP_BLUE_BTN,R.string.popup_security_tooltip_blue_btn);
                break;
            case ADD_EXTRA_CARD:
                imageId = R.drawable.ic_add_card;
                subTitleRegular = imageUrl = bottomTitle = submitBtnSecondBlue = submitBtnWhite = "";
                title = translations.getTranslation(KEY_ADD_EXTRA_CARD_TITLE, R.string.popup_add_extra_card_title);
                // The subtitle lookup receives replaces[0] and replaces[1], so this type needs an
                // array of at least two elements. The one-argument constructor's single empty
                // entry is too short and makes this line throw.
                subTitle = translations.getTranslationWithReplace(KEY_ADD_EXTRA_CARD_SUB_TITLE, R.string.popup_add_extra_card_sub_title, replaces[0], replaces[1]);
                skipBtn = translations.getTranslation(KEY_ADD_EXTRA_CARD_SKIP_BTN, R.string.popup_add_extra_card_skip_btn);
                submitBtnBlue = translations.getTranslation(KEY_ADD_EXTRA_CARD_BLUE_BTN, R.string.popup_add_extra_card_blue_btn);
                isDialogCancelable=false;
                break;
            case BLOCK_USER:
                // A single blue button read from the block-user contact key, with the block-user
                // drawable and no skip label.
                subTitleRegular = imageUrl = bottomTitle = skipBtn = submitBtnSecondBlue = submitBtnWhite = "";
                imageId = R.drawable.ic_block_user;
                title = translations.getTranslation(KEY_BLOCK_USER_TITLE, R.string.popup_block_user_title);
                subTitle = translations.getTranslation(KEY_BLOCK_USER_SUB_TITLE, R.string.popup_block_user_sub_title);
                submitBtnBlue = translations.getTranslation(KEY_BLOCK_USER_BLUE_BTN, R.string.popup_block_user_blue_btn);
                break;

            case REGISTER_LATER:
                // Two actions, skip and blue, with the user-warning drawable; cancelling keeps its
                // default.
                imageId = R.drawable.ic_user_warning;
                subTitleRegular = imageUrl = bottomTitle = submitBtnWhite = submitBtnSecondBlue = "";
                title = translations.getTranslation(KEY_REGISTER_LATER_TITLE, R.string.popup_register_later_title);
                subTitle = translations.getTranslation(KEY_REGISTER_LATER_SUB_TITLE, R.string.popup_register_later_sub_title);
                skipBtn = translations.getTranslation(KEY_REGISTER_LATER_SKIP_BTN, R.string.popup_register_later_skip_btn);
                submitBtnBlue = translations.getTranslation(KEY_REGISTER_LATER_BLUE_BTN, R.string.popup_register_later_blue_btn);
                break;

            case REMOVE_PAYMENT_METHOD:
                // A two-button confirm: the 'yes' label goes to submitBtnBlue and the 'no' label
                // to submitBtnWhite, with no drawable. title is first cleared together with the
                // other texts and then overwritten by the translation on the next line. Cancelling
                // is off.
                title = subTitleRegular = subTitle = imageUrl = "";
                title = translations.getTranslation(KEY_POPUP_REMOVE_PAYMENT_METHOD_TITLE, R.string.popup_remove_payment_method_title);
                bottomTitle = skipBtn = submitBtnSecondBlue = "";
                submitBtnBlue = translations.getTranslation(KEY_POPUP_REMOVE_PAYMENT_METHOD_YES, R.string.popup_remove_payment_method_yes);
                submitBtnWhite = translations.getTranslation(KEY_POPUP_REMOVE_PAYMENT_METHOD_NO, R.string.popup_remove_payment_method_no);
                isDialogCancelable = false;
                break;
            case REMOVE_FUELING_CARD:
                // Same shape as REMOVE_PAYMENT_METHOD, built from the fueling-card constants and
                // its own R.string ids.
                title = subTitleRegular = subTitle = imageUrl = "";
                title = translations.getTranslation(KEY_POPUP_REMOVE_FUELING_CARD_TITLE, R.string.popup_remove_fueling_card_title);
                bottomTitle = skipBtn = submitBtnSecondBlue = "";
                submitBtnBlue = translations.getTranslation(KEY_POPUP_REMOVE_FUELING_CARD_YES, R.string.popup_remove_fueling_card_yes);
                submitBtnWhite = translations.getTranslation(KEY_POPUP_REMOVE_FUELING_CARD_NO, R.string.popup_remove_fueling_card_no);
                isDialogCancelable = false;
                break;
            case ADD_FUELING_CARD_SUCCESS:
                // Flag drawable, title, subtitle and one blue button; the remaining texts are
                // empty.
                imageId=R.drawable.ic_flag;
                subTitleRegular = imageUrl = "";
                title = translations.getTranslation(KEY_ADD_FUELING_CARD_SUCCESS_POPUP_TITLE, R.string.add_fueling_card_success_popup_title);
                subTitle = translations.getTranslation(KEY_ADD_FUELING_CARD_SUCCESS_POPUP_SUBTITLE, R.string.add_fueling_card_success_popup_subtitle);
                bottomTitle = skipBtn = submitBtnSecondBlue = submitBtnWhite = "";
                submitBtnBlue = translations.getTranslation(KEY_ADD_FUELING_CARD_SUCCESS_POPUP_BTN, R.string.add_fueling_card_success_popup_btn);
                break;
            case CHANGE_PROGRAM:
                // Reads three caller values: replaces[0] goes into the title lookup, and
                // replaces[1] and replaces[2] go into the subtitle lookup. The array therefore
                // needs at least three elements. Cancelling is switched off.
                imageId = R.drawable.ic_warning;
                subTitleRegular = imageUrl = bottomTitle = submitBtnSecondBlue = submitBtnWhite = "";
                title = translations.getTranslationWithReplace(KEY_DIALOG_CHANGE_PROGRAM_TITLE,R.string.dialog_change_program_title,replaces[0]);
                subTitle = translations.getTranslationWithReplace(KEY_DIALOG_CHANGE_PROGRAM_SUBTITLE, R.string.dialog_change_program_subtitle, replaces[1], replaces[2]);
                submitBtnBlue = translations.getTranslation(KEY_DIALOG_CHANGE_PROGRAM_BTN,R.string.dialog_change_program_btn);
                skipBtn = translations.getTranslation(KEY_DIALOG_CHANGE_PROGRAM_CANCEL,R.string.dialog_change_program_cancel);
                isDialogCancelable = false;
                break;
            case CHANGE_PROGRAM_SUCCESS:
                subTitleRegular = imageUrl = bottomTitle = skipBtn = submitBtnWhite = submitBtnSecondBlue = "";
                // The title lookup receives replaces[0]; there is no drawable and a single accept
                // button.
                title = translations.getTranslationWithReplace(KEY_DIALOG_CHANGE_PROGRAM_SUCCESS_TITLE,R.string.key_dialog_change_program_success_title,replaces[0]);
                subTitle = translations.getTranslation(KEY_DIALOG_CHANGE_PROGRAM_SUCCESS_SUBTITLE, R.string.key_dialog_change_program_success_subtitle);
                submitBtnBlue = translations.getTranslation(KEY_DIALOG_CHANGE_PROGRAM_SUCCESS_BTN_ACCEPT,R.string.key_dialog_change_program_success_btn_accept);
                isDialogCancelable = true;
                break;
            case CHANGE_PROGRAM_NOT_AVAILABLE:
                imageId = R.drawable.ic_warning;
                // bottomTitle is cleared in this chain and then filled three lines later from the
                // second subtitle key. The result is title, subtitle and bottom text under the
                // warning drawable, with one button.
                subTitleRegular = imageUrl = bottomTitle = skipBtn = submitBtnWhite = submitBtnSecondBlue = "";
                title = translations.getTranslationWithReplace(KEY_DIALOG_CHANGE_PROGRAM_NOT_AVAILABLE_TITLE,R.string.dialog_change_program_not_available_title,replaces[0]);
                subTitle = translations.getTranslation(KEY_DIALOG_CHANGE_PROGRAM_NOT_AVAILABLE_SUBTITLE, R.string.dialog_change_program_not_available_subtitle);
                bottomTitle = translations.getTranslation(KEY_DIALOG_CHANGE_PROGRAM_NOT_AVAILABLE_SUBTITLE2, R.string.dialog_change_program_not_available_subtitle2);
                submitBtnBlue = translations.getTranslation(KEY_DIALOG_CHANGE_PROGRAM_NOT_AVAILABLE_BTN,R.string.dialog_change_program_not_available_btn);
                isDialogCancelable = true;
                break;
            case DISCONNECT:
                // The only type that sets isSmallButtons. It pairs a blue 'yes' label with a white
                // 'no' label and has no drawable.
                subTitleRegular = imageUrl = "";
                title = translations.getTranslation(KEY_DIALOG_DISCONNECT_TITLE, R.string.dialog_disconnect_title);
                bottomTitle = skipBtn = submitBtnSecondBlue = "";
                subTitle = translations.getTranslation(KEY_DIALOG_DISCONNECT_SUBTITLE, R.string.dialog_disconnect_subtitle);
                submitBtnBlue = translations.getTranslation(KEY_DIALOG_DISCONNECT_YES,R.string.dialog_disconnect_yes);
                submitBtnWhite = translations.getTranslation(KEY_DIALOG_DISCONNECT_NO,R.string.dialog_disconnect_no);
                isSmallButtons = true;
                break;
            case DISCONNECT_POWERCARD:
                // The same blue/white two-button shape as DISCONNECT, but isSmallButtons keeps its
                // default of false.
                subTitleRegular = imageUrl = bottomTitle = skipBtn = submitBtnSecondBlue = "";
                title = translations.getTranslation(KEY_POPUP_DISCONNECT_POWERCARD_TITLE, R.string.popup_disconnect_powercard_title);
                subTitle = translations.getTranslation(KEY_POPUP_DISCONNECT_POWERCARD_SUBTITLE, R.string.popup_disconnect_powercard_subtitle);
                submitBtnBlue = translations.getTranslation(KEY_POPUP_DISCONNECT_POWERCARD_YES, R.string.popup_disconnect_powercard_yes);
                submitBtnWhite = translations.getTranslation(KEY_POPUP_DISCONNECT_POWERCARD_NO, R.string.popup_disconnect_powercard_no);
                break;
            case SECRET_CODE_POWERCARD:
                // Carries only a title and a drawable; every button label and the subtitle are
                // empty.
                subTitleRegular = "";
                imageId=R.drawable.ic_secret_code_powercard_tooltip;
                title = translations.getTranslation(KEY_TOOLTIP_SECRET_CODE_POWERCARD_TITLE,R.string.tooltip_secret_code_powercard_title);
                subTitle = imageUrl = bottomTitle = skipBtn = submitBtnBlue = submitBtnSecondBlue = submitBtnWhite = "";
                break;

            case CONNECT_POWERCARD_SUCCESSFUL:
                // A single blue button under the added-card drawable; submitBtnWhite is also left
                // empty, and cancelling is switched off.
                subTitleRegular = imageUrl = bottomTitle = skipBtn = submitBtnSecondBlue = "";
                imageId=R.drawable.powercard_added;
                title = translations.getTranslation(KEY_POPUP_CONNECT_SUCCESSFUL_POWERCARD_TITLE, R.string.popup_connect_successful_powercard_title);
                subTitle = translations.getTranslation(KEY_POPUP_CONNECT_SUCCESSFUL_POWERCARD_SUBTITLE,R.string.popup_connect_successful_powercard_subtitle);
                submitBtnBlue = translations.getTranslation(KEY_POPUP_CONNECT_SUCCESSFUL_POWERCARD_BTN, R.string.popup_connect_successful_powercard_btn);
                submitBtnWhite = "";
                isDialogCancelable = false;
                break;
            case GENERAL_ERROR_POPUP:
                imageId = R.drawable.ic_warning;
                // The title comes from the public request-failure key, while the caller's text at
                // replaces[0] becomes the subtitle untranslated. This is the reverse of
                // GENERAL_ERROR, where the raw text is the title.
                title = translations.getTranslation(REQUEST_FAILURE_POPUP_TITLE, R.string.request_failure_popup_title);
                imageUrl = bottomTitle = skipBtn = subTitleRegular = submitBtnSecondBlue = submitBtnWhite = "";
                subTitle = replaces[0];
                submitBtnBlue = translations.getTranslation(REQUEST_FAILURE_POPUP_BTN, R.string.request_failure_popup_btn);
                break;
            case LOCATION_REQUIRED:
                // LOCATION_REQUIRED and LOCATION_PERMISSION_REQUIRED share the drawable, the title
                // lookup with replaces[0], and both buttons. They differ only in the subtitle key.
                imageId = R.drawable.ic_location;
                bottomTitle = imageUrl = subTitleRegular = submitBtnWhite = submitBtnSecondBlue = "";
                title = translations.getTranslationWithReplace(DIALOG_REQUEST_PERMISSION_TITLE, R.string.dialog_request_permission_title,replaces[0]);
                subTitle = translations.getTranslation(DIALOG_REQUEST_PERMISSION_SUBTITLE, R.string.dialog_request_permission_subtitle);
                skipBtn = translations.getTranslation(DIALOG_REQUEST_PERMISSION_SKIP, R.string.dialog_request_permission_skip);
                submitBtnBlue = translations.getTranslation(DIALOG_REQUEST_PERMISSION_YES, R.string.dialog_request_permission_yes);
                break;
            case LOCATION_PERMISSION_REQUIRED:
                imageId = R.drawable.ic_location;
                bottomTitle = imageUrl = subTitleRegular = submitBtnWhite = submitBtnSecondBlue = "";
                title = translations.getTranslationWithReplace(DIALOG_REQUEST_PERMISSION_TITLE, R.string.dialog_request_permission_title,replaces[0]);
                subTitle = translations.getTranslation(DIALOG_REQUEST_PERMISSION_SUBTITLE_1, R.string.dialog_request_permission_subtitle_1);
                skipBtn = translations.getTranslation(DIALOG_REQUEST_PERMISSION_SKIP, R.string.dialog_request_permission_skip);
                submitBtnBlue = translations.getTranslation(DIALOG_REQUEST_PERMISSION_YES, R.string.dialog_request_permission_yes);
                break;
            case NO_GPS_SIGNAL:
                // Warning drawable, title, subtitle and one blue button; no skip label.
                imageId = R.drawable.ic_warning;
                bottomTitle = imageUrl = subTitleRegular = skipBtn = submitBtnWhite = submitBtnSecondBlue = "";
                title = translations.getTranslation(DIALOG_DIALOG_NO_GPS_SIGNAL_TITLE, R.string.dialog_no_gps_signal_title);
                subTitle = translations.getTranslation(DIALOG_DIALOG_NO_GPS_SIGNAL_SUB_TITLE, R.string.dialog_no_gps_signal_sub_title);
                submitBtnBlue = translations.getTranslation(DIALOG_DIALOG_NO_GPS_SIGNAL_BTN, R.string.dialog_no_gps_signal_btn);
                break;
            // No break separates these three labels. FAIL enters at its label and runs on through
            // the PAYMENT_CLOSED code into the SUCCESS code; PAYMENT_CLOSED enters at the next
            // label. Both set the failure drawable first, so the zero check below keeps it.
            // SUCCESS enters with imageId still 0 and receives the success drawable.
            case BOTTOM_DIALOG_STORE_IDENTIFICATION_FAIL:
            case BOTTOM_DIALOG_STORE_PAYMENT_CLOSED:
                imageId = R.drawable.ic_authorization_fail;
            case BOTTOM_DIALOG_STORE_IDENTIFICATION_SUCCESS:
                if (imageId == 0) {
                    // not set by the previous cases, i.e. the case is 'success'
                    imageId = R.drawable.ic_authorization_success;
                }
                subTitleRegular = imageUrl = "";
                // Texts are picked by the exact type once the shared drawable logic is done.
                // SUCCESS uses the success keys. Otherwise each ternary chooses the fail key and
                // resource id for IDENTIFICATION_FAIL, and the payment-closed pair for
                // PAYMENT_CLOSED, keeping key and id in step.
                if (dialog == DialogType.BOTTOM_DIALOG_STORE_IDENTIFICATION_SUCCESS) {
                    title = translations.getTranslation(BOTTOM_POPUP_AUTHORIZATION_SUCCESS_TITLE, R.string.bottom_popup_authorization_success_title);
                    subTitle = translations.getTranslation(BOTTOM_POPUP_AUTHORIZATION_SUCCESS_SUBTITLE, R.string.bottom_popup_authorization_success_subtitle);
                } else {
                    title = translations.getTranslation(dialog == DialogType.BOTTOM_DIALOG_STORE_IDENTIFICATION_FAIL ? BOTTOM_POPUP_AUTHORIZATION_FAIL_TITLE : BOTTOM_DIALOG_STORE_PAYMENT_CLOSED_TITLE, dialog == DialogType.BOTTOM_DIALOG_STORE_IDENTIFICATION_FAIL ? R.string.bottom_popup_authorization_fail_title : R.string.bottom_dialog_store_payment_closed_title);
                    subTitle = translations.getTranslation(dialog == DialogType.BOTTOM_DIALOG_STORE_IDENTIFICATION_FAIL ? BOTTOM_POPUP_AUTHORIZATION_FAIL_SUBTITLE : BOTTOM_DIALOG_STORE_PAYMENT_CLOSED_SUBTITLE, dialog == DialogType.BOTTOM_DIALOG_STORE_IDENTIFICATION_FAIL ? R.string.bottom_popup_authorization_fail_subtitle : R.string.bottom_dialog_store_payment_closed_subtitle);
                }
                // All three bottom store types end with every button label and bottomTitle empty.
                bottomTitle = skipBtn = submitBtnBlue = submitBtnWhite = submitBtnSecondBlue = "";
                break;
            case EMPTY_FRAME:
                imageId = R.drawable.ic_obligo_finish;
                // skipBtn is cleared in this chain and then set two lines below from the close
                // key. The subtitle lookup receives replaces[0], and the blue label comes from the
                // contact key.
                subTitleRegular = imageUrl = skipBtn = bottomTitle = submitBtnSecondBlue = submitBtnWhite = "";
                title = translations.getTranslation(DIALOG_EMPTY_FRAME_TITLE, R.string.remainder_oblgino_popup_title);
                subTitle = translations.getTranslationWithReplace(DIALOG_EMPTY_FRAME_SUB_TITLE, R.string.remainder_oblgino_popup_sub_title, replaces[0]);
                skipBtn = translations.getTranslation(DIALOG_EMPTY_FRAME_CLOSE, R.string.remainder_oblgino_popup_close);
                submitBtnBlue = translations.getTranslation(DIALOG_EMPTY_FRAME_CONTACT, R.string.remainder_oblgino_popup_contact);
                break;
            case SEND_CONTACT_FORM:
                // Both values come raw from the caller: replaces[0] becomes imageUrl and
                // replaces[1] becomes the title. This is the only type whose imageUrl can be
                // non-empty, which makes isImageVisible true. imageUrl must not be null, because
                // isImageVisible calls isEmpty on it.
                imageUrl = replaces[0];
                title = replaces[1];
                subTitleRegular = subTitle = bottomTitle = skipBtn = submitBtnWhite = submitBtnSecondBlue = "";
                submitBtnBlue = translations.getTranslation(KEY_DIALOG_CONTACT_BTN, R.string.dialog_contact_btn);
                break;
            case USE_COUPON:
                // No drawable and a single blue button; the subtitle is read from the coupon
                // edit-text key.
                imageUrl = bottomTitle = skipBtn = submitBtnWhite = submitBtnSecondBlue = subTitleRegular = "";
                title = translations.getTranslation(DIALOG_USE_COUPON_TITLE, R.string.dialog_use_coupon_title);
                subTitle = translations.getTranslation(DIALOG_USE_COUPON_EDITTEXT, R.string.dialog_use_coupon_edittext);
                submitBtnBlue = translations.getTranslation(DIALOG_USE_COUPON_BLUE_BUTTON, R.string.dialog_use_coupon_blue_button);
                break;
            case CREDIT_CARD_NOT_VALID:
                imageId = R.drawable.ic_warning;
                // The indices are crossed: replaces[1] goes into the translated title and
                // replaces[0] becomes the raw subtitle. For example, replaces {"Card expired",
                // "1234"} gives the subtitle "Card expired" and passes "1234" to the title lookup.
                title = translations.getTranslationWithReplace(POPUP_CARD_NOT_VALID_TITLE, R.string.popup_card_not_valid_title, replaces[1]);
                subTitle = replaces[0];
                submitBtnBlue = translations.getTranslation(POPUP_CARD_NOT_VALID_BTN, R.string.popup_card_not_valid_btn);
                bottomTitle = subTitleRegular = imageUrl = skipBtn = submitBtnSecondBlue = submitBtnWhite = "";
                break;
            case CHANGE_FROM_TEN_CARD:
                // A title, a subtitle and blue and skip labels, with no drawable; the flags keep
                // their defaults.
                title = translations.getTranslation(DIALOG_CHANGE_TEN_CARD_TITLE, R.string.dialog_change_ten_card_title);
                subTitle = translations.getTranslation(DIALOG_CHANGE_TEN_CARD_SUBTITLE, R.string.dialog_change_ten_card_subtitle);
                submitBtnBlue = translations.getTranslation(DIALOG_CHANGE_TEN_CARD_BTN, R.string.dialog_change_ten_card_btn);
                skipBtn = translations.getTranslation(DIALOG_CHANGE_TEN_CARD_SKIP, R.string.dialog_change_ten_card_skip);
                bottomTitle = subTitleRegular = imageUrl = submitBtnSecondBlue = submitBtnWhite = "";
                break;
            case SEND_RECEIPT_TO_EMAIL_SUCCESS:
                imageId = R.drawable.ic_send_receipt_to_email_success;
                // The same keys and replaces[0] title as RECEIPT_SENT_SUCCESSFULLY, shown with a
                // different drawable.
                title = translations.getTranslationWithReplace(SEND_INVOCKING_TO_MAIL_POPUP_TITLE, R.string.send_invocking_to_mail_popup_title, replaces[0]);
                submitBtnBlue = translations.getTranslation(SEND_INVOCKING_TO_MAIL_POPUP_COUNTINUE_BUTTON, R.string.send_invocking_to_mail_popup_countinue_button);
                subTitle = bottomTitle = subTitleRegular = imageUrl = skipBtn = submitBtnSecondBlue = submitBtnWhite = "";
                break;
            case IDENTIFIED_TEN_VIP:
                // Yes and no labels map to the blue and skip buttons; there is no drawable.
                title = translations.getTranslation(IDENTIFIED_VIP_CARD_DIALOG_TITLE, R.string.identified_vip_card_dialog_title);
                subTitle = translations.getTranslation(IDENTIFIED_VIP_CARD_DIALOG_SUBTITLE, R.string.identified_vip_card_dialog_subtitle);
                submitBtnBlue = translations.getTranslation(IDENTIFIED_VIP_CARD_DIALOG_BTN_YES, R.string.identified_vip_card_dialog_btn_yes);
                skipBtn = translations.getTranslation(IDENTIFIED_VIP_CARD_DIALOG_BTN_NO, R.string.identified_vip_card_dialog_btn_no);
                bottomTitle = subTitleRegular = imageUrl = submitBtnSecondBlue = submitBtnWhite = "";
                break;
            case CANCEL_REGISTER:
                // Same button mapping as IDENTIFIED_TEN_VIP, with the user-warning drawable added.
                imageId = R.drawable.ic_user_warning;
                title = translations.getTranslation(DIALOG_CANCEL_REGISTER_TITLE, R.string.dialog_cancel_register_title);
                subTitle = translations.getTranslation(DIALOG_CANCEL_REGISTER_SUBTITLE, R.string.dialog_cancel_register_subtitle);
                submitBtnBlue = translations.getTranslation(DIALOG_CANCEL_REGISTER_BTN_YES, R.string.dialog_cancel_register_btn_yes);
                skipBtn = translations.getTranslation(DIALOG_CANCEL_REGISTER_BTN_NO, R.string.dialog_cancel_register_btn_no);
                bottomTitle = subTitleRegular = imageUrl = submitBtnSecondBlue = submitBtnWhite = "";
                break;
            case OPEN_BIOMETRIC_SETTINGS:
                imageId = R.drawable.ic_warning;
                title = translations.getTranslation(DIALOG_CREATE_BIOMETRIC_POPUP_TITLE, R.string.dialog_create_biometric_title);
                // The subtitle is two translations joined by a blank line, the same pattern
                // SECURITY uses, but stored in subTitle. There is a single blue button and no skip
                // label.
                subTitle = translations.getTranslation(DIALOG_CREATE_BIOMETRIC_POPUP_SUB_TITLE, R.string.dialog_create_biometric_subtitle)+"\n\n"+translations.getTranslation(DIALOG_CREATE_BIOMETRIC_POPUP_SUB_TITLE_TOUCH_ID, R.string.dialog_create_biometric_subtitle);
                submitBtnBlue = translations.getTranslation(DIALOG_CREATE_BIOMETRIC_POPUP_BOTTOM_BTN, R.string.dialog_create_biometric_bottom_btn);
                bottomTitle = subTitleRegular = imageUrl = skipBtn = submitBtnSecondBlue = submitBtnWhite = "";
                break;
            case DETECT_POWER_CARD:
                // The only type that sets imageTitleResource. It sets no imageId, so
                // isImageIdExist and isImageVisible both report false while getImageTitleResource
                // is non-zero. The subtitle joins two translations with a blank line, and
                // cancelling is off.
                title = translations.getTranslation(DIALOG_CREATE_BIOMETRIC_TITLE, R.string.dialog_create_power_card_popup_title);
                subTitle = translations.getTranslation(DIALOG_CREATE_POWER_CARD_SUB_TITLE, R.string.dialog_create_power_card_popup_sub_title)+"\n\n"+translations.getTranslation(DIALOG_CREATE_POWER_CARD_SECOND_SUB_TITLE, R.string.dialog_create_power_card_popup_sub_title);
                submitBtnBlue = translations.getTranslation(DIALOG_CREATE_POWER_CARD_FIRST_BUTTON, R.string.dialog_crate_power_card_first_button);
                skipBtn = translations.getTranslation(DIALOG_CREATE_POWER_CARD_SECOND_BUTTON, R.string.dialog_crate_power_card_second_button);
                bottomTitle = subTitleRegular = imageUrl = submitBtnSecondBlue = submitBtnWhite = "";
                imageTitleResource= R.drawable.mask_group_12;
                isDialogCancelable = false;
                break;
            case PROGRAM_INFORMATION:
                imageId = R.drawable.ic_warning;
                // Warning drawable with a single blue button; cancelling is switched off.
                title = translations.getTranslation(DIALOG_PROGRAM_INFORMATION_TITLE, R.string.dialog_program_information_title);
                subTitle = translations.getTranslation(DIALOG_PROGRAM_INFORMATION_SUB_TITLE, R.string.dialog_program_information_sub_title);
                submitBtnBlue = translations.getTranslation(DIALOG_PROGRAM_INFORMATION_BUTTON, R.string.dialog_program_information_button);
                bottomTitle = subTitleRegular = imageUrl = skipBtn = submitBtnSecondBlue = submitBtnWhite = "";
                isDialogCancelable = false;
                break;
            case FINGER_PRINT_ERROR_FROM_MANAGEMENT:
                imageId = R.drawable.ic_warning;
                // Matches FINGER_PRINT_ERROR except in two points. The skip label is read through
                // a literal key instead of the second-button constant, and this type stays
                // cancelable while FINGER_PRINT_ERROR is not.
                title = translations.getTranslation(DIALOG_BIOMETRIC_FAILURE_TITLE, R.string.dialog_biometric_failure_title);
                submitBtnBlue = translations.getTranslation(DIALOG_BIOMETRIC_FAILURE_FIRST_BTN, R.string.dialog_biometric_failure_first_btn);
                skipBtn = translations.getTranslation("biometric_prompt_btn", R.string.biometric_propt_btn);
                subTitle = bottomTitle = subTitleRegular = imageUrl = submitBtnSecondBlue = submitBtnWhite = "";
                isDialogCancelable = true;
                break;
            case FINGER_PRINT_ERROR:
                imageId = R.drawable.ic_warning;
                title = translations.getTranslation(DIALOG_BIOMETRIC_FAILURE_TITLE, R.string.dialog_biometric_failure_title);
                submitBtnBlue = translations.getTranslation(DIALOG_BIOMETRIC_FAILURE_FIRST_BTN, R.string.dialog_biometric_failure_first_btn);
                skipBtn = translations.getTranslation(DIALOG_BIOMETRIC_FAILURE_SECOND_BTN, R.string.dialog_biometric_failure_second_btn);
                subTitle = bottomTitle = subTitleRegular = imageUrl = submitBtnSecondBlue = submitBtnWhite = "";
                isDialogCancelable = false;
                break;
            case REMOTE_BUSINESS_FUEL_REQUEST_ACCEPTED:
                // ACCEPTED and DECLINED share one shape (title, blue and skip, no drawable) and
                // differ only in their keys. REMOTE_BUSINESS_FUEL_REQUEST_ERROR reuses the
                // DECLINED button keys under the caller's raw title.
                title = translations.getTranslation(MOBILE_BUSINESS_FUELING_REMOTELY_POPUP_SUCCESS_TITLE, R.string.mobile_business_fueling_remotely_popup_success_title);
                submitBtnBlue = translations.getTranslation(MOBILE_BUSINESS_FUELING_REMOTELY_POPUP_SUCCESS_BUTTON_CONFIRM, R.string.mobile_business_fueling_remotely_popup_success_button_confirm);
                skipBtn = translations.getTranslation(MOBILE_BUSINESS_FUELING_REMOTELY_POPUP_SUCCESS_BUTTON_CANCEL, R.string.mobile_business_fueling_remotely_popup_success_button_cancel);
                subTitle = bottomTitle = subTitleRegular = imageUrl = submitBtnSecondBlue = submitBtnWhite = "";
                break;
            case REMOTE_BUSINESS_FUEL_REQUEST_DECLINED:
                title = translations.getTranslation(MOBILE_BUSINESS_FUELING_REMOTELY_POPUP_NOT_APPROVED_TITLE, R.string.mobile_business_fueling_remotely_popup_not_approved_title);
                submitBtnBlue = translations.getTranslation(MOBILE_BUSINESS_FUELING_REMOTELY_POPUP_NOT_APPROVED_BUTTON_CONFIRM, R.string.mobile_business_fueling_remotely_popup_not_approved_button_confirm);
                skipBtn = translations.getTranslation(MOBILE_BUSINESS_FUELING_REMOTELY_POPUP_NOT_APPROVED_BUTTON_CANCEL, R.string.mobile_business_fueling_remotely_popup_not_approved_button_cancel);
                subTitle = bottomTitle = subTitleRegular = imageUrl = submitBtnSecondBlue = submitBtnWhite = "";
                break;
            case DIALOG_FUELING_RECORD_STATUS_INFO:
                // Uses the single-argument getTranslation with a literal key, so no resource id
                // goes with the title lookup. The button reuses the request-failure button key,
                // and the about drawable is set last.
                title = translations.getTranslation("mobile_transaction_history_screen_fueling_status_info_popup");
                submitBtnBlue = translations.getTranslation(REQUEST_FAILURE_POPUP_BTN, R.string.request_failure_popup_btn);
                subTitle = bottomTitle = subTitleRegular = imageUrl = skipBtn = submitBtnSecondBlue = submitBtnWhite = "";
                imageId=R.drawable.ic_about;
                break;
            case REMOTE_BUSINESS_FUEL_REQUEST_ERROR:
                // The caller's raw text at replaces[0] becomes the title, paired with the
                // declined-request button labels.
                title = replaces[0];
                submitBtnBlue = translations.getTranslation(MOBILE_BUSINESS_FUELING_REMOTELY_POPUP_NOT_APPROVED_BUTTON_CONFIRM, R.string.mobile_business_fueling_remotely_popup_not_approved_button_confirm);
                skipBtn = translations.getTranslation(MOBILE_BUSINESS_FUELING_REMOTELY_POPUP_NOT_APPROVED_BUTTON_CANCEL, R.string.mobile_business_fueling_remotely_popup_not_approved_button_cancel);
                subTitle = bottomTitle = subTitleRegular = imageUrl = submitBtnSecondBlue = submitBtnWhite = "";
                break;
            // Reached only by BENEFIT_INFORMATION, the one constant with no case of its own. Every
            // text is empty, imageId stays 0 and both flags keep their defaults, so isImageVisible
            // returns false.
            default:
                title = subTitle = subTitleRegular = imageUrl = bottomTitle = skipBtn = submitBtnBlue = submitBtnSecondBlue = submitBtnWhite = "";

        }

        // The copy into fields happens only after the switch, so every field comes from one
        // finished branch. imageId has to be assigned here because that field is final.
        this.title = title;
        this.subTitle = subTitle;
        this.subTitleRegular = subTitleRegular;
        this.imageUrl = imageUrl;
        this.imageId = imageId;
        this.bottomTitle = bottomTitle;
        this.skipBtn = skipBtn;
        this.submitBtnBlue = submitBtnBlue;
        this.submitBtnSecondBlue = submitBtnSecondBlue;
        this.submitBtnWhite = submitBtnWhite;
        // Stores the caller's array reference, so the item and the caller share a single array.
        this.replaces = replaces;
        this.dialogType = dialog;
    }

    /**
     * Supplies a one-element array holding an empty string. Types that read only replaces[0] get
     * "" there. Types that read index 1 or 2 (ADD_EXTRA_CARD, SEND_CONTACT_FORM,
     * CREDIT_CARD_NOT_VALID, CHANGE_PROGRAM) throw ArrayIndexOutOfBoundsException when built this
     * way.
     */
    public CommonDialogItem(DialogType dialogType) {
        this(dialogType, new String[]{""});
    }

    /**
     * Each constant has its own branch in the constructor except BENEFIT_INFORMATION, which falls
     * to default. A new constant added without a branch also yields an all-empty item rather than
     * an error.
     */
    public enum DialogType {
        BLOCK_USER,
        REGISTER_LATER,
        FINGERPRINT,
        SET_FINGERPRINT,
        ADD_EXTRA_CARD,
        SECURITY,
        SECURITY2,
        DISCONNECT,
        EDIT_USER_EXIT_DONT_SAVE,
        GENERAL_ERROR,
        REMOVE_PAYMENT_METHOD,
        REMOVE_FUELING_CARD,
        ADD_FUELING_CARD_SUCCESS,
        CHANGE_PROGRAM,
        CHANGE_PROGRAM_SUCCESS,
        CHANGE_PROGRAM_NOT_AVAILABLE,
        DISCONNECT_POWERCARD,
        CONNECT_POWERCARD_SUCCESSFUL,
        EMPTY_FRAME,
        SECRET_CODE_POWERCARD,
        LOCATION_REQUIRED,
        BOTTOM_DIALOG_STORE_IDENTIFICATION_FAIL,
        BOTTOM_DIALOG_STORE_IDENTIFICATION_SUCCESS,
        BOTTOM_DIALOG_STORE_PAYMENT_CLOSED,
        SEND_CONTACT_FORM,
        USE_COUPON,
        BENEFIT_INFORMATION,
        GENERAL_ERROR_POPUP,
        VERIFY_PINCODE,
        CREDIT_CARD_NOT_VALID,
        CHANGE_FROM_TEN_CARD,
        SEND_RECEIPT_TO_EMAIL_SUCCESS,
        IDENTIFIED_TEN_VIP,
        CANCEL_REGISTER,
        OPEN_BIOMETRIC_SETTINGS,
        DETECT_POWER_CARD,
        PROGRAM_INFORMATION,
        FINGER_PRINT_ERROR,
        FINGER_PRINT_ERROR_FROM_MANAGEMENT,
        LOCATION_PERMISSION_REQUIRED,
        NO_GPS_SIGNAL,
        RECEIPT_SENT_SUCCESSFULLY,
        INVOICE_POPUP_SUCCESS,
        MIRKAM_ERROR,
        REMOTE_BUSINESS_FUEL_REQUEST_ACCEPTED,
        REMOTE_BUSINESS_FUEL_REQUEST_DECLINED,
        REMOTE_BUSINESS_FUEL_REQUEST_ERROR,
        DIALOG_FUELING_RECORD_STATUS_INFO,
        EDIT_CAR_SUCCEEDED

    }

    /**
     * Empty for SECURITY and the default branch. For GENERAL_ERROR, MIRKAM_ERROR,
     * SEND_CONTACT_FORM and REMOTE_BUSINESS_FUEL_REQUEST_ERROR it is the caller's raw text.
     */
    public String getTitle() {
        return title;
    }

    /**
     * Title and subtitle are the only texts that can change after construction; the other strings
     * stay as the constructor set them.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * For GENERAL_ERROR_POPUP and CREDIT_CARD_NOT_VALID this is replaces[0] as passed,
     * untranslated.
     */
    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    /**
     * Filled only for EDIT_USER_EXIT_DONT_SAVE and SECURITY; every other type leaves it empty.
     */
    public String getSubTitleRegular() {
        return subTitleRegular;
    }

    /**
     * Non-empty only for SEND_CONTACT_FORM when replaces[0] is non-empty.
     */
    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Non-empty only for SECURITY2 and CHANGE_PROGRAM_NOT_AVAILABLE.
     */
    public String getBottomTitle() {
        return bottomTitle;
    }

    /**
     * Empty for types built without a skip or cancel label, for example GENERAL_ERROR, the bottom
     * store dialogs and the default branch.
     */
    public String getSkipBtn() {
        return skipBtn;
    }

    /**
     * True when either image source is present: a non-empty imageUrl or a non-zero imageId.
     * imageTitleResource is not considered, so DETECT_POWER_CARD reports false here.
     */
    public boolean isImageVisible() {
        return !imageUrl.isEmpty() || isImageIdExist();
    }

    /**
     * 0 is the marker for no drawable, matching the initial value of the constructor's local.
     */
    public boolean isImageIdExist() {
        return imageId != 0;
    }

    public int getImageId() {
        return imageId;
    }

    /**
     * Empty for VERIFY_PINCODE, SECRET_CODE_POWERCARD, the three bottom store dialogs and the
     * default branch; every other type sets it.
     */
    public String getSubmitBtnBlue() {
        return submitBtnBlue;
    }

    /**
     * Non-empty only for REMOVE_PAYMENT_METHOD, REMOVE_FUELING_CARD, DISCONNECT and
     * DISCONNECT_POWERCARD, where it holds the 'no' label.
     */
    public String getSubmitBtnWhite() {
        return submitBtnWhite;
    }

    /**
     * Returns the stored array itself, so writes through it change the item's replaces as well.
     */
    public String[] getReplaces() {
        return replaces;
    }

    public DialogType getDialogType() {
        return dialogType;
    }

    /**
     * True unless the constructor's branch set it to false.
     */
    public boolean isDialogCancelable() {
        return isDialogCancelable;
    }

    /**
     * True only for DISCONNECT.
     */
    public boolean isSmallButtons() {
        return isSmallButtons;
    }

    /**
     * 0 for every type except DETECT_POWER_CARD.
     */
    public int getImageTitleResource() {
        return imageTitleResource;
    }

    /**
     * Filled only for EDIT_USER_EXIT_DONT_SAVE, where it holds the 'yes' label; empty for all
     * other types.
     */
    public String getSubmitBtnSecondBlue() {
        return submitBtnSecondBlue;
    }

}
