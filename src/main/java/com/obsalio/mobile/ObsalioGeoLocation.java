package com.obsalio.mobile;

/**
 * Location of a device, as an {@link ObsalioDeviceDetail} carries it.
 */
public class ObsalioGeoLocation {
}
