/*
 * Sets up the limiter type by giving parent slots other roles: the mode option, wrapped in a
 * FloatIntBinding, serves as ratio, input and output gain as threshold and gain, hold as attack
 * and depth as release. The limit and link flags are bound by key name and labelled Limit and
 * Link.
 */
package blob.dynamics13;

import blob.binding4.FloatIntBinding;
import blob.dynamics2.ParamKeys;
import blob.model.TypedKey;
import blob.binding7.Slot;

public final class LimiterProcessor extends DynamicsProcessor {

    public static final TypedKey<Boolean> limitMode = TypedKey.booleanKey("limitMode");

    public LimiterProcessor(DynamicsParams parent) {
        super(parent);
        FloatIntBinding ratioBinding = new FloatIntBinding(parent.getModeOption());
        setRatio(ratioBinding);
        setThreshold(parent.getInputGain());
        setGain(parent.getOutputGain());
        setAttack(parent.getHold());
        setRelease(parent.getDepth());
        Slot<Boolean> limitParam = parent.getLimit();
        bindValue(limitMode.name, limitParam).name = "Limit";
        TypedKey linkTypedKey = ((ParamKeys.LinkKeys) null).LINKED;
        Slot<Boolean> linkSlot = parent.getLinkSwitch();
        bindValue(linkTypedKey.name, linkSlot).name = "Link";
    }

    @Override
    public final int getBandCount() {
        return 4;
    }
}
