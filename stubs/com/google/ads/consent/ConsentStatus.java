// Stand-in for the ads consent SDK: no consent server is reached.
package com.google.ads.consent;

public enum ConsentStatus { UNKNOWN, NON_PERSONALIZED, PERSONALIZED }
