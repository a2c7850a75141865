/*
 * Subclasses a forwarding device to pick UI and processing parts by an integer mode fixed at
 * construction. Mode 2 swaps in a network-port connection panel and other modes defer to the
 * superclass, while createDecoder wraps the meter view and returns one of three processor
 * factories.
 */
package blob.factory3;

import blob.connection.MixerConnectionPanel;
import blob.effects9.EffectRegistry;
import blob.forwarding.ForwardingDevice;
import blob.mixer.ext.ComponentFactory;
import blob.gainmix.ViewModelWrapper;
import blob.uihints.AndroidMeterView;
import blob.mixer.NetworkPortModule;
import blob.mixers.MixerModel;
import blob.factory7.PanelFactory;
import blob.presets9.FollowPreset;
import blob.processor.ProcessorFactory;
import blob.screen.ActivityNavigator;

/**
 * Picks the settings panel and the processor factory by mode.
 */
public class ChainFactory extends ForwardingDevice {
    public final int mode;

    public ChainFactory(MixerModel source, int mode) {
        super(source);
        this.mode = mode;
    }

    @Override
    public MixerConnectionPanel createConnectionPanel(ActivityNavigator screen) {
        switch (mode) {
            case 2: return new NetworkPortModule(screen);
            default: return super.createConnectionPanel(screen);
        }
    }

    @Override
    public final ProcessorFactory createDecoder(AndroidMeterView view) {
        switch (mode){
            default:
            case 2: return new EffectRegistry(new ViewModelWrapper(view), new FollowPreset());
            case 0 : return new PanelFactory(new ViewModelWrapper(view));
            case 1 : return  new ComponentFactory(view);
        }
    }
}
