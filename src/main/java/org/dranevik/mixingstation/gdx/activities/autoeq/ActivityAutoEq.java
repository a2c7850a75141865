/*
 * Runs a three-step auto-EQ wizard on a mixer channel, and mode selects the step. Step 0 measures
 * an averaged RTA spectrum. Step 1 picks the target channel, weighting, EQ kind, baseline and
 * target curve. Step 2 fits EQ settings and writes them to the channel on request. goToStep
 * rebuilds the step view on each change and hands it the single Params object the steps share,
 * which saveState and restoreState persist along with mode. MeasureTask collects RTA frames on an
 * executor thread and returns their average to MeasureStep on the main thread, and ResultStep fits
 * PEQ bands or GEQ gains greedily on the largest deviations between 40 Hz and 15 kHz.
 */
package org.dranevik.mixingstation.gdx.activities.autoeq;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.dranevik.mixingstation.core.data.console.extras.autoeq.EqBandSet;
import org.dranevik.mixingstation.core.data.console.extras.autoeq.SpectrumData;
import org.dranevik.mixingstation.core.data.console.layer.dto.ChannelRef;

/**
 * Holds the wizard's shared state: params, the current mode and the step on screen.
 */
public final class ActivityAutoEq extends blob.config.Config2 implements blob.listeners.IntListener {

   /**
    * Settings and measurement carried between steps. The no-argument constructor seeds four target
    * bands from a fresh EqBandSet, while restoreState uses Params(int) and starts from zero bands.
    */
   public static class Params {

      @blob.annotations2.FieldBinding("gain")
      public float baselineGain;

      @blob.annotations2.FieldBinding("target")
      public ChannelRef channel;

      @blob.annotations2.FieldBinding("eqMode")
      public int eqMode;

      @blob.annotations2.FieldBinding("spectrum")
      public SpectrumData spectrum;

      @blob.annotations2.FieldBinding("targetCurve")
      public ActivityAutoEq.TargetEqBand[] bands;

      @blob.annotations2.FieldBinding("filterType")
      public int filterType;

      public Params() {
         this.bands = new ActivityAutoEq.TargetEqBand[0];
         this.filterType = 0;
         // fromAutoEq replaces the empty array set above with one TargetEqBand per band of this
         // four-band set, so the defaults are whatever that set starts with.
         this.fromAutoEq(new EqBandSet(4, new blob.b8.ControllerFactory(null)));
      }

      /**
       * Builds a new EqBandSet on every call, so callers can edit the result without touching
       * bands. Each slot is set with these params as the change source.
       */
      public final EqBandSet toAutoEq() {
         final var autoEq = new EqBandSet(this.bands.length, new blob.b8.ControllerFactory(null));
         final var bands = autoEq.bands;
         for (var i = 0; i < this.bands.length; i++) {
            bands[i].getFreq().set(this.bands[i].freq, this);
            bands[i].getGain().set(this.bands[i].gain, this);
            bands[i].getQ().set(this.bands[i].q, this);
         }
         return autoEq;
      }

      /**
       * Replaces bands with a new array of copied values, so later edits to autoEq only reach
       * params when this is called again.
       */
      public final void fromAutoEq(EqBandSet autoEq) {
         final var bands = autoEq.bands;
         this.bands = new ActivityAutoEq.TargetEqBand[bands.length];
         for (var i = 0; i < bands.length; i++) {
            final var band = new ActivityAutoEq.TargetEqBand();
            band.freq = bands[i].getFreq().get();
            band.gain = bands[i].getGain().get();
            band.q = bands[i].getQ().get();
            this.bands[i] = band;
         }
      }

      /** Creates params without the default bands. */
      public Params(int ignored) {
      }
   }

   /**
    * GraphicEq built from a band-centre array. ResultStep keeps one as curve, holding the fitted
    * GEQ levels that Apply copies to the channel.
    */
   public static final class FilterCurve extends blob.equalizer3.GraphicEq {

      public FilterCurve(float[] frequencies) {
         super(frequencies);
      }
   }

   /**
    * Step 0 shows the live RTA beside the last measurement. Measure starts a MeasureTask, and Next
    * goes to step 1 once params.spectrum is set and otherwise opens a warning dialog.
    */
   public static final class MeasureStep extends blob.gesture.SimpleActorGroup implements blob.listeners.IntListener {

      /**
       * The mixer's RTA, set by goToStep. MeasureTask reads its valuesState.
       */
      public blob.slider.routing.RoutedSlider analysis;

      /**
       * The mixer whose routing.outputCurve gives each measured bin its frequency in
       * applyMeasurement.
       */
      public blob.mixsession.MixerBase<?> channel;

      public ActivityAutoEq.Params params;

      public final blob.textlabel.TextLabel setupLabel;

      public final blob.shapes.StyledArea tabBar;

      public final blob.textlabel.TextLabel rtaSourceLabel;

      public final blob.controls5.BaseListView rtaSourceInput;

      public final blob.textlabel.TextLabel liveLabel;

      public final blob.textlabel.TextLabel measurementLabel;

      public final blob.rta3.DiagramPanel liveDiagram;

      public final blob.rta3.SpectrumDiagram spectrumDiagram;

      public final blob.strip5.InputView nextButton;

      public final blob.strip5.InputView measureButton;

      public final blob.textlabel.TextLabel statusLabel;

      public final ActivityAutoEq activity;

      public MeasureStep(blob.screen.ActivityNavigator app, ActivityAutoEq activity) {
         super(app);
         this.setupLabel = new blob.textlabel.TextLabel(this.context, "Setup");
         this.tabBar = new blob.shapes.StyledArea(this.context);
         this.rtaSourceLabel = new blob.textlabel.TextLabel(this.context, "RTA source");
         this.rtaSourceInput = new blob.controls5.BaseListView(this.context, "RTA source");
         this.liveLabel = new blob.textlabel.TextLabel(this.context, "Live");
         this.measurementLabel = new blob.textlabel.TextLabel(this.context, "Measurement");
         this.liveDiagram = new blob.rta3.DiagramPanel(this.context, true);
         this.spectrumDiagram = new blob.rta3.SpectrumDiagram(this.context);
         this.nextButton = new blob.strip5.InputView(this.context, "Next step", 1);
         this.measureButton = new blob.strip5.InputView(this.context, "Measure", 0);
         this.statusLabel = new blob.textlabel.TextLabel(this.context, "Status", 1, 2);
         this.activity = activity;
         // Both buttons report to onIntChanged, which branches on 0 for Measure and 1 for Next,
         // the numbers these buttons are built with.
         this.measureButton.parentListener = this;
         this.nextButton.tabIndex = 1;
         this.nextButton.parentListener = this;
         final blob.rta3.SpectrumDiagram spectrumDiagram = this.spectrumDiagram;
         spectrumDiagram.delegate.chart.visible = false;
         this.addChild(this.tabBar);
         this.addChild(this.setupLabel);
         this.addChild(this.rtaSourceLabel);
         this.addChild(this.rtaSourceInput);
         this.addChild(this.liveDiagram);
         this.addChild(this.spectrumDiagram);
         this.addChild(this.nextButton);
         this.addChild(this.measureButton);
         this.addChild(this.statusLabel);
         this.addChild(this.liveLabel);
         this.addChild(this.measurementLabel);
      }

      /**
       * Rebuilds the whole layout tree on each call. The setup label and tab bar form a header
       * above the RTA source, status and Measure controls. The live and measured diagrams sit side
       * by side with width weights 1.0 and 1.5, and Next is in a column on the right.
       */
      @Override
      public final void updateLayout() {
         final var topRow = new blob.layout4.ColumnLayout(blob.f0.Dimens.gap, 0);
         topRow.alignment = 1;
         topRow.addChild(this.rtaSourceLabel);
         topRow.addChild(this.rtaSourceInput);
         topRow.addChild(new blob.tabs.FixedBox(this.context));
         topRow.addChild(this.statusLabel);
         topRow.addChild(this.measureButton);
         final var mainLayout = new blob.layout4.BorderLayout(blob.f0.Dimens.gap);
         this.liveDiagram.setPosition(blob.f0.Dimens.unitWidth * 4.0f, blob.f0.Dimens.unitHeight * 3.0f);
         this.spectrumDiagram.setPosition(blob.f0.Dimens.unitWidth * 4.0f, blob.f0.Dimens.unitHeight * 3.0f);
         final ArrayList rowWithTabs = blob.fxpanel.ObjectFactory.finishLayout(topRow);
         final var topLeft = blob.netheader.MultiFactory.addAndCreateEntry(rowWithTabs, topRow, 0, 0.0f);
         topLeft.alignment = 2;
         topLeft.fill = 0;
         if (this.setupLabel != null) {
            final var header = blob.surface.PaflFactory.createFader(this.setupLabel, 0.0f);
            header.bottom = 0.0f;
            header.asLayout();
            topLeft.addChild(header);
         }
         // The first entry of rowWithTabs is padded by one gap and stacked with tabBar by
         // SplitLayout.
         final var content = new blob.layout4.PaddingLayout((blob.overlay.Overlay) rowWithTabs.get(0));
         content.setPadding(blob.f0.Dimens.gap);
         content.asLayout();
         topLeft.addChild(new blob.layout4.SplitLayout(content, this.tabBar));
         topLeft.asLayout();
         final float headerWidth = topLeft.size.x;
         mainLayout.topChild = topLeft;
         // DistributedLayout(2) spreads its children by the weights passed with addChild, giving
         // the measurement 1.5 shares against 1.0 for the live view.
         final var center = new blob.layout4.DistributedLayout(2);
         final var liveWrap = new blob.layout4.BorderLayout(0.0f);
         liveWrap.leftChild = this.liveLabel;
         liveWrap.centerChild = this.liveDiagram;
         center.addChild(liveWrap, 1.0f);
         final var specWrap = new blob.layout4.BorderLayout(0.0f);
         specWrap.leftChild = this.measurementLabel;
         specWrap.centerChild = this.spectrumDiagram;
         center.addChild(specWrap, 1.5f);
         center.asLayout();
         mainLayout.centerChild = center;
         final var buttonRow = new blob.layout4.ColumnLayout(blob.f0.Dimens.gap, 4);
         buttonRow.addChild(new blob.tabs.FixedBox(this.context));
         buttonRow.addChild(this.nextButton);
         buttonRow.asLayout();
         mainLayout.rightChild = buttonRow;
         mainLayout.setBounds(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
      }

      /**
       * Turns averaged RTA values into params.spectrum and shows it. Bin i gets the output-curve
       * frequency at normalized position i/n, so with 4 values the positions are 0, 0.25, 0.5 and
       * 0.75, and 1.0 is never reached. The baseline is the plain mean, so values -10 and -20 give
       * -15.
       */
      public final void applyMeasurement(float[] values) {
         final var params = this.params;
         final var spectrum = new SpectrumData();
         spectrum.values = new SpectrumData.Value[values.length];
         final var curve = this.channel.routing.outputCurve;
         for (var i = 0; i < values.length; i++)
            spectrum.values[i] = new SpectrumData.Value(
               values[i], curve.denormalize(1.0f / spectrum.values.length * i)
            );
         params.spectrum = spectrum;
         float sum = 0.0f;
         for (final var v : values) sum += v;
         // An empty array gives an empty spectrum and a baseline of 0/0, which is NaN in float
         // arithmetic.
         this.params.baselineGain = sum / (float) values.length;
         final var spec = this.params.spectrum;
         // The diagram gets the spectrum both as a field and through its delegate, the same pair
         // of steps every other step uses to show a spectrum.
         this.spectrumDiagram.spectrum = spec;
         this.spectrumDiagram.delegate.setSpectrumData(spec);
      }

      @Override
      public final void onIntChanged(int id) {
         final var focus = this.context;
         // MeasureTask overrides removeFromParent to queue itself on the executor, so this call
         // starts the measurement.
         if (id == 0) new ActivityAutoEq.MeasureTask(focus, this.analysis, this).removeFromParent();
         else if (id == 1) {
            // Without a measurement the user has to confirm first. Yes hands action 9 to a
            // PresetActionHandler bound to this step, and No has no handler.
            if (this.params.spectrum == null) {
               final var dlg = new blob.popup.MessageDialog(focus, "No measurement started. Continue with dummy data?");
               dlg.setTitle("Warning");
               dlg.setOkButton("Yes", new blob.handlers2.PresetActionHandler(9, this));
               dlg.setCancelButton("No", null);
               dlg.removeFromParent();
            } else this.activity.goToStep(1);
         }
      }
   }

   /** Averages 50 RTA frames in the background and hands the result to the measure step. */
   public static final class MeasureTask extends blob.popup.SearchPopupMenu implements Runnable {

      /**
       * Written by resetDrag and removeFromParent and read by run on the executor thread, hence
       * volatile. run checks it only after its wait returns, so a cancel discards the average
       * rather than cutting the collection short.
       */
      public volatile boolean cancelled;

      public final blob.slider.routing.RoutedSlider analysis;

      public final ActivityAutoEq.MeasureStep measureStep;

      /**
       * Sized to the RTA value count and registered on valuesState while run waits. run reads
       * storage as per-bin sums and count as the number of frames collected, and waits on its
       * monitor.
       */
      public final blob.b8.RoundRobinSelector selector;

      public MeasureTask(blob.screen.ActivityNavigator app, blob.slider.routing.RoutedSlider analysis, ActivityAutoEq.MeasureStep measureStep) {
         super(app);
         this.analysis = analysis;
         this.measureStep = measureStep;
         this.setTitle("Measuring");
         this.setSearchText("Collecting 50 samples...");
         final var values = (float[]) analysis.valuesState.value;
         this.selector = new blob.b8.RoundRobinSelector(values.length);
      }

      /**
       * Cancel path: marks the run as cancelled and deactivates the panel, so run returns without
       * applying anything.
       */
      @Override
      public final void resetDrag() {
         this.cancelled = true;
         this.setPanelActive(false);
      }

      /**
       * After super's handling, cancelled is cleared before the task is queued, so a cancel from
       * an earlier run does not suppress this one.
       */
      @Override
      public final void removeFromParent() {
         super.removeFromParent();
         this.cancelled = false;
         blob.common2.CommonUtil.environment.getExecutor().submit(this);
      }

      @Override
      public final void render(blob.render2.BatchRenderer overlay, float alpha) {
         // Progress is count over 50, so 25 collected frames draw the icon at level 0.5. Nothing
         // here limits the value to 1.
         final var progress = (float) this.selector.count / 50.0f;
         this.searchIcon.setLevel(progress);
         super.render(overlay, alpha);
      }

      @Override
      public final void run() {
         try {
            final var selector = this.selector;
            final var state = this.analysis.valuesState;
            // count is reset before the listener is attached, so frames from an earlier run do not
            // add to this count.
            selector.count = 0;
            state.addListener(selector);
            try {
               // Blocks the executor thread until the selector's monitor is notified. The finally
               // block detaches the listener on every exit, interruption included.
               synchronized (selector) {
                  selector.wait();
               }
            } finally {
               state.removeListener(selector);
            }
         } catch (InterruptedException ignored) {
            // Restores the interrupt flag and returns without touching the step or the popup.
            Thread.currentThread().interrupt();
            return;
         }
         // The average is built only when no cancel arrived during the wait.
         if (this.cancelled) return;
         final var applied = this.measureStep;
         final var selector = this.selector;
         final var src = (float[]) selector.storage;
         final var avg = new float[src.length];
         for (var index = 0; index < avg.length; index++)
            avg[index] = src[index] / (float) selector.count;
         // The step's diagram and this popup belong to the render thread.
         new blob.timing2.BlockingTask(() -> {
            applied.applyMeasurement(avg);
            this.dismiss();
         }).runOnMainThread();
      }
   }

   /**
    * Step 1 chooses the target channel, weighting, EQ mode, baseline and target curve. setup loads
    * params into holders and widgets. Calculate writes them back, checks that the target has the
    * chosen EQ and moves to step 2.
    */
   public static final class ReferenceStep extends blob.gesture.SimpleActorGroup implements blob.binding7.Callback, blob.listeners.IntListener {

      public ActivityAutoEq.Params params;

      public blob.mixsession.MixerBase<?> channel;

      /**
       * Working copy of the target curve that graph edits, made by setup from params.
       */
      public EqBandSet autoEq;

      public final blob.strip5.InputView calculateButton;

      public final blob.textlabel.TextLabel channelLabel;

      public final blob.controls5.BaseListView targetInput;

      public final blob.textlabel.TextLabel eqLabel;

      public final blob.controls5.BaseListView eqInput;

      public final blob.textlabel.TextLabel filterLabel;

      public final blob.controls5.BaseListView filterInput;

      public final blob.textlabel.TextLabel measurementLabel;

      public final blob.rta3.SpectrumDiagram spectrumDiagram;

      public final blob.textlabel.TextLabel targetSetupLabel;

      public final blob.shapes.StyledArea targetTabs;

      public final blob.slider.view.FixedDualSlider dualSlider;

      public final blob.textlabel.TextLabel targetCurveLabel;

      /**
       * Holds the channelState.index code of the chosen target option. onIntChanged also uses it
       * as a position in mixer.channels.
       */
      public final blob.pref.ValueHolder targetIndex = new blob.pref.ValueHolder(0);

      /**
       * EQ mode code read back into params.eqMode, with 0 for PEQ and 1 for GEQ.
       */
      public final blob.pref.ValueHolder eqModeHolder = new blob.pref.ValueHolder(0);

      /**
       * Weighting code, 1 for A-weighted and 0 for flat. This step listens to it, so every change
       * re-weights the measurement diagram.
       */
      public final blob.pref.ValueHolder filterHolder = new blob.pref.ValueHolder(0);

      /**
       * dbScale-normalized baseline, shared by the dual slider and the measurement diagram's gain
       * source.
       */
      public final blob.pref.ValueHolder baselineHolder = new blob.pref.ValueHolder(0.0f);

      public final ActivityAutoEq activity;

      public final blob.eqview.EqGraphView graph;

      /**
       * stripNames become the graph's band labels. The grid background and grid are added before
       * graph and the Calculate button.
       */
      public ReferenceStep(blob.screen.ActivityNavigator app, blob.mixsession.MixerBase<?> channel, ActivityAutoEq activity) {
         super(app);
         this.calculateButton = new blob.strip5.InputView(this.context, "Calculate", 2);
         this.channelLabel = new blob.textlabel.TextLabel(this.context, "Channel");
         this.targetInput = new blob.controls5.BaseListView(this.context, "Target");
         this.eqLabel = new blob.textlabel.TextLabel(this.context, "EQ");
         this.eqInput = new blob.controls5.BaseListView(this.context, "EQ");
         this.filterLabel = new blob.textlabel.TextLabel(this.context, "Filter");
         this.filterInput = new blob.controls5.BaseListView(this.context, "Filter");
         this.measurementLabel = new blob.textlabel.TextLabel(this.context, "Measurement");
         this.spectrumDiagram = new blob.rta3.SpectrumDiagram(this.context);
         this.targetSetupLabel = new blob.textlabel.TextLabel(this.context, "Target setup");
         this.targetTabs = new blob.shapes.StyledArea(this.context);
         this.dualSlider = new blob.slider.view.FixedDualSlider(this.context);
         this.targetCurveLabel = new blob.textlabel.TextLabel(this.context, "Target curve");
         this.activity = activity;
         final List<String> band_settings = channel.model.stripNames;
         final var grid = new blob.rta3.FrequencyGrid(app, true, true);
         this.graph = new blob.eqview.EqGraphView(app, grid, true, 50, band_settings);
         // Calculate reports to onIntChanged, which does not read the id.
         this.calculateButton.parentListener = this;
         this.filterHolder.addListener(this);
         this.addChild(this.targetTabs);
         this.addChild(this.targetSetupLabel);
         this.addChild(this.channelLabel);
         this.addChild(this.targetInput);
         this.addChild(this.eqLabel);
         this.addChild(this.eqInput);
         this.addChild(this.filterLabel);
         this.addChild(this.filterInput);
         this.addChild(this.dualSlider);
         this.addChild(this.measurementLabel);
         this.addChild(this.spectrumDiagram);
         this.addChild(this.targetCurveLabel);
         this.addChild(grid.gridBackground);
         this.addChild(grid);
         this.addChild(this.graph);
         this.addChild(this.calculateButton);
      }

      @Override
      public final void updateLayout() {
         // The filter, target and EQ inputs form one column beside the baseline slider. That panel
         // is wrapped with the target setup label and tabs as the header, and it mirrors
         // MeasureStep's layout.
         final var eqPanel = new blob.layout4.ExpandLayout(blob.f0.Dimens.gap, 0);
         final var filterPanel = new blob.layout4.ColumnLayout(blob.f0.Dimens.gap, 0);
         filterPanel.addChild(this.filterLabel);
         filterPanel.addChild(this.filterInput);
         filterPanel.addChild(new blob.tabs.FixedBox(this.context, this.filterInput));
         filterPanel.addChild(this.channelLabel);
         filterPanel.addChild(this.targetInput);
         filterPanel.addChild(this.eqLabel);
         filterPanel.addChild(this.eqInput);
         filterPanel.asLayout();
         eqPanel.addChild(filterPanel);
         eqPanel.addChild(this.dualSlider);
         final var row = new blob.layout4.BorderLayout(blob.f0.Dimens.gap);
         row.direction = 1;
         final ArrayList included = blob.util2.ListUtils.newArrayList(eqPanel);
         final var header = blob.netheader.MultiFactory.addAndCreateEntry(included, eqPanel, 0, 0.0f);
         header.alignment = 2;
         header.fill = 0;
         if (this.targetSetupLabel != null) {
            final var label = blob.surface.PaflFactory.createFader(this.targetSetupLabel, 0.0f);
            label.bottom = 0.0f;
            label.asLayout();
            header.addChild(label);
         }
         final var content = new blob.layout4.PaddingLayout((blob.overlay.Overlay) included.get(0));
         content.setPadding(blob.f0.Dimens.gap);
         content.asLayout();
         header.addChild(new blob.layout4.SplitLayout(content, this.targetTabs));
         header.asLayout();
         final float headerWidth = header.size.x;
         row.topChild = header;
         this.spectrumDiagram.setPosition(blob.f0.Dimens.unitWidth * 4.0f, blob.f0.Dimens.unitHeight * 3.0f);
         this.graph.setPosition(blob.f0.Dimens.unitWidth * 4.0f, blob.f0.Dimens.unitHeight * 3.0f);
         final var center = new blob.layout4.DistributedLayout(2);
         final var spectrumGroup = new blob.layout4.BorderLayout(0.0f);
         spectrumGroup.leftChild = this.measurementLabel;
         spectrumGroup.centerChild = this.spectrumDiagram;
         center.addChild(spectrumGroup, 1.0f);
         final var curveGroup = new blob.layout4.BorderLayout(0.0f);
         curveGroup.leftChild = this.targetCurveLabel;
         curveGroup.centerChild = this.graph;
         center.addChild(curveGroup, 1.5f);
         center.asLayout();
         row.centerChild = center;
         final var buttonRow = new blob.layout4.ColumnLayout(blob.f0.Dimens.gap, 4);
         buttonRow.addChild(new blob.tabs.FixedBox(this.context));
         buttonRow.addChild(this.calculateButton);
         buttonRow.asLayout();
         row.rightChild = buttonRow;
         row.setBounds(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
      }

      /**
       * Weights a fresh copy of params.spectrum on every change of filterHolder, so switching back
       * to flat shows the unweighted measurement again. value is the new filter code.
       */
      @Override
      public final void onValueChanged(Object value, Object source) {
         final blob.weighting.WeightingCurve filter;
         if ((Integer) value == 1) filter = new blob.weighting.AWeighting();
         else filter = new blob.weighting.FlatWeighting();
         final var spectrumCopy = this.params.spectrum.copy();
         filter.applyTo(spectrumCopy);
         this.spectrumDiagram.spectrum = spectrumCopy;
         this.spectrumDiagram.delegate.setSpectrumData(spectrumCopy);
      }

      public final void setup(ActivityAutoEq.Params params, blob.mixsession.MixerBase<?> mixer)
         throws ChannelRef.OutOfRangeException, ChannelRef.NotFoundException {
         this.channel = mixer;
         this.params = params;
         final var filterHolder = this.filterHolder;
         // The holders are loaded from params before the list inputs are bound to them.
         filterHolder.transfer(params.filterType, this, filterHolder);
         final var eqModeHolder = this.eqModeHolder;
         eqModeHolder.transfer(params.eqMode, this, eqModeHolder);
         // Codes 1 and 0 match filterType, where 1 means A-weighting in onValueChanged and
         // computeResult.
         final var filterOptions = new blob.d5.Holder[]{
            blob.d5.Holder.withCode(1, "A-Weighted"), blob.d5.Holder.withCode(0, "Flat")
         };
         this.filterInput.bindSourceWithBands(filterHolder, filterOptions);
         // These options carry no explicit code. onIntChanged and ResultStep read eqMode 0 as PEQ and 1
         // as GEQ.
         final var eqOptions = new blob.d5.Holder[]{blob.d5.Holder.of("PEQ"), blob.d5.Holder.of("GEQ")};
         this.eqInput.bindSourceWithBands(eqModeHolder, eqOptions);
         // Target options list input, output and aux channels in that order, each coded by its
         // channelState.index.
         final ArrayList outputs = new ArrayList<>();
         outputs.addAll(mixer.getChannelsOf(mixer.model.inputBus));
         outputs.addAll(mixer.getChannelsOf(mixer.model.mixBus));
         outputs.addAll(mixer.getChannelsOf(mixer.model.auxBus));
         final var targetOptions =
            new blob.d5.Holder[outputs.size()];
         for (var index = 0; index < outputs.size(); index++) {
            // Each bus channel is handled as a ProcessorModule, and its toString becomes the
            // option label.
            final var channel_module = (blob.module.ProcessorModule) outputs.get(index);
            final var name = channel_module.toString();
            targetOptions[index] = blob.d5.Holder.withCode(channel_module.channelState.index, name);
         }
         // A saved target that no longer resolves throws here, and goToStep then falls back to
         // step 0.
         if (params.channel != null) {
            final var channelRef = params.channel.resolve(mixer.model.groups, mixer);
            this.targetIndex.transfer(channelRef.channelState.index, this, this.targetIndex);
         } else this.targetIndex.transfer(targetOptions[0].code, this, this.targetIndex);
         this.targetInput.bindSourceWithBands(this.targetIndex, targetOptions);
         final var spectrum = this.spectrumDiagram;
         spectrum.bindData(mixer);
         final var scale = blob.rta3.RtaView.dbScale;
         // The holder and slider work on the dbScale-normalized baseline. onIntChanged denormalizes it
         // back into params.
         final Float gain = scale.normalize(params.baselineGain);
         final var baselineHolder = this.baselineHolder;
         baselineHolder.transfer(gain, this, baselineHolder);
         // The diagram reads the baseline through gainSource and listens for changes. The direct
         // onValueChanged call starts it at the current value.
         spectrum.gainSource = baselineHolder;
         baselineHolder.addListener(spectrum);
         spectrum.onValueChanged((Float) baselineHolder.value, null);
         // The graph edits this copy, not params. Changes reach params only through fromAutoEq in
         // onIntChanged.
         this.autoEq = params.toAutoEq();
         this.graph.setModel(this.autoEq, this.autoEq.config);
         this.dualSlider.attachModel(baselineHolder, scale, "Baseline");
         // The same weighting choice as onValueChanged, run once so the diagram opens already
         // weighted.
         final blob.weighting.WeightingCurve filter = (Integer) filterHolder.value == 1
            ? new blob.weighting.AWeighting()
            : new blob.weighting.FlatWeighting();
         final var spectrumCopy = this.params.spectrum.copy();
         filter.applyTo(spectrumCopy);
         spectrum.spectrum = spectrumCopy;
         spectrum.delegate.setSpectrumData(spectrumCopy);
      }

      /**
       * Writes every control back to params before validating, so a rejected target still keeps
       * the edits when the step is rebuilt. The baseline is denormalized from the slider value,
       * and the target is stored as a ChannelRef found through the channel's channelState.index.
       */
      @Override
      public final void onIntChanged(int id) {
         final var targetIndex = this.targetIndex;
         blob.module.ProcessorModule channel = null;
         if (this.params != null) {
            this.params.baselineGain = blob.rta3.RtaView.dbScale.denormalize((Float) this.baselineHolder.value);
            this.params.eqMode = (Integer) this.eqModeHolder.value;
            this.params.filterType = (Integer) this.filterHolder.value;
            this.params.fromAutoEq(this.autoEq);
            final Params params = this.params;
            final var mixer = this.channel;
            final var channelList = mixer.model.groups;
            params.channel = ChannelRef.findByIndex(
               (mixer == null ? null : mixer.channels[(Integer) targetIndex.value]).channelState.index, channelList
            );
         }
         final var mixer = this.channel;
         // targetIndex.value is a channelState.index code, used directly as the position in
         // mixer.channels.
         if (mixer != null) channel = mixer.channels[(Integer) targetIndex.value];
         if (channel == null) return;
         final var eqMode = this.params.eqMode;
         // PEQ needs eq1, and GEQ needs an active output found for this mixer. On failure a
         // message is posted and the step stays open.
         if (eqMode == 0) {
            if (channel.eq1 == null) {
               blob.xa0.EventPoster.post(0, "Target channel has no PEQ");
               return;
            }
         } else if (eqMode == 1 && channel.findActiveOutput(this.channel) == null) {
            blob.xa0.EventPoster.post(0, "Target channel has no GEQ");
            return;
         }
         this.activity.goToStep(2);
      }
   }

   /**
    * Step 2: computeResult fits EQ settings and shows the weighted measurement, the target curve,
    * the predicted result spectrum and the fitted EQ. The Apply button writes the fit to the
    * target channel.
    */
   public static final class ResultStep extends blob.gesture.SimpleActorGroup implements blob.listeners.IntListener {

      /**
       * PEQ fit with one band per eq1 band of the target, in sorted order. It stays unset in GEQ
       * mode.
       */
      public EqBandSet eqResult;

      /**
       * GEQ fit with one level per GEQ band. It stays unset in PEQ mode.
       */
      public ActivityAutoEq.FilterCurve curve;

      public ActivityAutoEq.Params params;

      /**
       * Target channel resolved from params.channel in computeResult. Apply writes to it.
       */
      public blob.module.ProcessorModule ch_in;

      public final blob.strip5.InputView applyButton;

      public final blob.textlabel.TextLabel measurementLabel;

      public final blob.rta3.SpectrumDiagram measurementSpectrum;

      public final blob.textlabel.TextLabel targetCurveLabel;

      public final blob.textlabel.TextLabel resultEqLabel;

      public final blob.textlabel.TextLabel resultSpectrumLabel;

      public final blob.rta3.SpectrumDiagram resultSpectrum;

      /**
       * The mixer, not the target channel, which is ch_in.
       */
      public final blob.mixsession.MixerBase<?> channel;

      public final ResultGraph targetGraph;

      public final blob.rta3.FrequencyGrid resultGrid;

      public final blob.eqview.EqGraphView resultGraph;

      public final blob.eqview.ExpandableLayer legend;

      public ResultStep(blob.mixsession.MixerBase<?> channel, blob.screen.ActivityNavigator app) {
         super(app);
         this.applyButton = new blob.strip5.InputView(this.context, "Apply", 0);
         this.measurementLabel = new blob.textlabel.TextLabel(this.context, "Measurement");
         this.measurementSpectrum = new blob.rta3.SpectrumDiagram(this.context);
         this.targetCurveLabel = new blob.textlabel.TextLabel(this.context, "Target curve");
         this.resultEqLabel = new blob.textlabel.TextLabel(this.context, "Result EQ");
         this.resultSpectrumLabel = new blob.textlabel.TextLabel(this.context, "Result spectrum");
         this.resultSpectrum = new blob.rta3.SpectrumDiagram(this.context);
         this.channel = channel;
         final List<String> band_settings = channel.model.stripNames;
         final var grid = new blob.rta3.FrequencyGrid(app, true, true);
         this.targetGraph =
            new ResultGraph(app, grid, false, 50, band_settings);
         this.resultGrid = new blob.rta3.FrequencyGrid(app, true, true);
         // The result grid, graph and legend start hidden. Of these, computeResult sets only
         // resultGrid visible, and only in the PEQ branch.
         this.resultGrid.visible = false;
         this.resultGraph =
            new blob.eqview.EqGraphView(app, this.resultGrid, true, 50, band_settings);
         this.resultGraph.visible = false;
         this.legend = new blob.eqview.ExpandableLayer(app);
         this.legend.visible = false;
         this.applyButton.parentListener = this;
         this.addChild(this.applyButton);
         this.addChild(this.measurementLabel);
         this.addChild(this.measurementSpectrum);
         this.addChild(this.targetCurveLabel);
         this.addChild(grid.gridBackground);
         this.addChild(grid);
         this.addChild(this.targetGraph);
         this.addChild(this.resultSpectrumLabel);
         this.addChild(this.resultSpectrum);
         this.addChild(this.resultEqLabel);
         this.addChild(this.resultGrid.gridBackground);
         this.addChild(this.resultGrid);
         this.addChild(this.resultGraph);
         this.addChild(this.legend);
      }

      /**
       * Two rows of equal weight, measurement over result, each splitting 1.0 to 1.5 between its
       * spectrum and its EQ graph, with Apply in a column on the right.
       */
      @Override
      public final void updateLayout() {
         final var spectrumMeasurement = new blob.layout4.BorderLayout(0.0f);
         spectrumMeasurement.leftChild = this.measurementLabel;
         spectrumMeasurement.centerChild = this.measurementSpectrum;
         final var targetGraphWrap = new blob.layout4.BorderLayout(0.0f);
         targetGraphWrap.leftChild = this.targetCurveLabel;
         targetGraphWrap.centerChild = this.targetGraph;
         final var measurementGroup = new blob.layout4.DistributedLayout(2);
         measurementGroup.addChild(spectrumMeasurement, 1.0f);
         measurementGroup.addChild(targetGraphWrap, 1.5f);
         final var spectrumResult = new blob.layout4.BorderLayout(0.0f);
         spectrumResult.leftChild = this.resultSpectrumLabel;
         spectrumResult.centerChild = this.resultSpectrum;
         final var targetGraphResult = new blob.layout4.BorderLayout(0.0f);
         targetGraphResult.leftChild = this.resultEqLabel;
         targetGraphResult.centerChild = new blob.layout4.SplitLayout(this.resultGraph, this.legend);
         final var resultGroup = new blob.layout4.DistributedLayout(2);
         resultGroup.addChild(spectrumResult, 1.0f);
         resultGroup.addChild(targetGraphResult, 1.5f);
         final var all = new blob.layout4.DistributedLayout(1);
         measurementGroup.asLayout();
         all.addChild(measurementGroup, 1.0f);
         resultGroup.asLayout();
         all.addChild(resultGroup, 1.0f);
         final var layout = new blob.layout4.BorderLayout(blob.f0.Dimens.gap);
         all.asLayout();
         layout.centerChild = all;
         final var buttonRow = new blob.layout4.ColumnLayout(blob.f0.Dimens.gap, 4);
         buttonRow.addChild(new blob.tabs.FixedBox(this.context));
         buttonRow.addChild(this.applyButton);
         buttonRow.asLayout();
         layout.rightChild = buttonRow;
         layout.setBounds(
            this.boundsX,
            this.boundsY,
            this.boundsWidth,
            this.boundsHeight
         );
      }

      /**
       * Fits EQ settings to the gap between the weighted measurement and the target. After a copy
       * of params.spectrum is weighted, amps holds the target curve's response per bin. Both
       * branches subtract it, place corrections one at a time on the largest remaining deviation
       * inside 40 Hz to 15 kHz, stop below an absolute deviation of 1, and add each correction
       * into a predicted result spectrum.
       */
      public final void computeResult(ActivityAutoEq.Params params)
         throws ChannelRef.OutOfRangeException, ChannelRef.NotFoundException {
         this.params = params;
         final var mixer = this.channel;
         // The target is resolved again here. A stale reference throws, and goToStep then posts a
         // message and returns to the reference step.
         this.ch_in = params.channel.resolve(mixer.model.groups, mixer);
         final blob.weighting.WeightingCurve filter;
         if (params.filterType == 1) filter = new blob.weighting.AWeighting();
         else filter = new blob.weighting.FlatWeighting();
         final var normalized = params.spectrum.copy();
         filter.applyTo(normalized);
         final var mixCurve = mixer.routing.mixCurve;
         // Carries params.baselineGain for the PEQ offset and is used to fill each fitted band's
         // gain, frequency and Q slots.
         final var baseline = new blob.b8.SpectrumSampler(
            normalized,
            this.params.baselineGain
         );
         final var autoEq = this.params.toAutoEq();
         final var amps = new float[normalized.values.length];
         {
            // Combined response of the target curve bands
            final var envelopes = new float[normalized.values.length];
            final var freq = normalized.getFrequencies();
            final var resp = new blob.response.FilterResponse(freq);
            // envelopes is reused for every band and added into amps after each call, so amps ends
            // as the sum over all target bands.
            for (var i = 0; i < autoEq.bands.length; i++) {
               final var band = autoEq.bands[i];
               band.shouldProcess(resp, envelopes, band, i, true);
               for (var index = 0; index < amps.length; index++)
                  amps[index] += envelopes[index];
            }
         }
         final var ch = this.ch_in;
         final var resultSpectrum = this.resultSpectrum;
         computation:
         {
            if (this.params.eqMode == 0) {
               // This requires ch.eq1, which ReferenceStep checked. Every PEQ band of the channel
               // is fitted, so eqResult has the same band count and onIntChanged can pair bands by
               // index.
               final var bandCount = ch.eq1.getBands().length;
               final var registry = new blob.b8.Registry(bandCount);
               // registry.ref starts as the weighted measurement and gets each fitted band
               // added, so it ends as the predicted result spectrum.
               registry.ref = normalized.copy();
               {
                  // inverted becomes the deviation still to correct: measurement minus target
                  // minus baseline. A bin at -12 with a target of +2 and a baseline of -15 gives
                  // -12 - 2 + 15 = +1.
                  final var inverted = normalized.copy();
                  for (var i = 0; i < inverted.values.length; i++)
                     inverted.values[i].gain -= amps[i];
                  final var freq = inverted.getFrequencies();
                  final var response = new float[inverted.values.length];
                  final var resp = new blob.response.FilterResponse(freq);
                  for (var value : inverted.values)
                     value.gain -= baseline.gain;
                  // Place each band on the largest remaining deviation between 40 Hz and 15 kHz
                  for (var index = 0; index < bandCount; index++) {
                     // A pass that finds no deviation of at least 1 leaves its envelope as the
                     // Registry created it, so fewer bands than bandCount can carry a fit.
                     final var env = ((blob.b8.Envelope[]) registry.storage)[index];
                     SpectrumData.Value sample = null;
                     var value = 0.0F;
                     var abs = 0.0F;
                     for (var i = 0; i < inverted.values.length; i++) {
                        final var v = inverted.values[i];
                        // Bins outside 40 Hz to 15 kHz are never picked, but they still count in
                        // the squared error below.
                        if (v.freq < 40.0F || v.freq > 15000.0F) continue;
                        if (Math.abs(v.gain) > abs) {
                           abs = Math.abs(v.gain);
                           value = v.gain;
                           sample = v;
                        }
                     }
                     // A peak below 1 places no band. Because inverted then stays unchanged, no
                     // later pass places one either. A deviation of +4 at 250 Hz gives a band at
                     // 250 Hz with gain -4.
                     if (sample != null && !(abs < 1.0F))
                        sample = new SpectrumData.Value(
                           value,
                           sample.freq
                        );
                     else sample = null;
                     if (sample != null) {
                        // end holds the band frequency, start the opposite of the deviation, and
                        // slope the chosen Q value.
                        env.end = sample.freq;
                        env.start = -sample.gain;
                        var min_w = Double.MAX_VALUE;
                        var min_slope = 0.0F;
                        // Pick the Q with the smallest squared error
                        for (float a = 0.0F; a <= 1.0F; a += 0.05F) {
                           // a runs over the normalized range 0 to 1 in steps of 0.05, and
                           // mixCurve turns each step into the Q value tried.
                           final var slope = mixCurve.denormalize(a);
                           resp.computeAllPass(env.end, env.start, slope, response, 1.0);
                           double w = 0.0;
                           for (var i = 0; i < response.length; i++)
                              w += Math.pow(response[i] + inverted.values[i].gain, 2.0);
                           if (w < min_w) {
                              min_w = w;
                              min_slope = slope;
                           }
                        }
                        env.slope = min_slope;
                        // The response is recomputed with the best Q, since after the loop the
                        // array holds the last Q tried.
                        resp.computeAllPass(env.end, env.start, min_slope, response, 1.0);
                        // The band is added to the residual, so the next pass finds the next
                        // deviation, and to registry.ref for the predicted result.
                        for (var i = 0; i < response.length; i++) {
                           final var v = inverted.values[i];
                           v.gain += response[i];
                           ((SpectrumData) registry.ref).values[i].gain += response[i];
                        }
                     }
                  }
               }
               // Sorting with IndexComparator(0) fixes the band order of eqResult, which Apply
               // pairs with eq1 bands by position.
               Arrays.sort((blob.b8.Envelope[]) registry.storage, new blob.b8.IndexComparator(0));
               this.eqResult = new EqBandSet(((blob.b8.Envelope[]) registry.storage).length, mixer.routing);
               final var newBands = this.eqResult.bands;
               for (var index = 0; index < ((blob.b8.Envelope[]) registry.storage).length; index++) {
                  final var b = newBands[index];
                  final var env = ((blob.b8.Envelope[]) registry.storage)[index];
                  baseline.sample(env.start, b.getGain());
                  baseline.sample(env.end, b.getFreq());
                  baseline.sample(env.slope, b.getQ());
               }
               final var rawSpectrum = (SpectrumData) registry.ref;
               resultSpectrum.spectrum = rawSpectrum;
               resultSpectrum.delegate.setSpectrumData(rawSpectrum);
               final var model = this.eqResult;
               this.resultGraph.setModel(model, mixer.routing);
               this.resultGrid.visible = true;
            } else {
               // The GEQ branch needs an active output found for this mixer. Without one it goes
               // straight to the message below.
               final var geq = ch.findActiveOutput(mixer);
               if (geq != null) {
                  final var map = new HashSet<Integer>();
                  final var geqTouched = new HashMap<Integer, Integer>();
                  // Unlike the PEQ branch, the level removed here is the mean of the weighted
                  // measurement, not params.baselineGain.
                  float average = 0.0f;
                  for (final var value : normalized.values)
                     average += value.gain;
                  average /= (float) normalized.values.length;
                  // corrected collects each applied GEQ band and ends as the predicted result.
                  // truncated holds the deviation still to correct.
                  final var corrected = normalized.copy();
                  final var truncated = normalized.copy();
                  for (var index = 0; index < truncated.values.length; index++)
                     truncated.values[index].gain -= amps[index];
                  // The array from getGains serves as the band centre frequencies here, for the
                  // nearest-band lookup and as each envelope's end.
                  final var freq = geq.getGains();
                  final var bandCount = freq.length;
                  final var arrayB = new float[bandCount];
                  // Assign every spectrum bin to its nearest GEQ band
                  for (var index = 0; index < truncated.values.length; index++) {
                     final var v = truncated.values[index];
                     // geqTouched maps each bin to the band whose entry is nearest the bin's
                     // frequency.
                     final var band = blob.numeric.NumericSearch.nearestIndex(v.freq, freq);
                     geqTouched.put(index, band);
                     blob.format.SerialHelper.formatFixed(v.freq, 0, false);
                     blob.format.SerialHelper.formatFixed(freq[band], 0, false);
                  }
                  // Every band gets the same width in octaves, log2 of the ratio between the first
                  // two entries, so 31.5 and 63 give 1 octave. This needs at least two bands.
                  final var upper = freq[1];
                  final var lower = freq[0];
                  final var bandwidth = (float) blob.format.NumberFormatter.round(
                     Math.log(Math.max(upper, lower) / Math.min(upper, lower)) / Math.log(2.0)
                  );
                  final var registry = new blob.b8.Registry(freq.length);
                  for (var index = 0; index < freq.length; index++) {
                     final var env = ((blob.b8.Envelope[]) registry.storage)[index];
                     env.end = freq[index];
                     env.slope = bandwidth;
                  }
                  final var updatedFreq = truncated.getFrequencies();
                  final var values = truncated.values;
                  final var array = new float[values.length];
                  final var resp = new blob.response.FilterResponse(updatedFreq);
                  for (final var value : values)
                     value.gain -= average;
                  // Each GEQ band is used once, on the largest remaining deviation in its range
                  while (true) {
                     // The loop ends only through the break below. Each placement marks a band as
                     // used and bins of used bands are skipped, so after at most one placement per
                     // band no candidate remains.
                     SpectrumData.Value sample = null;
                     var value = 0.0F;
                     var max = 0.0F;
                     var peakIndex = 0;
                     for (var index = 0; index < truncated.values.length; index++) {
                        final var v = truncated.values[index];
                        if (v.freq < 40.0F || v.freq > 15000.0F) continue;
                        if (!map.contains(geqTouched.get(index)) && Math.abs(v.gain) > max) {
                           max = Math.abs(v.gain);
                           value = v.gain;
                           sample = v;
                           peakIndex = index;
                        }
                     }
                     final blob.b8.Point2 v;
                     // Point2 carries the deviation as weight and the bin position as index.
                     if (sample != null && !(max < 1.0F))
                        v = new blob.b8.Point2(value, peakIndex);
                     else v = null;
                     // No candidate of at least 1 is left. The GEQ curve is built from each
                     // envelope's start, converted through the first level's parameter, and
                     // corrected is shown as the result. A TaskRunnable with the legend and curve
                     // then runs through BlockingTask.runAndWait before the labelled block is
                     // left.
                     if (v == null) {
                        for (var index = 0; index < freq.length; index++)
                           arrayB[index] = ((blob.b8.Envelope[]) registry.storage)[index].start;
                        final var gains = geq.getGains();
                        final var param = geq.getLevels().get(0).getParameter();
                        final var gainresponse = new ActivityAutoEq.FilterCurve(gains);
                        final ArrayList targetHolders = new ArrayList<>();
                        for (var index = 0; index < bandCount; index++)
                           targetHolders.add(
                              blob.pref.ValueHolder.createNumeric(Float.valueOf(param.fromLinear(param.normalize(arrayB[index]))), param)
                           );
                        gainresponse.setLevels(targetHolders);
                        this.curve = gainresponse;
                        resultSpectrum.spectrum = corrected;
                        resultSpectrum.delegate.setSpectrumData(corrected);
                        final var l = this.curve;
                        final var task = new blob.license.TaskRunnable(
                           10,
                           this.legend,
                           l
                        );
                        new blob.timing2.BlockingTask(task).runAndWait();
                        // Leaving the labelled block skips the "GEQ not available" message, which
                        // is reached only when no GEQ was found.
                        break computation;
                     }
                     final Integer index2 = geqTouched.get(v.index);
                     final int bandIndex = index2;
                     map.add(index2);
                     final var env = ((blob.b8.Envelope[]) registry.storage)[bandIndex];
                     // The band gets the opposite of the bin's deviation, so a +3 peak gives -3 on
                     // the nearest band, at that band's frequency and the shared width.
                     final var gain = env.start = -v.weight;
                     resp.computeAllPass(env.end, gain, env.slope, array, 1.0);
                     for (var index = 0; index < array.length; index++) {
                        final var v2 = truncated.values[index];
                        v2.gain += array[index];
                        corrected.values[index].gain += array[index];
                     }
                  }
               }
               // After the reload the code below still runs and fills the measurement and target
               // views.
               blob.xa0.EventPoster.post(0, "GEQ not available");
               this.context.reload();
            }
         }
         // Both branches end here. The measurement diagram shows the weighted spectrum with the
         // dbScale-normalized baseline as its gain source, and the target graph shows a fresh copy
         // of the params curve.
         this.measurementSpectrum.bindData(mixer);
         resultSpectrum.bindData(mixer);
         final Float baselineGain = blob.rta3.RtaView.dbScale.normalize(params.baselineGain);
         final var baselineHolder = new blob.pref.ValueHolder(baselineGain);
         this.measurementSpectrum.gainSource = baselineHolder;
         baselineHolder.addListener(this.measurementSpectrum);
         this.measurementSpectrum.onValueChanged((Float) baselineHolder.value, null);
         this.measurementSpectrum.spectrum = normalized;
         this.measurementSpectrum.delegate.setSpectrumData(normalized);
         final var autoEqSrc = params.toAutoEq();
         this.targetGraph.setModel(autoEqSrc, autoEqSrc.config);
      }

      /**
       * Apply. In PEQ mode each eqResult band is written to the eq1 band at the same position. In
       * GEQ mode the curve's levels are copied to the channel's GEQ levels, up to the shorter of
       * the two lists. The closing message is posted in either mode.
       */
      @Override
      public final void onIntChanged(int id) {
         final var channel = this.ch_in;
         if (this.params.eqMode == 0) {
            final var bands = channel.eq1.getBands();
            for (var index = 0; index < this.eqResult.bands.length; index++) {
               final var b1 = this.eqResult.bands[index];
               final var b2 = bands[index];
               // a cut band (a preamp EQ's low and high cut) has no gain or Q to take a fitted band
               if (b2.gain == null) continue;
               final var slot = b2.getType();
               if (slot != null && slot.getParameter() != null) {
                  final var options = slot.getParameter().getOptions();
                  // Every option with order 0 is set in turn, so the last such option is the one
                  // that stays.
                  for (var option : options) {
                     if (option.order != 0) continue;
                     slot.set(option.code, this);
                  }
               }
               // Frequency, gain and Q are copied after the type, with this step as the change
               // source.
               b2.freq.set(b1.getFreq().get(), this);
               b2.gain.set(b1.getGain().get(), this);
               b2.q.set(b1.getQ().get(), this);
            }
         } else {
            final var geq = channel.findActiveOutput(this.channel);
            if (geq == null) {
               blob.xa0.EventPoster.post(0, "GEQ missing");
            } else {
               final List<blob.binding7.Slot<Float>> levels = geq.getLevels();
               final List<blob.binding7.Slot<Float>> result = this.curve.levels;
               for (var index = 0; index < Math.min(levels.size(), result.size()); index++)
                  levels.get(index).set(result.get(index).get(), this);
            }
         }
         blob.xa0.EventPoster.post(
            0,
            "EQ applied to " + channel
         );
      }
   }

   /**
    * Plain band values of the target curve, in the units of the EqBandSet slots they are copied
    * from and back to.
    */
   public static class TargetEqBand {

      @blob.annotations2.FieldBinding("f")
      public float freq;

      @blob.annotations2.FieldBinding("g")
      public float gain;

      @blob.annotations2.FieldBinding("q")
      public float q;
   }

   /**
    * Loaded by restoreState and handed to each new step by goToStep.
    */
   public ActivityAutoEq.Params params;

   /**
    * Current step, 0 to 2, saved under key s.
    */
   public int mode;

   /**
    * Step on screen, dropped by clearStep before each new step is built.
    */
   public blob.gesture.SimpleActorGroup step;

   @Override
   public final void onEnter() {
      final var channel = this.mixer;
      // goToStep(0) reads channel.rta, so without an RTA the activity leaves before any step is
      // built.
      if (channel.rta == null) {
         blob.xa0.EventPoster.post(0, "RTA not available");
         this.navigator.reload();
         return;
      }

      // Address 3 (the RTA) is acquired here and released in onBack when leaving from step 0.
      channel.engine.getStore().setSelection(3);
      this.navigator.setSubtitle("Auto EQ");
      this.goToStep(this.mode);
   }

   @Override
   public final void restoreState(blob.devson.DevsonObject object) {
      // mode and params come from keys s and params, the keys saveState writes.
      this.mode = object.removeInt(0, "s");
      final var params = object.getObject("params");
      try {
         // Params(int) skips the four default bands. bands and filterType are set here, so a
         // missing params object yields zero bands and flat weighting.
         final var restored = new ActivityAutoEq.Params(0);
         restored.bands = new ActivityAutoEq.TargetEqBand[0];
         restored.filterType = 0;
         if (params != null) blob.devson.Populator.populate(params, restored, false);
         // params is replaced only after populate succeeds. A DevsonException leaves the previous
         // params in place.
         this.params = restored;
      } catch (blob.devson.DevsonException ignored) {
      }
   }

   @Override
   public final void saveState(blob.devson.DevsonObject object) {
      // mode is always written. params is written only when set, and a serialization failure drops
      // just that key.
      object.putInt(this.mode, "s");
      try {
         final var params = this.params;
         if (params != null) object.putObject(
            blob.devson.DevsonSerializer.serialize(
               params,
               false
            ), "params"
         );
      } catch (blob.devson.DevsonException ignored) {
      }
   }

   /**
    * Drops the current step so goToStep always builds a new one.
    */
   @Override
   public final void clearStep() {
      final blob.gesture.ActorGroup step = this.step;
      if (step != null) {
         step.getRoot();
         this.step = null;
      }
   }

   /**
    * Builds the step for mode and sets it as the navigator overlay. A setup failure in step 1 or 2
    * calls goToStep for the previous step, so step 2 can end up at step 0 when step 1 fails as
    * well. Modes other than 0 to 2 build nothing.
    */
   public final void goToStep(int mode) {
      this.clearStep();
      // mode is set before the step is built. A failed setup posts a message and falls back to the
      // previous step.
      this.mode = mode;
      final var channel = this.mixer;
      if (mode == 0) {
         this.navigator.setTitle("Measure");
         final var step = new ActivityAutoEq.MeasureStep(this.navigator, this);
         this.step = step;
         final var params = this.params;
         step.channel = channel;
         step.params = params;
         // The RTA becomes the measurement source through analysis, and the RTA source list is
         // bound to its indexSource.
         final var rta = step.analysis = channel.rta;
         step.rtaSourceInput.bindValueSource(rta.indexSource);
         final var liveDiagram = step.liveDiagram;
         final var curve = channel.routing.getFreqScale();
         liveDiagram.grid.setData(curve, blob.rta3.RtaView.dbScale);
         liveDiagram.delegate.updateRangeFromSlider(channel.rta, curve);
         step.spectrumDiagram.bindData(channel);
         // Smooth the live view over the 50 sample window
         for (blob.numeric.Interpolation child : liveDiagram.delegate.bands) {
            // divisor is 1/50 = 0.02 and modulo 0.98, so the two always add up to 1.
            child.divisor = 1.0f / 50;
            child.modulo = 1.0f - child.divisor;
         }
         this.navigator.setOverlay(step);
      } else if (mode == 1) {
         this.navigator.setTitle("Reference");
         final var step = new ActivityAutoEq.ReferenceStep(this.navigator, channel, this);
         this.step = step;
         try {
            step.setup(this.params, channel);
         } catch (ChannelRef.OutOfRangeException |
                  ChannelRef.NotFoundException exception) {
            blob.xa0.EventPoster.post(0, "Target channel not available");
            this.goToStep(0);
            return;
         }
         this.navigator.setOverlay(step);
      } else if (mode == 2) {
         this.navigator.setTitle("Result");
         final var step = new ActivityAutoEq.ResultStep(channel, this.navigator);
         this.step = step;
         try {
            step.computeResult(this.params);
         } catch (ChannelRef.OutOfRangeException |
                  ChannelRef.NotFoundException exception) {
            blob.xa0.EventPoster.post(0, "Target channel not available");
            this.goToStep(1);
            return;
         }
         this.navigator.setOverlay(step);
      }
   }

   /**
    * Any int received is taken as a step number.
    */
   @Override
   public final void onIntChanged(int id) {
      this.goToStep(id);
   }

   @Override
   public final boolean onBack() {
      final var mode = this.mode;
      // Back from the first step releases address 3 and returns false. From a later step it
      // moves one step back and consumes the event.
      if (mode == 0) {
         this.mixer.engine.getStore().setGroups(3);
         return false;
      } else {
         this.goToStep(mode - 1);
         return true;
      }
   }

   public ActivityAutoEq(blob.uihints.AndroidMeterView app, int id) {
      super(app, id);
   }
}
