/*
 * Gain band variant offering a stepped Type slider with the options Choices.option(0, 0) and
 * Choices.option(5, 7); everything else, slots and keys included, comes from GainRangeSection.
 */
package blob.sections;

import blob.choices.Choices;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.param4.Parameter2;
import blob.pipeline.SecondaryPipeline;

public final class GainTypeLowSection extends GainRangeSection {

    @Override
    public final Parameter2 createTypeOptions() {
        Option[] options = new Option[]{
                Choices.option(0, 0),
                Choices.option(5, 7)
        };
        return new SteppedSlider(
                "Type",
                options
        );
    }

    public GainTypeLowSection(SecondaryPipeline factoryengine, int index, int length, FilterShapeSection shapeSection) {
        super(factoryengine, index, length, shapeSection);
    }
}
