/*
 * Copies the ids of four button views from this package's R class into named int constants,
 * primary through quaternary.
 */
package com.evridex.webtv.commons;

public final class ButtonResources {

    public static final int buttonPrimaryId = R.id.primaryButton;
    public static final int buttonSecondaryId = R.id.secondaryButton;
    public static final int buttonTertiaryId = R.id.tertiaryButton;
    public static final int buttonQuaternaryId = R.id.quaternaryButton;
}
