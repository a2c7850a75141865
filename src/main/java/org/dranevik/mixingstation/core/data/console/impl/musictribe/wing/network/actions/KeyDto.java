/*
 * Carries one key string bound to k; CmnetCueList dispatches one holding a jack label.
 */
package org.dranevik.mixingstation.core.data.console.impl.musictribe.wing.network.actions;

import blob.annotations2.FieldBinding;

public class KeyDto {
    @FieldBinding("k") public String key;
}
