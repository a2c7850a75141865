/*
 * Extends the base console by using an extended registry for state, a state-listener parser as the
 * main model and a settings builder for the RTA. createProcessor delegates to createMainModel, so
 * each call yields a new parser.
 */
package blob.mixers2;

import blob.console3.MixerStateParser;
import blob.console3.StateListenerParser;
import blob.control.ControlSink;
import blob.sources2.SettingsBuilder;
import blob.net.Binding;
import blob.registry.BaseRegistry;
import blob.registry.ExtendedRegistry;
import blob.slider.routing.RoutedSlider;

public class ExtendedMixerConsole extends MixerConsole {
   public ExtendedMixerConsole(Binding binding) {
      super(binding);
   }

   @Override
   public BaseRegistry createState() {
      return new ExtendedRegistry();
   }

   @Override
   public MixerStateParser createMainModel() {
      return new StateListenerParser(this);
   }

   @Override
   public RoutedSlider createRta() {
      return new SettingsBuilder(this).createSettings();
   }

   @Override
   public ControlSink createProcessor() {
      return this.createMainModel();
   }
}
