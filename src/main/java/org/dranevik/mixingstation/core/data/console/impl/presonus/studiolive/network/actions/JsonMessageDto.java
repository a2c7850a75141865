/*
 * Wraps one JSON text string, bound to key j.
 */
package org.dranevik.mixingstation.core.data.console.impl.presonus.studiolive.network.actions;

import blob.annotations2.FieldBinding;

public class JsonMessageDto {
    @FieldBinding("j") public String json;
}
