/*
 * Unchecked counterpart of ObsalioException with no error code, carrying only a message and an
 * optional cause.
 */
package com.obsalio.mobile;

/**
 * Unchecked exception of the Obsalio SDK, thrown when the SDK is used wrongly (missing init,
 * permission, api key or activity).
 */
public class ObsalioRuntimeException extends RuntimeException {

    public ObsalioRuntimeException(String message) {
        super(message);
    }

    public ObsalioRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
