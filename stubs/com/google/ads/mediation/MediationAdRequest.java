package com.google.ads.mediation;

/**
 * Stand-in for the legacy mediation API's ad request; the adapter only passes it on.
 */
public class MediationAdRequest {
}
