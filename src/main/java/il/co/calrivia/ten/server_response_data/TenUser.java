package il.co.calrivia.ten.server_response_data;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.data.User;
import il.co.calrivia.server_responses.BaseResponse;
import il.co.calrivia.ten.interfaces.ISideMenu;
import il.co.calrivia.utils.NumberUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app's user: the base user fields plus the fueling device, the store payment methods, the
 * customer program, the power card and the personal zone menu. A user with a "user_id" is logged
 * in. Like User, createResponse fills this instance and returns it.
 */
public class TenUser extends User {

    private static final long serialVersionUID = 5213402981946270141L;

    private String gender, acceptUpdates;
    private boolean isClubMember, hasPinCode, hasSuccessfulFueling, hasSuccessfulStorePurchases, isShowBenefitsStore;
    /**
     * The client keeps one current fueling device; null when the user has none.
     */
    private FuelingDevice fuelingDevice;
    private List<StorePaymentItem> storePaymentItems = new ArrayList<>();
    private List<PersonalZoneItem> personalZoneItems = new ArrayList<>();
    private List<SideMenuMainItem> sideMenuItems = new ArrayList<>();
    private CustomerProgramUser customerProgramUser = new CustomerProgramUser();
    private Powercard powercard = new Powercard();
    /**
     * The user's open remote (business) fueling request; null when there is none.
     */
    private RemoteFuelRequest activeBfr;

    @Override
    public BaseResponse createResponse(JSONObject response) {
        super.createResponse(response);
        gender = Parser.jsonParse(response, "gender", Parser.createTempString());
        acceptUpdates = Parser.jsonParse(response, "accepts_updates", Parser.createTempString());
        isClubMember = Parser.jsonParse(response, "is_club_member", false);
        hasPinCode = Parser.jsonParse(response, "has_pin_code", false);
        hasSuccessfulFueling = Parser.jsonParse(response, "has_successful_fueling", false);
        hasSuccessfulStorePurchases = Parser.jsonParse(response, "has_successful_store_purchases", false);
        isShowBenefitsStore = Parser.jsonParse(response, "show_benefits_store", false);
        fuelingDevice = parseFuelingDevice(response);
        storePaymentItems = Parser.createList(Parser.jsonParse(response, "store_payment_methodsArr", new JSONObject()), new StorePaymentItem());
        personalZoneItems = Parser.createList(Parser.jsonParse(response, "personal_area_menuArr", new JSONObject()), new PersonalZoneItem());
        sideMenuItems = Parser.createList(Parser.jsonParse(response, "side_menuArr", new JSONObject()), new SideMenuMainItem(ISideMenu.ISideMenuType.MAIN));
        customerProgramUser = (CustomerProgramUser) new CustomerProgramUser().createResponse(Parser.jsonParse(response, "customer_program", new JSONObject()));
        powercard = (Powercard) new Powercard().createResponse(Parser.jsonParse(response, "powercard", new JSONObject()));
        JSONObject activeBfrObj = Parser.jsonParse(response, "active_bfr", new JSONObject());
        activeBfr = activeBfrObj.length() == 0 ? null : (RemoteFuelRequest) new RemoteFuelRequest().createResponse(activeBfrObj);
        setLoggedIn(!getUserId().isEmpty());
        return this;
    }

    /**
     * "fueling_devicesArr" holds the current device as an object, or as the first item of an
     * array; an empty one means no device.
     */
    private static FuelingDevice parseFuelingDevice(JSONObject response) {
        Object devices = response.opt("fueling_devicesArr");
        JSONObject deviceObj = devices instanceof JSONArray ? ((JSONArray) devices).optJSONObject(0)
                : devices instanceof JSONObject ? (JSONObject) devices : null;
        if (deviceObj == null || deviceObj.length() == 0)
            return null;
        return (FuelingDevice) new FuelingDevice().createResponse(deviceObj);
    }

    public String getUserID() {
        return getUserId();
    }

    public String getPhone() {
        return getPhoneNum();
    }

    /**
     * The gender code as sent; "", "0" or "null" mean none.
     */
    public String getGender() {
        return gender;
    }

    /**
     * "1" when the user accepts updates.
     */
    public String isAcceptUpdates() {
        return acceptUpdates;
    }

    public boolean getClubMember() {
        return isClubMember;
    }

    public boolean isHasPinCode() {
        return hasPinCode;
    }

    public boolean isHasSuccessfulFueling() {
        return hasSuccessfulFueling;
    }

    public boolean isHasSuccessfulStorePurchases() {
        return hasSuccessfulStorePurchases;
    }

    public boolean isShowBenefitsStore() {
        return isShowBenefitsStore;
    }

    public boolean isTestUser() {
        return shouldShowRequestNameToast();
    }

    public FuelingDevice getFuelingDevice() {
        return fuelingDevice;
    }

    public boolean hasFuelingDevices() {
        return fuelingDevice != null;
    }

    /**
     * A business (Dalkan) client fuels with a business device.
     */
    public boolean isBusinessClient() {
        return fuelingDevice != null && FuelingDevice.USER_TYPE_DALKAN.equals(fuelingDevice.getType());
    }

    public boolean isCreditCardClient() {
        return fuelingDevice != null && FuelingDevice.USER_TYPE_CREDIT.equals(fuelingDevice.getType());
    }

    public List<StorePaymentItem> getStorePaymentItems() {
        return storePaymentItems;
    }

    /**
     * The power card among the store payment methods, or null.
     */
    public StorePaymentItem getStorePaymentPowerCard() {
        for (StorePaymentItem item : storePaymentItems) {
            if (item.getType() == StorePaymentItem.TYPE_POWERCARD)
                return item;
        }
        return null;
    }

    public List<SideMenuMainItem> getSideMenuItems() {
        return sideMenuItems;
    }

    public List<PersonalZoneItem> getPersonalZoneItems() {
        return personalZoneItems;
    }

    public CustomerProgramUser getCustomerProgramUser() {
        return customerProgramUser;
    }

    /**
     * The current program id as a number, 0 when it is not numeric.
     */
    public int getCustomerProgramID() {
        return NumberUtils.getNumberFromStringInteger(customerProgramUser.getCurrentProgramId());
    }

    public Powercard getPowercard() {
        return powercard;
    }

    public RemoteFuelRequest getActiveBfr() {
        return activeBfr;
    }
}
