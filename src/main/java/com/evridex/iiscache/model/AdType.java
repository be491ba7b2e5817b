package com.evridex.iiscache.model;

/**
 * The ad type.
 */

public enum AdType {

  /**
   * No ad type.
   */

  None,

  /**
   * Ad sequence type
   */

  AdSequence,

  /**
   * Slide banner type
   */

  SlideBanner,

  /**
   * Both types
   */

  Both
}
