/*
 * Holds the values needed to fuel with a coupon: payload, pin code type, coupon code and id,
 * fueling device id, and an Android Location. It exposes getters only and is assembled through the
 * nested Builder. The Builder's chained setters each return the same builder, and build() passes
 * it to the constructor.
 */
package il.co.calrivia.ten.server_response_data;

import android.location.Location;

public class FuelingByCouponData {

    private String payload;
    private String pinCodeType;
    private String couponCode;
    private String fuelingDeviceID;
    private String couponID;
    private Location location;

    /**
     * Copies the builder's fields one by one, so later changes to the builder do not affect this
     * object. The Location reference itself is shared, not copied. Fields never set on the builder
     * stay null.
     */
    public FuelingByCouponData(Builder builder) {
        this.payload = builder.payload;
        this.pinCodeType = builder.pinCodeType;
        this.couponCode = builder.couponCode;
        this.fuelingDeviceID = builder.fuelingDeviceID;
        this.couponID = builder.couponID;
        this.location = builder.location;
    }

    public Location getLocation() {
        return location;
    }

    public String getPayload() {
        return payload;
    }

    public String getPinCodeType() {
        return pinCodeType;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public String getFuelingDeviceID() {
        return fuelingDeviceID;
    }

    public String getCouponID() {
        return couponID;
    }

    public static class Builder {
        private String payload;
        private String pinCodeType;
        private String couponCode;
        private String fuelingDeviceID;
        private String couponID;
        private Location location;

        public Builder() {
        }


        /**
         * Each setter returns this so calls can be chained, for example new
         * Builder().setCouponCode(code).setLocation(loc).build().
         */
        public Builder setPayload(String payload) {
            this.payload = payload;
            return this;
        }

        public Builder setPinCodeType(String pinCodeType) {
            this.pinCodeType = pinCodeType;
            return this;
        }

        public Builder setCouponCode(String couponCode) {
            this.couponCode = couponCode;
            return this;
        }

        public Builder setFuelingDeviceID(String fuelingDeviceID) {
            this.fuelingDeviceID = fuelingDeviceID;
            return this;
        }

        public Builder setCouponID(String couponID) {
            this.couponID = couponID;
            return this;
        }

        public Builder setLocation(Location location) {
            this.location = location;
            return this;
        }

        public FuelingByCouponData build() {
            return new FuelingByCouponData(this);
        }
    }
}
