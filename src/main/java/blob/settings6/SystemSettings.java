/*
 * Gathers the console-wide preferences and drives a derived per-channel mute. The constructor
 * builds the link slots for LinkSettings, then the sample rate, hard mute, DCA mute, name and
 * power-up mute slots, and registers ConfigStore listeners for "/config/linkcfg" and "/-prefs". It
 * subscribes this object to hard mute, DCA mute, every mute group's parameter and each DCA
 * channel's on slot, and a RecalcListener covers each channel's mute and DCA filters. Any of these
 * changes reruns onValueChanged, which recomputes the mute of every channel with modulation.
 * getItems groups the slots for display, and rtc and initialize trigger engine actions when
 * accepted.
 */
package blob.settings6;

import blob.zr.ItemList;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.config.ConfigStore;
import blob.config.Listener;
import blob.mixsession.MixerBase;
import blob.console5.ControlHelpers;
import blob.dynamics2.MuteGroups;
import blob.effects16.EffectTypeAdapter;
import blob.propertytree.ExportedProperty;
import blob.util2.Action.Consumer2;
import blob.settings7.NamedList;
import blob.mixer20.BaseChannel;
import blob.mixsession.MixerBase;
import blob.model.DataModelNode;
import blob.mutegroup.MuteGroupBase;
import blob.osc2.OscMessageBuilder;
import blob.module.ProcessorModule;
import blob.binding4.SinkProperty;
import blob.dispatch2.Sink;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.common2.CommonUtil;

import java.util.ArrayList;

public class SystemSettings extends DataModelNode implements ItemList, Callback<Boolean>, Listener
{
    /**
     * The consumer reads device only when it runs; field initializers like this one run before the
     * constructor body assigns device.
     */
    public final SinkProperty rtc = new SinkProperty<>(false, null, new Consumer2()
    {
        @Override
        public final void accept(Object t)
        {
            ControlHelpers.sendSetClock(device.engine);
        }
    });
    public final SinkProperty initialize = new SinkProperty<>(false, null, new Consumer2()
    {
        @Override
        public final void accept(Object t)
        {
            // Feeds the engine an encoded message carrying int 1 at "/-action/initall" directly
            // through handlePacket.
            device.engine.handlePacket(OscMessageBuilder.encodeInt(1, "/-action/initall"));
        }
    });
    public final MixerBase<?> device;
    public final LinkSettings linkSettings;
    public final Slot<Integer> sampleRate;
    @ExportedProperty
    public final Slot<Boolean> hardMute;
    @ExportedProperty
    public final Slot<Boolean> dcaMute;
    public final Slot<String> name;
    public final Slot<Boolean> powerupMute;
    /**
     * onValueChanged reads these as the DCA mute inputs.
     */
    public final Slot<Boolean> channelMutes[];

    public SystemSettings(MixerBase<?> mixer, Sink edit)
    {
        device = mixer;
        LinkSettings s = new LinkSettings();
        // All four link slots default to true and are set on LinkSettings before its ConfigStore
        // is registered.
        s.preamp = mixer.dataSource.booleanPref("/config/linkcfg/preamp", true);
        edit.route(1, s.preamp);
        s.eq = mixer.dataSource.booleanPref("/config/linkcfg/eq", true);
        edit.route(1, s.eq);
        s.dynamics = mixer.dataSource.booleanPref("/config/linkcfg/dyn", true);
        edit.route(1, s.dynamics);
        s.faderMute = mixer.dataSource.booleanPref("/config/linkcfg/fdrmute", true);
        edit.route(1, s.faderMute);
        edit.put(new ConfigStore("/config/linkcfg", s));
        linkSettings = s;
        // Option order equals index: 0 is 48kHz and 1 is 44.1kHz, the same values onIndexedValue
        // writes.
        Option[] options =
        {
            new Option("48kHz", 0, 0),
            new Option("44.1kHz", 1, 1)
        };
        sampleRate = mixer.dataSource.scopedIntPref("/-prefs/clockrate", 0, new SteppedSlider("Samplerate", options));
        edit.route(1, sampleRate);
        hardMute = mixer.dataSource.booleanPref("/-prefs/hardmute", false);
        // This listener, and those added below, rerun the channel mute calculation on every
        // change.
        hardMute.addListener(this);
        edit.route(1, hardMute);
        dcaMute = mixer.dataSource.booleanPref("/-prefs/dcamute", false);
        dcaMute.addListener(this);
        edit.route(1, dcaMute);
        name = mixer.dataSource.stringPref("/-prefs/name", "-");
        edit.route(1, name);
        powerupMute = mixer.dataSource.booleanPref("/-prefs/ponmute", true);
        edit.route(1, powerupMute);
        // Indices 1, 2, 5, 7 and 8 are handled here; UsbSystemSettings adds index 3.
        edit.put(new ConfigStore("/-prefs", this));
        for (MuteGroupBase group : mixer.muteGroups)
        {
            group.muteParam.addListener(this);
        }
        BaseChannel bs = mixer.model.dcaBus;
        // Covers only the DCA channel range. For example, offset 8 and count 16 visit channels 8
        // to 23, and channelMutes[k] holds channel offset+k.
        int i = bs.offset;
        int n = i + bs.count;
        channelMutes = new Slot[bs.count];
        for (int k = 0; i < n; i++, k++)
        {
            // The channel's main on slot is both listened to and kept as a DCA mute input.
            Slot<Boolean> channelMute = mixer.channels[i].main.on;
            channelMute.addListener(this);
            channelMutes[k] = channelMute;
        }
        // One instance serves every channel's mute and DCA filters.
        RecalcListener recalc = new RecalcListener();
        for (ProcessorModule channel : mixer.channels)
        {
            MuteGroups modulation = channel.modulation;

            // Channels without modulation get no listener and are skipped again in onValueChanged.
            if (modulation != null)
            {
                modulation.muteFilter.addListener(recalc);
                modulation.dcaFilter.addListener(recalc);
            }
        }
    }

    // triggered after any relevant change (hard mute, dca mute and channel mutes)
    @Override
    public final void onValueChanged(Boolean newValue, Object source)
    {
        // Ignores its arguments and recomputes every channel from the current state. Hard mute is
        // consulted first, and the DCA check runs only when that result is false and DCA mute is
        // on. With both switches off, each channel gets false.
        MixerBase mixer = device;
        boolean channelMute;
        for (ProcessorModule channel : mixer.channels)
        {
            if (channel.modulation != null)
            {
                channelMute = false;

                if (hardMute.get())
                {
                    // CommonUtil.anyBothTrue decides the result from the channel's mute slots and
                    // the mixer's mute groups.
                    channelMute = CommonUtil.anyBothTrue(channel.modulation.muteSlots, mixer.muteGroups);
                }
                
                if (!channelMute && dcaMute.get())
                {
                    channelMute = CommonUtil.anyFirstOnly(channel.modulation.dcaSlots, channelMutes);
                }
                // Every channel with modulation gets a value written, including false, with this
                // object as the source.
                channel.modulation.muteProperty.transfer(channelMute, this, channel.modulation.muteProperty);
            }
        }
    }

    @Override
    public ArrayList getItems()
    {
        // Builds a fresh list on each call: General, Mute System, Audio System and Link Settings,
        // in that order.
        ArrayList items = new ArrayList();
        NamedList<blob.settings7.Option> list = new NamedList<>("General");
        blob.settings7.Option opt = new blob.settings7.Option<>("RTC", rtc);
        opt.title = "Sync now";
        list.add(opt);
        opt = new blob.settings7.Option<>("Initialize", initialize);
        opt.title = "Init";
        opt.tooltip = "This will reset all parameters to default!\nContinue?";
        list.add(opt);
        items.add(list);
        list = new NamedList<>("Mute System");
        list.add(new blob.settings7.Option<>("Hard Mute", hardMute));
        list.add(new blob.settings7.Option<>("DCA", dcaMute));
        list.add(new blob.settings7.Option<>("Mute on powerup", powerupMute));
        items.add(list);
        list = new NamedList<>("Audio System");
        // UsbSystemSettings finds this entry by its sampleRate binding to place the USB option.
        list.add(new blob.settings7.Option<>("Clock", sampleRate));
        items.add(list);
        list = new NamedList<>("Link Settings");
        LinkSettings t = linkSettings;
        list.add(new blob.settings7.Option<>("Preamp", t.preamp));
        list.add(new blob.settings7.Option<>("EQ", t.eq));
        list.add(new blob.settings7.Option<>("Dynamics", t.dynamics));
        list.add(new blob.settings7.Option<>("Fader/Mute", t.faderMute));
        items.add(list);

        return items;
    }

    @Override
    public void onIndexedValue(int index, String value)
    {
        // Sample-rate text starting with "44" selects 1, so "44.1kHz" gives 1 and "48kHz" gives 0;
        // indices not listed here do nothing.
        switch (index)
        {
            case 1:
                boolean is44k = value.startsWith("44");
                Slot<Integer> rate = sampleRate;
                if (is44k)
                {
                    rate.set(1, null);
                }
                else
                {
                    rate.set(0, null);
                }
                break;
                
            case 2:
                EffectTypeAdapter.putByKey(value, powerupMute, null);
                break;
                
            case 5:
                name.set(value, null);
                break;
                
            case 7:
                EffectTypeAdapter.putByKey(value, hardMute, null);
                break;
                
            case 8:
                EffectTypeAdapter.putByKey(value, dcaMute, null);
                break;
        }
    }

    /**
     * Ignores the new value and source and reruns the full recalculation; onValueChanged does not
     * read its arguments, so the nulls are never used.
     */
    public final class RecalcListener implements Callback
    {
        @Override
        public final void onValueChanged(Object newValue, Object source)
        {
            SystemSettings.this.onValueChanged(null, null);
        }
    }
}
