/*
 * Holds location request settings built by chained setters, since each setter returns this. Its
 * priority constants copy the LocationRequest values, so a chosen priority can be passed to that
 * API unchanged. Unset intervals stay 0 and the priority defaults to balanced power accuracy.
 */
package com.obsalio.mobile;

import com.google.android.gms.location.LocationRequest;

public class ObsalioGeofence {

  public static final int PRIORITY_BALANCED_POWER_ACCURACY = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY;
  public static final int PRIORITY_HIGH_ACCURACY = LocationRequest.PRIORITY_HIGH_ACCURACY;
  public static final int PRIORITY_LOW_POWER = LocationRequest.PRIORITY_LOW_POWER;
  public static final int PRIORITY_NO_POWER = LocationRequest.PRIORITY_NO_POWER;

  private long fastestInterval;
  private long intervalMeters;
  private long intervalSeconds;
  /**
   * Accepts any int; only the four constants above map to LocationRequest priorities.
   */
  private int priority = PRIORITY_BALANCED_POWER_ACCURACY;

  public long getFastestInterval() {
    return fastestInterval;
  }

  public long getIntervalMeters() {
    return intervalMeters;
  }

  public long getIntervalSeconds() {
    return intervalSeconds;
  }

  public int getPriority() {
    return priority;
  }

  public ObsalioGeofence setFastestInterval(long fastestInterval) {
    this.fastestInterval = fastestInterval;
    return this;
  }

  public ObsalioGeofence setIntervalMeters(long intervalMeters) {
    this.intervalMeters = intervalMeters;
    return this;
  }

  public ObsalioGeofence setIntervalSeconds(long intervalSeconds) {
    this.intervalSeconds = intervalSeconds;
    return this;
  }

  public ObsalioGeofence setPriority(int priority) {
    this.priority = priority;
    return this;
  }

}
