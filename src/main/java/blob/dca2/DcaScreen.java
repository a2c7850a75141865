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
import blob.screens.ChannelScreen;
import blob.track.OutputStrip;
import blob.mixer15.SendTrack;
import blob.mixer20.Bus;
import blob.binding7.Slot;

public final class DcaScreen extends ChannelScreen {

    @Override
    public final ProcessorModule build() {
        // Requires mixer to be a SessionModel; any other type fails the cast.
        module = new ProcessorModule.ExtendedModule(((SessionModel) mixer).connection.eventBus);
        module.channelState = new RoutingState(position, location);
        module.setConfig(createSettings());

        OutputStrip strip = new EmptyPanel();
        GainParamSet params = (GainParamSet) this.params;
        PrefFactory prefs = mixer.dataSource;

        // Fader level is a float preference keyed by the subtitle text. It defaults to 0 and is
        // shaped by levelCurve2.
        Slot<Float> level = prefs.scopedFloatPref(texts.getSubtitle(), 0f, params.levelCurve2);
        strip.setFader(level);
        registry.put(level);

        // The on switch is a boolean preference defaulting to false.
        Slot<Boolean> mute = prefs.booleanPref(texts.getFallback(), false);
        strip.setOn(mute);
        registry.put(mute);

        // No sends: the array is empty rather than null.
        strip.sends = new SendTrack[0];

        module.setMain(strip);
        module.editor = createEditor();

        // Called last, once the strip, config and editor are in place.
        attach();
        return module;
    }

    @Override
    public final ChannelSection createSettings() {
        // The number is 1-based before pad2, so index 0 becomes 1.
        String name = "DCA " + SerialHelper.pad2(1 + index);
        return new ChannelNameSection(this, name);
    }

    public DcaScreen(StripBuilder builder, Bus location, Dispatcher mixer,
            Supplier.Mapper texts) {
        super(builder, location, mixer, texts);
    }
}
