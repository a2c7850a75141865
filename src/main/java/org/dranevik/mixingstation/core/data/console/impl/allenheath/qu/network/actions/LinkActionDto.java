/*
 * Holds channel-link data as four fields bound to short keys: left and right channel ids, an
 * enabled flag and a scope value.
 */
package org.dranevik.mixingstation.core.data.console.impl.allenheath.qu.network.actions;

import blob.annotations2.FieldBinding;

public class LinkActionDto {
    @FieldBinding("l") public int leftChannelId;
    @FieldBinding("r") public int rightChannelId;
    @FieldBinding("e") public boolean enabled;
    @FieldBinding("s") public int scope;
}
