/*
 * Gate dynamics for one channel. The constructor creates prefs under the channel label + "/gate"
 * for on, attack, hold, release, threshold, range and mode, routes each to the channel engine, and
 * attaches a key-sourced sidechain filter. It then builds two views over the gate mode slot:
 * RatioMode, which lists the mode options without option 1, and ModelMode, a two-way choice of
 * whether the mode value is 1. ModelMode reads RatioMode when it writes back, so RatioMode is
 * built first. model is assigned last, so setMode and getBandCount work only after construction
 * finishes.
 */
package blob.dynamics15;

import blob.licensing.ActivationResult;
import blob.binding4.FloatIntBinding;
import blob.headamp.CommandDispatcher;
import blob.param.curve.ParamCurveSet;
import blob.dispatch2.Sink;
import blob.dynamics2.Gate;
import blob.dynamics2.ParamKeys;
import blob.dynamics2.SidechainRouter;
import blob.effects16.EffectTypeAdapter;
import blob.mixsession.MixerBase;
import blob.equalizer7.IndexedEqualizer;
import blob.d5.Holder;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.param4.Parameter2;
import blob.pref.PrefFactory;
import blob.propertytree.ExportedProperty;
import blob.config.ConfigStore;
import blob.config.Listener;
import blob.scale.DynamicsModule;
import blob.binding7.Slot;
import blob.strips5.ChannelBase;
import blob.text.Strings;
import blob.wing.ForwardingSource;

public class GateControl extends Gate implements Listener, IndexedEqualizer {
   public final MixerBase<?> mixer;
   @ExportedProperty(
      chKey = "gate.mode"
   )
   public final Slot<Integer> gateMode;
   public final ModelMode model;
   /**
    * Holds the FloatIntBinding over RatioMode that is bound as the ratio key.
    */
   public Slot<Float> modeBinding;

   @Override
   public final Slot<Integer> getBandIndex() {
      return this.gateMode;
   }

   @Override
   public final void setMode(int mode) {
      ModelMode model = this.model;
      // Mode 4 gives model choice 1; any other mode gives 0.
      int state = mode == 4 ? 1 : 0;
      model.set(state, this);
   }

   public GateControl(ChannelBase<?, ?> channel) {
      this.mixer = channel.session;
      Sink sink = channel.engine;
      String path = channel.descriptor.getLabel();
      int mode = channel.mode;
      // The config store is put on the sink only when the channel mode is 1.
      ConfigStore configStore = new ConfigStore(Strings.concat(path, "/gate"), this);
      this.setEnabled(this.mixer.dataSource.booleanPref(path + "/gate/on", false));
      sink.route(mode, this.enabled);
      PrefFactory prefs = this.mixer.dataSource;
      String attackKey = Strings.concat(path, "/gate/attack");
      ParamCurveSet curves = channel.mixer;
      Slot<Float> attackPref = prefs.defaultFloatPref(attackKey, curves.rateCurve);
      this.setAttack(attackPref);
      sink.route(mode, attackPref);
      Slot<Float> holdPref = this.mixer.dataSource.defaultFloatPref(Strings.concat(path, "/gate/hold"), curves.attackCurve);
      this.setHold(holdPref);
      sink.route(mode, holdPref);
      Slot<Float> releasePref = this.mixer.dataSource.defaultFloatPref(Strings.concat(path, "/gate/release"), curves.speedCurve);
      this.setRelease(releasePref);
      sink.route(mode, releasePref);
      Slot<Float> thresholdPref = this.mixer.dataSource.defaultFloatPref(Strings.concat(path, "/gate/thr"), curves.thresholdCurve);
      this.setThreshold(thresholdPref);
      sink.route(mode, thresholdPref);
      Slot<Float> rangePref = this.mixer.dataSource.defaultFloatPref(Strings.concat(path, "/gate/range"), curves.ratioCurve);
      this.setRange(rangePref);
      sink.route(mode, rangePref);
      PrefFactory modePrefs = this.mixer.dataSource;
      String modeKey = Strings.concat(path, "/gate/mode");
      // Casts the channel's curve set; a curve set that is not a DynamicsModule throws
      // ClassCastException.
      DynamicsModule module = (DynamicsModule) curves;
      // Gate mode is an int pref, default 0, whose parameter comes from a CommandDispatcher over
      // that module.
      this.gateMode = modePrefs.intPref(modeKey, 0, new CommandDispatcher(19, module));
      this.bindTyped(ParamKeys.CompressorKeys.MODE, this.gateMode);
      sink.route(mode, this.gateMode);
      this.addFilter(channel, path + "/gate");
      this.settings = channel.output.inputBus;
      if (mode == 1) {
         sink.put(configStore);
      }

      RatioMode ratioMode = new RatioMode(this.gateMode);
      // The binding is stored in modeBinding and cast back so it can be bound under RATIO.
      FloatIntBinding ratioBinding = (FloatIntBinding) (this.modeBinding = new FloatIntBinding(ratioMode));
      this.bindTyped(ParamKeys.CompressorKeys.RATIO, ratioBinding);
      this.model = new ModelMode(this.gateMode, ratioMode);
      // The model view is bound under MODEL and pinned.
      this.bindTyped(ParamKeys.MODEL, this.model).setPinned();
   }

   public void addFilter(ChannelBase channel, String path) {
      FilterBuilder builder = new FilterBuilder(channel, path);
      // Turning on the key source makes the filter use a keysrc pref under path, for example label
      // + "/gate/keysrc".
      builder.useKeySource = true;
      SidechainRouter filter = builder.buildFilter();
      this.setFilter(filter);
   }

   @Override
   public final int getBandCount() {
      // Four bands only while the model view reads 1, otherwise none.
      if (((Integer) this.model.get()).intValue() == 1) {
         return 4;
      }
      return 0;
   }

   @Override
   public final Slot<Integer> getIndex() {
      return this.model;
   }

   @Override
   public final boolean supportsBand(int mode) {
      // Only modes 0 and 4 are supported.
      return mode == 0 || mode == 4;
   }

   @Override
   public void onIndexedValue(int command, String args) {
      // Command values are normalized through the mixer's routing curves, not the channel curves
      // used when the prefs were created.
      ParamCurveSet routing = this.mixer.routing;
      switch(command) {
      case 1:
         EffectTypeAdapter.putByKey(args, this.enabled, null);
         break;
      case 2:
         Slot<Integer> gateMode = this.gateMode;
         // The fourth character selects the gate mode
         switch(args.charAt(3)) {
         case '2':
            gateMode.set(0, null);
            break;
         case '3':
            gateMode.set(1, null);
            break;
         case '4':
            gateMode.set(2, null);
            break;
         case 'E':
            gateMode.set(3, null);
            break;
         case 'K':
            gateMode.set(4, null);
         }
         break;
      case 3:
         // Float.parseFloat throws NumberFormatException on text that is not a number.
         this.threshold.set(routing.thresholdCurve.normalize(Float.parseFloat(args)), null);
         break;
      case 4:
         this.range.set(routing.ratioCurve.normalize(Float.parseFloat(args)), null);
         break;
      case 5:
         this.attack.set(routing.gainCurve.normalize(Float.parseFloat(args)), null);
         break;
      case 6:
         this.hold.set(routing.sustainCurve.normalize(Float.parseFloat(args)), null);
         break;
      case 7:
         this.release.set(routing.panCurve.normalize(Float.parseFloat(args)), null);
         break;
      case 8:
         // Sets the sidechain filter's key source from an integer parsed from args.
         this.filter.getSource().set(Integer.parseInt(args), null);
      }

   }

   /**
    * Two-choice view of the gate mode. It reads 1 when the source's denormalized value is 1 and 0
    * otherwise, and it writes through the source parameter. It notifies listeners only when that
    * state flips or when the change has no origin.
    */
   public static final class ModelMode extends ForwardingSource {
      public final SteppedSlider choices;
      public final GateControl.RatioMode ratioMode;
      /**
       * Starts at -1, so the first change always notifies.
       */
      public int lastState = -1;

      @Override
      public final String getKey() {
         // Combines the source key with this view's unit, separated by "#".
         return this.source.getKey() + "#" + this.choices.unit;
      }

      @Override
      public final Object fromSource(Object value) {
         Integer index = (Integer) value;
         Parameter2 parameter = this.source.getParameter();
         if ((int) parameter.denormalize(parameter.toLinear(index.intValue())) == 1) {
            return 1;
         }
         return 0;
      }

      @Override
      public final Parameter2 getParameter() {
         return this.choices;
      }

      @Override
      public final Object toSource(Object value) {
         Integer index = (Integer) value;
         Parameter2 parameter = this.source.getParameter();
         // An index other than 1 is raised by one while ratioMode reads above 0; the result is
         // then normalized and converted back through the source parameter. With index 0 and ratio
         // 2, the value passed is 1.
         return (int) parameter.fromLinear(parameter.normalize((index.intValue() != 1 && ((Integer) this.ratioMode.get()).intValue() > 0
               ? Integer.valueOf(index.intValue() + 1) : index).intValue()));
      }

      @Override
      public final void onValueChanged(Object value, Object origin) {
         Integer current = (Integer) this.source.get();
         Parameter2 parameter = this.source.getParameter();
         int state = (int) parameter.denormalize(parameter.toLinear(current.intValue())) == 1 ? 1 : 0;

         // A null origin forces notification even when the state is unchanged.
         if (this.lastState != state || origin == null) {
            this.lastState = state;
            this.notifyChanged(origin);
         }
      }

      public ModelMode(Slot source, GateControl.RatioMode ratioMode) {
         super(source);
         this.ratioMode = ratioMode;
         Option[] options = source.getParameter().getOptions();
         Option[] modelOptions = new Option[2];
         // Takes its two labels from the first two source options, so the source needs at least
         // two options.
         modelOptions[0] = new Option(options[0].getValue(), 0, 0);
         modelOptions[1] = new Option(options[1].getValue(), 1, 1);
         this.choices = new SteppedSlider("Model", modelOptions);
      }
   }

   /**
    * Ratio view of the gate mode that leaves out source option 1. Source values 2, 3 and 4 read as
    * 1, 2 and 3; every other value reads as 0.
    */
   public static final class RatioMode extends ForwardingSource {
      public final ActivationResult valueMap;
      public final SteppedSlider choices;

      @Override
      public final Object fromSource(Object value) {
         Integer index = (Integer) value;
         Parameter2 parameter = this.source.getParameter();
         switch((int) parameter.denormalize(parameter.toLinear(index.intValue()))) {
         case 2:
            return 1;
         case 3:
            return 2;
         case 4:
            return 3;
         default:
            return 0;
         }
      }

      @Override
      public final Parameter2 getParameter() {
         return this.choices;
      }

      @Override
      public final Object toSource(Object value) {
         Integer index = (Integer) value;
         // While the source sits at option 1, the current source value is returned unchanged, so
         // ratio writes have no effect.
         if (this.source.getParameter().getOptions()[1].order == ((Integer) this.source.get()).intValue()) {
            return (Integer) this.source.get();
         } else {
            Parameter2 parameter = this.source.getParameter();
            // Option 1 is not offered here, so indices above 0 are shifted by one
            Integer sourceIndex = index.intValue() == 0 ? Integer.valueOf(0) : Integer.valueOf(index.intValue() + 1);

            // Looks up the shifted index in valueMap and converts it back through the source
            // parameter. For example, choice 2 looks up source id 3.
            return (int) parameter.fromLinear(parameter.normalize(this.valueMap.indexOfId(sourceIndex)));
         }
      }

      @Override
      public final String getKey() {
         return this.source.getKey() + "#" + this.choices.unit;
      }

      public RatioMode(Slot source) {
         super(source);
         this.valueMap = new ActivationResult();
         this.valueMap.setRecords(this.source.getParameter().getOptions());
         Option[] options = source.getParameter().getOptions();
         Option[] ratioOptions;
         // Fewer than three source options give a single choice built from option 0.
         if (options.length < 3) {
            ratioOptions = new Option[]{new Option(options[0].getValue(), 0, 0)};
         } else {
            // For example, 5 source options give 4 choices: option 0, then options 2, 3 and 4 at
            // indices 1, 2 and 3.
            ratioOptions = new Option[options.length - 1];
            ratioOptions[0] = new Option(options[0].getValue(), 0, 0);

            for (int i = 2; i < options.length; ++i) {
               int ratioIndex = i - 1;
               Holder option = options[i];
               ratioOptions[ratioIndex] = new Option((String) option.getValue(), ratioIndex, ratioIndex);
            }
         }

         this.choices = new SteppedSlider("Ratio", ratioOptions);
      }
   }
}
