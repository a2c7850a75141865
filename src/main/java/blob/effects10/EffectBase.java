/*
 * Base for the effect views. Each one gets a DcaStore built from the navigator and the current
 * mixer session read from it, and must implement process to bind a processor module. applyListItem
 * maps an optional slot list onto sliders by position.
 */
package blob.effects10;

import blob.dca.DcaStore;
import blob.gesture.SimpleActorGroup;
import blob.listeners.SoloListener;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.screen.ActivityNavigator;
import blob.slider.view.DualSlider;
import blob.binding7.Slot;
import blob.notify.MixService;

import java.util.List;

/**
 * Common Fx module
 */

public abstract class EffectBase extends SimpleActorGroup implements SoloListener {

    public final DcaStore config;
    public final MixerBase<?> audioFormat;



    /**
     * config.items must be a MixService. audioFormat is taken from its mixer.
     */
    public EffectBase(ActivityNavigator context) {
        super(context);
        this.config = new DcaStore(context);
        this.audioFormat = ((MixService) config.items).currentSession;
    }


    @Override
    public void setActive(boolean value) {
    }

    public abstract void process(ProcessorModule source,
                                 MixerBase<?> mixer);

    /**
     * An index past the end hides the slider; for example, a one-item list with index 1 hides it.
     * The binding branch does not set visible itself.
     */
    public static void applyListItem(DualSlider sl, List list, int index) {
        if(list.size() <= index) {
            sl.visible = false;
        }
        else {
            sl.bindModel((Slot) list.get(index));
        }
    }


}
