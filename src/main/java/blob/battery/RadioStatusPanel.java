/*
 * Draws the status of one wireless channel: a colored status label, a battery indicator, audio and
 * RF meters with needles and text, and a row of bars driven by mute data. bind wires the children
 * to the channel's properties and registers this panel on the level, the enabled flag and the
 * connection state. Each of those changes runs onValueChanged, which recolors the status label
 * and, when the device is not connected, shows the connection status over the panel. updateLayout
 * nests border, distributed and split layouts and fits the backing area to the padded result, and
 * getRoot removes the listeners bind added.
 */
package blob.battery;

import blob.binding4.FloatToStringProperty;
import blob.channelview.Indicator;
import blob.channelview.LevelMeter;
import blob.f0.Dimens;
import blob.meter4.ValueMeter;
import blob.gesture.SimpleActorGroup;
import blob.layout4.BorderLayout;
import blob.layout4.DistributedLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.pref.ValueHolder;
import blob.rf.WirelessChannelState;
import blob.render2.BatchRenderer;
import blob.css.Stylesheet;
import blob.screen.ActivityNavigator;
import blob.timing2.BlockingTask;
import blob.tabs.GridCell;
import blob.textlabel.TextLabel;
import blob.shapes.StyledArea;
import blob.ui3.Widget;
import blob.textures.TextureManager;
import blob.wireless2.ConnectionState;
import blob.wireless2.ConnectionStatus;
import blob.palette3.Palette;
import blob.scales.DecibelRanges;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.geom.Rect2;

import java.util.ArrayList;

import org.dranevik.data.paint.Color;

public final class RadioStatusPanel extends SimpleActorGroup implements Callback {

    public final StatusLabel statusLabel = new StatusLabel(context);
    public final BatteryGauge rfIndicator = new BatteryGauge(context);

    public final GridCell audioLevel = new GridCell(context, 1), rfLevel = new GridCell(context, 1);
    public final TextLabel freqText = new TextLabel(context, "412.412MHz", 2, 2);
    public final TextLabel modelText = new TextLabel(context, "", 0, 2);
    public final TextLabel audioText = new TextLabel(context, "Audio", 1, 2);
    public final TextLabel rfText = new TextLabel(context, "RF", 1, 2);
    public final TextLabel gainText = new TextLabel(context, "0 dB", 2, 2);
    public final RfMeter rfMeter = new RfMeter(context);
    public final ValueMeter levelGauge = new ValueMeter(null, context);

    public final SignalBars signalBars = new SignalBars(context);
    public final StyledArea batteryGauge = new StyledArea(context);
    public final LevelMeter audioNeedle, rfNeedle;

    public RadioStatusPanel(ActivityNavigator context) {
        super(context);

        // The backing area gets square corners; updateLayout later sizes it to the padded layout
        // region.
        batteryGauge.paint.radiusTopLeft = 0;
        batteryGauge.paint.radiusTopRight = 0;
        batteryGauge.paint.radiusBottomLeft = 0;
        batteryGauge.paint.radiusBottomRight = 0;
        // Placeholder ranges until bind replaces them with ranges built from the channel's level A
        // value.
        levelGauge.applyRanges(new DecibelRanges(0));
        position.x = Dimens.unit * 300;
        position.y = Dimens.unit * 150;

        freqText.labelStyleIndex = 1;
        audioText.labelStyleIndex = 1;
        rfText.labelStyleIndex = 1;
        gainText.labelStyleIndex = 1;

        // Each needle takes the greenOn state of the meter beside it: the audio needle from
        // levelGauge, the RF needle from rfMeter.
        audioNeedle = new LevelMeter(context, levelGauge.meterState.greenOn);
        rfNeedle = new LevelMeter(context, rfMeter.meterState.greenOn);

        // Every child is added here, once; updateLayout only sizes and places them and adds none.
        addChild(batteryGauge);
        addChild(audioNeedle);
        addChild(audioLevel);
        addChild(rfLevel);
        addChild(rfNeedle);

        addChild(statusLabel);
        addChild(rfMeter);
        addChild(levelGauge);
        addChild(freqText);
        addChild(gainText);
        addChild(modelText);
        addChild(signalBars);
        addChild(rfIndicator);
        addChild(rfText);
        addChild(audioText);
    }

    @Override public void updateLayout() {
        statusLabel.position.y = Dimens.rowHeight;
        signalBars.position.y = Dimens.unit * 20;
        rfIndicator.position.y = Dimens.rowHeight;

        // The tree built below puts statusLabel on the left and signalBars at the bottom. The
        // center holds rfIndicator and a nested layout with the audio group, its level cell, the
        // RF group and its level cell.
        BorderLayout layout = new BorderLayout(0);
        layout.leftChild = statusLabel;
        DistributedLayout bodyLayout = new DistributedLayout(1);
        bodyLayout.spacing = Dimens.unit * 2;
        bodyLayout.addFixedChild(rfIndicator, 0.1f, Dimens.unit * 10, Dimens.unit * 20);

        DistributedLayout midLayout = new DistributedLayout(2);
        midLayout.spacing = Dimens.unit * 2;

        // Audio group: levelGauge on the right, and the audio needle split against the audio and
        // gain labels in the center.
        BorderLayout inpLayout = new BorderLayout(Dimens.margin);
        inpLayout.rightChild = levelGauge;
        inpLayout.centerChild = new SplitLayout(audioNeedle, new SplitLayout(audioText, gainText));
        midLayout.addChild(inpLayout, 1);
        midLayout.addFixedChild(audioLevel, 0.1f, Dimens.unit, Dimens.unit);

        // The RF group mirrors the audio group, with rfMeter, rfNeedle and the RF and frequency
        // labels.
        BorderLayout outLayout = new BorderLayout(Dimens.margin);
        outLayout.rightChild = rfMeter;
        outLayout.centerChild = new SplitLayout(rfNeedle, new SplitLayout(rfText, freqText));
        midLayout.addChild(outLayout, 1);
        midLayout.addFixedChild(rfLevel, 0.1f, Dimens.unit, Dimens.unit);
        // Each nested layout is built before its parent takes it: midLayout here, and bodyLayout
        // below before it becomes the center child.
        midLayout.build();
        bodyLayout.addChild(midLayout, 1);

        layout.gap = Dimens.margin;
        bodyLayout.build();
        layout.centerChild = bodyLayout;
        layout.bottomChild = signalBars;

        PaddingLayout padding = new PaddingLayout(layout);
        padding.build();
        new ArrayList<>();
        padding.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);

        // batteryGauge takes the bounds the padding settled on, while modelText takes the full
        // panel bounds, so the connection message spans the whole panel.
        Rect2 r = padding.getBounds();
        batteryGauge.setBounds(r.x, r.y, r.width, r.height);
        modelText.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
    }

    /**
     * Both stay null until bind runs; onValueChanged dereferences them without checks, while
     * getRoot checks for null first.
     */
    public WirelessChannelState state;
    public Slot<ConnectionState> connection;

    /**
     * The arguments are ignored. The same handler serves the level, enabled and connection
     * listeners, and it rereads the current values each time. When connected and enabled, the
     * low-limit check runs first, so a level that passes both limit checks shows red, not yellow.
     * When connected but disabled, the label is blue whatever the level.
     */
    @Override
    public void onValueChanged(Object value, Object arg) {
        ConnectionState model = connection.get();
        if(model.status == ConnectionStatus.CONNECTED) {
            modelText.visible = false;
            if(state.enabled.value) {
                if(state.isWithinLowLimit()) {
                    statusLabel.applyStyle("red enabled");
                } else if(state.isWithinHighLimit()) {
                    statusLabel.applyStyle("yellow enabled");
                } else {
                    statusLabel.applyStyle("green");
                }
            } else {
                statusLabel.applyStyle("blue");
            }
        } else {
            statusLabel.applyStyle("red");
            // The message has two lines: the status enum name, then the device's configured model.
            modelText.setText(model.status.name() + "\n" + state.device.config.model);
            modelText.visible = true;
        }
    }

    /**
     * Removes the three listeners that bind put on this panel; the signal bars remove their own
     * listener in their own getRoot.
     */
    @Override
    public void getRoot() {
        super.getRoot();
        if(connection != null) {
            connection.removeListener(this);
        }
        if(state != null) {
            state.level.removeListener(this);
            state.enabled.removeListener(this);
        }
    }

    /**
     * The order at the end matters: connection is assigned before the final onValueChanged(null,
     * null), which reads it to apply the first style.
     */
    public void bind(WirelessChannelState state) {
        this.state = state;
        statusLabel.channelText.setTextSource(state.device.label);
        statusLabel.nameText.setTextSource(state.label);
        rfIndicator.bindModel(state);

        // Gain and frequency are floats, so they reach the labels through string adapters.
        FloatToStringProperty gainSource = new FloatToStringProperty(state.gain);
        gainText.setTextSource(gainSource);

        FloatToStringProperty frequencySource = new FloatToStringProperty(state.frequency);
        freqText.setTextSource(frequencySource);

        // The audio side uses the level A values, with 0 as the needle's third argument. The RF
        // needle below uses the level B values with the channel balance, the same pair that
        // RfMeter.bindState turns into its floor and top.
        levelGauge.applyRanges(new DecibelRanges(0, state.levelAValue));
        levelGauge.setSource(state.levelA);
        audioNeedle.attach(state.levelAControl, state.levelAValue, 0);

        rfNeedle.attach(state.levelBControl, state.levelBValue, state.balance);
        rfMeter.bindState(state);

        signalBars.dataSource = state.muteData;
        signalBars.dataSource.addListener(signalBars);
        // Seeds the bars with the current mute data so they don't wait for the first change; the
        // held value must be a byte array.
        signalBars.setData((byte[]) signalBars.dataSource.get());

        // The same callback is registered on three sources; onValueChanged does not care which one
        // fired.
        state.level.addListener(this);
        ValueHolder holder = state.device.connection.getStateValue();
        connection = holder;
        holder.addListener(this);
        state.enabled.addListener(this);
        onValueChanged(null, null);
    }

    /**
     * Shows one bar per byte of the data source, colored by that byte's value, and rebuilds the
     * bars whenever the byte count changes.
     */
    public static final class SignalBars extends SimpleActorGroup implements Callback {
        public ValueHolder dataSource;
        public boolean resyncPending;

        public Indicator[] bars = new Indicator[0];
        /**
         * Packed float colors are read once from the rf-battery, indicator and rf-meter style
         * rules; being final, they don't follow later style changes.
         */
        public final float borderColor, indicatorColor, greenColor, redColor;

        public SignalBars(ActivityNavigator context) {
            super(context);
            Palette palette = Widget.scratchVector;
            borderColor = Dimens.colorToFloat(palette.buffer.mergedRule("rf-battery").block.getColor("border-color"));
            indicatorColor = Dimens.colorToFloat(palette.buffer.mergedRule("indicator").block.getColor("background-color"));
            Stylesheet.Block meterBlock = palette.buffer.mergedRule("rf-meter").block;
            greenColor = Dimens.colorToFloat(meterBlock.getColor("green-on-color"));
            redColor = Dimens.colorToFloat(meterBlock.getColor("red-on-color"));
        }

        /**
         * Every bar gets the same weight, with 25 units of spacing between neighbors.
         */
        @Override public void updateLayout() {
            DistributedLayout vertical = new DistributedLayout(1);
            vertical.spacing = Dimens.unit * 25;
            for(int i = 0; i < bars.length; i++) {
                vertical.addChild(bars[i], 1f);
            }
            vertical.build();
            vertical.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
        }

        @Override public void onValueChanged(Object value, Object arg) {
            setData((byte[]) value);
        }

        /**
         * data must not be null. While a rebuild is pending, every update is dropped, and the
         * rebuilt bars show the array captured for the rebuild. Example: with 3 bars, a 5-byte
         * array sets the flag and queues the rebuild. A 3-byte array that arrives before the
         * rebuild runs is ignored.
         */
        public void setData(byte[] data) {
            if(resyncPending) return;
            if(data.length != bars.length) {
                // a different bar count rebuilds the bars on the main thread first
                resyncPending = true;
                new BlockingTask(() -> recreateBars(data)).runOnMainThread();
            } else {
                applyBars(data);
            }
        }

        /**
         * Needs data to hold at least bars.length entries; setData and recreateBars only call it
         * with equal lengths. Byte 1 gives green, 2 gives red, and any other value the indicator
         * color, so {1, 0, 2} paints green, indicator, red.
         */
        public void applyBars(byte[] data) {
            for(int i = 0; i < bars.length; i++) {
                int meterState = data[i];
                float actualColor = meterState == 1 ? greenColor : meterState == 2 ? redColor : indicatorColor;
                bars[i].background.setUniformColor(actualColor);
            }
        }

        /**
         * Runs on the main thread. The flag clears only after the new bars exist, so later updates
         * reach applyBars with matching lengths.
         */
        private void recreateBars(byte[] data) {
            for(int i = 0; i < bars.length; i++) {
                removeChild(bars[i]);
            }
            bars = new Indicator[data.length];
            for(int i = 0; i < bars.length; i++) {
                bars[i] = new Indicator(context, "");
                addChild(bars[i]);
            }
            resyncPending = false;
            applyBars(data);
        }

        @Override public void getRoot() {
            super.getRoot();
            if(dataSource != null) {
                dataSource.removeListener(this);
            }
        }
    }

    /**
     * A colored box holding the channel number and name; its text and background colors come from
     * a named style rule.
     */
    public static final class StatusLabel extends SimpleActorGroup {

        public float backgroundColor;
        public final TextLabel channelText = new TextLabel(context, "1", 1, 1);
        public final TextLabel nameText = new TextLabel(context, "Casey", 2, 1);

        public StatusLabel(ActivityNavigator context) {
            super(context);
            channelText.setFontSize(TextureManager.smallFontSize);
            nameText.setFontSize(TextureManager.smallFontSize);
            // Starts green until the owning panel applies a style from the channel state.
            applyStyle("green");
            addChild(channelText);
            addChild(nameText);
        }

        @Override public void updateLayout() {
            DistributedLayout layout = new DistributedLayout(1);
            layout.addChild(channelText, 0.5f);
            layout.addChild(nameText, 1f);
            layout.build();

            PaddingLayout padding = new PaddingLayout(layout);
            padding.setPadding(0);
            padding.left2 = padding.right = Dimens.unit * 8;
            padding.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
        }

        /**
         * styleName is a rule name such as "red enabled" or "blue". Its text color goes to both
         * labels, and its background is stored as a packed float that render uses on the next
         * draw.
         */
        public void applyStyle(String styleName) {
            Stylesheet.Block b = Widget.scratchVector.buffer.mergedRule(styleName).block;
            Color textColor = b.getColor("color");
            nameText.setColor(textColor);
            channelText.setColor(b.getColor("color"));
            backgroundColor = Dimens.colorToFloat(b.getColor("background-color"));
        }

        /**
         * Fills the bounds with the style's background first, then draws the labels on top.
         */
        @Override public void render(BatchRenderer renderer, float parentAlpha) {
            renderer.batch.colorBits = backgroundColor;
            renderer.drawRegion(Widget.borderPaint, boundsX, boundsY, boundsWidth, boundsHeight);
            super.render(renderer, parentAlpha);
        }
    }
}
