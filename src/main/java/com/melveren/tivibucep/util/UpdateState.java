package com.melveren.tivibucep.util;

/**
 * Outcome of comparing the client's version with the server's. 0 is left for "not compared" and
 * "equal", the default of an int field.
 */
public final class UpdateState {
	/** The client is older than the server's version and must be updated. */
	public static final int REQUIRED = 1;
	/** The client is newer than the server's version. */
	public static final int CLIENT_NEWER = 2;
}
