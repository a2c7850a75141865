/*
 * Edits a processor whose "speed" parameter has a set of options. The options appear as voice
 * buttons above a row holding input gain, a peak meter, a curve graph and output gain. bindState
 * hides the parallel mixer, binds the gains and graph to the EqualizerBase, and labels and binds
 * each voice button from the speed parameter's options. getNode builds the layout and wraps the
 * controls in a section beside the bypass area.
 */
package blob.fxeditors;

import blob.binding4.IntEqualityBinding;
import blob.strip5.SoloButton;
import blob.overlay.Overlay;
import blob.meter4.BarGraph;
import blob.meter4.PeakMeter;
import blob.param.curve.ParamCurveSet;
import blob.dial.BarKnob;
import blob.host.LauncherDelegate;
import blob.layout4.AlignLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.fxpanel.ObjectFactory;
import blob.netheader.MultiFactory;
import blob.mixer28.AbstractMixerScreen;
import blob.notify.MixService;
import blob.mixsession.MixerBase;
import blob.model.ContainerNode;
import blob.module.ProcessorModule;
import blob.binding7.Slot;
import blob.d5.Option;
import blob.dynamicspanel.BasePanel;
import blob.param4.Parameter2;
import blob.equalizer7.EqualizerBase;
import blob.screen.ActivityNavigator;
import blob.f0.Dimens;
import blob.shapes.StyledArea;
import blob.ui3.Widget;

import java.util.ArrayList;

public final class SpeedVoicesModule extends BasePanel
{
	public final BarKnob inputGain = new BarKnob(context);

	public final BarKnob outputGain = new BarKnob(context);

	/**
	 * Draws the node's state on a logarithmic curve scale.
	 */
	public final BarGraph shapeEffect = new BarGraph(context, ParamCurveSet.LOG_SCALE, false);

	public final StyledArea bypassSwitch = new StyledArea(context);

	/**
	 * Fixed at three buttons; bindState fills them in order from the speed options.
	 */
	public final SoloButton[] voices = new SoloButton[] {
			new SoloButton(context, ""),
			new SoloButton(context, ""),
			new SoloButton(context, "")
	};

	public final PeakMeter voiceEffect;

	@Override
	public final void bindState(ContainerNode node, ProcessorModule module, MixerBase mixer)
	{
		EqualizerBase eq = (EqualizerBase) node;

		parallelMixer.visible = false;

		equalizer.applySettings(module, eq.getFilter());

		shapeEffect.setSource(eq.state);
		inputGain.bindModel(eq.getThreshold());
		outputGain.bindModel(eq.getGain());

		Slot speed = eq.bindByName("speed");

		Parameter2 parameter = speed.getParameter();
		Option[] options = parameter.getOptions();

		// Button i takes option i's text and code. More than three options would run past the
		// array; with fewer, the remaining buttons keep what they already held.
		for(int i = 0; i < options.length; i++)
		{
			SoloButton button = voices[i];

			Option option = options[i];

			button.setText(option.getValue());
			// The binding ties the button to the speed slot through this option's code.
			button.bindState(new IntEqualityBinding(option.code, speed));
		}
	}

	@Override
	public final Overlay getNode()
	{
		float spacing = Dimens.spacing;

		ColumnLayout column = new ColumnLayout(spacing, 0);

		float gap = Dimens.spacing;

		ExpandLayout voiceRow = new ExpandLayout(gap, 0);

		for(SoloButton voice : voices)
		{
			voiceRow.add(voice);
		}

		voiceRow.asLayout();

		column.add(voiceRow);

		// The meter and graph both get y set to two layout units, for example 80 when the unit is
		// 40.
		float height = Dimens.unit * 2.0F;

		Widget meter = voiceEffect;
		meter.position.y = height;

		Widget graph = shapeEffect;
		graph.position.y = height;

		float rowGap = Dimens.spacing;

		ExpandLayout gainRow = new ExpandLayout(rowGap, 0);

		gainRow.add(inputGain);
		gainRow.add(voiceEffect);
		gainRow.add(shapeEffect);
		gainRow.add(outputGain);

		gainRow.asLayout();

		column.add(gainRow);

		ArrayList<Overlay> list = ObjectFactory.finishLayout(column);

		float padding = Dimens.spacing;

		// The voice and gain rows become one section, whose padded content is split with the
		// bypass area.
		ColumnLayout section = MultiFactory.addAndCreateEntry(list, column, 0, 0.0F);

		section.alignment = 2;
		section.fill = 0;

		Overlay content = list.get(0);
		PaddingLayout contentLayout = new PaddingLayout(content);
		contentLayout.setPadding(padding);
		contentLayout.asLayout();

		StyledArea area = bypassSwitch;

		section.add(new SplitLayout(contentLayout, area));

		section.asLayout();

		float width = section.size.x;

		return new AlignLayout(section);
	}

	public SpeedVoicesModule(ActivityNavigator app)
	{
		super(app);

		{
			LauncherDelegate launcher = app.launcher;
			AbstractMixerScreen screen = (AbstractMixerScreen) launcher.context;
			MixService service = launcher.config;
			// The meter reads from the current session held by the launcher's config at the time
			// the panel is built.
			voiceEffect = new PeakMeter(service.currentSession, app);
		}

		addChild(bypassSwitch);
		addChild(inputGain);
		addChild(outputGain);
		addChild(voiceEffect);
		addChild(shapeEffect);

		// Every voice button is added as a child here, before bindState gives it any text.
		for(int i = 0; i < voices.length; i++)
		{
			addChild(voices[i]);
		}
	}
}
