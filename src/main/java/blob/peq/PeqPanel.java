/*
 * A gain processor panel with an extra processing order section that is shown only when the module
 * exposes a proc property. process wires the section's order control to a DownloadTask built from
 * the module and mixer.
 */
package blob.peq;

import blob.processoreditors.ChannelStripModule.ProcessingOrder;
import blob.gain.GainProcessor;
import blob.layout.TabContainer;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.binding7.Slot;
import blob.presetgrid.DownloadTask;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class PeqPanel extends GainProcessor {
  public final ProcessingOrder bandSection;
  public PeqPanel(ActivityNavigator context) {
    super(context, 1);
    bandSection = new ProcessingOrder(context);
    addChild(bandSection);
  }

  @Override
  public final void process(ProcessorModule module, MixerBase<?> mixer) {
    super.process(module, mixer);
    ProcessingOrder so = bandSection;

    // the processing order control is only shown when the module exposes a "proc" property
    Slot inputValue = (Slot) module.root.bindByName("proc");
    if (inputValue != null) {
      blob.strip5.SoloButton orderControl = so.orderControl;
      // Each call installs a fresh listener built from the current module and mixer, replacing any
      // earlier one.
      orderControl.inputListener = new DownloadTask(so, module, mixer, 1);
      so.visible = true;
      return;
    }

    so.visible = false;
  }

  @Override
  public final Widget[] getChildEffects() {
    // The cast throws unless the inherited effect is a TabContainer.
    return new Widget[]{(TabContainer) effect, output, levelMeter, fader, bandSection};
  }
}
