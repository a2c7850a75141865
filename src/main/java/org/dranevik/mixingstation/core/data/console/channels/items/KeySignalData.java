/*
 * Contract for a key signal: its tap point, filter bank and filter slots, plus the selected
 * source, with tap and filters marked for serialization.
 */
package org.dranevik.mixingstation.core.data.console.channels.items;

import codeBlob.adapters.ParamAdapter;
import codeBlob.annotations.ParamKey;
import codeBlob.filterinfo.FilterInfo;
import codeBlob.filters.FilterBank;
import codeBlob.serial.Serialized;
import codeBlob.slots.FilterSlot;

public interface KeySignalData {
    @Serialized
    @ParamKey(chKey = "tap")
    ParamAdapter<Integer> getTap();

    @Serialized
    FilterBank getFilters();

    FilterSlot<FilterInfo>[] getFilterSlots();

    @ParamKey(chKey = "src")
    ParamAdapter<Integer> getSource();
}
