/*
 * Builds a screen that divides the console's mixes and FX among strip types. populate reads the
 * current box configuration from the mixer store and lets each strip fill its ranges. It then
 * wires every range and the main selector to MixSection, which recomputes the running totals that
 * the header turns into remaining counts. Pressing Apply checks that neither remaining count is
 * negative, writes the choices back into the configuration through each strip's applier, and asks
 * for confirmation, because applying causes a reconnect. The page is shown as the navigator's
 * overlay and is released in dispose.
 */
package blob.mixersetup;

import blob.gesture.SimpleActorGroup;
import blob.handlers.SourceFactory;
import blob.handlers.ConsoleSettingsFactory;
import blob.mixer28.AbstractMixerScreen;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.binding4.ArithmeticBinding;
import blob.binding4.FormattedString;
import blob.tabs.FixedBox;
import blob.strip5.InputView;
import blob.strip5.SoloButton;
import blob.digico.ActionCallback;
import blob.digico.ConfigValueSetter;
import blob.channel.DeferredAction;
import blob.channel.ParamFactory;
import blob.effects.quad.EffectBase;
import blob.content.ContentLayout;
import blob.f0.Dimens;
import blob.fxpanel.ObjectFactory;
import blob.fxpanel.EffectDispatcher;
import blob.util2.Action;
import blob.surface.PaflFactory;
import blob.listeners.IntListener;
import blob.textlabel.TextLabel;
import blob.layout4.AlignLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.controls5.BaseListView;
import blob.store2.AbstractMixerStore;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.overlay.Overlay;
import blob.uihints.AndroidMeterView;
import blob.popup.MessageDialog;
import blob.pulse.FixedPulse;
import blob.remote2.RequestCallbacks;
import blob.screen.ActivityNavigator;
import blob.queue.StepCallback;
import blob.items.ThemeSupport;
import blob.textures.TextureManager;
import blob.pref.NumericValue;
import blob.pref.ValueHolder;
import blob.shapes.StyledArea;
import blob.config.Config2;

import java.util.ArrayList;

import org.dranevik.mixingstation.core.data.console.impl.allenheath.gld.network.ahnet.AhnetBoxConfig;

public final class MixConfigScreen extends Config2 {
    /**
     * Set only by populate, so dispose does nothing if populate never ran.
     */
    public ApplyPage page;

    public MixConfigScreen(AndroidMeterView view, int id) {
        super(view, id);
    }

    @Override
    public final void populate() {
        this.navigator.setSubtitle("Mixer Setup");
        this.navigator.setTitle("Mixer Config");
        ApplyPage applyPage = new ApplyPage(this.navigator);
        this.page = applyPage;
        AbstractMixerStore mixerStore = (AbstractMixerStore) this.mixer;
        applyPage.source = mixerStore;
        // The configuration is built once here, and the page edits this same object on apply.
        AhnetBoxConfig config = mixerStore.buildBoxConfig();
        applyPage.config = config;
        EffectBase model = (EffectBase) mixerStore.model;
        MixSection section = applyPage.options;
        // The model's layouts serve as the main selector's options. They are also the table that
        // MixSection uses to map the main setting to a mix count.
        section.sendAssignments = model.getLayouts();
        Integer mainConfig = config.mainConfig;
        EffectBase.ParamOption[] layouts = section.sendAssignments;
        (section.mainMixValue = ValueHolder.createNumeric(mainConfig, new SteppedSlider("", layouts))).addListener(section);
        section.mainSelector.bindValueSource(section.mainMixValue);
        Boolean lrCombined = config.lrCombined;
        ValueHolder<Boolean> lrCombinedValue = section.lrCombined = new ValueHolder<>(lrCombined);
        section.combinedLabel.bindStateAndShow(lrCombinedValue, true);

        // Each builder is run with the configuration and the model. The ranges read right after it
        // must exist by then, because a RangeHolder's range stays null until configure runs. The
        // section listens to every range, so each change leads to a recount.
        int index = 0;
        ArrayList groups = section.groups;
        int count = groups.size();

        while (index < count) {
            Object obj = groups.get(index);
            ++index;
            Strip strip = (Strip) obj;
            strip.configBuilder.accept(config, model, strip);
            if (strip.inputGroup != null) {
                strip.inputGroup.range.addListener(section);
            }

            strip.outputGroup.range.addListener(section);
        }

        // The remaining counts are bindings over the model's matrix and bus counts and over the
        // mixIndex and fxIndex totals, so the header text follows those totals as they change.
        section.mixOptions = new ArithmeticBinding.ReverseSubtractBinding(model.getMatrixCount(), section.mixIndex);
        ArithmeticBinding.ReverseSubtractBinding fxBinding = section.fxOptions = new ArithmeticBinding.ReverseSubtractBinding(model.getBusCount(), section.fxIndex);
        section.header.setTextSource(new FormattedString("%d Mixes Remaining\n%d FX Remaining", new Slot[]{section.mixOptions, fxBinding}));

        // The rows are bound only after the builders have run, so each control shows the range
        // that was created for its strip. PAFL has no input group, so its hidden mono control
        // stays unbound.
        index = 0;
        ArrayList rows = section.strips;
        count = rows.size();

        while (index < count) {
            Object obj = rows.get(index);
            ++index;
            StripRow row = (StripRow) obj;
            Strip strip = row.strip;
            if (strip.inputGroup != null) {
                row.monoControl.bindValueSource(strip.inputGroup.range);
            }

            row.stereoControl.bindValueSource(strip.outputGroup.range);
        }

        // One recount fills the totals before the page is shown.
        section.onSelectionChanged(null, null);
        this.navigator.setOverlay(this.page);
    }

    @Override
    public final void dispose() {
        ApplyPage current = this.page;
        if (current != null) {
            current.release();
        }
    }

    /**
     * Holds a stepped numeric value for one channel range. range stays null until configure is
     * called.
     */
    public static final class RangeHolder {
        public NumericValue range;

        public final void configure(int value, Option[] options) {
            this.range = ValueHolder.createNumeric(value, new SteppedSlider("", options));
        }
    }

    /**
     * Describes one strip type: an input range, which may be absent, and an output range.
     * configBuilder is run with the configuration and model in populate, configApplier with the
     * configuration on apply, and onChange with the strip on every recount.
     */
    public static final class Strip {
        /**
         * channelCount and offset are read by the option builders below, and offset defaults to 0.
         */
        public int channelCount;
        public int offset = 0;
        public final String label;
        public final RangeHolder inputGroup;
        public final RangeHolder outputGroup;
        public final Action.TriConsumer<AhnetBoxConfig, EffectBase, Strip> configBuilder;
        public final Action.BiConsumer<AhnetBoxConfig, Strip> configApplier;
        public final Action.Consumer2<Strip> onChange;

        public Strip(String label, RangeHolder inputGroup, RangeHolder outputGroup, Action.TriConsumer<AhnetBoxConfig, EffectBase, Strip> configBuilder, Action.BiConsumer<AhnetBoxConfig, Strip> configApplier, Action.Consumer2<Strip> onChange) {
            this.label = label;
            this.inputGroup = inputGroup;
            this.outputGroup = outputGroup;
            this.configBuilder = configBuilder;
            this.configApplier = configApplier;
            this.onChange = onChange;
        }

        // Adds this strip's channel usage to the total; unpaired outputs count twice
        public final void applyOffset(Slot<Integer> total, boolean paired) {
            // Example: with input 4 and output 3, unpaired, a total of 10 becomes 14 and then 20.
            // Each set names this strip as the source. A strip without an input group adds only
            // its output.
            if (this.inputGroup != null) {
                int current = total.get().intValue();
                total.set(((Integer) this.inputGroup.range.value).intValue() + current, this);
            }

            if (paired) {
                int current = total.get().intValue();
                total.set(((Integer) this.outputGroup.range.value).intValue() + current, this);
                return;
            }

            int current = total.get().intValue();
            total.set(((Integer) this.outputGroup.range.value).intValue() * 2 + current, this);
        }

        /**
         * Example: a channelCount of 8 gives the 5 options 0, 2, 4, 6, 8. A count of 7 gives 0, 2,
         * 4, 6, and a count of 0 gives only 0.
         */
        public final Option[] buildSendOptions() {
            int count = this.channelCount / 2 + 1;
            Option[] options = new Option[count];
            int index = 0;

            while (index < count) {
                options[index] = new Option(String.valueOf(index * 2), index * 2, index * 2);
                ++index;
            }

            return options;
        }

        /**
         * Makes as many options as buildSendOptions, but consecutive and starting at offset.
         * Example: offset 4 with channelCount 8 gives 4, 5, 6, 7, 8.
         */
        public final Option[] buildReturnOptions() {
            int count = this.channelCount / 2 + 1;
            Option[] options = new Option[count];
            int index = 0;

            while (index < count) {
                options[index] = new Option(String.valueOf(this.offset + index), this.offset + index, this.offset + index);
                ++index;
            }

            return options;
        }
    }

    /**
     * One table row: the strip's label, followed by mono and stereo controls that populate binds
     * to the input and output ranges.
     */
    public static final class StripRow extends SimpleActorGroup {
        public final BaseListView monoControl;
        public final BaseListView stereoControl;
        public final Strip strip;
        public final TextLabel label;

        public StripRow(ActivityNavigator navigator, Strip strip) {
            super(navigator);
            this.monoControl = new BaseListView(this.context, "Mono");
            this.stereoControl = new BaseListView(this.context, "Stereo");
            this.strip = strip;
            this.label = new TextLabel(navigator, strip.label);
            this.addChild(this.label);
            this.addChild(this.monoControl);
            this.addChild(this.stereoControl);
            // Strips without an input group hide the mono control, but it is still added to the
            // row layout.
            if (strip.inputGroup == null) {
                this.monoControl.setVisible(false);
            }
        }

        @Override
        public final Overlay createDrawable() {
            ExpandLayout row = new ExpandLayout(Dimens.baseSpacing, 0);
            row.addChild(this.label);
            row.addChild(this.monoControl);
            row.addChild(this.stereoControl);
            row.asLayout();
            return row;
        }
    }

    public static final class ApplyPage extends ContentLayout implements IntListener {
        public AhnetBoxConfig config;
        public AbstractMixerStore<?> source;
        public final StyledArea canvas;
        public final InputView applyButton;
        public final MixSection options;

        public ApplyPage(ActivityNavigator navigator) {
            super(navigator);
            this.canvas = new StyledArea(this.context);
            this.applyButton = new InputView(this.context, "Apply", 0);
            this.options = new MixSection(navigator);
            this.addChild(this.canvas);
            this.addChild(this.options);
            this.addChild(this.applyButton);
            AbstractMixerScreen appContext = navigator.app.context;
            this.layout.setTabs(appContext.engine.getMeterSpecs());
            // Presses of the apply button arrive at onIntChanged through parentListener.
            this.applyButton.parentListener = this;
        }

        @Override
        public final void arrange(float x, float y, float width, float height) {
            // The options and the Apply button are stacked with wide spacing, padded, and split
            // against the canvas. Only the outer align layout receives the bounds.
            ColumnLayout column = new ColumnLayout(Dimens.baseSpacing * 4.0F, 0);
            column.addChild(this.options);
            column.addChild(this.applyButton);
            column.asLayout();
            PaddingLayout padding = new PaddingLayout(column);
            padding.asLayout();
            SplitLayout split = new SplitLayout(padding, this.canvas);
            new AlignLayout(split).setBounds(x, y, width, height);
        }

        @Override
        public final void onIntChanged(int id) {
            MixSection section = this.options;
            int mixesRemaining = section.mixOptions.get();
            // A negative remaining count for either mixes or FX rejects the apply and shows an
            // error.
            if (mixesRemaining >= 0 && section.fxOptions.get() >= 0) {
                // The configuration is written before the dialog appears, so it already holds the
                // new main setting, LR flag and strip values whichever answer is given. Yes is
                // handled by a request callback that holds this page.
                AhnetBoxConfig boxConfig = this.config;
                boxConfig.mainConfig = (Integer) section.mainMixValue.value;
                boxConfig.lrCombined = section.lrCombined.value.booleanValue();
                int index = 0;
                ArrayList groups = section.groups;
                int count = groups.size();

                while (index < count) {
                    Object obj = groups.get(index);
                    ++index;
                    Strip strip = (Strip) obj;
                    // Each strip's applier writes that strip's choices into the configuration.
                    strip.configApplier.accept(boxConfig, strip);
                }

                MessageDialog dialog = new MessageDialog(this.context, "Apply config? This will result in a reconnect");
                dialog.setTitle("Apply Mixer Config?");
                dialog.setCancelButton("No", null);
                dialog.setOkButton("Yes", new RequestCallbacks(3, this));
                dialog.removeFromParent();
                return;
            }

            MessageDialog.showError(this.context, "Error", "Invalid mix config").removeFromParent();
        }
    }

    /**
     * Holds the strip table and the running totals. onValueChanged resets and rebuilds mixIndex
     * and fxIndex whenever the main setting or any range changes.
     */
    public static final class MixSection extends SimpleActorGroup implements Callback<Integer> {
        public NumericValue mainMixValue;
        public ValueHolder<Boolean> lrCombined;
        public ArithmeticBinding.ReverseSubtractBinding mixOptions;
        public ArithmeticBinding.ReverseSubtractBinding fxOptions;
        public EffectBase.ParamOption[] sendAssignments;
        public final TextLabel header;
        public final TextLabel monoLabel;
        public final TextLabel stereoLabel;
        public final TextLabel mainLabel;
        public final BaseListView mainSelector;
        public final SoloButton combinedLabel;
        public final ArrayList strips;
        public final ArrayList groups;
        public final ValueHolder mixIndex;
        public final ValueHolder fxIndex;

        public MixSection(ActivityNavigator navigator) {
            super(navigator);
            this.header = new TextLabel(this.context, "", 1, 2);
            this.monoLabel = new TextLabel(this.context, "Mono");
            this.stereoLabel = new TextLabel(this.context, "Stereo");
            this.mainLabel = new TextLabel(this.context, "Main");
            this.mainSelector = new BaseListView(this.context, "Main");
            this.combinedLabel = new SoloButton(this.context, "Combined LR");
            this.strips = new ArrayList<>();
            this.groups = new ArrayList<>();
            Integer zero = 0;
            // Both totals start at zero, and the remaining-count bindings read them.
            this.mixIndex = new ValueHolder<>(zero);
            this.fxIndex = new ValueHolder<>(zero);
            this.header.setFontSize(TextureManager.smallFontSize);
            // Five strips in a fixed order, which is also their row order on screen. PAFL is the
            // only strip without an input group. The Matrix strip's onChange adds its usage to
            // mixIndex, counting outputs twice.
            this.groups.add(new Strip("Group", new RangeHolder(), new RangeHolder(), new ParamFactory(3), new ObjectFactory(5), new ActionCallback(1, this)));
            this.groups.add(new Strip("FX", new RangeHolder(), new RangeHolder(), new ParamFactory(4), new ThemeSupport(3), new StepCallback(3, this)));
            this.groups.add(new Strip("Mix", new RangeHolder(), new RangeHolder(), new PaflFactory(1), new FixedPulse(3), new DeferredAction(2, this)));
            this.groups.add(new Strip("Matrix", new RangeHolder(), new RangeHolder(), new EffectDispatcher(6), new blob.handlers.ParamFactory(3), new ConfigCallback(0, this)));
            this.groups.add(new Strip("PAFL", null, new RangeHolder(), new SourceFactory(5), new ConsoleSettingsFactory(3), new ConfigValueSetter(1, this)));
            this.addChild(this.monoLabel);
            this.addChild(this.stereoLabel);
            this.addChild(this.mainLabel);
            this.addChild(this.mainSelector);
            this.addChild(this.combinedLabel);
            this.addChild(this.header);

            // One row is made per strip in the same order, and then each row is added as a child.
            int index = 0;
            ArrayList groupList = this.groups;
            int count = groupList.size();

            while (index < count) {
                Object obj = groupList.get(index);
                ++index;
                Strip strip = (Strip) obj;
                this.strips.add(new StripRow(navigator, strip));
            }

            index = 0;
            ArrayList rows = this.strips;
            count = rows.size();

            while (index < count) {
                Object obj = rows.get(index);
                ++index;
                this.addChild((StripRow) obj);
            }
        }

        @Override
        public final Overlay createDrawable() {
            // Lays out the table: a title row that starts with a spacer one base width wide, then
            // the strip rows, then the main selector. Beside it sits a column with the
            // remaining-count header and the Combined LR toggle.
            ColumnLayout column = new ColumnLayout(Dimens.baseSpacing, 0);
            ExpandLayout titleRow = new ExpandLayout(Dimens.baseSpacing, 0);
            titleRow.addChild(new FixedBox(this.context, Dimens.baseWidth));
            titleRow.addChild(this.monoLabel);
            titleRow.addChild(this.stereoLabel);
            titleRow.asLayout();
            column.addChild(titleRow);

            int index = 0;
            ArrayList rows = this.strips;
            int count = rows.size();

            while (index < count) {
                Object obj = rows.get(index);
                ++index;
                column.addChild((StripRow) obj);
            }

            ExpandLayout mainRow = new ExpandLayout(Dimens.baseSpacing, 0);
            mainRow.addChild(this.mainLabel);
            float selectorWidth = Dimens.baseWidth * 2.0F;
            BaseListView selector = this.mainSelector;
            selector.setRatio(selectorWidth);
            mainRow.addChild(selector);
            mainRow.asLayout();
            column.addChild(mainRow);
            ExpandLayout outer = new ExpandLayout(Dimens.baseSpacing * 4.0F, 0);
            outer.alignment = 2;
            column.asLayout();
            outer.addChild(column);
            ColumnLayout side = new ColumnLayout(Dimens.baseSpacing, 0);
            float headerHeight = Dimens.baseHeight * 3.0F;
            float headerWidth = Dimens.baseWidth * 3.0F;
            TextLabel headerLabel = this.header;
            headerLabel.setPosition(headerHeight, headerWidth);
            side.addChild(headerLabel);
            side.addChild(this.combinedLabel);
            side.asLayout();
            outer.addChild(side);
            outer.asLayout();
            return outer;
        }

        /**
         * Forwards to onValueChanged. populate calls it with nulls, which the recount does not
         * read.
         */
        public final void onSelectionChanged(Integer value, Object source) { onValueChanged(value, source); }
        @Override
        public final void onValueChanged(Integer value, Object source) {
            // Recomputes the totals from scratch, because resetting first stops repeated changes
            // from adding onto old totals. Example: if the main setting maps to 2 and the Matrix
            // output is 3, mixIndex ends at 8 when only Matrix adds to it.
            Integer zero = 0;
            ValueHolder mixes = this.mixIndex;
            mixes.set(zero, this);

            // The first assignment whose code matches the main setting sets the base count. With
            // no match, mixIndex stays at 0.
            for (EffectBase.ParamOption option : this.sendAssignments) {
                if (option.code == (Integer) this.mainMixValue.value) {
                    mixes.set(option.value, this);
                    break;
                }
            }

            // fxIndex is reset with no source, and then each strip's onChange adds its usage.
            this.fxIndex.set(zero, null);
            ArrayList groupList = this.groups;
            int count = groupList.size();
            int index = 0;

            while (index < count) {
                Object obj = groupList.get(index);
                ++index;
                Strip strip = (Strip) obj;
                strip.onChange.accept(strip);
            }
        }
    }
}
