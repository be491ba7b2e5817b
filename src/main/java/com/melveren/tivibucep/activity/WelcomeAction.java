package com.melveren.tivibucep.activity;

/**
 * Reordering the constants changes each one's ordinal().
 */
public enum WelcomeAction
{

    /**
     * Sec ve Izle
     */
    SEC_IZLE,
    /**
     * Paketler
     */
    PAKETLER,
    /**
     * Tekrar Izle
     */
    TEKRAR_IZLE;
}
