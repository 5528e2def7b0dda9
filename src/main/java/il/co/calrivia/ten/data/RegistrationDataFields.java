/*
 * Builds the string key/value map for one registration screen submission. The constructor stores
 * the registration token and screen name under plain keys. Every form setter instead goes through
 * addValueToFieldsParam, which wraps its field name in a "fieldsArr[...]" key. Booleans are sent
 * as "1" or "0", and getFieldsParams returns the live map.
 */
package il.co.calrivia.ten.data;

import il.co.calrivia.ten.server_response_data.FuelType;

import java.util.HashMap;

public class RegistrationDataFields {
    /**
     * Template in which getFieldsArrKey swaps VALUE_NAME for the field name.
     */
    private static final String FIELDS_ARR_CONSTANT_KEY = "fieldsArr[VALUE_NAME]";
    private static final String FIELD_FIRST_NAME_KEY = "first_name";
    private static final String FIELD_LAST_NAME_KEY = "last_name";
    private static final String FIELD_ID_NUMBER_KEY = "id_number";
    private static final String FIELD_LICENSE_PLATE_KEY = "license_plate";
    private static final String FIELD_CUSTOMER_TYPE_KEY = "customer_type";
    private static final String FIELD_FURL_TYPE_KEY = "fuel_type_code";
    private static final String FIELD_PIN_CODE_KEY = "pin_code";
    private static final String FIELD_CARD_NUMBER_KEY = "card_number";
    private static final String FIELD_IS_ADDITIONAL_CARD_KEY = "is_additional_card";
    private static final String FIELD_SECRET_CODE_KEY = "card_secret";
    private static final String FIELD_CARD_ID = "card_id";
    private static final String FIELD_ADD_CARD_KEY = "add";
    private static final String FIELD_CONTINUE = "continue";
    private static final String REGISTRATION_ID_KEY = "registrationToken";
    private static final String SCREEN_NAME_KEY = "screen";
    private static final String UPDATE_ID_KEY = "token";
    private static final String TRUE_AS_STRING = "1";
    private static final String FALSE_AS_STRING = "0";
    private static final String REPLACE_VALUE = "VALUE_NAME";

    private HashMap<String, String> fieldsParams;


    public RegistrationDataFields(String registrationId, String screenName) {
        initAllFields();
        // A null registrationId or screenName is stored as a null value rather than skipped.
        fieldsParams.put(REGISTRATION_ID_KEY, registrationId);
        fieldsParams.put(SCREEN_NAME_KEY, screenName);
    }

    /**
     * Uses the plain key "token", not a fieldsArr key; calling again replaces the previous token.
     */
    public void setUpdateIdKey(String updateId) {
        fieldsParams.put(UPDATE_ID_KEY, updateId);
    }

    /**
     * For example, "first_name" gives "fieldsArr[first_name]". String.replace swaps every
     * occurrence of the template text, and the template holds it once.
     */
    private String getFieldsArrKey(String value) {
        return FIELDS_ARR_CONSTANT_KEY.replace(REPLACE_VALUE, value);
    }


    private void initAllFields() {
        fieldsParams = new HashMap<>();
    }

    private void addValueToFieldsParam(String fieldKey, String value) {
        fieldsParams.put(getFieldsArrKey(fieldKey), value);
    }

    public void setPersonalInformation(String firstName, String lastName, String idNumber) {
        addValueToFieldsParam(FIELD_FIRST_NAME_KEY, firstName);
        addValueToFieldsParam(FIELD_LAST_NAME_KEY, lastName);
        addValueToFieldsParam(FIELD_ID_NUMBER_KEY, idNumber);
    }

    /**
     * id_number is also written by setPersonalInformation and setUserIdAndLicensePlate, and
     * license_plate by two other setters, so for each key the last call wins.
     */
    public void setIdNumberAndLicensePlate(String idNumber, String licensePlate) {
        addValueToFieldsParam(FIELD_ID_NUMBER_KEY, idNumber);
        addValueToFieldsParam(FIELD_LICENSE_PLATE_KEY, licensePlate);
    }

    public void setCardID(String cardID) {
        addValueToFieldsParam(FIELD_CARD_ID, cardID);
    }

    public void setCustomerType(String customerType) {
        addValueToFieldsParam(FIELD_CUSTOMER_TYPE_KEY, customerType);
    }

    public void setPinCode(String pinCode) {
        addValueToFieldsParam(FIELD_PIN_CODE_KEY, pinCode);
    }

    public void setFuelTypeAndLicensePlate(FuelType fuelType, String licensePlate) {
        // fuelType must not be null, since its getCode is called. The stored value is whatever
        // code that call returns.
        addValueToFieldsParam(FIELD_FURL_TYPE_KEY, fuelType.getCode());
        addValueToFieldsParam(FIELD_LICENSE_PLATE_KEY, licensePlate);
    }

    /**
     * isAdditional is a Boolean unboxed when passed to getBooleanAsString, so null throws
     * NullPointerException. The screenCode argument goes under the card_secret key.
     */
    public void setCardNumberAndScreenCode(String cardNumber, String screenCode, Boolean isAdditional) {
        addValueToFieldsParam(FIELD_CARD_NUMBER_KEY, cardNumber);
        addValueToFieldsParam(FIELD_SECRET_CODE_KEY, screenCode);
        addValueToFieldsParam(FIELD_IS_ADDITIONAL_CARD_KEY, getBooleanAsString(isAdditional));
    }

    public void setUserIdAndLicensePlate(String userId, String licensePlate) {
        addValueToFieldsParam(FIELD_ID_NUMBER_KEY, userId);
        addValueToFieldsParam(FIELD_LICENSE_PLATE_KEY, licensePlate);
    }

    /**
     * Sent under "fieldsArr[add]" as "1" or "0".
     */
    public void setAdditionalFuelingCard(boolean isAdditional) {
        addValueToFieldsParam(FIELD_ADD_CARD_KEY, getBooleanAsString(isAdditional));
    }

    /**
     * Sent under "fieldsArr[continue]": true gives "1" and false gives "0".
     */
    public void setIdentifiedVIP(boolean isIdentifiedVIP){
        addValueToFieldsParam(FIELD_CONTINUE, getBooleanAsString(isIdentifiedVIP));
    }

    public HashMap<String, String> getFieldsParams() {
        return fieldsParams;
    }


    private String getBooleanAsString(boolean value) {
        return value ? TRUE_AS_STRING : FALSE_AS_STRING;
    }
}
