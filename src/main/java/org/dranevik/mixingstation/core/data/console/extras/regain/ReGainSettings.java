/*
 * Holds the ReGain options as key-bound fields: an integer sendFilter that starts at 1 and five
 * flags that all start true. Several fields are stored under keys that differ from their field
 * names.
 */
package org.dranevik.mixingstation.core.data.console.extras.regain;

import blob.annotations2.FieldBinding;

public class ReGainSettings {

    @FieldBinding("sendFilter")
    public int sendFilter = 1;

    @FieldBinding("adjustGate")
    public boolean adjustGate = true;

    @FieldBinding("adjustComp")
    public boolean adjustComp = true;

    @FieldBinding("adjustMain")
    public boolean adjustMain = true;

    @FieldBinding("adjustAuxMain")
    public boolean adjustOtherMains = true;

    @FieldBinding("cpUseRg")
    public boolean clippingProtectionUseRegain = true;

}
