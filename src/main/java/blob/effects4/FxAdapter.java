/*
 * Links a DelayedResult to one processor and its bank. itemAt builds the effect for an id and
 * resets it so its children exist before it is handed out. onSelect clears control 0 of the chosen
 * effect, and onResult stores the chosen effect in the bank at processor.size.
 */
package blob.effects4;

import blob.binding.Effect;
import blob.bindings3.DelayedResult;
import blob.model.ContainerNode;

public final class FxAdapter
    implements DelayedResult.ResultSource
{
    public final FxProcessor processor;
    public final FxBank bank;

    @Override
    public final ContainerNode itemAt(int idx) {
        Effect ef = processor.getEffect(idx);
        // Each call gets a new instance from getEffect, so reset runs on an object no one else
        // holds yet.
        ef.reset();
        return ef;
    }

    @Override
    public final void onSelect(ContainerNode node) {
        ((Effect)node).setControl(0, null);
    }

    @Override
    public final void onResult(ContainerNode node) {
        Effect eff = (Effect)node;
        int concatIdx = processor.size;
        bank.setEffect(eff, concatIdx);
    }

    public FxAdapter(FxProcessor processor, FxBank bank) {
        this.processor = processor;
        this.bank = bank;
    }
}
