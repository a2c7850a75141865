/*
 * Shows a feedback-detection view: an RTA spectrum tracked by a peak detector, a target channel
 * with a five-band equalizer, and a level control for detection sensitivity. onShow stops early
 * when the mixer has no RTA. Otherwise it loads the saved sensitivity, source and target from the
 * session settings, links the shared PeakDetector to the RTA values, sizes the per-frequency
 * arrays, fills the target list and installs the FeedbackDetector as the overlay. Selecting a
 * target maps each RTA frequency to its nearest equalizer band in the MeterUpdater. onHide calls
 * getRoot on the detector, which stores source and target, detaches listeners and stops the
 * detection worker; onHide then stores the sensitivity.
 */
package blob.meters3;

import blob.strip5.SoloButton;
import blob.callbacks.CallbackDispatcher;
import blob.equalizer7.EqualizerSource;
import blob.xa0.EventPoster;
import blob.gesture.SimpleActorGroup;
import blob.dial.BarKnob;
import blob.layout.DestinationPage;
import blob.layout4.BorderLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.DistributedLayout;
import blob.meter2.MeterUpdater;
import blob.meter2.PeakDetector;
import blob.meter2.SensitivityScale;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.d5.Holder;
import blob.config.Config2;
import blob.panel2.ChannelStripPanel;
import blob.param4.Parameter2;
import blob.popup.ActionDispatcher;
import blob.f0.Dimens;
import blob.rta3.FeedbackIndicator;
import blob.rta3.FrequencyGrid;
import blob.rta3.PeakMarkerView;
import blob.rta3.RtaPanel;
import blob.rta3.RtaView;
import blob.screen.ActivityNavigator;
import blob.controls5.GuardedValueView;
import blob.eqview.SeriesGroup;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.slider.routing.RoutedSlider;
import blob.notify.MixService;
import blob.tabs.FixedBox;
import blob.textlabel.TextLabel;
import blob.pref.ValueHolder;
import blob.uihints.AndroidMeterView;

import java.util.ArrayList;

import org.dranevik.mixingstation.core.settings.global.AppSettings;
import org.dranevik.mixingstation.core.settings.model.MixerSessionSettings;

public final class FeedbackPage
        extends Config2 {

    /**
     * Created once per page around sensitivity and handed to the detector, so its arrays and
     * listeners carry over across shows.
     */
    public final PeakDetector detectionCurve;
    public FeedbackDetector detector;
    /**
     * Starts at 0 and is replaced from the session settings on each show; onHide writes the value
     * back.
     */
    public final ValueHolder<Float> sensitivity = new ValueHolder<Float>(0.0f);

    public FeedbackPage(AndroidMeterView meterView) {
        super(meterView, 39);
        detectionCurve = new PeakDetector(sensitivity);
    }

    @Override
    public final void onShow() {
        navigator.setSubtitle("Feedback Detection");
        navigator.setTitle(null);

        final RoutedSlider rta = mixer.rta;
        // Without an RTA no detector is built or wired; the page posts a message and reloads the
        // navigator.
        if (rta == null) {
            EventPoster.post(0, "RTA not available");
            navigator.reload();
            return;
        }

        mixer.engine.getStore().setSelection(3);

        final MixerSessionSettings settings = service.mixerSettings;
        sensitivity.transfer(settings.fbtDetectionSensitivity, this, sensitivity);

        // Unlike the dashboard's group, the detector is kept after onHide and reused by later
        // shows.
        if (detector == null) {
            detector = new FeedbackDetector(navigator, detectionCurve, service);
        }

        final FeedbackDetector overlay = detector;
        final DestinationPage targetTrack = overlay.targetTrack;
        final ValueHolder<Integer> targetIndex = overlay.targetIndex;
        // getRoot writes source and target into sessionSettings, so this must be assigned before
        // the detector is released.
        overlay.sessionSettings = overlay.model.mixerSettings;
        // This is the session the detector took from model.currentSession when it was constructed.
        final MixerBase<?> session = overlay.session;
        overlay.peakTracker.setSource(session);

        // start following the spectrum
        final PeakDetector curve = overlay.curve;
        // Links the curve to the RTA's value state and reads the current spectrum. previous,
        // holdCounts and velocity are then sized to that spectrum, and previous starts as a copy
        // of it.
        final float[] spectrumValues = (float[]) (curve.linkedValue = session.rta.valuesState).get();
        final float[] levels = curve.previous = new float[spectrumValues.length];
        curve.holdCounts = new int[spectrumValues.length];
        curve.velocity = new float[spectrumValues.length];
        System.arraycopy(spectrumValues, 0, levels, 0, spectrumValues.length);
        // getRoot removes this listener again when the page hides.
        curve.linkedValue.addListener(curve);
        // Removing before adding keeps repeated shows from registering the gain listener twice.
        curve.sensitivityValue.removeListener(curve.gainListener);
        curve.sensitivityValue.addListener(curve.gainListener);

        final MeterUpdater updater = overlay.detectionState;
        final RoutedSlider sessionRta = session.rta;
        final float[] frequencies = sessionRta.levels;
        // levels holds the RTA band frequencies. channelIndices and lastValues get one slot per
        // frequency.
        updater.levels = frequencies;
        // onValueChanged walks holdCounts.length entries of levels and channelIndices, so the
        // RTA's value and frequency arrays are expected to have the same length.
        updater.channelIndices = new int[frequencies.length];
        updater.lastValues = new int[frequencies.length];

        // restore the saved source and target
        final Slot<Integer> indexSource = sessionRta.indexSource;
        // A mixer without an index source keeps its current RTA source.
        if (indexSource != null) {
            indexSource.set(overlay.sessionSettings.fbtDetectionSource, overlay);
        }
        targetIndex.transfer(overlay.sessionSettings.fbtDetectionTarget, overlay, targetIndex);

        // Both marker views read their peaks from the same curve.
        overlay.bandFilter.peaks = curve;
        overlay.bandTracker.spectrumData = curve;
        final Parameter2 scale = session.routing.getFreqScale();
        overlay.filter.setData(scale, RtaView.dbScale);

        // only channels with an active output can be selected as target
        final ArrayList<ProcessorModule> targets = new ArrayList<>();
        // Channels for which findActiveOutput returns null are not offered as a target.
        for (ProcessorModule module : session.channels) {
            if (module.findActiveOutput(session) != null) {
                targets.add(module);
            }
        }
        final int count = targets.size();
        final Holder[] options = new Holder[count];
        for (int i = 0; i < targets.size(); i++) {
            final ProcessorModule module = targets.get(i);
            options[i] = Holder.of(module);
        }
        targetTrack.setDestinations(targetIndex, options);
        // With no eligible channel, the target selector gets a CallbackDispatcher as its click
        // listener.
        if (count == 0) {
            targetTrack.clickListener = new CallbackDispatcher(24, overlay);
        }

        overlay.sourceSelector.bindValueSource(session.rta.indexSource);
        overlay.spectrum.updateRangeFromSlider(session.rta, scale);
        // Called directly so the graphs and the band mapping match the restored target on every
        // show.
        overlay.onTargetSelected(targetIndex.value, null);

        navigator.setOverlay(detector);
    }

    @Override
    public final void onHide() {
        mixer.engine.getStore().setGroups(3);

        // With no detector there is nothing to release, and sensitivity is not written back.
        if (detector != null) {
            detector.getRoot();
            final MixerSessionSettings settings = service.mixerSettings;
            if (settings != null) {
                settings.fbtDetectionSensitivity = sensitivity.value;
            }
        }
    }

    /**
     * Widget group for the page. It also listens on targetIndex, so every change of target reruns
     * the band mapping in onValueChanged.
     */
    public static final class FeedbackDetector
            extends SimpleActorGroup implements Callback<Integer> {

        public final MixService model;
        public final MixerBase<?> session;
        public final RtaView spectrum;
        public final FrequencyGrid filter;
        public final PeakMarkerView bandFilter;
        public final FeedbackIndicator bandTracker;
        public final DestinationPage targetTrack;
        public final GuardedValueView sourceSelector;
        public final TextLabel rtaSourceItem;
        public final TextLabel targetItem;
        public final ChannelStripPanel resultGraph;
        public final SoloButton detectionItem;
        public final BarKnob levelMeter;
        public final SeriesGroup rtaGraph;
        public final RtaPanel peakTracker;
        public final PeakDetector curve;
        public final ValueHolder<Integer> targetIndex = new ValueHolder<Integer>(0);
        public final ValueHolder<Boolean> detecting = new ValueHolder<Boolean>(false);
        /**
         * Assigned by the page's onShow; getRoot writes source and target into it.
         */
        public MixerSessionSettings sessionSettings;
        /**
         * Holds the per-frequency nearest-band indices and the detection worker thread.
         */
        public final MeterUpdater detectionState;

        public FeedbackDetector(ActivityNavigator navigator,
                                PeakDetector curve,
                                MixService model) {

            super(navigator);
            spectrum = new RtaView(navigator);
            filter = new FrequencyGrid(navigator, true, true);
            peakTracker = new RtaPanel(navigator);
            bandFilter = new PeakMarkerView(navigator, spectrum);
            bandTracker = new FeedbackIndicator(navigator, spectrum);
            targetItem = new TextLabel(navigator, "Target", 0, 0);
            targetTrack = new DestinationPage(navigator, "Target");
            detectionItem = new SoloButton(navigator, "Detection");

            rtaSourceItem = new TextLabel(navigator, "RTA Source");
            sourceSelector = new GuardedValueView(navigator);
            sourceSelector.label = "Signal source";
            levelMeter = new BarKnob(navigator);

            this.model = model;
            session = model.currentSession;
            final AppSettings setting = model.globalSettings.userAppSettings;

            this.curve = curve;
            // detectionState is built around the same PeakDetector the page passed in, so both
            // read one spectrum.
            detectionState = new MeterUpdater(curve);
            resultGraph = new ChannelStripPanel(navigator, session, setting);
            rtaGraph = new SeriesGroup(navigator);

            // add callback to update display when target track is changed
            targetIndex.addListener(this);
            // bind showing control and update
            detectionItem.bindStateAndShow(detecting, true);
            detecting.addListener(new ActionDispatcher(7, this));

            // level meter
            levelMeter.bindModelWithRange(curve.sensitivityValue, new SensitivityScale(0.01f, 0));

            // add components
            addChild(filter.gridBackground);
            // spectrum and bandTracker are added as children but get no layout cell; updateLayout
            // places both over filter's grid rectangle after mainLt.setBounds.
            addChild(spectrum);
            addChild(filter);
            addChild(bandTracker);
            addChild(bandFilter);
            addChild(targetItem);
            addChild(targetTrack);
            addChild(detectionItem);
            addChild(rtaGraph);
            addChild(sourceSelector);
            addChild(rtaSourceItem);
            addChild(resultGraph);
            addChild(levelMeter);
            addChild(peakTracker);

        }

        @Override
        public final void updateLayout() {

            // outer panel
            final BorderLayout mainLt = new BorderLayout(Dimens.DEFAULT);

            // top panel
            final ColumnLayout topLt = new ColumnLayout(Dimens.DEFAULT, 0);
            topLt.addChild(rtaSourceItem);
            topLt.addChild(sourceSelector);
            topLt.addChild(targetItem);
            topLt.addChild(targetTrack);
            // An empty FixedBox separates the source and target controls from the sensitivity
            // meter and the detection controls.
            topLt.addChild(new FixedBox(context));
            topLt.addChild(levelMeter);
            topLt.addChild(detectionItem);
            topLt.addChild(peakTracker);
            topLt.asLayout();
            topLt.asLayout();

            mainLt.topChild = topLt;

            // center panel
            final DistributedLayout centerLt = new DistributedLayout(2);
            centerLt.addChild(filter, 1);
            // filter and rtaGraph share the centre with weights 1 and 1.2.
            centerLt.addChild(rtaGraph, 1.2f);
            centerLt.asLayout();

            mainLt.centerChild = centerLt;

            // right panel
            mainLt.rightChild = resultGraph;

            // position layout
            mainLt.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);

            // position rta
            spectrum.setBounds(filter.gridX, filter.gridY, filter.gridWidth,
                    filter.gridHeight);
            // position tracker
            bandTracker.setBounds(filter.gridX,
                    filter.gridY,
                    filter.gridWidth,
                    filter.gridHeight);
        }

        /**
         * Lets the page trigger the same update that the targetIndex listener runs.
         */
        public final void onTargetSelected(Integer targetIndex, Object unused) { onValueChanged(targetIndex, unused); }
        @Override
        public final void onValueChanged(Integer targetIndex, Object unused) {

            final MixerBase<?> session = this.session;

            // The target value is used directly as an index into session.channels.
            final ProcessorModule logic = session.channels[targetIndex];


            // getRoot is called on both graphs before they are given the new channel's data.
            rtaGraph.getRoot();
            resultGraph.getRoot();

            resultGraph.applySettings(logic);

            EqualizerSource source = logic.findActiveOutput(session);

            // Detection needs exactly five bands. A channel without an output equalizer, or with
            // another band count, hides the equalizer graph and the detection button and switches
            // detection off, leaving channelIndices as the earlier target set them.
            if (source == null || source.getBandCount() != 5) {
                rtaGraph.visible = false;
                // no suitable equalizer on this channel - stop detecting
                detecting.transfer(false, this, detecting);
                detectionItem.visible = false;
                return;
            }

            rtaGraph.visible = true;
            rtaGraph.applyData(source, session);

            detectionItem.visible = true;

            final MeterUpdater updater = detectionState;
            updater.display = source;
            // for each spectrum frequency find the nearest equalizer band

            // start walking steps
            final float[] sliders = source.getGains();
            // The values from getGains are treated as ascending band positions and compared
            // against RTA frequencies; the walk starts with bands 0 and 1 as the left and right
            // pair.
            float sliderLevel = sliders[0];
            float controlLevel = sliders[1];
            int controlIndex = 0;

            final PeakDetector peaks = updater.source;
            // Take bands at 100, 300, 1000, 3000 and 8000. A bin at 250 gives distLeft 150 and
            // distRight 50, so it maps to band 1. A bin at 350 passes 300, which moves the pair to
            // 300 and 1000; it gives 50 against 650 and maps to band 1. A bin at 9000 on the last
            // pair stays negative on the right and maps to band 4.
            for (int i = 0; i < peaks.holdCounts.length; i++) {
                float update = updater.levels[i];
                float distLeft = update - sliderLevel;
                float distRight = controlLevel - update;

                // shift to next band
                if (distRight < 0) {
                    // The pair moves up at most one band per bin and is clamped so it never passes
                    // the last two bands; with five bands, controlIndex stops at 3.
                    controlIndex++;
                    if (controlIndex >= sliders.length - 1) {
                        controlIndex = sliders.length - 2;
                    }

                    // get new band positions
                    sliderLevel = sliders[controlIndex];
                    controlLevel = sliders[controlIndex + 1];

                    // recalculate distances
                    distLeft = update - sliderLevel;
                    distRight = controlLevel - update;
                }

                // store the index of the nearest band
                if (distLeft < distRight) {
                    updater.channelIndices[i] = controlIndex;
                } else {
                    // Equal distances pick the upper band.
                    updater.channelIndices[i] = controlIndex + 1;
                }
            }
        }

        /**
         * Saves the RTA source, when the mixer has one, and the target into sessionSettings. It
         * then detaches the curve from the RTA values and from sensitivity changes, and stops the
         * detection worker.
         */
        @Override
        public final void getRoot() {
            super.getRoot();
            // save detection source and target
            final Slot<Integer> rtaSrc = this.session.rta.indexSource;
            if (rtaSrc != null) {
                sessionSettings.fbtDetectionSource = rtaSrc.get();
            }
            sessionSettings.fbtDetectionTarget = targetIndex.value;
            // remove listeners
            final PeakDetector curve = this.curve;
            curve.linkedValue.removeListener(curve);
            curve.sensitivityValue.removeListener(curve.gainListener);

            // stop the detection worker
            final MeterUpdater updater = detectionState;
            final Thread worker = updater.worker;
            // With no worker, the method ends after saving and unregistering.
            if (worker == null) {
                return;
            }
            // The running flag is cleared and the thread interrupted. The field is then nulled, so
            // a later getRoot returns early.
            updater.running = false;
            worker.interrupt();
            updater.worker = null;
        }
    }

}
