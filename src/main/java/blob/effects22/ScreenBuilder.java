/*
 * Builds DefaultPanel instances and wires their parameters. applyParams binds a false flag under
 * enabledKey and locks it, then gives the panel four sink sections, A to D, each with one
 * ValueSourceFactory pairing a signal source provider with a signal group provider for indices 0
 * to 3. A source selector starting at 0 is added last.
 */
package blob.effects22;

import blob.strip6.BaseEqualizerBuilder;
import blob.dynamics2.ChannelSection;
import blob.dynamics2.SinkSection;
import blob.mixsession.MixerBase;
import blob.model.TypedKey;
import blob.dynamics16.ProcessorBuilder;
import blob.routing13.Binding;
import blob.routing13.ValueSourceFactory;
import blob.scales.SignalGroupList;
import blob.scales.SignalSourceList;
import blob.scales.SourceSelectList;
import blob.pref.ScopedNumericValue;
import blob.pref.ValueHolder;

public final class ScreenBuilder extends ProcessorBuilder<ChannelSection> {

    public static final TypedKey<Boolean> enabledKey = TypedKey.booleanKey("abcdOn");

    public ScreenBuilder(BaseEqualizerBuilder session, String directory) {
        super(session, directory);
    }

    @Override
    public ChannelSection createEmpty() {
        return new DefaultPanel();
    }

    @Override
    public void applyParams(ChannelSection panel) {
        ValueHolder<Boolean> enabled = new ValueHolder<>(false);
        panel.bindTyped(enabledKey, enabled).setLocked();

        // Every provider reads from builder.output and this builder's session.
        BaseEqualizerBuilder builder = factory;
        MixerBase<?> session = this.session;
        // Section A builds its holders directly with ScopedNumericValue, passing 0 for the source
        // and 20 for the group, where B to D use ValueHolder.createScoped.
        ValueSourceFactory sourceA = new ValueSourceFactory(
            new ScopedNumericValue<>(null, null, 0, null,
                new SignalSourceList.SignalSourceProvider(0, session, builder.output)),
            new ScopedNumericValue<>(null, null, 20, null,
                new SignalGroupList.SignalGroupProvider(0, session, builder.output)),
            "");

        // B, C and D use group indices that match their
        // source indices.
        ValueSourceFactory sourceB = new ValueSourceFactory(
            ValueHolder.createScoped(new SignalSourceList.SignalSourceProvider(1, session, builder.output)),
            ValueHolder.createScoped(new SignalGroupList.SignalGroupProvider(1, session, builder.output)),
            "");

        ValueSourceFactory sourceC = new ValueSourceFactory(
            ValueHolder.createScoped(new SignalSourceList.SignalSourceProvider(2, session, builder.output)),
            ValueHolder.createScoped(new SignalGroupList.SignalGroupProvider(2, session, builder.output)),
            "");

        ValueSourceFactory sourceD = new ValueSourceFactory(
            ValueHolder.createScoped(new SignalSourceList.SignalSourceProvider(3, session, builder.output)),
            ValueHolder.createScoped(new SignalGroupList.SignalGroupProvider(3, session, builder.output)),
            "");

        // Array order fixes A to D at positions 0 to 3 of the panel's sources.
        panel.setSources(new SinkSection[] {
            new SinkSection("A", new Binding[] {sourceA}),
            new SinkSection("B", new Binding[] {sourceB}),
            new SinkSection("C", new Binding[] {sourceC}),
            new SinkSection("D", new Binding[] {sourceD})
        });
        // Set after setSources; the selector holder starts at 0 and lists over this panel.
        panel.setSourceSelect(ValueHolder.createNumeric(0, new SourceSelectList(panel)));
    }
}
