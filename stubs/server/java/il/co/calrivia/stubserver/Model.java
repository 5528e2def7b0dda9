// Stand-in for the app's own server (which can't be had): the in-memory records it keeps.
package il.co.calrivia.stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Model {
    private Model() {
    }

    /** One application token; the logged-in user is bound to it. */
    static final class Session {
        final String token;
        String udid = "", deviceToken = "";
        User user;
        final Map<String, String> settings = new HashMap<>();

        Session(String token) {
            this.token = token;
        }
    }

    static final class User {
        String id, phone, first = "", last = "", idNumber = "", email = "", pin, customerType = "1";
        int gender, programId = 1, programChanges;
        boolean acceptsUpdates, printInvoice, showBenefitsStore;
        double points;
        final List<Device> devices = new ArrayList<>();
        final List<CreditCard> cards = new ArrayList<>();
        PowerCard power;
        final Map<Integer, Long> frozenCoupons = new HashMap<>(), frozenBenefits = new HashMap<>();
        final Set<Integer> usedCoupons = new HashSet<>(), addedCoupons = new HashSet<>(), usedBenefits = new HashSet<>();

        Device device() {
            return devices.isEmpty() ? null : devices.get(0);
        }
    }

    static final class Device {
        String id, type, title = "", plate = "", manufacturer = "", model = "", businessName = "", cardNumber = "";
        int fuelCode;
    }

    static final class CreditCard {
        String id, number, expiry;
    }

    static final class PowerCard {
        String id, number;
        double budget;
    }

    /** Registration of a new user, or the add-a-vehicle wizard of a logged-in one. */
    static final class Wizard {
        String token, phone, cardNumber;
        User owner;
        final Map<String, String> fields = new HashMap<>();
        /** The fueling cards entered before the one in fields, when the user adds another card. */
        final List<String> fuelingCards = new ArrayList<>();
    }

    /** The hosted credit-card page: who it is for and the reply it gives when done. */
    static final class CardPage {
        String token, purpose, result;
        User user;
        Wizard wizard;
    }

    static final class FuelAuth {
        String token, stationId, deviceId;
        User user;
        Integer couponId;
        Remote remote;
    }

    static final class FuelReq {
        int id, status, limitUnit, paymentType, fuelCode;
        User user;
        String token, stationId, pumpId, deviceId, invoice = "", email = "", scratchId = "";
        double limit, price, liters, paid, saving, benefit;
        long created, ended;
        Integer couponId;
        Remote remote;
    }

    static final class StorePay {
        int id, status;
        User user;
        String invoice = "";
        double total, discount;
        long expires;
        final List<Integer> coupons = new ArrayList<>();
    }

    static final class Remote {
        int id, status;
        String token, plate, stationId, deviceId;
        User user;
        long expires;
    }

    static final class Txn {
        final int id, type, fuelCode;
        final User user;
        final String title, stationId, deviceId, invoice;
        final double sum, liters;
        final long time;

        Txn(int id, User user, int type, String title, String stationId, String deviceId, String invoice, double sum,
            double liters, int fuelCode, long time) {
            this.id = id;
            this.user = user;
            this.type = type;
            this.title = title;
            this.stationId = stationId;
            this.deviceId = deviceId;
            this.invoice = invoice;
            this.sum = sum;
            this.liters = liters;
            this.fuelCode = fuelCode;
            this.time = time;
        }
    }

    /** A station's invoice that a business customer may claim for accumulation once. */
    static final class Invoice {
        final String number, stationId;
        final double sum, liters;
        final int fuelCode;
        String claimedBy;

        Invoice(String number, String stationId, double sum, double liters, int fuelCode, String claimedBy) {
            this.number = number;
            this.stationId = stationId;
            this.sum = sum;
            this.liters = liters;
            this.fuelCode = fuelCode;
            this.claimedBy = claimedBy;
        }
    }
}
