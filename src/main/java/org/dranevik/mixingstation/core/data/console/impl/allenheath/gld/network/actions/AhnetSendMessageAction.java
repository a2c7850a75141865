/*
 * Describes one outgoing message as an object name, a byte payload and a method number, bound to
 * the keys n, b and m.
 */
package org.dranevik.mixingstation.core.data.console.impl.allenheath.gld.network.actions;

import blob.annotations2.FieldBinding;

public class AhnetSendMessageAction {

    @FieldBinding("n")
    public String objectName;

    @FieldBinding("b")
    public byte[] payload;

    @FieldBinding("m")
    public int method;
}
