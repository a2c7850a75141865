/*
 * Extends the base slot with a second pair of left/right level sources built from fresh
 * zero-valued holders. Slots 0 to 3 also get a pair of integer source selectors at "/source/l" and
 * "/source/r" under the slot's "/fx/" path. Each selector is registered with the scheduler and
 * bound into the tree as a locked, disabled, hidden node.
 */
package blob.equalizer;

import blob.channel.ParamFactory;
import blob.dispatch2.Registry;
import blob.propertytree.ExportedProperty;
import blob.routing13.LevelSource;
import blob.routing13.SignalSource;
import blob.x322.BaseMixerSession;
import blob.binding7.Slot;
import blob.tree.TreeNode;
import blob.pref.ValueHolder;

public abstract class SourcedEqBand extends EqBandBase
{
    @ExportedProperty
    public Slot<Integer> sourceLeft;
    @ExportedProperty
    public Slot<Integer> sourceRight;
    final public LevelSource leftChannel;
    final public LevelSource rightChannel;

    public SourcedEqBand(EqProcessorGroup eqProcessorGroup,
                         int channelIndex,
                         BaseMixerSession model)
    {
        super(eqProcessorGroup, channelIndex, model);
        String basePath=ParamFactory.appendSum(channelIndex, 1, new StringBuilder("/fx/"));

        this.leftChannel = new LevelSource(new ValueHolder<Integer>(0),
            new ValueHolder<Integer>(0), "L");
        // The span pairs the slot index with a side, 0 for left and 1 for right, the same scheme
        // EqBandBase uses for its ports.
        leftChannel.groupRef=new SignalSource.Span(channelIndex, 0);
        this.rightChannel = new LevelSource(new ValueHolder<Integer>(0),
            new ValueHolder<Integer>(0), "R");
        rightChannel.groupRef=new SignalSource.Span(channelIndex, 1);

        Registry p = model.scheduler;
        // only the first four slots have their own source selectors
        if(channelIndex < 4)
        {
            sourceLeft = model.dataSource.createSlot(0,
                basePath + "/source/l");
            p.put(sourceLeft);
            TreeNode n=bindValue("srcL", sourceLeft);
            n.setLocked();
            n.setEnabled(false);
            n.setHidden();

            sourceRight = model.dataSource.createSlot(0,
                basePath + "/source/r");
            p.put(sourceRight);
            n=bindValue("srcR", sourceRight);
            n.setLocked();
            n.setEnabled(false);
            n.setHidden();
        }
    }
}
