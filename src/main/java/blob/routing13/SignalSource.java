package blob.routing13;

import blob.binding4.FormattedString;
import blob.dynamics2.InsertEffect;
import blob.binding.Effect;
import blob.pref.DefaultingValue;
import blob.propertytree.ExportedProperty;
import blob.mixsession.PreampControl;
import blob.module.ProcessorModule;
import blob.model.DataModelNode;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.param4.Parameter2;
import blob.send.ChannelSend;
import blob.e4.Pair2;
import blob.binding7.Slot;
import blob.wing.WingChannel;

import java.util.ArrayList;
import java.util.List;

import org.dranevik.mixingstation.core.data.console.routing.SignalSourceEnum;

/**
 * <p>
 * Represents a selectable source with an index, label, and optional hierarchy metadata.
 * </p>
 * 
 * <p>
 * This class acts as a lightweight model object for routing, indexing, and associating module references.
 * </p>
 */
public class SignalSource extends DataModelNode
{
	@ExportedProperty(chKey = "name")
	public Slot<String> nameValue;
	@ExportedProperty(chKey = "color")
	public Slot<Integer> colorValue;
	
	@ExportedProperty(chKey = "mute")
	public Slot<Boolean> muteValue;

	public WingChannel sourceType;

	public ProcessorModule sourceRef;
	public Pair2<InsertEffect, Integer> slotValue;

	public SignalSource.Span groupRef;
	public PreampControl streamRef;
	public ChannelSend routeRef;

	/**
	 * For a StereoPair this holds the pair index, while getIndex reports the left half's index.
	 */
	public final int index;
	/**
	 * When pairing, leftFlag sources are dropped and rightFlag sources stay unpaired.
	 */
	public boolean leftFlag;
	public boolean rightFlag;

	public boolean copyFlag;
	/** A fixed entry that is no console channel: None, talkback, signal generator, FX rack. */
	public boolean special;
	public String label;
	public String suffix;

	public SignalSource (int i, String name)
	{
		// Empty by default, so label builders can call isEmpty without a null check.
		suffix = "";
		index = i;
		label = name;
	}

	public SignalSource (int i)
	{
		suffix = "";
		index = i;
	}

	public static final class StereoPair extends SignalSource
	{
		public final SignalSource left;
		public final SignalSource right;

		public StereoPair (int i, SignalSource l, SignalSource r, String name)
		{
			super (i, name);
			left = l;
			right = r;
		}
		
		@Override
		public final int getIndex ()
		{
			return left.index;
		}
	}

	public static final class Span
	{
		public final int start;
		public final int end;

		/**
		 * start is taken from the effect's count at construction.
		 */
		public Span (Effect<?> fx, int endIdx)
		{
			start = fx.getCount ();
			end = endIdx;
		}

		public Span (int a, int b)
		{
			start = a;
			end = b;
		}
	}

	/**
	 * Only options typed as SignalSourceEnum[] add members; any other options give an empty group
	 * with id 0 and no label.
	 */
	public static SignalGroup<SignalSource> fromSignalSources (Parameter2 parameter)
	{
		SignalGroup<SignalSource> group = new SignalGroup<SignalSource> ("", 0, null);

		Option[] options = parameter.getOptions ();
		if (options instanceof SignalSourceEnum[])
		{
			SignalSourceEnum[] signalSourcesEnum = (SignalSourceEnum[]) options;
			for (SignalSourceEnum enum_ : signalSourcesEnum)
			{
				group.members.add (enum_.signalSource);
			}
		}

		return group;
	}

	/**
	 * Builds a display label from the group name, the source label and the optional suffix.
	 * 
	 * @param model
	 *            the source group/model
	 * @param source
	 *            the signal source
	 * @return the constructed label string, or "N/A" without a source
	 */
	public static String describeWithGroup (SignalGroup<?> model, SignalSource source)
	{
		// Group "Ch", label "1" and suffix "L" give "Ch 1 L"; a null model leaves out the group
		// part.
		if (source == null)
		{
			return "N/A";
		}
		String label = source.getLabel ();

		if (model != null)
		{
			label = model.name + " " + label;
		}

		if (!source.suffix.isEmpty ())
			label = label + " " + source.suffix;

		return label;
	}

	/**
	 * Builds a display label from the group label, the source label and the optional suffix.
	 * 
	 * @param model
	 *            the source group/model
	 * @param source
	 *            the signal source
	 * @return the constructed label string
	 */
	public static String describeWithGroupName (SignalGroup<?> model, SignalSource source)
	{
		String label = model.description != null ? model.description + " " + source.getLabel () : source.getLabel ();

		if (!source.suffix.isEmpty ())
			label = label + " " + source.suffix;

		return label;
	}

	/**
	 * The label is the module's fallback name, and the module becomes sourceRef.
	 */
	public static SignalSource createFromSource (int idx, ProcessorModule pm)
	{
		SignalSource src = new SignalSource (idx);
		src.label = pm.settings.nameModel.fallback;
		src.sourceRef = pm;
		return src;
	}

	/**
	 * Enum values are positions in the member list from 0, not source indexes.
	 */
	public static SteppedSlider buildSourceEnum (SignalGroup<SignalSource> destGroup)
	{
		List<SignalSourceEnum> enums = new ArrayList<SignalSourceEnum> ();
		int i = 0;
		for (SignalSource src : destGroup.members)
		{
			enums.add (new SignalSourceEnum (null, src, i));
			i++;
		}

		SignalSourceEnum[] objects = enums.toArray (new SignalSourceEnum[0]);
		return new SteppedSlider ("Source", objects);
	}

	/**
	 * Copies the shared references of this source to another source.
	 */
	public final void copyTo (SignalSource target)
	{
		target.nameValue = this.nameValue;
		target.muteValue = this.muteValue;
		target.colorValue = this.colorValue;
		
		target.sourceRef = this.sourceRef;
		target.streamRef = this.streamRef;
		target.routeRef = this.routeRef;
		
		target.groupRef = this.groupRef;
		target.slotValue = this.slotValue;

		target.copyFlag = this.copyFlag;

	}

	/**
	 * An explicit colour slot wins over the module's colour; null when neither exists.
	 */
	public final Slot<Integer> resolveColor ()
	{
		return colorValue != null
			? colorValue
			: sourceRef != null
				? sourceRef.settings.color
				: null;
	}

	/**
	 * Retrieves the display label.
	 * 
	 * @return the label string
	 */
	public String getLabel ()
	{
		return label;
	}

	/**
	 * @return the source index
	 */
	public int getIndex ()
	{
		return index;
	}

	/**
	 * Name "Vox" with suffix "R" gives "Vox R"; null when there is no name at all.
	 */
	public final Slot<String> resolveLabel ()
	{
		Slot<String> name = resolveName ();

		return name != null
			? suffix.isEmpty ()
				? name
				: new FormattedString ("%s " + suffix, name)
			: null;
	}

	/**
	 * When falling back to the module name, each call creates a new listener.
	 */
	public final Slot<String> resolveName ()
	{
		return nameValue != null
			? nameValue
			: sourceRef != null
				? new DefaultingValue.ValueListener<> (sourceRef.settings.nameModel)
				: null;
	}
}
