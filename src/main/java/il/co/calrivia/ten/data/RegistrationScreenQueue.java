/*
 * Holds the registration screens still to show, shared through one lazily created instance. Lists
 * passed to addScreenToList are appended in order with duplicates dropped, and getNextScreen
 * removes the oldest item and returns a copy of it. getScreenTypeByName maps a screen name to its
 * ScreenType.
 */
package il.co.calrivia.ten.data;

import il.co.calrivia.ten.server_response_data.FuelingDevice;
import il.co.calrivia.ten.server_response_data.ScreenItem;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class RegistrationScreenQueue {
    /**
     * A LinkedHashSet keeps insertion order for first-in, first-out reads and ignores an item
     * equal to one already queued, as judged by ScreenItem's equals and hashCode.
     */
    private Set<ScreenItem> screenItemSetList;
    private static RegistrationScreenQueue registrationScreenQueue;
    /**
     * The user's fueling device, kept after a vehicle edit.
     */
    private FuelingDevice fuelingCardItem;


    private RegistrationScreenQueue() {
        screenItemSetList = new LinkedHashSet<>();
    }

    /**
     * Created on the first call; every later call returns that same instance, so queued screens
     * persist across callers until clearScreens.
     */
    public static RegistrationScreenQueue getInstance() {
        if (null == registrationScreenQueue) {
            registrationScreenQueue = new RegistrationScreenQueue();
        }

        return registrationScreenQueue;
    }

    public void addScreenToList(List<ScreenItem> screenItemList) {
        // A null or empty list leaves the queue unchanged.
        if (screenItemList == null || screenItemList.isEmpty()) {
            return;
        }
        screenItemSetList.addAll(screenItemList);
    }

    private boolean isScreenListEmpty() {
        return screenItemSetList.isEmpty();
    }

    public ScreenItem getNextScreen() {
        if (!isScreenListEmpty()) {
            // Copies the first item with ScreenItem's copy constructor, then removes the first
            // item through a fresh iterator. With A and B queued, the call returns a copy of A and
            // leaves B. On an empty queue a new default ScreenItem is returned instead of null.
            ScreenItem screenItem = new ScreenItem(screenItemSetList.iterator().next());
            screenItemSetList.remove(screenItemSetList.iterator().next());
            return screenItem;
        }

        return new ScreenItem();
    }

    /**
     * Empties only the screen queue; the stored fueling device is left as it is.
     */
    public void clearScreens() {
        screenItemSetList.clear();
    }

    public void setFuelingCardItem(FuelingDevice fuelingCardItem) {
        this.fuelingCardItem = fuelingCardItem;
    }

    public static ScreenType getScreenTypeByName(String screenName) {
        for (ScreenType screenType : ScreenType.values()) {
            // Scans the constants in order, comparing getValue. "pin_code" gives PIN_CODE, and a
            // name matching no value falls back to REGISTER_SUCCESSFUL. screenName must not be
            // null, since equals is called on it.
            if (screenName.equals(screenType.getValue())) {
                return screenType;
            }
        }

        return ScreenType.REGISTER_SUCCESSFUL;
    }

    public enum ScreenType {
        REGISTER_SUCCESSFUL(""),
        TERMS_OF_USE ("terms_of_use"),
        PERSONAL_INFORMATION("personal_information"),
        IDENTIFIED_FC_PRIVATE_CUSTOMER("identified_fc_private_customer"),
        CUSTOMER_TYPE("customer_type"),
        CAR_INFORMATION_DALKAN("car_information_dalkan"),
        CAR_INFORMATION_CLUB("car_information_club"),
        CREDIT_CARD("credit_card"),
        PIN_CODE("pin_code"),
        FUELING_CARD("fueling_card"),
        CAR_INFORMATION_FC_PRIVATE("car_information_fc_private"),
        ADDITIONAL_FUELING_CARD("additional_fueling_card"),
        CAR_INFORMATION_FC_PRIVATE_READONLY("car_information_fc_private_readonly"),
        CAR_INFORMATION_FC_BUSINESS_READONLY("car_information_fc_business_readonly"),
        CAR_INFORMATION_FC_BUSINESS("car_information_fc_business"),
        CAR_INFORMATION_BUSINESS("car_information_business"),
        CAR_INFORMATION_PRIVATE("car_information_private"),
        COMPLETE_PROCESS("complete_process"),
        EXTRA_SECURITY("extra_security"),
        CHOOSE_CREDIT_CARD("choose_credit_card");
        private final String value;

        ScreenType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
