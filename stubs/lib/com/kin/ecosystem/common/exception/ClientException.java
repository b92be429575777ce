// Stand-in for the Kin ecosystem SDK (com.kin.ecosystem, not on the registry): a call made in
// the wrong state, e.g. before login.
package com.kin.ecosystem.common.exception;

public class ClientException extends KinEcosystemException {
    public static final int SDK_NOT_STARTED = 4001;
    public static final int ACCOUNT_NOT_LOGGED_IN = 4002;
    public static final int SERVICE_UNAVAILABLE = 4003;

    public ClientException(int code, String message, Throwable cause) {
        super(code, message, cause);
    }
}
