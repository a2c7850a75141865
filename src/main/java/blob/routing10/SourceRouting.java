/*
 * Builds the selectable RTA sources for a mixer session and wires them to the holders that carry
 * the choice. It registers an action holder on the session registry and creates an in-memory
 * enabled flag bound to the post setting key. It then numbers sources in order: channels without
 * sidechain support, Monitor and Talkback, an A and B entry per effect, and one more entry per
 * effect. The sources become a SteppedSlider, and an RtaSourceParam joining slider, action holder
 * and flag is bound and put into the registry.
 */
package blob.routing10;

import blob.binding.Effect;
import blob.d5.SteppedSlider;
import blob.convert.ConverterRegistry;
import blob.dispatch2.Registry;
import blob.handlers.ParamFactory;
import blob.items.ThemeSupport;
import blob.mixsession.SettingKeys;
import blob.module.ProcessorModule;
import blob.routing13.SignalSource;
import blob.x322.ExtendedMixerSession;
import blob.slider.routing.RoutedSlider;
import blob.pref.ValueHolder;

import java.util.ArrayList;

import org.dranevik.mixingstation.core.data.console.routing.SignalSourceEnum;

public class SourceRouting extends RoutedSlider {

    public SourceRouting(ExtendedMixerSession mixerSession) {
        super(mixerSession, 100);
        Registry mixerEngine = mixerSession.registry;
        Integer defaultValue = 0;
        ValueHolder actionHolder = new ValueHolder<>(mixerEngine, "/-action/setrtasrc", defaultValue, ConverterRegistry.intConverter);
        mixerEngine.route(1, actionHolder);
        Boolean enabledDefaults = Boolean.FALSE;
        ValueHolder enabledHolder = new ValueHolder<>(enabledDefaults);
        // enabledSource and the RtaSourceParam created below share this one flag holder.
        enabledSource = enabledHolder;
        bindTyped(SettingKeys.postKey, enabledHolder).setEnabled(false);
        ArrayList<SignalSource> sourceList = new ArrayList<>();
        int id = 0;
        // Ids count only the channels that are added, so a skipped sidechain-capable module does
        // not use up an id.
        for (ProcessorModule module : mixerSession.channels) {
            if (!module.supportsSidechain()) {
                sourceList.add(SignalSource.createFromSource(id, module));
                id++;
            }
        }
        // With 16 added channels, Monitor gets id 16, Talkback 17, and the next id is 18.
        int talkbackId = id + 1;
        sourceList.add(new SignalSource(id, "Monitor"));
        id += 2;
        sourceList.add(new SignalSource(talkbackId, "Talkback"));

        // Each effect contributes an A and a B source
        ArrayList<Effect> effects = mixerSession.effects.effects;
        int effectIndex = 0;
        // effectIndex advances only through the value appendSum returns, and the B label is joined
        // from that returned value. With a next id of 18, the first effect's A gets 18, its B gets
        // 19, and id moves to 20.
        while (effectIndex < effects.size()) {
            Effect effect = effects.get(effectIndex);
            int idB = id + 1;
            StringBuilder builder = new StringBuilder("FX ");
            effectIndex = ParamFactory.appendSum(effectIndex, 1, builder, " A");
            String labelA = builder.toString();
            SignalSource sourceA = new SignalSource(id, labelA);
            sourceA.groupRef = new SignalSource.Span(effect, 0);
            sourceList.add(sourceA);
            id += 2;
            String labelB = ThemeSupport.join(effectIndex, "FX ", " B");
            SignalSource sourceB = new SignalSource(idB, labelB);
            sourceB.groupRef = new SignalSource.Span(effect, 1);
            sourceList.add(sourceB);
        }
        // This second pass gives each effect one more source, labelled from "FX 1", with rightFlag
        // set and the A span; its ids continue after the last B id.
        for (int i = 0; i < effects.size(); i++) {
            Effect effect = effects.get(i);
            int fxIndex = i + 1;
            String label = "FX " + fxIndex;
            SignalSource source = new SignalSource(id++, label);
            source.rightFlag = true;
            source.groupRef = new SignalSource.Span(effect, 0);
            sourceList.add(source);
        }

        ArrayList<SignalSourceEnum> enumList = new ArrayList<>();
        int index = 0;
        // Ids were handed out consecutively in list order, so each enum entry's index equals its
        // source's id.
        for (SignalSource source : sourceList) {
            enumList.add(new SignalSourceEnum(null, source, index));
            index++;
        }
        SteppedSlider slider =
            new SteppedSlider(
                "Source",
                enumList.toArray(new SignalSourceEnum[0])
            );
        RtaSourceParam param =
            new RtaSourceParam(mixerEngine, slider, actionHolder, enabledHolder);
        bindIndex(param);
        mixerEngine.put(param);
    }
}
