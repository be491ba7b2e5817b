package com.evridex.webtv.tap;

/**
 * Interface that should be implemented by action handlers.
 */
public interface TapAction {

    /**
     * Handles touch action specified by the given argument
     *
     * @param tapAction TapActionInfo containing action details
     * @param tapView TapView instance that requested the action handler
     */
    void handleTap(com.evridex.iiscache.model.TapAction tapAction, TapView tapView);
}
