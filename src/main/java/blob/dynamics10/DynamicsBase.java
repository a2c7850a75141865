/*
 * Shared base for the dynamics modules that passes its model and three display flags unchanged to
 * EqChannelBase.
 */
package blob.dynamics10;

import blob.eq3.EqChannelBase;
import blob.eq3.EqChannelModel;

public abstract class DynamicsBase extends EqChannelBase<EqChannelModel> {
    public DynamicsBase(EqChannelModel eq, boolean hasEnhanceBar, boolean showAhC2LCrossover, boolean showAbC2CFaders) {
        super(eq, hasEnhanceBar, showAhC2LCrossover, showAbC2CFaders);
    }
}
