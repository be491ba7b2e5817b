package com.evridex.webtv.commons;

public final class LayoutResources {

    /**
     * Compile-time constants, inlined into callers, so they need recompiling after a change.
     */
    public static final int layoutMainId = 2130903057;
    public static final int layoutListId = 2130903064;
    public static final int layoutDetailId = 2130903088;
}
