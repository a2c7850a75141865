/*
 * Builds the Metering settings tab. A General group holds toggles and stepped sliders bound to
 * keys of the app node. A second group, for tap points, is built from the mixer's metering tap
 * groups and stored under "metering"/"tap" of the mixer node, keyed by tap id. onEnter posts a
 * task tagged 2 to the event bus before the base class loads the nodes and shows the panel.
 */
package blob.settings;

import java.util.ArrayList;

import org.dranevik.mixingstation.core.data.console.meter.MeteringSettings;

import blob.devson.DevsonObject;
import blob.d5.Holder;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.mixsession.MixerBase;
import blob.uihints.AndroidMeterView;
import blob.mixer20.ChannelList;
import blob.prefs2.IntPreferenceBinding;
import blob.callbacks.SafesTask;
import blob.form.FieldSpec;
import blob.form.FieldSpec.BooleanFieldSpec;
import blob.form.FieldSpec.IntFieldSpec;
import blob.form.FormGroup;
import blob.form.FormGroupList;

public final class MeteringSettingsScreen extends TabbedSettingsScreen {
    public MeteringSettingsScreen(AndroidMeterView mv, int id) {
        super(mv, id);
    }

    @Override
    public final String getTitle() {
        return "Metering";
    }

    @Override
    public final void onEnter() {
        // The task is posted before super.onEnter, so it is queued before the settings nodes are
        // loaded and before createSettings runs.
        service.eventBus.post(new SafesTask(2, this));
        super.onEnter();
    }

    @Override
    public final FormGroupList createSettings() {
        FormGroupList result = new FormGroupList();

        FormGroup group = new FormGroup("General");
        BooleanFieldSpec mb = FieldSpec.createToggle("Meterbridge");
        mb.bindSource(appNode, "showMeterbridge");
        mb.hint = "showMeterbridge.help";
        mb.visible = true;
        group.addField(mb);

        mb = FieldSpec.createToggle("Meterbridge Faders");
        mb.bindSource(appNode, "showFdrMeterbridge");
        mb.hint = "showMeterbridgeFaders.help";
        mb.visible = true;
        group.addField(mb);

        mb = FieldSpec.createToggle("Use Layers for Meterbridge");
        mb.bindSource(appNode, "useLayersForMeterBridge");
        mb.hint = "layerInMeterbrg.help";
        mb.visible = true;
        group.addField(mb);

        // Across these option lists, the second Option argument counts 0 upward in list order and
        // the third holds the amount.
        Option[] accepts = new Option[]{new Option("LEDs", 0, 0), new Option("Smooth", 1, 1)};
        SteppedSlider sl = new SteppedSlider("Style", accepts);
        // Each stepped slider is wrapped in an IntPreferenceBinding that ties it to one key of the
        // app node.
        IntFieldSpec field = FieldSpec.createIntFromSource("Meter style", new IntPreferenceBinding("meteringStyle", this.appNode, sl));
        field.hint = "meterStyle.help";
        field.visible = true;
        group.addField(field);

        Option[] channelShape = new Option[]{new Option("Default", 0, 0), new Option("Pre & Post", 1, 1)};
        // This slider reuses the label "Style", although its row is titled Meter Count.
        sl = new SteppedSlider("Style", channelShape);
        field = FieldSpec.createIntFromSource("Meter Count", new IntPreferenceBinding("meteringType", this.appNode, sl));
        field.hint = "meterCount.help";
        field.visible = true;
        group.addField(field);

        // The amounts are milliseconds: "2 sec" is index 3 with 2000, and "Inf." uses 0.
        Option[] maskOptions = new Option[]{
                new Option("Inf.", 0, 0),
                new Option("4 sec", 1, 4000),
                new Option("3 sec", 2, 3000),
                new Option("2 sec", 3, 2000),
                new Option("1 sec", 4, 1000),
                new Option("0.5 sec", 5, 500)
        };
        sl = new SteppedSlider("Peak Hold", maskOptions);
        field = FieldSpec.createIntFromSource("Peak Hold", new IntPreferenceBinding("peakHoldMs", this.appNode, sl));
        field.hint = "meterPkHold.help";
        field.visible = true;
        group.addField(field);

        // Decay amounts are the dB-per-second figure from each label: "40dB/sec" is index 2 with
        // 40.
        Option[] labels = new Option[]{
                new Option("10dB/sec", 0, 10),
                new Option("20dB/sec", 1, 20),
                new Option("40dB/sec", 2, 40),
                new Option("60dB/sec", 3, 60),
                new Option("80dB/sec", 4, 80),
                new Option("100dB/sec", 5, 100)
        };
        sl = new SteppedSlider("Decay", labels);
        field = FieldSpec.createIntFromSource("Decay", new IntPreferenceBinding("meterDecay", this.appNode, sl));
        field.hint = "meterDecay.help";
        field.visible = true;
        group.addField(field);

        mb = FieldSpec.createToggle("GR level plot");
        mb.bindSource(appNode, "showDynamicsTimeline");
        mb.hint = "grTimeline.help";
        mb.visible = true;
        group.addField(mb);

        result.add(group);

        MixerBase<?> mixer = this.mixer;
        ArrayList<MeteringSettings.TapGroup> tapGroups = mixer.metering.buildTapGroups();
        // When the mixer has no tap groups, the result holds only the General group.
        if (!tapGroups.isEmpty()) {
            group = new FormGroup("Tap points (mixer specific)");

            DevsonObject meteringNode = mixerNode.getObject("metering");
            DevsonObject tapNode = meteringNode.getObject("tap");
            // When the mixer node has no tap child, the tap group is built but never added to the
            // result.
            if (tapNode != null) {
                ChannelList list = mixer.model.groups;
                for (MeteringSettings.TapGroup tg : tapGroups) {
                    ArrayList<Holder> channels = tg.channels;
                    int chid = tg.tapId;
                    // A tap group with fewer than two channel choices offers nothing to pick, so
                    // it gets no row.
                    if (channels.size() >= 2) {
                        // The row title is the name of the channel whose id equals the tap id, so
                        // findById must find that id.
                        IntFieldSpec item2 = FieldSpec.createInt("" + list.findById(chid).name);
                        item2.options = tg.channels.toArray(new Holder[0]);
                        // The key is the tap id as text; tap id 12 is stored under "12".
                        item2.bindSource(tapNode, String.valueOf(chid));
                        item2.hint = "meterTap.help";
                        item2.visible = true;
                        group.addField(item2);
                    }
                }

                // The group is added even when no tap group qualified, in which case it has no
                // fields.
                result.add(group);
            }
        }

        return result;
    }
}
