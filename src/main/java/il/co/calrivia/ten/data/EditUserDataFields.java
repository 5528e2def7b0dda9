/*
 * Collects user-profile edits as string key/value pairs. Each setter writes one fixed key into a
 * single HashMap, and getFieldsParams hands out that same map. Booleans become "1" or "0", and the
 * pin code is stored only in encrypted form.
 */
package il.co.calrivia.ten.data;

import il.co.calrivia.base.BaseEncryption;

import java.util.HashMap;

public class EditUserDataFields {
    private static final String FIELD_FIRST_NAME_KEY = "firstName";
    private static final String FIELD_LAST_NAME_KEY = "lastName";
    private static final String FIELD_GENDER_KEY = "gender";
    private static final String FIELD_CELLPHONE_KEY = "cellphone";
    private static final String FIELD_EMAIL_KEY = "email";
    private static final String FIELD_PIN_CODE_KEY = "pinCode";
    private static final String FIELD_ACCEPT_UPDATES_KEY = "acceptsUpdates";

    private static final String TRUE_AS_STRING = "1";
    private static final String FALSE_AS_STRING = "0";

    /**
     * Only keys whose setter was called are present, and calling a setter again replaces the
     * earlier value.
     */
    private HashMap<String, String> fieldsParams;

    public EditUserDataFields() {
        initAllFields();
    }

    private void initAllFields() {
        fieldsParams = new HashMap<>();
    }


    public void setFieldFirstName(String value) {
        fieldsParams.put(FIELD_FIRST_NAME_KEY, value);
    }

    public void setFieldLastName(String value) {
        fieldsParams.put(FIELD_LAST_NAME_KEY, value);
    }

    public void setFieldGender(String value) {
        fieldsParams.put(FIELD_GENDER_KEY, value);
    }

    public void setFieldCellphone(String value) {
        fieldsParams.put(FIELD_CELLPHONE_KEY, value);
    }

    public void setFieldEmail(String value) {
        fieldsParams.put(FIELD_EMAIL_KEY, value);
    }

    /**
     * The plain pin never enters the map. If encryptAesString throws, the pin key is removed so
     * that no earlier encrypted pin is sent, and the error is only printed.
     */
    public void setFieldPinCode(String value) {
        try {
            String encryptedValue = BaseEncryption.getInstance().encryptAesString(value);

            fieldsParams.put(FIELD_PIN_CODE_KEY, encryptedValue);
        } catch (Exception e) {
            fieldsParams.remove(FIELD_PIN_CODE_KEY);
            e.printStackTrace();
        }
    }

    public void setFieldAcceptUpdates(boolean value) {
        fieldsParams.put(FIELD_ACCEPT_UPDATES_KEY, getBooleanAsString(value));
    }

    /**
     * Returns the live map, not a copy, so setter calls made afterwards show up in what the caller
     * holds.
     */
    public HashMap<String, String> getFieldsParams() {
        return fieldsParams;
    }

    private String getBooleanAsString(boolean value) {
        return value ? TRUE_AS_STRING : FALSE_AS_STRING;
    }
}
