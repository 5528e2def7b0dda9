/*
 * Stand-in for the Estimote SDK (no registry serves it), written from the parsers and cloud models
 * under src/main/java/com/estimote: a beacon's transmit power levels, weakest first, in dBm.
 */
package com.estimote.coresdk.cloud.model;

public enum BroadcastingPower {
    LEVEL_1(-30), LEVEL_2(-20), LEVEL_3(-16), LEVEL_4(-12), LEVEL_5(-8), LEVEL_6(-4), LEVEL_7(0), LEVEL_8(4);

    public final int powerInDbm;

    BroadcastingPower(int powerInDbm) {
        this.powerInDbm = powerInDbm;
    }
}
