/*
 * Holds either an ErrorCode the SDK detected, with a message, or a wrapped cause. The two cause
 * constructors leave errorCode null, so callers must check getErrorCode for null before switching
 * on it.
 */
package com.obsalio.mobile;

/**
 * Checked exception of the Obsalio SDK. A failure the SDK detects itself carries an {@link ErrorCode};
 * a wrapped failure carries its cause.
 */
public class ObsalioException extends Exception {

    /**
     * Not final because only the ErrorCode constructor assigns it; the other constructors leave it
     * null.
     */
    private ErrorCode errorCode;

    public ObsalioException(ErrorCode errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public ObsalioException(String message, Throwable cause) {
        super(message, cause);
    }

    public ObsalioException(Throwable cause) {
        super(cause);
    }

    /**
     * @return the code of a failure the SDK detected, or null for a wrapped failure
     */
    public ErrorCode getErrorCode() {
        return errorCode;
    }

    /**
     * Each constant carries the server side numeric code, reached through getValue. The numbers have
     * gaps, so they never match ordinal(); compare by getValue.
     */
    public enum ErrorCode {
        /**
         * I/O error
         */
        EC_IO_EXCEPTION(101),
        /**
         * Null pointer exception
         */
        EC_NULL_EXCEPTION(102),
        /**
         * HTTP protocol exception
         */
        EC_HTTP_PROTOCOL_EXCEPTION(103),
        /**
         * Invalid JSON format
         */
        EC_INVALID_JSON(105),
        /**
         * Unsupported encoding format
         */
        EC_UNSUPPORTED_ENCODING(109),
        /**
         * Limit exceeded
         */
        EC_LIMIT_EXCEEDED(111),
        /**
         * Exception about service usage to this account
         */
        EC_ACCOUNT_TYPE_LIMIT(112),
        /**
         * Required field not set errors
         */
        EC_REQUIRED_FIELD(131),
        /**
         * Invalid key error
         */
        EC_INVALID_KEY(133),
        /**
         * Invalid latitude error
         */
        EC_INVALID_LATITUDE(171),
        /**
         * Invalid longitude error
         */
        EC_INVALID_LONGITUDE(172),
        /**
         * Push message empty error
         */
        EC_PUSH_MESSAGE_EMPTY(201),
        /**
         * Push message limit exceeded error
         */
        EC_PUSH_MESSAGE_LIMIT(202),
        /**
         * Push error
         */
        EC_PUSH_ERROR(203),
        /**
         * Device not registered for push notifications error
         */
        EC_PUSH_DEVICE_NOT_REGISTERED(204);

        /**
         * The number given to each constant, e.g. 133 for EC_INVALID_KEY. Values fall into groups
         * with gaps: 101-112, 131-133, 171-172 and 201-204.
         */
        private final int errorCode;

        /**
         * Each constant passes its number here once, when the enum is initialized.
         */
        ErrorCode(int value) {
          this.errorCode = value;
        }

        public final int getValue() {
          return this.errorCode;
        }
    }
}
