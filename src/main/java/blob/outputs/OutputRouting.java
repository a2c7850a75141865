/*
 * Builds the output port groups, each attached as a hidden, locked container child: 16 main ports
 * (each with a delay setter), 6 aux, 2 AES, 16 P16 and 2 recorder ports. All ports share the same
 * sink and audioChannelIndex. createChoices builds a flat array of selectable sources with
 * consecutive ids from one shared counter. The list runs OFF, Main L/R, Main M/C, the bus sources
 * from four allocators, eight FX direct outputs, then Monitor L/R and Talkback. getUltranetLabels
 * supplies names for the 16 P16 outputs.
 */
package blob.outputs;

import blob.x322.BaseMixerSession;
import blob.channelmodules.DelayParamSetter;
import blob.dispatch2.Sink;
import blob.format.SerialHelper;
import blob.fxpanel.ObjectFactory;
import blob.items.ThemeSupport;
import blob.mixsession.MixerBase;
import blob.mixsession.SettingKeys.MonitorKeys;
import blob.model.DataModelNode;
import blob.model.ListNode;
import blob.module.ProcessorModule;
import blob.routing13.SignalGroup;
import blob.routing13.SignalSource;
import blob.routing13.SourceBuilder;
import blob.routing5.BusIdAllocator;
import blob.routing5.FxIdAllocator;
import blob.routing5.GroupIdAllocator;
import blob.routing5.MainIdAllocator;
import blob.tree.TreeNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Output routing tree: main outputs (each with a delay setter), aux, AES,
 * Ultranet (P16) and USB recorder outputs, each group attached as a
 * hidden, locked node.
 */
public class OutputRouting extends AbstractOutputRouting {
    public OutputRouting(BaseMixerSession model, Sink sink, int audioChannelIndex) {
        MainOutputPort[] audioDecks = new MainOutputPort[16];
        
        for (int i = 0; i < 16; ++i) {
            final MainOutputPort side = new MainOutputPort("/outputs/main/", i, model,
                sink, audioChannelIndex);
            // Each main port's delay setter uses "/outputs/main/" plus the padded one-based number
            // as its path, with "/delay/on" and "/delay/time" below it.
            final DelayParamSetter delaySetter = new DelayParamSetter(model, sink,
                audioChannelIndex, ObjectFactory.concat("/outputs/main/",
                    SerialHelper.pad2(i + 1)), "/delay/on", "/delay/time");
            // The delay setter is attached to the port under MonitorKeys.ChannelKeys.typeKey.
            side.addNamed(delaySetter, MonitorKeys.ChannelKeys.typeKey);
            audioDecks[i] = side;
        }
        
        // The mainOut and opNode variables are reused for each group that follows.
        ListNode mainOut = DataModelNode.namedFrom(Arrays.asList(audioDecks), "mainOut");
        TreeNode opNode = mainOut.getModel();
        // Every output group is hidden and locked before it is attached.
        opNode.setVisible(false);
        opNode.setLocked();
        this.addContainerChild(mainOut, false);
        
        OutputPort[] auxDecks = new OutputPort[6];
        for (int i = 0; i < auxDecks.length; ++i) {
            auxDecks[i] = new OutputPort("/outputs/aux/", i, model, sink, audioChannelIndex);
        }
        mainOut = DataModelNode.namedFrom(Arrays.asList(auxDecks), "auxOut");
        opNode = mainOut.getModel();
        opNode.setVisible(false);
        opNode.setLocked();
        this.addContainerChild(mainOut, false);
        
        OutputPort[] outputDecks = new OutputPort[2];
        for (int i = 0; i < outputDecks.length; ++i) {
            outputDecks[i] = new OutputPort("/outputs/aes/", i, model, sink, 
                audioChannelIndex);
        }
        // The AES group is built with fromIterable and gets its "aesOut" key set by hand, where
        // the other groups get theirs from namedFrom.
        mainOut = DataModelNode.fromIterable(Arrays.asList(outputDecks));
        opNode = mainOut.getModel();
        opNode.key = "aesOut";
        opNode.setVisible(false);
        opNode.setLocked();
        this.addContainerChild(mainOut, false);
        
        OutputPort[] ultraDecks = new OutputPort[16];
        for (int i = 0; i < 16; ++i) {
            ultraDecks[i] = new OutputPort("/outputs/p16/", i, model, sink, 
                audioChannelIndex);
        }
        mainOut = DataModelNode.namedFrom(Arrays.asList(ultraDecks), "ultranetOut");
        opNode = mainOut.getModel();
        opNode.setVisible(false);
        opNode.setLocked();
        this.addContainerChild(mainOut, false);
        
        final OutputPort[] usbDecks = new OutputPort[2];
        for (int i = 0; i < usbDecks.length; ++i) {
            usbDecks[i] = new OutputPort("/outputs/rec/", i, model,
                sink, audioChannelIndex);
        }
        mainOut = DataModelNode.namedFrom(Arrays.asList(usbDecks), "usbOut");
        opNode = mainOut.getModel();
        opNode.setVisible(false);
        opNode.setLocked();
        this.addContainerChild(mainOut, false);
    }

    public static String[] getUltranetLabels() {
        String[] labels = new String[16];
        // Produces "P16 Out 1" through "P16 Out 16".
        for (int i = 0; i < labels.length; ++i)
            labels[i] = "P16 Out " + (i + 1);
        return labels;
    }

    public final SignalSource[] createChoices(MixerBase<?> mixer) {
        // A single counter numbers every choice in order. OFF gets 0, Main L 1, Main R 2 and Main
        // M/C 3. The same counter is passed to each allocator, and the FX and monitor entries take
        // their ids from it after the bus sources.
        AtomicInteger i = new AtomicInteger(0);
        // Main L and Main R both refer to channels[70]; Main M/C refers to channels[71].
        final ProcessorModule mainModule = mixer.channels[70];
        ArrayList<SignalSource> choices = new ArrayList<SignalSource>();

        choices.add(new SignalSource(i.getAndIncrement(), "OFF"));
        SignalSource signalSource;
        signalSource = new SignalSource(i.getAndIncrement(), "Main L");
        signalSource.sourceRef = mainModule;
        choices.add(signalSource);
        signalSource = new SignalSource(i.getAndIncrement(), "Main R");
        signalSource.sourceRef = mainModule;
        choices.add(signalSource);
        signalSource = new SignalSource(i.getAndIncrement(), "Main M/C");
        signalSource.sourceRef = mixer.channels[71];
        choices.add(signalSource);

        // This group only collects the bus sources; its members are copied into choices and the
        // group itself is dropped.
        SignalGroup<SignalSource> busGroup = new SignalGroup<SignalSource>("",
            0, null);
        SourceBuilder.addSourcesDefault(busGroup, mixer, mixer.model.mixBus, new BusIdAllocator(i, 1));
        SourceBuilder.addSourcesDefault(busGroup, mixer, mixer.model.groupBus, new GroupIdAllocator(i, 1));
        SourceBuilder.addSourcesDefault(busGroup, mixer, mixer.model.mainBus, new MainIdAllocator(i, 1));
        SourceBuilder.addSourcesDefault(busGroup, mixer, mixer.model.fxSendBus, new FxIdAllocator(i, 1));
        choices.addAll(busGroup.members);

        // Four FX units with an L and an R entry each add eight choices, labelled by
        // ThemeSupport.join.
        for (int fx = 1; fx <= 4; ++fx) {
            choices.add(new SignalSource(i.getAndIncrement(), ThemeSupport.join(
                fx, "DirOut Fx ", "L")));
            choices.add(new SignalSource(i.getAndIncrement(), ThemeSupport.join(
                fx, "DirOut Fx ", "R")));
        }

        choices.add(new SignalSource(i.getAndIncrement(), "Monitor L"));
        choices.add(new SignalSource(i.getAndIncrement(), "Monitor R"));
        choices.add(new SignalSource(i.getAndIncrement(), "Talkback"));

        // The returned array keeps insertion order, so each choice's position matches the order
        // its id was taken.
        return choices.toArray(new SignalSource
            [choices.size()]);
    }

    @Override
    public String[] getPinLabels() {
        // The base routing offers four pin labels, from pre EQ to post fader.
        return new String[]{ "Pre EQ", "Post EQ", "Pre Fader", "Post Fader" };
    }
}
