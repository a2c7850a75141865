/*
 * Builds the module for a DCA strip. build() does all the work: it sets up routing and a name
 * section, then a fader level and an on switch read from session preferences, an editor, and no
 * sends. It calls createSettings for the strip's name, and the other section factories return
 * null.
 */
package blob.dca2;

import blob.format.SerialHelper;
import blob.strip4.ChannelNameSection;
import blob.strip4.EmptyPanel;
import blob.module.ProcessorModule;
import blob.module.RoutingState;
import blob.session3.SessionModel;
import blob.strips4.StripBuilder;
import blob.params.GainParamSet;
import blob.routing21.Dispatcher;
import blob.util2.Supplier;
import blob.dynamics2.ChannelSection;
import blob.pref.PrefFactory;
import blob.view2.ViewBase;
import blob.siseries.InstructionDecoder;
import blob.mixer15.SendTrack;
import blob.mixer15.ChannelStrip;
import blob.mixer15.TrackBuilder;
import blob.dynamics2.Compressor;
import blob.dynamics2.DelaySection;
import blob.dynamics2.MuteGroups;
import blob.dynamics2.PreFilterSection;
import blob.equalizer3.Equalizer;
import blob.equalizer7.EqualizerBase;
import blob.equalizer7.EqualizerModel;
import blob.mixer20.Bus;
import blob.binding7.Slot;

public final class DcaScreen extends ViewBase<SessionModel, InstructionDecoder> {

    @Override
    public final ProcessorModule build() {
        // The module shares the session connection's event bus. Its routing state records this
        // view's position and bus location.
        output = new ProcessorModule.ExtendedModule(session.connection.eventBus);
        output.channelState = new RoutingState(position, location);
        output.setConfig(createSettings());

        ChannelStrip strip = new EmptyPanel();
        // The dispatcher passed to the constructor must be a GainParamSet, or this cast throws
        // ClassCastException. Its levelCurve2 shapes the fader preference.
        GainParamSet params = (GainParamSet) this.mixer;
        PrefFactory prefs = session.dataSource;

        // Each preference is keyed by a text from the delegate and is handed to engine as well as
        // to the strip. The level defaults to 0 and the switch to false.
        Slot<Float> level = prefs.scopedFloatPref(delegate.getSubtitle(), 0f, params.levelCurve2);
        strip.setFader(level);
        engine.put(level);

        Slot<Boolean> mute = prefs.booleanPref(delegate.getFallback(), false);
        strip.setOn(mute);
        engine.put(mute);

        // An empty array rather than null gives the strip zero sends.
        strip.sends = new SendTrack[0];

        output.setMain(strip);
        output.editor = createDisplay();

        advance();
        return output;
    }

    @Override
    public final ChannelSection createSettings() {
        // The label is one-based: index 0 gives "DCA " followed by SerialHelper.pad2(1).
        String name = "DCA " + SerialHelper.pad2(1 + index);
        return new ChannelNameSection(this, name);
    }

    // build() assembles the module itself, so the section factories below are not used.
    @Override
    public final PreFilterSection createPreampSource() {
        return null;
    }

    @Override
    public final TrackBuilder<?> createFilter() {
        return null;
    }

    @Override
    public final MuteGroups createGroups() {
        return null;
    }

    @Override
    public final Equalizer createPan() {
        return null;
    }

    @Override
    public final EqualizerBase createPostFader() {
        return null;
    }

    @Override
    public final Compressor createDynamics() {
        return null;
    }

    @Override
    public final DelaySection createDelay() {
        return null;
    }

    @Override
    public final EqualizerModel createBusSlot() {
        return null;
    }

    @Override
    public final Slot<Boolean> createBypass() {
        return null;
    }

    public DcaScreen(StripBuilder builder, Bus location, Dispatcher mixer,
            Supplier.Mapper texts) {
        super(builder, location, mixer, texts);
    }
}
