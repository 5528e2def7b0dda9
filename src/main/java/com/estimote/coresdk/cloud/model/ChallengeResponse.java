/*
 * Carries two strings from a challenge exchange, read by Gson from the keys
 * "beacon_challenge_response" and "cloud_challenge". The values are kept as given, with no parsing
 * or checks, and toString prints both in quotes.
 */
package com.estimote.coresdk.cloud.model;

import com.estimote.coresdk.repackaged.gson_v2_3_1.com.google.gson.annotations.SerializedName;

/**
 * Model class for challenge response info.
 */
@SuppressWarnings("unused")
public class ChallengeResponse {

    @SerializedName("beacon_challenge_response")
    public final String challengeResponse;
    @SerializedName("cloud_challenge")
    public final String cloudChallenge;

    public ChallengeResponse(String challengeResponse, String cloudChallenge) {
        this.challengeResponse = challengeResponse;
        this.cloudChallenge = cloudChallenge;
    }

    @Override
    public String toString() {
        return "ChallengeResponse{" +
                "challengeResponse='" + challengeResponse + '\'' +
                ", cloudChallenge='" + cloudChallenge + '\'' +
                '}';
    }
}
