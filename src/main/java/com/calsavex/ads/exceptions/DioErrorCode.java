/*
 * Numbers each failure kind from 0 to 9 in declaration order. The numbers are stored explicitly,
 * so reordering the constants does not change what getValue returns.
 */
package com.calsavex.ads.exceptions;

public enum DioErrorCode {
    ErrorMisc(0),
    ErrorNoDataSectionInResponse(1),
    ErrorNoPlacementsSectionInResponse(2),
    ErrorUnknownPlacementType(3),
    ErrorLoadingProviderMoreThanOnce(4),
    ErrorNoFill(5),
    ErrorNoAds(6),
    ErrorNoAd(7),
    ErrorAdUnavailable(8),
    ErrorParsing(9);

    public final int value;

    DioErrorCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
