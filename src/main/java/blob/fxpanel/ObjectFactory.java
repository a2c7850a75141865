/*
 * One object serves eight callback interfaces. The kind fixed at construction picks what
 * get(Object) and getLabel return, and the other interface methods ignore it. The static helpers
 * alongside cover SLF4J level checks, a write followed by a read on a byte stream, string joining,
 * layout finishing, and throwing an IOException without a throws clause.
 */
package blob.fxpanel;

import java.io.IOException;
import java.util.ArrayList;

import blob.stage.Actor;
import blob.equalizer3.BandSetImpl;
import blob.buffer.ByteStream;
import blob.strips4.ChannelStrip;
import blob.d5.Holder;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.console3.MessageParser;
import blob.effects4.FxProcessor.EffectFactory;
import blob.binding.Effect;
import blob.values.Group;
import blob.eq3.EqSource;
import blob.eq5.EqBandsPanelB;
import blob.equalizer7.EqualizerModel;
import blob.listing.Item;
import blob.listing.ItemFilter;
import blob.util2.Action.BiConsumer;
import blob.util2.Supplier.Mapper;
import blob.param4.Parameter2;
import blob.labels.DelegatingLayout;
import blob.labels.ExtendedLabels;
import blob.layout4.ExpandLayout;
import blob.layout4.LayoutBox;
import blob.layout4.PaddingLayout;
import blob.layout4.PairLayout;
import blob.fxpanel3.BaseMenuPanel;
import blob.fxpanel3.ListPanel;
import blob.screen.ActivityNavigator;
import blob.choices.Choices;
import blob.console8.FilteredPage;
import blob.e4.Pair2;
import blob.param.curve.HasLabel;
import blob.stages.SendPreset;
import blob.module.ProcessorModule;
import blob.presets11.ParameterRestorer;
import blob.mixersetup.MixConfigScreen.Strip;
import blob.binding7.Slot;
import blob.signal.SlotGroup;
import blob.nodes2.PlainStage;
import blob.wizard.SetupWizard.WizardState;
import blob.result2.Producer;
import blob.processor.ViewFactory;
import blob.popup.WizardPopup.WizardCompletionListener;
import org.dranevik.mixingstation.core.data.console.impl.allenheath.gld.network.ahnet.AhnetBoxConfig;
import org.slf4j.Logger;
import org.slf4j.event.Level;

public final class ObjectFactory implements ItemFilter, EffectFactory, BiConsumer, ViewFactory, HasLabel, blob.util2.Supplier, WizardCompletionListener, Mapper
{
	/**
	 * Selects the branch in get(Object) and getLabel, and any value without its own case falls to
	 * the default in each.
	 */
	public final int kind;
	
	@Override
	public final Object get()
	{
		// Kind 21 and every other kind yield a PlainStage(1).
		switch (kind)
		{
			case 21:
				return new PlainStage(1);
			default:
				return new PlainStage(1);
		}
	}
	
	@Override
	public final Object get(final Object item)
	{
		// Each case casts item to the type its kind expects, so a mismatched item throws
		// ClassCastException. Kind 17 pairs eq1 with store, and any unlisted kind wraps eq2 of a
		// ProcessorModule.
		switch (kind)
		{
			case 14:
				return ((ProcessorModule) item).outputBus;
			case 16:
				return new SendPreset((ParameterRestorer) item, "sends", null);
			case 17:
				ProcessorModule m = (ProcessorModule) item;
				return new Pair2<>(m.eq1, m.store);
			case 19:
				final ChannelStrip strip = (ChannelStrip) item;
				return new DelegatingLayout(new ExtendedLabels(strip), strip);
			case 20:
				// Passes a one-element key array holding "fxSettings", together with 22.
				return new FilteredPage((ParameterRestorer) item, new String[]
				{
					"fxSettings"
				}, 22);
			default:
				return new BandSetImpl(((ProcessorModule) item).eq2);
		}
	}
	
	@Override
	public final BaseMenuPanel createView(Effect fx, ActivityNavigator nav)
	{
		// A new ListPanel is built on each call, and fx is not read.
		return new ListPanel(nav);
	}
	
	@Override
	public final void onComplete(WizardState wizardState)
	{
	}
	
	public static boolean isLevelEnabled(Logger logger, Level level)
	{
		// Matches SLF4J's numeric levels: TRACE 0, DEBUG 10, INFO 20, WARN 30, ERROR 40. Any other
		// number reaches the throw below.
		switch (level.toInt())
		{
			case 0:
				return logger.isTraceEnabled();
			case 10:
				return logger.isDebugEnabled();
			case 20:
				return logger.isInfoEnabled();
			case 30:
				return logger.isWarnEnabled();
			case 40:
				return logger.isErrorEnabled();
		}
		throw new IllegalArgumentException("Level [" + level + "] not recognized.");
	}
	
	public static byte readByteAfterWrite(Slot slot, int value, ByteStream byteStream, int position)
	{
		// The write to the slot happens before the stream is rewound to position and one byte is
		// read.
		MessageParser.sendIntAsBool(value, slot);
		byteStream.readPos = position;
		return byteStream.readByte();
	}
	
	public static Group addEntry(int id, ArrayList list)
	{
		// Ids are not checked, so two calls with one id append two groups. The new group is
		// returned for the caller to fill.
		Group entry = new Group(id);
		list.add(entry);
		return entry;
	}
	
	/**
	 * Makes the pref under key on the named curve of curves and registers it, as the strips do for
	 * each of their float parameters.
	 */
	public static Slot<Float> bindFloatParameter(blob.param.curve.ParamCurveSet curves, String curve, blob.pref.PrefFactory prefs, String key, blob.dispatch2.Registry registry)
	{
		Slot<Float> slot = prefs.defaultFloatPref(key, curves.getCurve(curve));
		registry.put(slot);
		return slot;
	}
	
	public static String concat(String first, String second)
	{
		// new StringBuilder(null) throws NullPointerException, so a null first argument fails
		// here. A null second argument appends "null", so concat("a", null) gives "anull".
		return new StringBuilder(first).append(second).toString();
	}
	
	public static StringBuilder builderOf(String first, String second)
	{
		// Unlike concat, this accepts null in either position: builderOf(null, "b") holds "nullb".
		// The builder is returned so the caller can keep appending.
		return new StringBuilder().append(first).append(second);
	}
	
	public static ArrayList finishLayout(LayoutBox layout)
	{
		layout.asLayout();
		// The returned list is always new and empty, and the only effect on layout is asLayout.
		return new ArrayList<>();
	}
	
	public static void nestLayout(PaddingLayout finished, PairLayout pair, PaddingLayout child)
	{
		// Keeps the order the panels use: finished is laid out first, then child joins pair, and
		// pair is laid out last so that pass includes child.
		finished.asLayout();
		pair.addChild(child);
		pair.asLayout();
	}
	
	public static void throwIoException(String prefix, Object first, Object second, Object third)
	{
		try
		{
			// The four parts are joined with no separators, so ("bad ", 1, "/", 2) yields "bad
			// 1/2".
			String message = new StringBuilder(prefix).append(first).append(second).append(third).toString();
			throw new IOException(message);
		}
		catch (Throwable thrown)
		{
			// The IOException is caught here and passed to rethrow, which throws it without the
			// compiler asking for a declaration, so callers receive the original IOException. The
			// throw keyword only tells the compiler this path ends.
			throw rethrow(thrown);
		}
	}
	
	@Override
	public final EqualizerModel create(EqSource eqSourceIface)
	{
		// Always variant 0, whatever kind is.
		return new EqBandsPanelB(eqSourceIface, 0);
	}
	
	public ObjectFactory(int kind)
	{
		this.kind = kind;
	}
	
	public ObjectFactory(int kind, Object ignored)
	{
		// Behaves like the one-argument constructor; the second argument is not stored.
		this.kind = kind;
	}
	
	@Override
	public final void accept(Object o, Object o2)
	{
		AhnetBoxConfig config = (AhnetBoxConfig) o;
		Strip stripNode = (Strip) o2;
		// Copies the range values of the strip's input and output groups into the config's mono
		// and stereo group counts. Both are cast to Integer, so any other value type throws
		// ClassCastException.
		config.monoGroupCount = (Integer) stripNode.inputGroup.range.value;
		config.stereoGroupCount = (Integer) stripNode.outputGroup.range.value;
	}
	
	@Override
	public final boolean accepts(int code, Object item)
	{
		// Matches when the Holder in the item's value carries code. A value that is not a Holder
		// throws ClassCastException instead of returning false.
		return ((Holder) ((Item) item).value).code == code;
	}
	
	@Override
	public final Parameter2 getLabel()
	{
		// Every call builds a new SteppedSlider. Any kind other than 8, 9, 15 and 27 gets the
		// three-option "Waveform" slider.
		switch (kind)
		{
			case 8:
			{
				final Option[] options = new Option[]
				{
					new Option("24", 63, 0), new Option("48", 64, 1)
				};
				return new SteppedSlider("Slop", options);
				
			}
			case 9:
			{
				final Option[] options = new Option[]
				{
					Choices.option(0, 0), Choices.option(5, 1)
				};
				return new SteppedSlider("Type", options);
			}
			case 15:
			{
				final Option[] options = new Option[]
				{
					Choices.option(0, 0), Choices.option(4, 6), Choices.option(7, 11)
				};
				return new SteppedSlider("Type", options);
				
			}
			case 27:
			{
				final Option[] options = new Option[]
				{
					new Option("Live", 0, 0), new Option("Studio", 1, 1), new Option("SIP", 2, 2)
				};
				return new SteppedSlider("Solo mode", options);
			}
			default:
			{
				final Option[] options = new Option[]
				{
					new Option("Sine", 0, 0), new Option("Pink Noise", 1, 1), new Option("White Noise", 2, 2)
				};
				return new SteppedSlider("Waveform", options);
			}
		}
	}
	
	// Throws a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		// The cast to T is unchecked and erased, so nothing is checked at runtime and thrown
		// leaves as its real type. At the call site T is inferred as RuntimeException, so the
		// compiler demands no handling.
		throw (T) thrown;
	}
}
