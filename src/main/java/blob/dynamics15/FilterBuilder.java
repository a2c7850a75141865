/*
 * Builds and wires the ChannelFilter for a channel under basePath. buildFilter creates the node
 * from the factory position, the mixer and the default envelope. It registers a config store for
 * "/filter" only in mode 1, and optionally binds a key-source pref. It then attaches one named
 * band whose frequency, type and on prefs are each routed to the registry. useKeySource must be
 * set before buildFilter runs.
 */
package blob.dynamics15;

import blob.param.curve.ParamCurveSet;
import blob.dispatch2.Registry;
import blob.dynamics2.FactoryChannel;
import blob.dynamics2.SidechainRouter;
import blob.equalizer3.Band;
import blob.equalizer3.EqualizerSettings;
import blob.equalizer3.GainCalculator;
import blob.equalizer3.ParametricBand;
import blob.mixsession.MixerBase;
import blob.param4.Parameter2;
import blob.pref.PrefFactory;
import blob.config.ConfigStore;
import blob.binding7.Slot;
import blob.strips5.ChannelBase;

public class FilterBuilder extends FactoryChannel<SidechainRouter, ChannelBase<?, ?>> {
   public boolean useKeySource;
   public final String basePath;

   public FilterBuilder(ChannelBase<?, ?> channel, String basePath) {
      super(channel);
      this.basePath = basePath;
   }

   /**
    * Public and non-final, so a subclass can override it to supply a different ChannelFilter to
    * buildFilter.
    */
   public ChannelFilter createFilterNode() {
      GainCalculator calculator = this.curves.defaultEnvelope;
      int position = this.factory.position;
      MixerBase<?> mixer = this.mixer;
      return new ChannelFilter(position, mixer, calculator);
   }

   public final SidechainRouter buildFilter() {
      int mode = this.factory.mode;
      ChannelFilter filter = this.createFilterNode();
      String path = this.basePath;
      // With basePath "ch/gate", the store path becomes "ch/gate/filter".
      ConfigStore configStore = new ConfigStore(path.concat("/filter"), filter);
      Registry registry = this.registry;
      if (mode == 1) {
         registry.put(configStore);
      }

      if (this.useKeySource) {
         // Key source is an int pref at basePath + "/keysrc", default 0, given to the filter and
         // routed with the same mode.
         Slot<Integer> keySource = this.mixer.dataSource.intPref(path.concat("/keysrc"), 0, filter);
         filter.setSource(keySource);
         registry.route(mode, keySource);
      }

      ParametricBand band = new ParametricBand.NamedBand(0, filter, "EQ", "EQ");
      String freqKey = path.concat("/filter/f");
      ParamCurveSet curves = this.curves;
      Parameter2 freqCurve = curves.outputCurve;
      PrefFactory prefs = this.prefs;
      // Frequency defaults to 0 and is scaled through this builder's outputCurve.
      Slot<Float> freq = prefs.scopedFloatPref(freqKey, 0.0F, freqCurve);
      band.setFreq(freq);
      registry.route(mode, freq);
      Slot<Integer> type = prefs.scopedIntPref(path.concat("/filter/type"), 0, curves.getCurve("scFt"));
      band.setType(type);
      registry.route(mode, type);
      // One enabled slot serves both the band and the settings, so a single switch turns both on
      // or off.
      Slot<Boolean> enabled = prefs.booleanPref(path.concat("/filter/on"), false);
      band.setEnabled(enabled);
      registry.route(mode, enabled);
      EqualizerSettings settings = new EqualizerSettings();
      settings.setEnabled(enabled);
      // The single band sits at index 0, where ChannelFilter reads it.
      settings.setBands(new Band[]{band});
      filter.setFilters(settings);
      return filter;
   }
}
