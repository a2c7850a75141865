/*
 * Builds one input channel's preference slots from the mixer's data source under a key prefix:
 * mute if requested, then name, colour, icon and polarity, and a mode choice for stereo channels.
 * Each slot is put into the mixer's scheduler registry and bound to the node under a typed key or
 * a plain name. getLabel reads the mode choice and the linked channel list to produce a combined
 * label while a linked mode is active.
 */
package blob.inputs;

import blob.headamp.ActionDispatcher;
import blob.bindings3.IndexedChoice;
import blob.dispatch2.Registry;
import blob.dynamics2.ParamKeys;
import blob.eq3.LevelSection;
import blob.format.SerialHelper;
import blob.handlers.ActionHandler;
import blob.mixsession.MixerBase;
import blob.routing13.SignalSource;
import blob.send.ChannelSend;
import blob.handlers.ConsoleSettingsFactory;
import blob.binding7.Slot;
import blob.wing.WingChannel;

import java.util.List;

/**
 * An input channel with its mute, name, colour, icon and polarity
 * preferences and, for stereo-capable channels, a mode preference, all
 * stored under the given prefix.
 */
final public class InputChannel extends SignalSource {
    /**
     * Position 0, "M", is the value getLabel treats as unlinked, and the mode preference defaults
     * to that string.
     */
    public static final String[] modeNames = new String[] { "M", "ST",
            "M/S" };
    public InputGroup inputGroup;

    /**
     * Not assigned in the constructor, so getLabel returns the plain label until this list is set.
     */
    public List<InputChannel> linkedChannels;
    public IndexedChoice modeSelector;

    /**
     * In a linked mode the label combines this channel with its partner:
     * an even index pairs with the channel before it, an odd one with the
     * channel after it.
     */
    @Override
    public final String getLabel() {
        if (this.linkedChannels != null && this.modeSelector != null
                && this.modeSelector.get().intValue() != 0) {
            // Example: index 4 gives 0, so the label becomes linkedChannels.get(2).label + "/" +
            // own label; index 3 gives 1, so it becomes own label + "/" +
            // linkedChannels.get(3).label.
            int i = this.index % 2;
            return i == 0 ? this.linkedChannels.get(this.index - 2).label
                    + "/" + label :
                            label
                            + "/" + this.linkedChannels.get(this.index).label;
        }
        return label;
    }

    public InputChannel(MixerBase mixer, String prefix, int channelIndex,
            ClockSettings stream, boolean isStereoChannel, boolean hasMute) {
        // The zero-based channelIndex is passed on as a one-based number.
        super(channelIndex + 1);
        this.streamRef = stream;

        // The default label is the one-based number padded by SerialHelper.pad2.
        label = SerialHelper.pad2(channelIndex + 1);

        Registry registry = mixer.scheduler;

        // Without mute support, no mute slot is created and muteValue is left unassigned.
        if (hasMute) {
            Slot<Boolean> param = mixer.dataSource.booleanPref(
                    prefix.concat(".mute"),
                    false);
            this.muteValue = param;
            bindTyped(ParamKeys.MUTE, param);
            // Each slot is also put into the scheduler registry, so every preference created here
            // is both bound on the node and registered.
            registry.put(param);
        }

        {
            Slot<String> param = mixer.dataSource.stringPref(
                    prefix.concat(".name"),
                    "", LevelSection.levelDetectors);
            this.nameValue = param;
            bindTyped(ParamKeys.ChannelKeys.NAME, param);
            registry.put(param);
        }

        {
            final Slot<Integer> param = mixer.dataSource.intPref(
                    prefix.concat(".col"),
                    1,
                    new ActionDispatcher(21, mixer.routing));
            this.colorValue = param;
            bindTyped(ParamKeys.ChannelKeys.COLOR, param);
            registry.put(param);
        }

        {
            // The icon preference is kept in the WingChannel held as sourceType and bound as "icon".
            final Slot<Integer> param = mixer.dataSource.intPref(
                    prefix.concat(".icon"), 0,
                    new blob.headamp.ActionDispatcher(16, mixer.routing));
            registry.put(param);
            // The icon slot is wrapped in the WingChannel held as sourceType as well as bound by
            // name.
            this.sourceType = new WingChannel(1, param);
            bindValue("icon", param);
        }

        {
            Slot<Boolean> param = mixer.dataSource.booleanPref(
                    prefix.concat(".pol"),
                    false);
            registry.put(param);
            bindTyped(ParamKeys.PolarityKeys.INVERT, param);
        }

        // Only stereo-capable channels get a modeSelector; for the others it stays null and
        // getLabel always returns the plain label.
        if (isStereoChannel) {
            Slot<String> param;
            param = mixer.dataSource.stringPref(
                    prefix
                            .concat(".mode"), "M");
            registry.put(param);
            this.modeSelector = new IndexedChoice(param, modeNames,
                    new ConsoleSettingsFactory(22).createParameter());
            // The mode binding exists but is hidden.
            bindTyped(ParamKeys.MODE, this.modeSelector).setVisible(false);
        }

        this.routeRef = new ChannelSend();
        // The channel's send starts with its minimum level set to -120.
        this.routeRef.minLevel = -120f;
    }
}
