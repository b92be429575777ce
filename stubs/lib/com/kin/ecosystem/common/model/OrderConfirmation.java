// Stand-in for the Kin ecosystem SDK (com.kin.ecosystem, not on the registry): the outcome of a
// payment order.
package com.kin.ecosystem.common.model;

import com.kin.ecosystem.common.exception.KinEcosystemException;

public class OrderConfirmation {
    public enum Status {
        PENDING,
        COMPLETED,
        FAILED
    }

    private final Status status;
    private final String jwtConfirmation;
    private final KinEcosystemException exception;

    public OrderConfirmation(Status status, String jwtConfirmation, KinEcosystemException exception) {
        this.status = status;
        this.jwtConfirmation = jwtConfirmation;
        this.exception = exception;
    }

    public Status getStatus() {
        return status;
    }

    public String getJwtConfirmation() {
        return jwtConfirmation;
    }

    public KinEcosystemException getException() {
        return exception;
    }
}
