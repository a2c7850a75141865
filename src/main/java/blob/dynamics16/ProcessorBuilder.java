/*
 * Builds a channel section with a validated name, a source-select property and an optional source
 * mapping. buildModule resolves the location's addresses, binds the name with label as its
 * fallback, and picks the source-select default from the location type. It calls applyParams only
 * when updateOnBuild is set. applyEnvelope replaces the section's sources with one SinkSection
 * that maps a source index and a group size.
 */
package blob.dynamics16;

import blob.strip6.BaseEqualizerBuilder;
import blob.headamp.ActionDispatcher;
import blob.module.ProcessorModule;
import blob.property.NumberProperty;
import blob.parameters2.ParameterCalculator;
import blob.dynamics2.ChannelSection;
import blob.dynamics2.FactoryChannel;
import blob.dynamics2.SinkSection;
import blob.routing13.Binding;
import blob.routing13.ValueSourceFactory;
import blob.binding7.Slot;
import blob.scales.SignalGroupList;
import blob.scales.SignalSourceList;
import blob.validate.BooleanField;
import blob.validate.MaxLengthValidator;
import blob.validate.Validator;
import blob.pref.DefaultingValue;
import blob.pref.ScopedNumericValue;

public class ProcessorBuilder<T extends ChannelSection>
    extends FactoryChannel<T,BaseEqualizerBuilder> {

    /**
     * Passed to DefaultingValue together with the stored name.
     */
    public final String label;
    /**
     * When true, buildModule calls applyParams after the source select is set. It defaults to
     * false.
     */
    public boolean updateOnBuild;

    public void applyParams(final T result) {
        final BaseEqualizerBuilder builder = this.factory;
        final int v = builder.index;
        // Paired locations use every second index
        applyEnvelope(result, builder.location.stereo ? v * 2 : v, 1);
    }

    public final void applyEnvelope(final T result,
                                    final int index,
                                    final int size) {
        final Integer indexValue;
        indexValue = index;
        final BaseEqualizerBuilder builder = this.factory;

        final ProcessorModule output = builder.output;

        // Wraps the index as a value whose options come from a signal-source provider for the
        // builder's output module.
        final ScopedNumericValue indexVItem = new ScopedNumericValue<>(null, null, indexValue, null, new SignalSourceList.SignalSourceProvider(0, this.mixer, output));



        final Integer sizeValue = size;
        final ProcessorModule module = builder.output;
        // The size is wrapped the same way, with a signal-group provider for the same module.
        final ScopedNumericValue sizeGroup = new ScopedNumericValue<>(null, null, sizeValue, null, new SignalGroupList.SignalGroupProvider(0, this.mixer, module));

        // There is exactly one binding, with an empty name.
        final Binding[] indexMapping = {new ValueSourceFactory(indexVItem, sizeGroup, "")};
        final SinkSection section = new SinkSection("", indexMapping);
        // Replaces any existing sources with a one-element array.
        result.setSources(new SinkSection[]{section});
    }

    /**
     * Subclasses whose T is narrower than ChannelSection must override this method, because the
     * cast is unchecked and a plain ChannelSection would fail where T is expected.
     */
    public T createEmpty() {
        return (T) new ChannelSection();
    }

    public final T buildModule() {
        final BaseEqualizerBuilder builder = this.factory;
        final ParameterCalculator locations = builder.resolver.createBinding(builder.location, builder.index);


        final T result = createEmpty();

        // Empty by default and checked by the shared validators.
        final Slot<String> name = bindString(locations.address(locations.computeOffset()), "", validators);

        final String value = label;
        result.setName(new DefaultingValue<>(name, value, false));

        final String levelAddress = locations.address(locations.computeLevel());

        // Input type for the location type
        final int sourceType;
        // Maps the location type to a raw default: 4 gives 6, 5 gives 4, 6 gives 3, 7 gives 5, 8
        // gives 1, and every other type gives 2.
        switch (builder.location.type) {
            case 4:
                sourceType = 6;
                break;
            case 5:
                sourceType = 4;
                break;
            case 6:
                sourceType = 3;
                break;
            case 7:
                sourceType = 5;
                break;
            case 8:
                sourceType = 1;
                break;
            default:
                sourceType = 2;
                break;
        }
        final Integer sourceTypeValue = sourceType;

        // The source-select property takes this dispatcher where other properties take a curve.
        final ActionDispatcher curve = new ActionDispatcher(21, curves);
        final NumberProperty outputLevel = new NumberProperty(registry, levelAddress, sourceTypeValue, curve);
        result.setSourceSelect(outputLevel);
        registry.put(outputLevel);
        // This runs last, so the mapping is applied to a section that already has its name and
        // source select.
        if (updateOnBuild) applyParams(result);
        return  result;
    }

    /**
     * Shared by every build: a BooleanField set to false and a MaxLengthValidator of 8.
     */
    public static final Validator[] validators = new Validator[] {
        new BooleanField(false),
        new MaxLengthValidator(8)
    };

    // Construction

    public ProcessorBuilder(final BaseEqualizerBuilder mixer, final String label) {
        super(mixer);
        this.label = label;
    }

}
