package blob.modules;

import blob.binding.Effect;
import blob.dial.BarKnob;
import blob.dynamics2.ParamKeys;
import blob.effects18.TransientControllerEffect;
import blob.f0.Dimens;
import blob.fxpanel3.BaseMenuPanel;
import blob.layout4.AlignLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.mixsession.MixerBase;
import blob.model.Node2;
import blob.overlay.Overlay;
import blob.rack3.ChannelState;
import blob.screen.ActivityNavigator;
import blob.strip5.SoloButton;
import blob.strip5.SoloButton.OnOffSoloButton;

/**
 * Panel of the Transient Controller: its two sections side by side, each a column of pre gain,
 * attack, sustain and post gain knobs with its Transient and On switches, and the Link switch
 * between them.
 */
public final class PitchShiftModule extends BaseMenuPanel
{
	public final BarKnob[] knobs = new BarKnob[8];
	public final OnOffSoloButton[] modes = new OnOffSoloButton[2];
	public final OnOffSoloButton[] enables = new OnOffSoloButton[2];
	public final SoloButton link = new OnOffSoloButton(context);

	public PitchShiftModule(ActivityNavigator app)
	{
		super(app);
		for (int i = 0; i < knobs.length; i++)
		{
			addChild(knobs[i] = new BarKnob(context));
		}
		for (int i = 0; i < 2; i++)
		{
			addChild(modes[i] = new OnOffSoloButton(context));
			addChild(enables[i] = new OnOffSoloButton(context));
		}
		addChild(link);
	}

	/**
	 * Section one fills knobs 0 to 3, section two knobs 4 to 7, by the keys that
	 * TransientSection.configureBand binds.
	 */
	@Override
	public final void populate(Effect<?> effect, ChannelState channel, int slot, MixerBase<?> mixer)
	{
		TransientControllerEffect controller = (TransientControllerEffect) effect;
		Node2[] sections = {controller.sectionOne, controller.sectionTwo};
		for (int i = 0; i < 2; i++)
		{
			Node2 section = sections[i];
			knobs[i * 4].bindByKey(ParamKeys.CompressorKeys.IN_GAIN, section);
			knobs[i * 4 + 1].bindByKey(ParamKeys.CompressorKeys.ATTACK, section);
			knobs[i * 4 + 2].bindByKey(ParamKeys.CompressorKeys.HOLD, section);
			knobs[i * 4 + 3].bindByKey(ParamKeys.GAIN, section);
			modes[i].bindTarget(section, "trnsMd");
			enables[i].bindFromSource(ParamKeys.ON, section);
		}
		link.bindTarget(controller, "link");
	}

	@Override
	public final Overlay createLayout()
	{
		ExpandLayout row = new ExpandLayout(Dimens.spacing * 10.0F, 0);
		row.add(createColumn(0));
		ColumnLayout middle = new ColumnLayout(Dimens.spacing, 0);
		middle.add(link);
		middle.asLayout();
		row.add(middle);
		row.add(createColumn(1));
		row.asLayout();
		return new AlignLayout(row);
	}

	public final ColumnLayout createColumn(int section)
	{
		ColumnLayout column = new ColumnLayout(Dimens.spacing, 0);
		column.add(enables[section]);
		column.add(modes[section]);
		for (int i = 0; i < 4; i++)
		{
			column.add(knobs[section * 4 + i]);
		}
		column.asLayout();
		return column;
	}
}
