/*
 * Insert effect that keeps its mode in an int preference keyed "71/6/" plus cachedLevel with
 * default 1, registers it with the engine and binds it as insMode in category 17. getLabel builds
 * a new Insert mode slider with FX at 0 and Ducker at 1 on every call, and onUpdate does nothing.
 */
package blob.sections;

import blob.dynamics2.InsertEffect;
import blob.param.curve.HasLabel;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.param4.Parameter2;
import blob.pipeline.SecondaryPipeline;
import blob.binding7.Slot;

public final class InsertModeSection extends InsertEffect implements HasLabel {

    public final Slot<Integer> insertModeParam;

    @Override
    public final Parameter2 getLabel() {

        Option[] options = new Option[]{
                new Option("FX", 0, 0),
                new Option("Ducker", 1, 1)
        };

        return new SteppedSlider(
                "Insert mode",
                options
        );
    }

    @Override
    public final void onUpdate(Object node) {
    }

    public InsertModeSection(SecondaryPipeline factory) {
        super(factory.output, factory.session);

        this.insertModeParam = factory.session.dataSource.intPref(
                "71/6/" + factory.cachedLevel,
                1,
                this);
        bindValue(
                "insMode",
                insertModeParam).category = 17;
        factory.engine.put(insertModeParam);
    }
}
