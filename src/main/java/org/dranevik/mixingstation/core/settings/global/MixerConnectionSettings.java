/*
 * One saved mixer connection. MixerConnectionHistory treats two entries as the same when
 * consoleId, the mixTargets contents (compared both ways), tunnelMode and hostname all match.
 */
package org.dranevik.mixingstation.core.settings.global;

import blob.devson.DevsonObject;
import blob.annotations2.FieldBinding;

import java.util.ArrayList;
import java.util.List;

public class MixerConnectionSettings {
    @FieldBinding("consoleId")
    public int consoleId;
    @FieldBinding("hostname")
    public String hostname;
    @FieldBinding("search")
    public boolean searchMode;
    @FieldBinding("name")
    public String name;
    @FieldBinding("fav")
    public boolean isFavorite;
    @FieldBinding("mixAccess")
    public List<Integer> mixTargets;
    @FieldBinding("connection")
    public DevsonObject extraSettings;
    @FieldBinding("tm")
    public String tunnelMode;

    /**
     * Initializes the collections to empty values so that the comparisons in the history can call
     * containsAll without null checks.
     */
    public MixerConnectionSettings() {
        this.mixTargets = new ArrayList<>();
        this.extraSettings = new DevsonObject();
        this.tunnelMode = null;
    }
}
