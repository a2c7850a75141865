/*
 * Builds one grouped source list for a console routing page at construction and creates 24 card
 * slots that watch a shared device parameter. Some groups are added to inputList directly; others
 * come from ModuleFactory.wrapList, given the list and the previous group. groupsAt returns that
 * same list for every index, and the processor and level lookups return null. Each ModelSlot
 * stores the reported model and input count, then posts a task to the host's event bus.
 */
package blob.console.surface;

import blob.binding.EffectModule;
import blob.mixer20.Bus;
import blob.channellink.ConsoleValueHolder;
import blob.console.ConsoleModel;
import blob.dispatch2.Registry;
import blob.handlers.SourceFactory;
import blob.fxpanel.EffectDispatcher;
import blob.routing.ModuleFactory;
import blob.midas.MidasHdDevice;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.paths.PathMapper;
import blob.presetgrid.TaskRunner;
import blob.routing13.GroupList;
import blob.routing13.LevelSource;
import blob.routing13.ConsoleRouting;
import blob.routing13.RoutingView;
import blob.routing13.SignalGroup;
import blob.routing13.SignalSource;
import blob.routing13.SourceBuilder;
import blob.binding7.Callback;

import java.util.ArrayList;
import java.util.Map;

import serialisation.ConsoleValueOuterClass$ConsoleValue;

public final class SurfaceInputPage extends ConsoleRouting.Base<ConsoleModel> {
    @Override
    public final RoutingView.Option[] options() {
        return new RoutingView.Option[]{new RoutingView.Option(0, "Input A"), new RoutingView.Option(1, "Input B"), new RoutingView.Option(2, "Input Tape")};
    }

    @Override
    public final ProcessorModule findSlotModule(EffectModule module, LevelSource source) {
        // This lookup, processorAt and levelGroups all return null, so callers must accept null
        // here.
        return null;
    }

    @Override
    public final ProcessorModule processorAt(EffectModule module) {
        return null;
    }

    @Override
    public final GroupList<LevelSource> levelGroups() {
        return null;
    }

    @Override
    public final GroupList<SignalSource> groupsAt(int index) {
        // The index is not read, so every option sees the same list.
        return this.inputList;
    }

    public SurfaceInputPage(ConsoleModel console) {
        super(console);
        // The None group holds one source with id 0 and is handed to wrapList rather than added
        // directly.
        SignalGroup noneGroup = new SignalGroup<>("None", 0, (String) null);
        SignalSource noneSignal = new SignalSource(0, "None");
        noneGroup.members.add(noneSignal);
        SignalGroup surfaceGroup = ModuleFactory.wrapList(this.inputList, noneGroup, "Surface", 1, (String) null);
        surfaceGroup.description = "S";
        // addNumbered with 8, then addPair with ids 8 and 9, both write into the surface group's
        // members.
        SourceBuilder.addNumbered(surfaceGroup, 8);
        EffectDispatcher.addPair(8, 9, "Talk In", "TB In", surfaceGroup.members);
        this.inputList.addGroup(surfaceGroup);
        // Each of the next four bus blocks makes new counter, handler and SourceFactory(22)
        // objects, so no helper is shared between groups. The group ids are 30 for talk, 32 for
        // shout, 31 for tape and 33 for direct out. The host model must be a MidasHdDevice, or the
        // casts fail.
        MixerBase host = this.host;
        SourceBuilder.CounterMapper counter = new SourceBuilder.CounterMapper();
        SourceBuilder.HandlerHolder handler = new SourceBuilder.HandlerHolder(counter);
        SourceFactory factory = new SourceFactory(22);
        Bus talkBus = ((MidasHdDevice) (this.host).model).talkBus;
        SignalGroup<SignalSource> talkGroup = SourceBuilder.createGroup(30, talkBus);
        SourceBuilder.addSourcesFull(talkGroup, host, talkBus, false, false, handler, factory);
        this.inputList.addGroup(talkGroup);
        host = this.host;
        counter = new SourceBuilder.CounterMapper();
        handler = new SourceBuilder.HandlerHolder(counter);
        factory = new SourceFactory(22);
        Bus shoutBus = ((MidasHdDevice) (this.host).model).shoutBus;
        SignalGroup<SignalSource> shoutGroup = SourceBuilder.createGroup(32, shoutBus);
        SourceBuilder.addSourcesFull(shoutGroup, host, shoutBus, false, false, handler, factory);
        this.inputList.addGroup(shoutGroup);
        host = this.host;
        counter = new SourceBuilder.CounterMapper();
        handler = new SourceBuilder.HandlerHolder(counter);
        factory = new SourceFactory(22);
        Bus tapeBus = ((MidasHdDevice) (this.host).model).tapeBus;
        SignalGroup<SignalSource> tapeGroup = SourceBuilder.createGroup(31, tapeBus);
        SourceBuilder.addSourcesFull(tapeGroup, host, tapeBus, false, false, handler, factory);
        this.inputList.addGroup(tapeGroup);
        host = this.host;
        counter = new SourceBuilder.CounterMapper();
        handler = new SourceBuilder.HandlerHolder(counter);
        factory = new SourceFactory(22);
        Bus directOutBus = ((MidasHdDevice) (this.host).model).directOutBus;
        SignalGroup directOutGroup = SourceBuilder.createGroup(33, directOutBus);
        SourceBuilder.addSourcesFull(directOutGroup, host, directOutBus, false, false, handler, factory);
        // The direct-out group is not added itself; it becomes the previous group passed to
        // wrapList for Monitor.
        directOutGroup.name = "Direct Out";
        SignalGroup monitorGroup = ModuleFactory.wrapList(this.inputList, directOutGroup, "Monitor", 34, (String) null);
        ArrayList monitorMembers = monitorGroup.members;
        // Monitor sources use ids 0 to 4, separate from the group id 34.
        monitorMembers.add(new SignalSource(0, "ExtTalk"));
        monitorMembers.add(new SignalSource(1, "Mon A L"));
        monitorMembers.add(new SignalSource(2, "Mon A R"));
        monitorMembers.add(new SignalSource(3, "Mon B L"));
        monitorMembers.add(new SignalSource(4, "Mon B R"));
        // ShoutOut, SpeakerOut and SrcOut chain the same way, each wrapping the one before, with
        // counts 12, 6 and 2; only SrcOut is added with addGroup.
        SignalGroup shoutOutGroup = ModuleFactory.wrapList(this.inputList, monitorGroup, "ShoutOut", 35, (String) null);
        SourceBuilder.addNumbered(shoutOutGroup, 12);
        SignalGroup speakerOutGroup = ModuleFactory.wrapList(this.inputList, shoutOutGroup, "SpeakerOut", 36, (String) null);
        SourceBuilder.addNumbered(speakerOutGroup, 6);
        SignalGroup srcOutGroup = ModuleFactory.wrapList(this.inputList, speakerOutGroup, "SrcOut", 37, (String) null);
        SourceBuilder.addNumbered(srcOutGroup, 2);
        this.inputList.addGroup(srcOutGroup);
        Registry scheduler = console.scheduler;
        // Slot i watches device i's card-info path, so slots keeps device order; each slot is also
        // registered with the console scheduler.
        for (int i = 0; i < 24; ++i) {
            String path = PathMapper.buildIndexedPath("SharedParameter", "AesDevice", i, "AesDeviceModelCardInfo");
            SurfaceInputPage.ModelSlot slot = new SurfaceInputPage.ModelSlot(path, scheduler, i);
            this.slots.add(slot);
            scheduler.put(slot);
        }

    }

    public final ArrayList slots = new ArrayList<>();
    /**
     * Field initialisers run before the constructor body, so the list exists when the body fills
     * it.
     */
    public final GroupList<SignalSource> inputList = new GroupList<>();

    public final class ModelSlot extends ConsoleValueHolder implements Callback<Object> {
        @Override
        public final void onValueChanged(Object name, Object sender) {
        }

        @Override
        public final void applyValue(ConsoleValueOuterClass$ConsoleValue value) {
            Map<String, ConsoleValueOuterClass$ConsoleValue> contents = value.getMap().getContentsMap();
            ConsoleValueOuterClass$ConsoleValue modelValue = contents.get("model");
            // Without a string model entry, the slot resets to an empty model and zero inputs; a
            // missing or non-int totalInputs also gives 0. Both paths post TaskRunner(3, this), so
            // a reset is announced like an update.
            if (modelValue != null && modelValue.hasString()) {
                this.model = modelValue.getString();
                ConsoleValueOuterClass$ConsoleValue inputsValue = contents.get("totalInputs");
                if (inputsValue != null && inputsValue.hasInt32()) {
                    this.inputCount = inputsValue.getInt32();
                } else {
                    this.inputCount = 0;
                }
                ConsoleValueOuterClass$ConsoleValue outputsValue = contents.get("totalOutputs");
                if (outputsValue != null && outputsValue.hasInt32()) {
                    outputsValue.getInt32();
                }
                SurfaceInputPage.this.host.connection.eventBus.post(new TaskRunner(3, this));
                return;
            }
            this.inputCount = 0;
            this.model = "";
            SurfaceInputPage.this.host.connection.eventBus.post(new TaskRunner(3, this));
        }

        public ModelSlot(String path, Registry registry, int index) {
            super(path, registry);
            // Group ids start at 3: slot 0 gets 3 and slot 23 gets 26.
            this.channelList = new SignalGroup<>("", index + 3, (String) null);
        }

        public String model = "";
        public int inputCount;
        public final SignalGroup<SignalSource> channelList;
        public final SurfaceInputPage page = SurfaceInputPage.this;
    }
}
