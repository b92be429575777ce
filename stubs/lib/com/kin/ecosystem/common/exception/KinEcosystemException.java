// Stand-in for the Kin ecosystem SDK (com.kin.ecosystem, not on the registry): a failure of an
// SDK call. Unchecked here, so every caller's handling compiles.
package com.kin.ecosystem.common.exception;

public class KinEcosystemException extends RuntimeException {
    private final int code;

    public KinEcosystemException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
