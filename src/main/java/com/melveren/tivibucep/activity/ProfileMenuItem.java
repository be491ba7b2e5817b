/*
 * Profile menu entries passed to ViewUtils.openUrl together with the address to open.
 */
package com.melveren.tivibucep.activity;

public enum ProfileMenuItem {
    MY_ACCOUNT,
    HELP,
    REGISTER;
}
