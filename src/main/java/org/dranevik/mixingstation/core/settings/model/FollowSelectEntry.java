/*
 * Settings entry that reads one stored boolean under this entry's key, false when absent, and
 * copies it into both the follow-channel-select and the follow-view-select flags.
 */
package org.dranevik.mixingstation.core.settings.model;

import codeBlob.dson.JsonValue;
import codeBlob.entries.Entries;

public final class FollowSelectEntry extends Entries.Base {
    public FollowSelectEntry() {
        super("fcns");
    }

    @Override
    public final void writeTo(JsonValue node) {
        node.putBool("followChSelect", node.getBool(key, false));
        node.putBool("followViewSelect", node.getBool(key, false));
    }
}
