/*
 * Binds four limiter channels to control slots 0 to 3, with input and output gain, attack,
 * release, a five-position ratio selector and mix. reset() fills each channel from its slot, adds
 * it to a container, and registers the container under PAGES after the loop. The on switch,
 * attack, release and mix use typed keys, while input, output and ratio bind by string key.
 */
package blob.effects7;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.binding.ParamItem;
import blob.binding4.PropertyFactory;
import blob.channellink.LinkingPropertyFactory;
import blob.dynamics2.ParamKeys;
import blob.dynamics2.ParamKeys.CompressorKeys;
import static blob.rack3.ParamKeys.PAGES;
import blob.model.DataModelNode;
import blob.model.TypedContainer;
import blob.d5.Option;
import blob.d5.SteppedSlider;

public final class Kt1176Limiter extends ModuleBase
{
	@Override
	public EffectType getCategory()
	{
		return EffectType.DYNAMICS;
	}

	@Override
	public void reset()
	{
		final TypedContainer channels = new TypedContainer<>(ParamItem.class);

		for (int i = 0; i < 4; i++)
		{
			final DataModelNode channel = new Kt1176Channel(i);
			final EffectBank.ControlSet params = this.params.getSlot(i);

			channel.bindTyped(ParamKeys.ON, params.getControl("active").createToggle(1, "On"));

			// input
			channel.bindValue("inputGain",
				params.getControl("inputGain").createFloat("Input", -48, 0, .1f, false, " dB", 1, .5f, 0));

			// output
			channel.bindValue("outputGain",
				params.getControl("outputGain").createFloat("Output", -48, 0, .1f, false, " dB", 1, .5f, 0));

			// Release time
			channel.bindTyped(CompressorKeys.RELEASE,
				params.getControl("release").createFloat("Release", 1, 7, .1f, false, "", 1, .5f, 0));

			// Attack time
			channel.bindTyped(CompressorKeys.ATTACK,
				params.getControl("attack").createFloat("Attack", 1, 7, .1f, false, "", 1, .5f, 0));

			// Ratio
			final LinkingPropertyFactory pRatio = params.getControl("ratio");

			// The ratio choices are a fixed list of five Options, each carrying its array index
			// twice, so position 2 holds "12" with both numbers 2. A new choice would grow the
			// array and follow the same numbering.
			final Option[] curveOptions = new Option[5];

			curveOptions[0] = new Option("4", 0, 0);
			curveOptions[1] = new Option("8", 1, 1);
			curveOptions[2] = new Option("12", 2, 2);
			curveOptions[3] = new Option("20", 3, 3);
			curveOptions[4] = new Option("All", 4, 4);

			final SteppedSlider Spratio = new SteppedSlider("Ratio", curveOptions);

			// The ratio control is not made through createFloat. Instead it is wrapped with the
			// stepped slider in an integer binding, and that binding is what gets stored under the
			// key "re".
			final PropertyFactory.IntValueBinding pratioFinal = new PropertyFactory.IntValueBinding(pRatio, Spratio);
			channel.bindValue("re", pratioFinal);

			// Mix
			channel.bindTyped(ParamKeys.MIX,
				params.getControl("mix").createFloat("Mix", 0, 100, 1, false, " %", 0, 1, 0));

			channels.addContainerChild(channel, false);
		}

		addNamed(channels, PAGES);
	}

	@Override
	public String getName()
	{
		return "KT1176LimitingAmp";
	}

	public Kt1176Limiter(final EffectModule module)
	{
		super(module);
	}

	public static final class Kt1176Channel extends ParamItem.IndexedItem
	{
		public Kt1176Channel(final int index)
		{
			super(index);
		}
	}
}
