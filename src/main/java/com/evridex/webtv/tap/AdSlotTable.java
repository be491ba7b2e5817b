/*
 * Holds one ad configuration per tag and looks a configuration up by timeline name, after first
 * mapping that name through the alias table.
 */
package com.evridex.webtv.tap;

import java.util.ArrayList;
import java.util.HashMap;

final class AdSlotTable {
    /**
     * All slot configurations.
     */
    private ArrayList slots;

    /**
     * Alias creates a mapping from the timeline name to the real slot name.
     */
    private HashMap aliases = new HashMap();

    /**
     * One slot per tag of the comma-separated list, with the default settings.
     */
    AdSlotTable(String tags) {
        slots = new ArrayList();
        // The tags must not be null. Each piece is trimmed, and split drops trailing empty pieces,
        // so "a, b," gives two slots tagged "a" and "b".
        for (String tag : tags.split(",")) {
            AdConfig slot = new AdConfig();
            slot.adTag = tag.trim();
            slots.add(slot);
        }
    }

    /**
     * Finds the slot the name of which matches the specified timeline.
     *
     * @param timeline timeline name
     * @return slot
     */
    public final AdConfig findSlot(String timeline) {
        AdConfig slot = null;
        String slotName = (String) aliases.get(timeline);
        if (null != slotName) {
            timeline = slotName;
        }
        // The scan runs from the end, so when two slots share a tag the later one wins. A null or
        // unmatched timeline returns null.
        for (int i = slots.size() - 1; i >= 0; --i) {
            slot = (AdConfig) slots.get(i);
            if (slot.adTag.equals(timeline)) {
                break;
            } else {
                slot = null;
            }
        }
        return slot;
    }

}
