/*
 * Abstract per-bus factory that turns one bus into a run of processor modules, one per channel,
 * each from a call to build(). build() first refreshes the active and ready flags, then asks the
 * overridable create hooks for each section in a fixed order and attaches the results under the
 * module's root tree. Sections that are not null get keys, names and categories. The counters
 * index and position, the label and the last output are shared across calls, and build() advances
 * them at its end, so repeated calls yield consecutive channels. In preview mode the flags decide
 * which sections are built, and the group slots are wrapped afterwards.
 */
package blob.strips4;

import blob.binding2.BindableSetting;
import blob.binding4.NullSafeDelegate;
import blob.ju.MixerConnection;
import blob.param.curve.ParamCurveSet;
import blob.dispatch2.Registry;
import blob.dynamics2.ChannelSection;
import blob.dynamics2.Compressor;
import blob.dynamics2.DelaySection;
import blob.dynamics2.HeadampSection;
import blob.dynamics2.InsertEffect;
import blob.dynamics2.MuteGroups;
import blob.dynamics2.ParamKeys;
import blob.dynamics2.PreFilterSection;
import blob.equalizer7.EqualizerBase;
import blob.equalizer7.EqualizerModel;
import blob.equalizer7.IndexedEqualizer;
import blob.equalizer3.Equalizer;
import blob.gainmix.ViewModelWrapper;
import blob.mixer15.TrackBuilder;
import blob.mixer20.Bus;
import blob.mixer6.MixerModel;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.module.RoutingState;
import blob.routing21.Dispatcher;
import blob.routing21.Route;
import blob.send.ChannelSend;
import blob.binding7.Slot;
import blob.tree.BranchNode;
import blob.tree.TreeNode;

import java.util.StringTokenizer;

public abstract class ChannelStrip<T extends MixerBase<?>> {
    public final StripBuilder<T> builder;
    public final Bus location;
    public final Dispatcher tree;
    public final T session;
    public final MixerModel project;
    public final boolean preview;
    public final MixerConnection settings;
    public final ParamCurveSet mixer;
    public final Registry engine;
    /**
     * output holds the module from the latest build() and is what createDisplay wraps;
     * previousOutput keeps the module built before it.
     */
    public ProcessorModule output, previousOutput;
    /**
     * index counts channels within this bus and drives the label, while position is the slot
     * across all buses and becomes the branch key.
     */
    public int index, position;
    public boolean active, ready;
    public String label;
    public final TreeNode root;

    public ChannelStrip(StripBuilder<T> builder, Bus location, Dispatcher tree) {
        this.builder = builder;
        this.location = location;
        this.tree = tree;
        this.session = builder.session;
        this.project = session.model;
        this.preview = builder.preview;
        this.settings = builder.settings;
        this.mixer = session.routing;
        this.engine = session.scheduler;
        // index is still zero here, so the first label is "1".
        this.label = computeLabel();
        // The node at path "ch.0", split on dots, supplies the child nodes that every built
        // module's branch shares.
        this.root = session.document.getModel().findByPath(new StringTokenizer("ch.0", "."));
    }

    /** Advance to next channel in routing order. */
    public void advance() {
        // Both counters and the label move together, so the next build() describes the following
        // channel.
        index++;
        position++;
        label = computeLabel();
    }

    /** Set both routing index and position. */
    public void setPosition(int index, int position) {
        this.index = index; this.position = position;
        this.label = computeLabel();
    }

    public String computeLabel() { return String.valueOf(index + 1); }

    public final void updateFlags() {
        // Outside preview both flags are true; in preview, ready requires the target to match this
        // bus and index, and active also requires the targets to be allowed.
        active = !preview; ready = !preview;
        if (preview) {
            ready = builder.settings.matchesTarget(location, index, session.model);
            active = ready && builder.settings.targets.allowed;
        }
    }

    public ProcessorModule build() {
        // The old module is kept before output is replaced, so hooks can still reach it.
        previousOutput = output;
        // Flags are refreshed before any hook runs, because the hooks below are gated on active
        // and the track builder reads ready.
        updateFlags();
        output = createOutput();

        BranchNode branch = new BranchNode();
        // The branch is keyed by the global position, for example "4" for the fifth channel
        // overall.
        branch.key = String.valueOf(position);
        branch.children = root.getChildren();
        output.root.bind(branch);

        // With the default createStats, send and return buses are added only for stereo buses.
        output.channelState = createStats();
        if (output.channelState.active) {
            output.sendBus = new ChannelSend();
            output.returnBus = new ChannelSend();
        }

        output.settingsState = createPreampSource();
        if (output.settingsState != null) {
            TreeNode node = output.settingsState.getModel();
            node.key      = "preamp";
            node.name     = "Preamp";
            node.category = 2;
            output.root.addContainerChild(output.settingsState, false);
        }

        output.setConfig(createSettings());

        TrackBuilder<?> trackBuilder = createFilter();
        if (trackBuilder != null) {
            // Parameters are resolved only when the strip is not ready, which is the preview case
            // where the target does not match.
            trackBuilder.resolveParams = !ready;
            output.setMain(trackBuilder.build());
        }

        output.modulation = createGroups();
        if (output.modulation != null) {
            TreeNode node = output.modulation.getModel();
            node.key      = "grp";
            node.name     = "Groups";
            node.category = 9;
            output.root.addContainerChild(output.modulation, false);
        }

        // The gate, dynamics, equalizer, delay and insert sections are built only when the strip
        // is active.
        if (active) {
            output.setGate(createPostFader());
            output.setRawGate(createHighEq());
            output.setDynamics(createDynamics());
            output.setRawDynamics(createMidEq());
            output.setEq1(createPan());

            output.store = createRawEq();
            if (output.store != null) {
                TreeNode node = output.store.getModel();
                node.key             = "rawEq";
                // The raw equalizer node is hidden and marked as replacing the "peq" key, in
                // category 4.
                node.setHidden();
                node.setVisible(false);
                node.category        = 4;
                node.replacesKey     = "peq";
                output.root.addContainerChild(output.store, false);
            }

            output.setEq2(createBusSlot());

            output.rawMain = createRawGeq();
            if (output.rawMain != null) {
                TreeNode node = output.rawMain.getModel();
                node.key           = "rawGeq";
                node.setHidden();
                node.setVisible(false);
                node.category      = 4;
                node.replacesKey   = "geq";
                output.root.addContainerChild(output.rawMain, false);
            }

            output.params = createDelay();
            if (output.params != null) {
                TreeNode node = output.params.getModel();
                node.name = "Delay";
                node.category = 16;
                output.root.addNamed(output.params, ParamKeys.DELAY);
            }

            // preview was taken from settings.valid, so bypass and inserts are built only outside
            // preview.
            if (!settings.valid) {
                output.setEnabledSignal(createBypass());
                output.setInserts(createRouting());
            }

            // A gate or dynamics section that comes without its own settings falls back to the
            // module's input bus.
            if (output.gate != null && output.gate.settings == null) output.gate.settings = output.inputBus;
            if (output.dynamics != null && output.dynamics.settings == null) output.dynamics.settings = output.inputBus;
        }

        // The display is created after the sections are set, so the wrapper is built around the
        // filled-in module.
        output.editor = createDisplay();
        output.setLink(createMeter());

        // The subclass hook sees the finished module before the headamp section is appended and
        // the selection state is applied.
        onBuilt(output);

        output.root.addContainerChild(new HeadampSection(output, session), false);
        output.root.setState(session, session.connection.selection);

        // Advancing here means a caller looping build() count times gets consecutive indices and
        // positions.
        advance();

        // In preview, each DCA and mute slot is wrapped in a NullSafeDelegate, and an empty array
        // is left as it is.
        if (preview && output.modulation != null) {
            MuteGroups groups = output.modulation;
            if (groups.dcaSlots.length > 0) {
                // Java cannot create a generic array directly, so a raw Slot array is cast.
                @SuppressWarnings("unchecked")
                Slot<Boolean>[] wrapped = (Slot<Boolean>[]) new Slot[groups.dcaSlots.length];
                for (int i = 0; i < groups.dcaSlots.length; i++)
                    wrapped[i] = NullSafeDelegate.of(groups.dcaSlots[i]);
                groups.setDcaSlots(wrapped);
            }
            if (groups.muteSlots.length > 0) {
                @SuppressWarnings("unchecked")
                Slot<Boolean>[] wrapped = (Slot<Boolean>[]) new Slot[groups.muteSlots.length];
                for (int i = 0; i < groups.muteSlots.length; i++)
                    wrapped[i] = NullSafeDelegate.of(groups.muteSlots[i]);
                groups.setMuteSlots(wrapped);
            }
        }
        return output;
    }

    public ProcessorModule createOutput() {
        // A bus whose type is 8 gets an ExtendedModule; every other bus gets a BasicModule on the
        // same event bus.
        return location.type == 8
                ? new ProcessorModule.ExtendedModule(session.connection.eventBus)
                : new ProcessorModule.BasicModule(session.connection.eventBus);
    }

    public RoutingState createStats() {
        // The state records this channel's position and bus, and is marked active only when the
        // bus is stereo.
        RoutingState state = new RoutingState(position, location);
        state.active = location.stereo;
        return state;
    }

    public void onBuilt(ProcessorModule output) {}

    /**
     * Called by StripBuilder in a second pass, once every module exists; the default only collects
     * the editor's items.
     */
    public void wire(int i, ProcessorModule out, ProcessorModule[] all) {
        out.editor.collectItems();
    }

    /**
     * For a label of "3", the result is the bus name followed by " 3".
     */
    public String describe() { return location.name + " " + label; }

    /**
     * Returns true as soon as any route on this bus has the given group; an empty route list gives
     * false.
     */
    public boolean hasEntry(int recipe) {
        for (Route r : tree.getRouteList(location))
            if (r.group == recipe) return true;
        return false;
    }

    /**
     * Subclasses must supply these section factories; build() skips the sections it null-checks
     * when a factory returns null.
     */
    public abstract ChannelSection     createSettings();
    public abstract PreFilterSection   createPreampSource();
    public abstract TrackBuilder<?>    createFilter();
    public abstract MuteGroups         createGroups();
    public abstract Equalizer          createPan();
    public abstract EqualizerBase      createPostFader();
    public abstract Compressor         createDynamics();
    public abstract DelaySection       createDelay();
    public abstract EqualizerModel createBusSlot();
    /**
     * The optional hooks return null, or an empty array for inserts, unless a subclass overrides
     * them.
     */
    public BindableSetting createMeter() { return null; }
    public ViewModelWrapper      createDisplay() { return new ViewModelWrapper(output); }
    public IndexedEqualizer createHighEq() { return null; }
    public IndexedEqualizer createMidEq() { return null; }
    public IndexedEqualizer createRawEq() { return null; }
    public IndexedEqualizer createRawGeq() { return null; }
    /** Raw group memberships beside the groups section; none by default. */
    public blob.section.RawGroups createRawGroups() { return null; }
    public InsertEffect[]    createRouting() { return new InsertEffect[0]; }
    public abstract Slot<Boolean>        createBypass();

}
