/*
 * Models the signed-in user as one mutable object filled in one of two ways:
 * createResponse(JSONObject) reads a server response, including address, flags, environment URLs,
 * notification settings and favourites, while createResponse(Cursor) reads a smaller set of
 * columns from a database row. Both paths call private setters on the same instance and return it,
 * and neither path clears fields it does not read, so values from an earlier parse survive a later
 * one. The JSON path also writes the user id through the application's writeToDisk before parsing
 * anything else. Gender codes from either source map onto GenderTypeEnum by position, and the
 * birthday timestamp is kept in milliseconds for getBirthDayFormatted.
 */
package il.co.calrivia.data;

import android.database.Cursor;
import android.graphics.Bitmap;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.server_request_data.NotificationOption;
import il.co.calrivia.server_request_data.NotificationOptionItem;
import il.co.calrivia.server_responses.BaseResponse;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the entire information about the user, parsed from a server response or a database cursor.
 */

public class User extends BaseResponse implements Serializable {

    /**
     * Fixed so that objects written with Serializable keep the same stream identity across builds
     * of this class.
     */
    private static final long serialVersionUID = -1381716401425948759L;

    /**
     * Key under which createResponse(JSONObject) stores the user id through writeToDisk, using
     * FILE_NAME as the file.
     */
    public static final String KEY_USER_ID = "user_id";


    private String userId, firstName, lastName, phoneNum, cellphonePrefix, cellphoneSuffix,
            email, picture, birthday, secondMail, mallId, userProgressPercent, zipCode, country, state;
    /**
     * Birthday as milliseconds since the epoch; both parse paths multiply the stored seconds by
     * 1000, and 0 means no birthday, which getBirthDayFormatted turns into an empty string.
     */
    private long birthdayTs;
    private String userType;
    /**
     * isLoggedIn starts false and is changed only through setLoggedIn or setIsLoggedIn; no parse
     * path touches it.
     */
    private boolean isLoggedIn = false, isFacebookUser;
    private boolean isSilentLogin;

    // address
    private String cityName, streetName, houseNumber, userApartmentNumber, floorNum, userFullAddress;

    private boolean isDebugUser, isTestUser;
    private boolean isBase64Image;
    /**
     * Boxed, so they stay null until the JSON path sets them; the cursor path never does, and
     * isShowSendCallLog() treats null as false.
     */
    private Boolean isShowSendCallLog, isStagingUser;
    /**
     * File name of serialized object in disk.
     */
    public static final String FILE_NAME = User.class.getSimpleName();
    /**
     * Starts as UNKNOWN; the JSON path always overwrites it, while the cursor path changes it only
     * for a valid code.
     */
    private GenderTypeEnum userTypeEnum = GenderTypeEnum.UNKNOWN;
    private String developmentUrl, stageUrl;
    /**
     * Boxed and returned as is by isRegisteredPushwoosh(), so callers see null until a JSON
     * response has been parsed.
     */
    private Boolean isRegisteredPushwoosh;
    private boolean isRegisterPush, isAgreeGetAds;
    /**
     * Both are 0 when the response lacks city_id or street_id.
     */
    private int cityId, streetId;
    /**
     * Holds a bitmap of this user.
     */
    private Bitmap bitmapPic;
    /**
     * Push notifications map
     */
    private HashMap<String, String> notificationMap;
    /**
     * Only options whose isActive() is true, sorted by their natural order; the getter creates an
     * empty list when this is null.
     */
    private List<NotificationOption> notificationOptions;
    private List<NotificationOptionItem> unSubscribedNewslettersList;
    /**
     * Filled only by the JSON path, so it stays null on a user read purely from a cursor.
     */
    private List<String> favoritesIdsList;

    /**
     * Leaves every field at its default; one of the createResponse methods is expected to fill the
     * object.
     */
    public User() {
        // Default Constructor
    }

    /**
     * Parses every value of the given object into a notification option and keeps only the active ones.
     */
    public static List<NotificationOption> createList(JSONObject response, NotificationOption option) {
        // Each key of the object is one option; the key itself is discarded and only its value is
        // parsed.
        List<NotificationOption> list = new ArrayList<>();
        Iterator<String> keys = response.keys();
        while (keys.hasNext()) {
            // A value that is missing or not an object falls back to an empty JSONObject, so the
            // prototype's createResponse still runs and isActive decides whether it is kept.
            NotificationOption parsedOption = (NotificationOption) option.createResponse(
                    Parser.jsonParse(response, keys.next(), new JSONObject()));
            if (parsedOption.isActive()) {
                list.add(parsedOption);
            }
        }
        return list;
    }

    /**
     * Returns this same instance, not a copy.
     */
    public User createUser() {
        return this;
    }

    @Override
    public BaseResponse createResponse(JSONObject response) {
        setUserId(Parser.jsonParse(response, "user_id", Parser.createTempString()));
        // The id is written to disk right after it is read, before any other field is parsed.
        BaseApplication.getApp().writeToDisk(FILE_NAME, KEY_USER_ID, getUserId());
        setFirstName(Parser.jsonParse(response, "first_name", Parser.createTempString()));
        setLastName(Parser.jsonParse(response, "last_name", Parser.createTempString()));
        setPhoneNum(Parser.jsonParse(response, "phone", Parser.createTempString()));
        setCellphonePrefix(Parser.jsonParse(response, "phone_prefix", Parser.createTempString()));
        setEmail(Parser.jsonParse(response, "email", Parser.createTempString()));
        setPicture(Parser.jsonParse(response, "picture", Parser.createTempString()));
        setBirthday(Parser.jsonParse(response, "birthday", Parser.createTempString()));
        setSecondMail(Parser.jsonParse(response, "second_mail", Parser.createTempString()));
        setUserType(Parser.jsonParse(response, "user_type", Parser.createTempString()));
        // The notification map comes from the object under notification_optionsArr, with an empty
        // object when it is absent.
        HashMap<String, String> map = Parser.getHashMapFromJson(Parser.jsonParse(response, "notification_optionsArr", new JSONObject()));
        setNotificationMap(map);
        // parseGender yields UNKNOWN for any code other than 1 or 2, so this always replaces the
        // previous gender.
        setUserTypeEnum(parseGender(response));
        setDevelopmentUrl(Parser.jsonParse(response, "development_enviroment_url", ""));
        setStageUrl(Parser.jsonParse(response, "staging_enviroment_url", ""));
        setIsDebugUser(Parser.jsonParse(response, "development_enviroment", Boolean.FALSE).booleanValue());
        // The setter takes a Boolean, so the parsed value is passed boxed instead of through
        // booleanValue().
        setIsStagingUser(Parser.jsonParse(response, "staging_enviroment", Boolean.FALSE));
        setIsShowSendCallLog(Parser.jsonParse(response, "show_option_to_send_call_log", Boolean.FALSE).booleanValue());
        setIsTestUser(Parser.jsonParse(response, "is_test_user", Boolean.FALSE).booleanValue());
        // Faves
        favoritesIdsList = Parser.createStringList(response, "favoritesArr");

        // Parse all user address parameters.
        parseUserAddressParams(response);
        // Parse more params
        parseMoreParams(response);

        // The Facebook flag is read last, after the address and settings parsing.
        setIsFacebook(Parser.jsonParse(response, "is_facebook_user", Boolean.FALSE).booleanValue());
        return this;
    }

    private void parseMoreParams(JSONObject response) {
        // The server sends seconds and Date needs milliseconds, so 86400 becomes 86,400,000. When
        // the key is absent, the current field value, converted back to seconds, is used as the
        // fallback before the multiplication.
        setBirthdayTs(Parser.jsonParse(response, "birthday_ts", Long.valueOf(birthdayTs / 1000L)).longValue() * 1000L);
        setIsBase64Image(Parser.jsonParse(response, "is_base64_image", Boolean.FALSE).booleanValue());
        setIsAgreeGetAds(Parser.jsonParse(response, "newsletter", Boolean.FALSE).booleanValue());
        setIsRegisterPush(Parser.jsonParse(response, "push_setting", Boolean.FALSE).booleanValue());
        // Notification options are parsed after the newsletter and push flags, inside the same
        // call.
        parseNotificationOptions(response);
    }

    private void parseNotificationOptions(JSONObject response) {
        // Both the area options and the unsubscribed newsletters live inside settingsArr; an
        // absent settingsArr gives empty results for both.
        JSONObject settingsObject = Parser.jsonParse(response, "settingsArr", new JSONObject());
        // Notification Options.
        JSONObject notificationOptionsJson = Parser.jsonParse(settingsObject, "areaArr", new JSONObject());
        // A fresh NotificationOption serves only as the parser passed to createList for every
        // entry.
        notificationOptions = createList(notificationOptionsJson, new NotificationOption());
        // Collections.sort needs NotificationOption to be Comparable and keeps equal elements in
        // their parsed order.
        Collections.sort(notificationOptions);
        // Get the array of the unsubscribed newsletters.
        JSONArray unsubscribedNewslettersJsonArr = Parser.jsonParse(settingsObject, "unsubscribed_newslettersArr", new JSONArray());
        // Parse every array item into a NotificationOptionItem.
        unSubscribedNewslettersList = Parser.createList(unsubscribedNewslettersJsonArr, new NotificationOptionItem());
        // Unlike the settings above, the pushwoosh flag is read from the top-level response,
        // defaulting to false.
        setRegisteredPushwoosh(Parser.jsonParse(response, "pushwoosh", Boolean.valueOf(false)));
    }

    private void parseUserAddressParams(JSONObject response) {
        setCountry(Parser.jsonParse(response, "country", Parser.createTempString()));
        setState(Parser.jsonParse(response, "state", Parser.createTempString()));
        setZipCode(Parser.jsonParse(response, "zip_code", Parser.createTempString()));
        // An absent city_id or street_id yields 0.
        setCityId(Parser.jsonParse(response, "city_id", 0));
        setCityName(Parser.jsonParse(response, "city", Parser.createTempString()));
        setStreetId(Parser.jsonParse(response, "street_id", 0));
        setStreetName(Parser.jsonParse(response, "street", Parser.createTempString()));
        setHouseNumber(Parser.jsonParse(response, "street_num", Parser.createTempString()));
        setUserFullAddress(Parser.jsonParse(response, "full_address", Parser.createTempString()));
        setUserApartmentNumber(Parser.jsonParse(response, "apartment", Parser.createTempString()));
    }

    public boolean isFacebookUser() {
        return isFacebookUser;
    }

    public void setIsFacebook(boolean isFacebookUser) {
        this.isFacebookUser = isFacebookUser;
    }

    public String getCellphonePrefix() {
        return cellphonePrefix;
    }

    private void setCellphonePrefix(String cellphonePrefix) {
        this.cellphonePrefix = cellphonePrefix;
    }

    public String getState() {
        return state;
    }

    private void setState(String state) {
        this.state = state;
    }

    public List<NotificationOption> getNotificationOptions() {
        if (notificationOptions == null)
            notificationOptions = new ArrayList<>();
        return notificationOptions;
    }

    public void setNotificationOptions(List<NotificationOption> notificationOptions) {
        this.notificationOptions = notificationOptions;
    }

    public List<NotificationOptionItem> getUnSubscribedNewslettersList() {
        if (unSubscribedNewslettersList == null)
            unSubscribedNewslettersList = new ArrayList<>();
        return unSubscribedNewslettersList;
    }

    public void setUnSubscribedNewslettersList(List<NotificationOptionItem> unSubscribedNewslettersList) {
        this.unSubscribedNewslettersList = unSubscribedNewslettersList;
    }

    private void setRegisteredPushwoosh(Boolean isRegisteredPushwoosh) {
        this.isRegisteredPushwoosh = isRegisteredPushwoosh;
    }

    public Boolean isRegisteredPushwoosh() {
        return isRegisteredPushwoosh;
    }

    @Override
    public BaseResponse createResponse(Cursor cursor) {
        // Column names are passed exactly as written, surrounding spaces included; only these
        // columns are read, so flags, URLs, notification lists and favourites keep their current
        // values.
        setUserId(Parser.cursorStringParse(cursor, " userId "));
        setFirstName(Parser.cursorStringParse(cursor, " firstName "));
        setLastName(Parser.cursorStringParse(cursor, " lastName "));
        setEmail(Parser.cursorStringParse(cursor, " email "));
        setPicture(Parser.cursorStringParse(cursor, " picture "));
        // The flag is stored as an integer; only 1 means true, and any other value, including 0,
        // gives false.
        setIsBase64Image(Parser.cursorIntParse(cursor, " isBase64Image ") == 1);
        setBirthday(Parser.cursorStringParse(cursor, " birthday "));
        setMallId(Parser.cursorStringParse(cursor, " mallId "));
        setCityId(Parser.cursorIntParse(cursor, " cityId "));
        setCityName(Parser.cursorStringParse(cursor, " cityName "));
        setStreetId(Parser.cursorIntParse(cursor, " streetId "));
        setStreetName(Parser.cursorStringParse(cursor, " streetName "));
        setHouseNumber(Parser.cursorStringParse(cursor, " houseNumber "));
        setUserApartmentNumber(Parser.cursorStringParse(cursor, " apartmentNumber "));
        setUserFullAddress(Parser.cursorStringParse(cursor, " fullAddress "));
        setSecondMail(Parser.cursorStringParse(cursor, " secondMail "));
        setPhoneNum(Parser.cursorStringParse(cursor, " cellphone "));
        // The column holds seconds, as in the JSON path, so 86400 becomes 86,400,000 milliseconds.
        setBirthdayTs(Parser.cursorLongParse(cursor, " birthdayTs ") * 1000L);
        setUserType(Parser.cursorStringParse(cursor, " userType "));
        // The result is applied inside parseGender(Cursor), which leaves the current gender
        // untouched when the stored code is invalid.
        parseGender(cursor);
        return this;
    }

    private GenderTypeEnum parseGender(JSONObject response) {
        // When gender is absent the default is UNKNOWN's own code 3, which the range check below
        // maps to UNKNOWN.
        int gender = Parser.jsonParse(response, "gender", GenderTypeEnum.UNKNOWN.getGender());
        GenderTypeEnum genderType = GenderTypeEnum.UNKNOWN;

        // values().length - 1 is 2, so only codes 1 and 2 pass; 1 gives index 0 (MALE), 2 gives
        // index 1 (FEMALE), and 0, negatives or 3 give UNKNOWN.
        if (gender <= 0 || gender > GenderTypeEnum.values().length - 1)
            return genderType;
        else
            genderType = GenderTypeEnum.values()[gender - 1];
        return genderType;
    }

    private void parseGender(Cursor response) {
        int gender = Parser.cursorIntParse(response, " userTypeEnum ");

        // Same range as the JSON version, but an invalid code returns without changing
        // userTypeEnum instead of setting UNKNOWN.
        if (gender <= 0 || gender > GenderTypeEnum.values().length - 1)
            return;
        else
            setGender(GenderTypeEnum.values()[gender - 1]);
    }

    public boolean isLoggedIn() {
        return isLoggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        isLoggedIn = loggedIn;
    }

    public GenderTypeEnum getUserTypeEnum() {
        // Replaces a null left by setGender(null) or setUserTypeEnum(null) with UNKNOWN, so
        // callers never get null.
        if (userTypeEnum == null) userTypeEnum = GenderTypeEnum.UNKNOWN;
        return userTypeEnum;
    }

    private void setUserTypeEnum(GenderTypeEnum userTypeEnum) {
        this.userTypeEnum = userTypeEnum;
    }

    public String getCountry() {
        return country;
    }

    private void setCountry(String country) {
        this.country = country;
    }

    public String getZipCode() {
        return zipCode;
    }

    private void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getMallId() {
        return mallId;
    }

    private void setMallId(String mallId) {
        this.mallId = mallId;
    }

    public String getUserId() {
        return userId;
    }

    private void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFirstName() {
        return firstName;
    }

    private void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    private void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    private void setEmail(String email) {
        this.email = email;
    }

    public String getPicture() {
        return picture;
    }

    private void setPicture(String picture) {
        this.picture = picture;
    }

    public String getBirthday() {
        return birthday;
    }

    private void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getCityId() {
        return cityId;
    }

    private void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    private void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public int getStreetId() {
        return streetId;
    }

    private void setStreetId(int streetId) {
        this.streetId = streetId;
    }

    public String getStreetName() {
        return streetName;
    }

    private void setStreetName(String streetName) {
        this.streetName = streetName;
    }

    public String getHouseNumber() {
        return houseNumber;
    }

    private void setHouseNumber(String houseNumber) {
        this.houseNumber = houseNumber;
    }

    public String getSecondMail() {
        return secondMail;
    }

    private void setSecondMail(String secondMail) {
        this.secondMail = secondMail;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    private void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    /**
     * Private, so outside code sees the birthday only as the formatted string or the raw birthday
     * text.
     */
    private long getBirthdayTs() {
        return birthdayTs;
    }

    private void setBirthdayTs(long birthdayTs) {
        this.birthdayTs = birthdayTs;
    }

    /**
     * Formats with pattern dd/MM/yy in the default locale and time zone; for example 86,400,000 ms
     * prints 02/01/70 in a UTC zone, and 0 returns an empty string without formatting.
     */
    public String getBirthDayFormatted() {
        String birthDay = "";
        if (getBirthdayTs() != 0) {
            SimpleDateFormat df = new SimpleDateFormat("dd/MM/yy", Locale.getDefault());
            birthDay = df.format(new Date(getBirthdayTs()));
        }
        return birthDay;
    }

    public String getUserType() {
        return userType;
    }

    private void setUserType(String userType) {
        this.userType = userType;
    }

    public String getUserProgressPercent() {
        return userProgressPercent;
    }

    public Bitmap getBitmapPic() {
        return bitmapPic;
    }

    public void setBitmapPic(Bitmap bitmapPic) {
        this.bitmapPic = bitmapPic;
    }

    public boolean isDebugUser() {
        return isDebugUser;
    }

    /**
     * Public way to change the gender after parsing; it writes the same field as the private
     * setUserTypeEnum.
     */
    public void setGender(GenderTypeEnum userTypeEnum) {
        this.userTypeEnum = userTypeEnum;
    }

    private void setIsLoggedIn(boolean isLoggedIn) {
        this.isLoggedIn = isLoggedIn;
    }

    private void setIsDebugUser(boolean isDebugUser) {
        this.isDebugUser = isDebugUser;
    }

    private void setIsShowSendCallLog(boolean isShowSendCallLog) {
        this.isShowSendCallLog = isShowSendCallLog;
    }

    public boolean isShowSendCallLog() {
        // Unboxes only after the null check, so an unset value returns false instead of throwing.
        return isShowSendCallLog != null && isShowSendCallLog;
    }

    public boolean isBase64Image() {
        return isBase64Image;
    }

    private void setIsBase64Image(boolean isBase64Image) {
        this.isBase64Image = isBase64Image;
    }

    public HashMap<String, String> getNotificationMap() {
        return notificationMap;
    }

    private void setNotificationMap(HashMap<String, String> notificationMap) {
        this.notificationMap = notificationMap;
    }

    public String getUserFullAddress() {
        return userFullAddress;
    }

    private void setUserFullAddress(String userFullAddress) {
        this.userFullAddress = userFullAddress;
    }

    public String getUserApartmentNumber() {
        return userApartmentNumber;
    }

    private void setUserApartmentNumber(String userApartmentNumber) {
        this.userApartmentNumber = userApartmentNumber;
    }

    public String getDevelopmentUrl() {
        return developmentUrl;
    }

    private void setDevelopmentUrl(String developmentUrl) {
        this.developmentUrl = developmentUrl;
    }

    public String getStageUrl() {
        return stageUrl;
    }

    private void setStageUrl(String stageUrl) {
        this.stageUrl = stageUrl;
    }

    /**
     * May return null, since only the JSON path sets this value.
     */
    public Boolean isStagingUser() {
        return isStagingUser;
    }

    private void setIsStagingUser(Boolean isStagingUser) {
        this.isStagingUser = isStagingUser;
    }

    /**
     * Answers from the is_test_user flag parsed from JSON; it is false on a user read only from a
     * cursor.
     */
    public boolean shouldShowRequestNameToast() {
        return isTestUser;
    }

    private void setIsTestUser(boolean isTestUser) {
        this.isTestUser = isTestUser;
    }

    private void setIsRegisterPush(boolean isRegisterPush) {
        this.isRegisterPush = isRegisterPush;
    }

    private void setIsAgreeGetAds(boolean isAgreeGetAds) {
        this.isAgreeGetAds = isAgreeGetAds;
    }

    public boolean isAgreeGetAds() {
        return isAgreeGetAds;
    }

    public boolean isRegisterPush() {
        return isRegisterPush;
    }

    public List<String> getFavoritesIdsList() {
        return favoritesIdsList;
    }

    /**
     * Joins the two names with one space; a null name is rendered by string concatenation as the
     * text null.
     */
    public CharSequence getFullName() {
        return getFirstName() + " " + getLastName();
    }

    public boolean isSilentLogin() {
        return isSilentLogin;
    }

    public void setSilentLogin(boolean isSilentLogin) {
        this.isSilentLogin = isSilentLogin;
    }

    /**
     * Left empty here so that subclasses can override it to read extra fields from the same
     * response.
     */
    public void parseAppUserParams(User user, JSONObject response) {
        // Default implementation does nothing.
    }

    /**
     * The declaration order matters: the parsers pick a constant by values()[code - 1], so MALE
     * must stay first and FEMALE second to match codes 1 and 2.
     */
    public enum GenderTypeEnum {
        MALE(1), FEMALE(2), UNKNOWN(3);

        private final int gender;

        GenderTypeEnum(int gender) {
            this.gender = gender;
        }

        /**
         * Package-private; parseGender uses it only to get UNKNOWN's code as the JSON default.
         */
        int getGender() {
            return gender;
        }
    }

}
