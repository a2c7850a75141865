/*
 * Builds a mixer channel strip in four parts: an optional on switch derived from a stored flag, a
 * fader whose curve depends on the location type, an optional pan, and one send for each slot of
 * each route. Each send's level is a preference registered with the session scheduler. For buses
 * of kind 4, the send also gets a tap selector and a pan preference. Sends are collected in route
 * order, then slot order, and stored on the strip as an array.
 */
package blob.eqsetup;

import blob.binding4.NotBinding;
import blob.channel5.ChannelEditor;
import blob.mixer15.ChannelStrip;
import blob.param.curve.ParamCurveSet;
import blob.dispatch2.Registry;
import blob.mixer15.SendTrack;
import blob.mixer15.TrackBuilder;
import blob.mixer20.Bus;
import blob.mixer20.ChannelSlot;
import blob.mixsession.MixerBase;
import blob.binding7.Slot;
import blob.param4.Parameter2;
import blob.pref.PrefFactory;

import java.util.ArrayList;

public final class EffectNodeBuilder extends TrackBuilder<ChannelEditor> {

    public EffectNodeBuilder(ChannelEditor strip) {
        super(strip);
    }

    @Override
    public final ChannelStrip createTrack() {
        ChannelStrip strip = new ChannelStrip();
        ChannelEditor editor = this.factory;
        // Only with entry 7 present does the strip get an on switch. The stored flag reaches setOn
        // wrapped in a NotBinding.
        if (editor.hasEntry(7)) {
            Slot<Boolean> enabled = bindFlag(editor.session2.placeholderText(), false);
            strip.setOn(new NotBinding(enabled));
        }
        ParamCurveSet curves = this.curves;
        Parameter2 decay = curves.decayCurve;
        // Location type 100 uses the curve named pGain for the fader; every other type uses the
        // decay curve.
        Parameter2 source = 100 == editor.location.type ? curves.getCurve("pGain") : decay;
        strip.setFader(resolveParam(editor.session2.caption(), source));
        if (editor.hasEntry(15))
            strip.setPan(resolveParam(editor.session2.altText(), curves.tuneCurve));
        // Collects the sends of all routes in the order they are built.
        ArrayList list = new ArrayList();
        for (ChannelSlot slot : editor.location.routes) {
            Bus bus = slot.bus;
            MixerBase mixer = editor.session;
            ParamCurveSet routing = mixer.routing;
            Registry scheduler = mixer.scheduler;
            PrefFactory prefs = mixer.dataSource;
            for (int i = 0; i < slot.getSlotCount(); i++) {
                // Sends are numbered from bus.offset, e.g. offset 8 with two slots gives sends 8 and
                // 9.
                TapNodeDescriptor send = new TapNodeDescriptor(bus.offset + i);
                Slot<Float> level = prefs.defaultFloatPref(editor.session2.shortLabel(bus, i, 0), routing.decayCurve);
                scheduler.put(level);
                send.setLevel(level);
                // Only buses of kind 4 get a tap selector and a pan; sends on other buses carry a
                // level alone.
                if (bus.kind == 4) {
                    Slot<Integer> tapSelect = prefs.intPref(editor.session2.formatLabel(i, bus), 0, send);
                    send.setTap(tapSelect);
                    scheduler.put(tapSelect);
                    Slot<Float> pan = prefs.defaultFloatPref(editor.session2.formatValue(i, bus), routing.tuneCurve);
                    scheduler.put(pan);
                    send.setPan(pan);
                }
                list.add(send);
            }
        }
        // toArray with a zero-length array returns a SendTrack[] sized to the list, which is empty
        // when no route has slots.
        strip.sends = (SendTrack[]) list.toArray(new SendTrack[0]);
        return strip;
    }
}
