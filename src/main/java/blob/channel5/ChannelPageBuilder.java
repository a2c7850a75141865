/*
 * Decides which sections each strip group gets and creates one ChannelEditor per group on request.
 * The constructor pairs each section number with the buses it applies to, wraps each pair as a
 * Route and passes the list to SectionModel.assignRoutes. createStrip then hands that one shared
 * layout to every ChannelEditor and sets its session2 label formatter.
 */
package blob.channel5;

import blob.strips4.ChannelStrip;
import blob.strips4.StripBuilder;
import blob.ju.MixerConnection;
import blob.cq.ParamLabelFormatter;
import blob.mixer6.MixerModel;
import blob.mixer10.MixerConsole;
import blob.mixer20.Bus;
import blob.routing21.Route;
import blob.net.Binding;
import blob.pipeline.BasePipeline;

import java.util.ArrayList;

public final class ChannelPageBuilder extends StripBuilder<MixerConsole> {
    /**
     * Filled once in the constructor and shared by every strip this builder creates.
     */
    public final SectionModel layout;

    public ChannelPageBuilder(MixerConsole console, MixerConnection host) {
        super(console, host);
        MixerModel model = console.model;
        Binding v = console.context;
        SectionModel sectionModel = new SectionModel();
        ArrayList<Route> sectionStates = new ArrayList<>();
        Bus header = model.inputBus;
        Bus dsp = model.auxBus;
        Bus fader = model.fxReturnBus;
        Bus mute = model.mixBus;
        Bus panPg[] = { mute, model.mainBus };
        // Each Route pairs a section number with the groups listed for it. States are
        // passed to assignRoutes in the order added.
        sectionStates.add(new Route(18, 0, panPg));
        // The Route for section 14, used by ChannelEditor.createGroups, is added only when the
        // context setting "dcaGrp" is true; the setting defaults to false.
        if (v.settings.getBoolean("dcaGrp", false)) {
            Bus grp[] = { header, dsp, fader, mute, model.mainBus };
            sectionStates.add(new Route(14, 0, grp));
        }
        Bus dyn[] = { header, dsp, model.matrixBus };
        sectionStates.add(new Route(15, 0, dyn));
        // Section 7 is the only one listing all six buses, including dcaBus. header, dsp, fader
        // and mute are the same Bus objects as model.inputBus, auxBus, fxReturnBus and mixBus.
        Bus disp[] = { model.inputBus, model.auxBus, model.fxReturnBus, model.mixBus, model.mainBus, model.dcaBus };
        sectionStates.add(new Route(7, 0, disp));
        Bus muteStates[] = { header, dsp, model.matrixBus, mute, model.mainBus };
        sectionStates.add(new Route(8, 0, muteStates));
        Bus enc[] = { header };
        sectionStates.add(new Route(12, 0, enc));
        Bus preamp[] = { header, dsp };
        sectionStates.add(new Route(0, 0, preamp));
        Bus delay[] = { header, dsp };
        sectionStates.add(new Route(1, 0, delay));
        Bus eq[] = { header, dsp };
        sectionStates.add(new Route(2, 0, eq));
        Bus preeq[] = { header, dsp };
        sectionStates.add(new Route(9, 0, preeq));
        Bus ctx[] = { header, dsp, mute, model.mainBus };
        sectionStates.add(new Route(4, 0, ctx));
        Bus butToggleStates[] = { header, dsp };
        sectionStates.add(new Route(3, 0, butToggleStates));
        Bus fbStates[] = { mute, model.mainBus };
        sectionStates.add(new Route(11, 0, fbStates));
        Bus trig[] = { model.matrixBus };
        sectionStates.add(new Route(17, 0, trig));
        Bus stereo[] = { mute, model.mainBus };
        sectionStates.add(new Route(5, 0, stereo));
        Bus rev[] = { mute, model.mainBus };
        sectionStates.add(new Route(6, 0, rev));
        Bus sndTap[] = { mute };
        // Section 13, used by ChannelEditor for the Bus config node, lists only the mix bus.
        sectionStates.add(new Route(13, 0, sndTap));
        Bus phase1[] = { header, mute };
        sectionStates.add(new Route(16, 0, phase1));
        sectionModel.assignRoutes(sectionStates, model);
        this.layout = sectionModel;
    }

    @Override
    public final ChannelStrip<MixerConsole> createStrip(Bus in) {
        BasePipeline p = new ChannelEditor(this, in, this.layout);
        // session2 is assigned right after construction; the ChannelEditor create methods build
        // their preference keys from it.
        p.session2 = new ParamLabelFormatter(p);
        return p;
    }
}
