/*
 * Builds a tabbed editor panel for one reverb effect on a mixer channel. The constructor creates
 * five sections and five tab buttons that share one integer holder. When a tab is picked, the
 * holder's first listener shows only the matching section, and its second listener, the panel
 * itself, lays the panel out again. populate binds every control to a named parameter of the given
 * effect, reads the channel state into the bus views and loads the preset list. createLayout
 * arranges the tab column and sections into a titled card placed between the input and output bus
 * views.
 */
package blob.equalizer5;

import blob.binding4.IntEqualityBinding;
import blob.binding.Effect;
import blob.d5.Option;
import blob.strip5.InputView;
import blob.strip5.SoloButton;
import blob.effects19.InputBus;
import blob.effects19.OutputBus;
import blob.f0.Dimens;
import blob.fxpanel.ObjectFactory;
import blob.gesture.SimpleActorGroup;
import blob.geom.Vec2;
import blob.dial.BarKnob;
import blob.layout4.AlignLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.PairLayout;
import blob.layout4.SplitLayout;
import blob.pref.ValueHolder;
import blob.mixsession.MixerBase;
import blob.handlers.DataFactory;
import blob.netheader.MultiFactory;
import blob.screen.ActivityNavigator;
import blob.surface.PaflFactory;
import blob.tabs.FixedBox;
import blob.textlabel.TextLabel;
import blob.shapes.StyledArea;
import blob.ui3.Widget;
import blob.listeners.IntListener;
import blob.fxpanel3.BaseMenuPanel;
import blob.overlay.Overlay;
import blob.controls5.BaseListView;
import blob.binding7.Slot;
import blob.rack3.ChannelState;
import blob.rack3.ParamKeys;

import java.util.ArrayList;

public final class ReverbView extends BaseMenuPanel implements blob.binding7.Callback<Integer> {

	/**
	 * Both bus views are built from the inherited model and context just after super(context).
	 * populate fills them from the channel state, and createLayout places the input view before
	 * the card and the output view after it.
	 */
	public final InputBus inputProcessor;
	public final OutputBus outputProcessor;

	/**
	 * createLayout places this label above the card's top row, inside the same column.
	 */
	public final TextLabel titleLabel = new TextLabel(context, "VSS4");
	/**
	 * createLayout places this area beside the padded card content, in the card's top row.
	 */
	public final StyledArea masterToggle = new StyledArea(context);

	/**
	 * The tab buttons are bound in the constructor to indices 0 to 4 in this order, the same
	 * indices showTab tests.
	 */
	public final SoloButton mainTab = new SoloButton(context, "Main");
	public final SoloButton setupTab = new SoloButton(context, "Setup");
	public final SoloButton colorTab = new SoloButton(context, "Color");
	public final SoloButton glossTab = new SoloButton(context, "Gloss");
	public final SoloButton presetsTab = new SoloButton(context, "Presets");

	/**
	 * Sections are declared in tab order: reverb, input, crossover, diffusion and presets answer
	 * to showTab indices 0 to 4.
	 */
	public final ReverbSection reverbSection = new ReverbSection(context);
	public final InputSection inputSection = new InputSection(context);
	public final CrossoverSection crossoverSection = new CrossoverSection(context);
	public final DiffusionSection diffusionSection = new DiffusionSection(context);
	public final PresetSection presetSection = new PresetSection(context);

	public ReverbView(ActivityNavigator context) {
		super(context);
		inputProcessor = new InputBus(model, context);
		outputProcessor = new OutputBus(model, context);
		{
			// The holder starts at 0, which is the Main tab's index.
			Integer tabState = 0;
			ValueHolder<Integer> tabInt = new ValueHolder<>(tabState);
			// Each button is bound to the shared holder with its own fixed index, so one holder
			// value identifies one tab.
			mainTab.bindStateAndShow(new IntEqualityBinding(0, tabInt), true);
			setupTab.bindStateAndShow(new IntEqualityBinding(1, tabInt), true);
			colorTab.bindStateAndShow(new IntEqualityBinding(2, tabInt), true);
			glossTab.bindStateAndShow(new IntEqualityBinding(3, tabInt), true);
			presetsTab.bindStateAndShow(new IntEqualityBinding(4, tabInt), true);

			// Every control is made a child of the panel here, and createLayout only arranges
			// them.
			addChild(masterToggle);
			addChild(titleLabel);

			addChild(inputProcessor);
			addChild(outputProcessor);

			addChild(mainTab);
			addChild(setupTab);
			addChild(colorTab);
			addChild(glossTab);
			addChild(presetsTab);

			addChild(reverbSection);
			addChild(inputSection);
			addChild(crossoverSection);
			addChild(diffusionSection);
			addChild(presetSection);

			// This listener is registered before the panel itself. If listeners run in the order
			// they were added, section visibility is already updated when onValueChanged lays the
			// panel out again.
			tabInt.addListener((newInt, source) -> {
				showTab(newInt);
			});
			tabInt.addListener(this);
		}
	}

	/**
	 * Binds the panel to one effect instance. Knobs use bindByName, mute buttons use bindTarget
	 * and list views use bindPreset, each with a parameter name string that must match the
	 * effect's own. Until this runs, the preset section's currentController is null, so its bank
	 * buttons and load button do nothing.
	 */
	@Override
	public final void populate(Effect<?> effectController, ChannelState channelState, int channelIndex, MixerBase<?> mixerController) {
		// The bus views take their routing from the channel state, not from the effect.
		inputProcessor.applyInputs(channelState);
		outputProcessor.applyOutputs(channelState);

		reverbSection.decayKnob.bindByName(effectController, "decay");
		reverbSection.preDelayKnob.bindByName(effectController, "pDly");
		reverbSection.hiKnob.bindByName(effectController, "hi");
		reverbSection.rvbDelayKnob.bindByName(effectController, "rvbDly");
		reverbSection.diffusionSizeKnob.bindByName(effectController, "dfSize");
		reverbSection.rvbWidthKnob.bindByName(effectController, "rbvWid");

		reverbSection.erLoColorKnob.bindByName(effectController, "erLoColor");
		reverbSection.erHiColorKnob.bindByName(effectController, "erHiColor");
		reverbSection.earlyStartKnob.bindByName(effectController, "earlyStart");
		reverbSection.earlyStopKnob.bindByName(effectController, "earlyStop");
		reverbSection.earlyReductionKnob.bindByName(effectController, "earlyReduction");

		reverbSection.reverbLevelKnob.bindByName(effectController, "reverbLevel");
		reverbSection.reverbMuteToggle.bindTarget(effectController,  "reverbMute");
		reverbSection.earlyLevelKnob.bindByName(effectController, "earlyLevel");
		reverbSection.earlyMuteToggle.bindTarget(effectController, "earlyMute");
		reverbSection.dryLevelKnob.bindByName(effectController, "dryLevel");

		inputSection.inLevelKnob.bindByName(effectController, "inLvl");
		inputSection.outLevelKnob.bindByName(effectController, "outLvl");
		inputSection.source1Knob.bindByName(effectController, "src1");
		inputSection.source2Knob.bindByName(effectController, "src2");
		// The location control is a list view, so it uses bindPreset like the type selectors.
		inputSection.locationKnob.bindPreset(effectController, "loc");

		crossoverSection.lowCutKnob.bindByName(effectController, "lc");
		// This knob uses the same name, "hi", as reverbSection.hiKnob, so both controls follow one
		// parameter.
		crossoverSection.highKnob.bindByName(effectController, "hi");
		crossoverSection.lowDampKnob.bindByName(effectController, "loDamp");

		crossoverSection.xOverLowKnob.bindByName(effectController, "xOverLow");
		crossoverSection.xOverMidKnob.bindByName(effectController, "xOverMid");
		crossoverSection.xOverHighKnob.bindByName(effectController, "xOverHigh");
		crossoverSection.highSoftenKnob.bindByName(effectController, "hiSoften");

		crossoverSection.lowDecayKnob.bindByName(effectController, "loDecay");
		crossoverSection.midDecayKnob.bindByName(effectController, "midDecay");
		crossoverSection.hiMidDecayKnob.bindByName(effectController, "hiMidDecay");
		crossoverSection.highDecayKnob.bindByName(effectController, "hiDecay");

		diffusionSection.reverbTypeSelector.bindPreset(effectController, "reverbType");
		diffusionSection.diffusionKnob.bindByName(effectController, "diff");

		diffusionSection.modTypeSelector.bindPreset(effectController, "modType");
		diffusionSection.modRateKnob.bindByName(effectController, "modRate");
		diffusionSection.modDepthKnob.bindByName(effectController, "modDepth");

		// The order matters here. The controller and selector are set first, presets are read from
		// the selector's parameter options, and only then can refreshPresetButtons index into
		// presets.
		presetSection.currentController = effectController;
		presetSection.presetSelector = effectController.getTyped(ParamKeys.PRESET);
		presetSection.presets = presetSection.presetSelector.getParameter().getOptions();
		// Shows bank 0, which holds presets 0 to 9.
		presetSection.refreshPresetButtons(0);
	}

	/**
	 * Builds the panel's layout tree. The tab column and the stacked sections form the card
	 * content. ObjectFactory and MultiFactory wrap that content into a column, where the title
	 * sits above a row of padded content and the master toggle. The input bus, that column and the
	 * output bus are then laid out in a row, and the whole row gets 12 units of padding.
	 */
	@Override
	public final Overlay createLayout() {
		ExpandLayout content = new ExpandLayout(Dimens.unit *10, 0);

		ColumnLayout tabButtons = new ColumnLayout(Dimens.unit *3, 0);
		tabButtons.addChild(mainTab);
		tabButtons.addChild(setupTab);
		tabButtons.addChild(colorTab);
		tabButtons.addChild(glossTab);
		tabButtons.addChild(presetsTab);
		tabButtons.asLayout();
		content.addChild(tabButtons);

		// The five sections are nested as (((reverb, input), crossover), diffusion), presets.
		// showTab decides which one is visible.
		SplitLayout reverbInput = new SplitLayout(reverbSection, inputSection);
		SplitLayout xover = new SplitLayout(reverbInput, crossoverSection);
		SplitLayout diff = new SplitLayout(xover, diffusionSection);
		SplitLayout sections = new SplitLayout(diff, presetSection);

		content.addChild(sections);
		ExpandLayout full = new ExpandLayout(Dimens.unit, 0);
		full.addChild(inputProcessor);

		// The first entry of the returned list becomes the padded card content below.
		ArrayList<Overlay> pair = ObjectFactory.finishLayout(content);

		float margins = Dimens.smallGap;

		// The column returned here receives the title and the top row. Its fill and alignment
		// values are set just after.
		ColumnLayout mid = MultiFactory.addAndCreateEntry(pair, content, 0, 0.0F);

		mid.fill = 2;
		mid.alignment = 0;
		if (titleLabel != null) {
			PaddingLayout label = PaflFactory.createFader(titleLabel, 0.0F);
			// The bottom padding is zeroed so the title sits directly on the top row.
			label.bottom = 0.0F;
			label.asLayout();
			mid.addChild(label);
		}
		PaddingLayout cardContent = new PaddingLayout(pair.get(0));
		cardContent.setPadding(margins);
		cardContent.asLayout();
		SplitLayout topRow = new SplitLayout(cardContent, masterToggle);
		mid.addChild(topRow);
		mid.asLayout();
		float coWidth = mid.preferredSize.x;
		full.addChild(mid);
		full.addChild(outputProcessor);
		full.asLayout();

		// setPadding is given the single value of 12 units.
		PaddingLayout margin = new PaddingLayout(full);
		margin.setPadding(Dimens.unit *12);
		margin.asLayout();

		return margin;
	}

	/**
	 * Shows the section of the selected tab and hides the others. The tabs run Main, Setup,
	 * Color, Gloss, Presets, in the order the sections are added.
	 */
	public final void showTab(int tab) {
		// Any value outside 0 to 4 leaves all five sections hidden.
		reverbSection.setVisible(tab == 0);
		inputSection.setVisible(tab == 1);
		crossoverSection.setVisible(tab == 2);
		diffusionSection.setVisible(tab == 3);
		presetSection.setVisible(tab == 4);
	}

	/** A tab change lays the panel out again around the section now shown. */
	@Override
	public final void onValueChanged(Integer tab, Object source) {
		// The tab value is not read here, because visibility is already handled by the showTab
		// listener.
		updateLayout();
	}

	/**
	 * Groups the setup controls: input and output level, the location list and two source knobs. A
	 * toggle and label header sit over a column holding a single row.
	 */
	public static final class InputSection extends SimpleActorGroup {
		public final TextLabel setupLabel = new TextLabel(context, "Setup");
		public final StyledArea enableToggle = new StyledArea(context);
		public final BarKnob inLevelKnob = new BarKnob(context);
		public final BarKnob outLevelKnob = new BarKnob(context);
		public final BaseListView locationKnob = new BaseListView(context);
		public final BarKnob source1Knob = new BarKnob(context);
		public final BarKnob source2Knob = new BarKnob(context);

		public InputSection(ActivityNavigator context) {
			super(context);
			addChild(enableToggle);
			addChild(setupLabel);
			addChild(inLevelKnob);
			addChild(outLevelKnob);
			addChild(locationKnob);
			addChild(source1Knob);
			addChild(source2Knob);
		}

		@Override
		public final Overlay createDrawable() {
			// leading and right hold the header controls, and the content column is added as the
			// pair's child.
			PairLayout header = new PairLayout();
			header.leading = enableToggle;
			header.right = setupLabel;

			ColumnLayout content = new ColumnLayout(Dimens.unit, 0);
			ExpandLayout knobRow = new ExpandLayout(Dimens.unit, 0);
			knobRow.addChild(inLevelKnob);
			knobRow.addChild(outLevelKnob);
			knobRow.addChild(locationKnob);
			knobRow.addChild(source1Knob);
			knobRow.addChild(source2Knob);
			knobRow.asLayout();
			content.addChild(knobRow);
			content.asLayout();
			header.addChild(content);
			header.asLayout();
			return header;
		}
	}

	/**
	 * Groups the crossover controls into three rows under a toggle and label header. The rows are
	 * cut, damping and high shaping, then the three crossover points, then four band decays.
	 */
	public static final class CrossoverSection extends SimpleActorGroup {
		public final StyledArea enableToggle = new StyledArea(context);
		public final TextLabel crossoverLabel = new TextLabel(context, "Crossover");
		public final BarKnob lowCutKnob = new BarKnob(context);
		public final BarKnob lowDampKnob = new BarKnob(context);
		public final BarKnob highKnob = new BarKnob(context);
		public final BarKnob highSoftenKnob = new BarKnob(context);

		public final BarKnob xOverLowKnob = new BarKnob(context);
		public final BarKnob xOverMidKnob = new BarKnob(context);
		public final BarKnob xOverHighKnob = new BarKnob(context);

		public final BarKnob lowDecayKnob = new BarKnob(context);
		public final BarKnob midDecayKnob = new BarKnob(context);
		public final BarKnob hiMidDecayKnob = new BarKnob(context);
		public final BarKnob highDecayKnob = new BarKnob(context);

		public CrossoverSection(ActivityNavigator context) {
			super(context);
			addChild(enableToggle);
			addChild(crossoverLabel);

			addChild(lowCutKnob);
			addChild(lowDampKnob);
			addChild(highKnob);
			addChild(highSoftenKnob);

			addChild(xOverLowKnob);
			addChild(xOverMidKnob);
			addChild(xOverHighKnob);

			addChild(lowDecayKnob);
			addChild(midDecayKnob);
			addChild(hiMidDecayKnob);
			addChild(highDecayKnob);
		}

		@Override
		public final Overlay createDrawable() {
			// The pair is added to this wider-spaced row, but the pair itself is what gets
			// returned.
			ExpandLayout content = new ExpandLayout(Dimens.unit *3, 0);

			PairLayout pair = new PairLayout();
			pair.leading = enableToggle;
			pair.right = crossoverLabel;

			ColumnLayout column = new ColumnLayout(Dimens.unit, 0);
			ExpandLayout mainRow = new ExpandLayout(Dimens.unit, 0);
			mainRow.addChild(lowCutKnob);
			mainRow.addChild(lowDampKnob);
			mainRow.addChild(highKnob);
			mainRow.addChild(highSoftenKnob);
			mainRow.asLayout();
			column.addChild(mainRow);

			ExpandLayout xOverRow = new ExpandLayout(Dimens.unit, 0);
			xOverRow.addChild(xOverLowKnob);
			xOverRow.addChild(xOverMidKnob);
			xOverRow.addChild(xOverHighKnob);
			xOverRow.asLayout();
			column.addChild(xOverRow);

			ExpandLayout decayRow = new ExpandLayout(Dimens.unit, 0);
			decayRow.addChild(lowDecayKnob);
			decayRow.addChild(midDecayKnob);
			decayRow.addChild(hiMidDecayKnob);
			decayRow.addChild(highDecayKnob);
			decayRow.asLayout();
			column.addChild(decayRow);
			column.asLayout();

			pair.addChild(column);
			pair.asLayout();

			content.addChild(pair);
			content.asLayout();

			return pair;
		}
	}

	/**
	 * Holds two headed blocks placed side by side. The diffusion block has a reverb type list and
	 * a diffusion knob. The modulation block has a mod type list over a rate and depth row. Both
	 * blocks are wrapped in an AlignLayout.
	 */
	public static final class DiffusionSection extends SimpleActorGroup {
		public final StyledArea enableToggle = new StyledArea(context);
		public final TextLabel diffusionLabel = new TextLabel(context, "Diffusion");
		public final BaseListView reverbTypeSelector = new BaseListView(context);
		public final BarKnob diffusionKnob = new BarKnob(context);

		public final StyledArea modulationToggle = new StyledArea(context);
		public final TextLabel modulationLabel = new TextLabel(context, "Modulation");
		public final BaseListView modTypeSelector = new BaseListView(context);
		public final BarKnob modRateKnob = new BarKnob(context);
		public final BarKnob modDepthKnob = new BarKnob(context);

		public DiffusionSection(ActivityNavigator context) {
			super(context);
			addChild(enableToggle);
			addChild(modulationToggle);

			addChild(diffusionLabel);
			addChild(modulationLabel);

			addChild(reverbTypeSelector);
			addChild(diffusionKnob);

			addChild(modTypeSelector);
			addChild(modRateKnob);
			addChild(modDepthKnob);
		}

		@Override
		public final Overlay createDrawable() {
			ExpandLayout content = new ExpandLayout(Dimens.unit *3, 0);


			{
				PairLayout pair = new PairLayout();
				pair.leading = enableToggle;
				pair.right = diffusionLabel;

				ColumnLayout column = new ColumnLayout(Dimens.unit, 0);
				column.addChild(reverbTypeSelector);

				column.addChild(diffusionKnob);
				column.asLayout();

				pair.addChild(column);
				pair.asLayout();
				content.addChild(pair);
			}

			{
				PairLayout pair2 = new PairLayout();
				pair2.leading = modulationToggle;
				pair2.right = modulationLabel;

				ColumnLayout column = new ColumnLayout(Dimens.unit, 0);
				column.addChild(modTypeSelector);

				ExpandLayout rateAndDepthRow = new ExpandLayout(Dimens.unit, 0);
				rateAndDepthRow.addChild(modRateKnob);
				rateAndDepthRow.addChild(modDepthKnob);
				rateAndDepthRow.asLayout();
				column.addChild(rateAndDepthRow);

				column.asLayout();

				pair2.addChild(column);
				pair2.asLayout();

				content.addChild(pair2);
			}

			content.asLayout();
			Overlay aligned = new AlignLayout(content);

			return aligned;
		}
	}

	/**
	 * Lays out the main reverb controls in two bands. The top band holds a card with six knobs in
	 * two rows, titled and toggled like the panel's own card, next to the early-reflection block.
	 * The bottom band holds the reverb level and mute, early level and mute, and dry level,
	 * separated by fixed-width boxes.
	 */
	public static final class ReverbSection extends SimpleActorGroup {
		public final StyledArea mainReverbToggle = new StyledArea(context);
		public final TextLabel mainReverbLabel = new TextLabel(context, "Main Reverb");

		public final BarKnob decayKnob = new BarKnob(context);
		public final BarKnob preDelayKnob = new BarKnob(context);
		public final BarKnob hiKnob = new BarKnob(context);
		public final BarKnob rvbDelayKnob = new BarKnob(context);
		public final BarKnob diffusionSizeKnob = new BarKnob(context);
		public final BarKnob rvbWidthKnob = new BarKnob(context);

		public final StyledArea mainEarlyToggle = new StyledArea(context);
		public final TextLabel mainEarlyLabel = new TextLabel(context, "Main Early");
		public final BarKnob erLoColorKnob = new BarKnob(context);
		public final BarKnob erHiColorKnob = new BarKnob(context);
		public final BarKnob earlyStartKnob = new BarKnob(context);
		public final BarKnob earlyStopKnob = new BarKnob(context);
		public final BarKnob earlyReductionKnob = new BarKnob(context);

		public final BarKnob reverbLevelKnob = new BarKnob(context);
		public final SoloButton reverbMuteToggle = new SoloButton(context, "Mute", "red");
		public final BarKnob earlyLevelKnob = new BarKnob(context);
		public final SoloButton earlyMuteToggle = new SoloButton(context, "Mute", "red");
		public final BarKnob dryLevelKnob = new BarKnob(context);

		public ReverbSection(ActivityNavigator context) {
			super(context);
			addChild(mainReverbToggle);
			addChild(mainEarlyToggle);

			addChild(mainReverbLabel);
			addChild(decayKnob);
			addChild(preDelayKnob);
			addChild(hiKnob);
			addChild(rvbDelayKnob);
			addChild(diffusionSizeKnob);
			addChild(rvbWidthKnob);

			addChild(mainEarlyLabel);
			addChild(erLoColorKnob);
			addChild(erHiColorKnob);

			addChild(earlyStartKnob);
			addChild(earlyStopKnob);
			addChild(earlyReductionKnob);

			addChild(reverbLevelKnob);
			addChild(reverbMuteToggle);
			addChild(earlyLevelKnob);
			addChild(earlyMuteToggle);
			addChild(dryLevelKnob);
		}

		@Override
		public final Overlay createDrawable() {
			ColumnLayout content = new ColumnLayout(Dimens.unit *3, 0);

			{
				ExpandLayout horizontal = new ExpandLayout(Dimens.unit *3, 0);

				{
					// addAndCreateEntry fills this list, and a zero margin is passed to it.
					ArrayList<Overlay> list = new ArrayList<>();
					float margins = 0;
					Vec2 size = new Vec2(0.0F, 0.0F);

					float pad = Dimens.smallGap;

					{
						ColumnLayout content2 = new ColumnLayout(Dimens.unit, 0);
						{

							ExpandLayout row1 = new ExpandLayout(Dimens.unit, 0);
							row1.addChild(decayKnob);
							row1.addChild(preDelayKnob);
							row1.addChild(hiKnob);
							row1.asLayout();
							content2.addChild(row1);
						}
						{

							ExpandLayout row2 = new ExpandLayout(Dimens.unit, 0);
							row2.addChild(rvbDelayKnob);
							row2.addChild(diffusionSizeKnob);
							row2.addChild(rvbWidthKnob);
							row2.asLayout();
							content2.addChild(row2);
						}
						content2.asLayout();

						// These are the same card-building steps createLayout uses: a column with
						// the label over a top row of padded content and the toggle.
						ColumnLayout mid = blob.netheader.MultiFactory.addAndCreateEntry(list, content2, 0, margins);
						mid.fill = 2;
						mid.alignment = 0;

						if (mainReverbLabel != null) {
							PaddingLayout label = PaflFactory.createFader(mainReverbLabel, 0.0F);
							label.bottom = 0.0F;
							label.asLayout();
							mid.addChild(label);
						}

						// This needs addAndCreateEntry to have put at least one entry in the list,
						// or ArrayList.get(0) throws IndexOutOfBoundsException.
						PaddingLayout cardContent = new PaddingLayout(list.get(0));
						cardContent.setPadding(pad);
						cardContent.asLayout();
						SplitLayout topRow = new SplitLayout(cardContent, mainReverbToggle);
						mid.addChild(topRow);

						mid.asLayout();
						size.set(mid.preferredSize);
						horizontal.addChild(mid);
					}

					{
						PairLayout pair = new PairLayout();
						pair.leading = mainEarlyToggle;
						pair.right = mainEarlyLabel;
						ColumnLayout earlyContent = new ColumnLayout(Dimens.unit, 0);
						{
							ExpandLayout row1 = new ExpandLayout(Dimens.unit, 0);
							row1.addChild(erLoColorKnob);
							row1.addChild(erHiColorKnob);
							// A FixedBox with position.x set to 90 units is added as a third item
							// after the two colour knobs.
							Widget box = new FixedBox(context);
							box.position.x = Dimens.unit *90;
							row1.addChild(box);
							row1.asLayout();
							earlyContent.addChild(row1);
						}
						{
							ExpandLayout row2 = new ExpandLayout(Dimens.unit, 0);
							row2.addChild(earlyStartKnob);
							row2.addChild(earlyStopKnob);
							row2.addChild(earlyReductionKnob);
							row2.asLayout();
							earlyContent.addChild(row2);
						}
						earlyContent.asLayout();
						pair.addChild(earlyContent);
						pair.asLayout();
						horizontal.addChild(pair);
					}
					horizontal.asLayout();
					content.addChild(horizontal);
				}

				{
					// The row itself has no spacing, so the gaps between the level groups come
					// only from the 25-unit fixed boxes.
					ExpandLayout horizontal2 = new ExpandLayout(0.0F, 0);
					{
						ExpandLayout reverb = new ExpandLayout(Dimens.unit *3, 0);
						reverb.addChild(reverbLevelKnob);
						reverb.addChild(reverbMuteToggle);
						reverb.asLayout();
						horizontal2.addChild(reverb);
					}
					{
						Widget box = new FixedBox(context);
						box.position.x = Dimens.unit *25;
						horizontal2.addChild(box);
					}

					{
						ExpandLayout early = new ExpandLayout(Dimens.unit *3, 0);
						early.addChild(earlyLevelKnob);
						early.addChild(earlyMuteToggle);
						early.asLayout();
						horizontal2.addChild(early);
					}
					{
						Widget box = new FixedBox(context);
						box.position.x = Dimens.unit *25;
						horizontal2.addChild(box);
					}
					{
						horizontal2.addChild(dryLevelKnob);
					}

					horizontal2.asLayout();
					content.addChild(horizontal2);
				}
				content.asLayout();
			}
			return content;
		}
	}

	/**
	 * Lets the user page through the effect's presets and load one. Bank buttons choose a page,
	 * the ten preset buttons show the names on that page, and the load button writes the chosen
	 * preset to the effect. Nothing here acts until populate has set currentController,
	 * presetSelector and presets.
	 */
	public static final class PresetSection extends SimpleActorGroup implements IntListener {
		public final StyledArea enableToggle  = new StyledArea(context);
		public final TextLabel presetsLabel = new TextLabel(context, "Presets");

		/**
		 * Five banks of ten buttons reach preset indices 0 to 49 at most.
		 */
		public final SoloButton bankButtons[] = new SoloButton[5];
		public final SoloButton presetButtons[] = new SoloButton[10];
		public final InputView loadButton = new InputView(context, "Load", 0);

		/**
		 * These stay null until populate runs, and the bank listener and onIntChanged check
		 * currentController first.
		 */
		public Effect<?> currentController;
		public Slot<Integer> presetSelector;
		public Option[] presets;
		/**
		 * Holds the chosen preset's absolute index across all banks, not its position within a
		 * bank.
		 */
		public final ValueHolder<Integer> presetIndexHolder = new ValueHolder<>(0);


		public PresetSection(ActivityNavigator context) {
			super(context);

			addChild(enableToggle);
			addChild(presetsLabel);
			addChild(loadButton);

			// This holder is local, so bank selection is reachable only through the bank buttons
			// and their listener.
			ValueHolder<Integer> bankHolder = new ValueHolder<>(0);

			for (int i = 0; i < bankButtons.length; ++ i) {
				// Index i gets label i+1, so the buttons read Bank 1 to Bank 5 for holder values 0
				// to 4.
				String label = "Bank " + (i+1);
				SoloButton b = new SoloButton(context, label);
				b.bindStateAndShow(new IntEqualityBinding(i, bankHolder), true);
				bankButtons[i] = b;
				addChild(b);
			}

			for (int i = 0; i < presetButtons.length; ++ i) {
				// Preset buttons start with empty text, and refreshPresetButtons fills in the
				// names.
				String label = "";
				SoloButton b = new SoloButton(context, label);
				presetButtons[i] = b;
				addChild(b);
			}

			// Without the guard, a bank change before populate would make refreshPresetButtons
			// read presets while it is still null.
			bankHolder.addListener((newInt, source) -> {
				if (currentController == null)
					return;
				refreshPresetButtons(newInt);
			});
			// The load button is given this section as its parent listener, and onIntChanged is
			// this section's IntListener callback.
			loadButton.parentListener = this;
		}

		@Override
		public final Overlay createDrawable() {
			PairLayout content = new PairLayout();
			content.leading = enableToggle;
			content.right = presetsLabel;

			// The row holds the bank column, two columns of five preset buttons and then the load
			// button.
			ExpandLayout row = new ExpandLayout(Dimens.unit * 20, 0);

			ColumnLayout banks = new ColumnLayout(Dimens.unit, 0);
			for (SoloButton b : bankButtons) {
				banks.addChild(b);
			}
			banks.asLayout();
			row.addChild(banks);

			ExpandLayout presets = new ExpandLayout(Dimens.unit * 10, 0);

			ColumnLayout presetsA = new ColumnLayout(Dimens.unit, 0);
			presetsA.fill = 1;
			// Buttons 0 to 4 fill the first column and 5 to 9 the second.
			for (int i = 0; i < 5; ++i) {
				presetsA.addChild(presetButtons[i]);
			}
			presetsA.asLayout();
			// Set after asLayout, so it replaces whatever width that call left there, giving both
			// columns the same 150 units.
			presetsA.preferredSize.x = Dimens.unit * 150;
			presets.addChild(presetsA);

			ColumnLayout presetsB = new ColumnLayout(Dimens.unit, 0);
			presetsB.fill = 1;
			for (int i = 5; i < presetButtons.length; ++i) {
				presetsB.addChild(presetButtons[i]);
			}
			presetsB.asLayout();
			presetsB.preferredSize.x = Dimens.unit * 150;
			presets.addChild(presetsB);

			presets.asLayout();
			row.addChild(presets);
			row.addChild(loadButton);

			row.asLayout();
			content.addChild(row);
			content.asLayout();
			return content;
		}


		// Each bank shows one page of presets, one per preset button.
		public final void refreshPresetButtons(int bankIndex) {
			SoloButton[] b = presetButtons;
			// The page starts at bank times ten. For example, bank 2 with 23 presets gives
			// startIndex 20: buttons 0 to 2 show presets 20 to 22, and buttons 3 to 9 are hidden.
			int startIndex = bankIndex * b.length;


			for (int i = 0; i < b.length; ++i) {
				SoloButton button = b[i];
				button.getRoot();
				int presetIndex = startIndex +i;
				if (presetIndex >= presets.length) {
					button.setVisible(false);
				} else {
					button.setText(presets[presetIndex].getValue());
					// Binding with the absolute index keeps the selection tied to one preset.
					// Choosing preset 23 puts 23 in the holder, and only button 3 of bank 2
					// matches that value.
					button.bindState(new IntEqualityBinding(presetIndex, presetIndexHolder));
				}
			}
		}

		/**
		 * Ignores clickIndex. It writes the preset index held in presetIndexHolder to the preset
		 * selector, then sets the "presetGo" parameter to false, with this section as the source
		 * of both changes. It returns early if populate has not run yet.
		 */
		@Override
		public final void onIntChanged(int clickIndex) {
			if (currentController == null)
				return;
			presetSelector.set(presetIndexHolder.value, this);
			currentController.bindByName("presetGo").set(Boolean.FALSE, this);
		}
	}
}
