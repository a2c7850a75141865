/*
 * Gain band variant whose Type control is a stepped slider with two options, built by
 * Choices.option(0, 0) and Choices.option(4, 6); construction is unchanged from GainRangeSection.
 */
package blob.sections;

import blob.choices.Choices;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.param4.Parameter2;
import blob.pipeline.SecondaryPipeline;

public final class GainTypeHighSection extends GainRangeSection {

    @Override
    public final Parameter2 createTypeOptions() {
        Option[] options = new Option[]{
                Choices.option(0, 0),
                Choices.option(4, 6)
        };
        return new SteppedSlider(
                "Type",
                options
        );
    }

    public GainTypeHighSection(SecondaryPipeline factoryengine, int type, int length, FilterShapeSection shapeSection) {
        super(factoryengine, type, length, shapeSection);
    }
}
