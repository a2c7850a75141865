package blob.dynamics2;

import blob.model.DataModelLeaf;
import blob.binding7.Slot;
import blob.mixsession.MixerBase;

public final class BusConfigApplier {
    // Gives every send the tap configured in the bus config of the channel it feeds.
    public static void applyBusConfig(MixerBase<?> c) {
        for (var x : c.channels) {
            for (blob.mixer15.SendTrack t : x.main.sends) {
                DataModelLeaf g = c.getChannelOf(t).parent.findChildContainer("busCfg");
                // Sends whose target channel has no "busCfg" container keep their current tap.
                if (g != null) {
                    Slot<Integer> tap = g.getTyped(ParamKeys.SourceKeys.TAP);
                    t.setTap(tap);
                }
            }
        }
    }
}
