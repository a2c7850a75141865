/*
 * Builds the main strip for a strip's sends: fader, mute, optional pan, exclude and matrix
 * switches, then one SendTrack per slot of every routed bus. Every value is a preference keyed by
 * the strip prefix, and the bus type picks the key part, the pan and the tap wiring. resolveSends
 * later walks the built sends and leaves some of them unresolved when they match the strip
 * settings.
 */
package blob.channels3;

import blob.binding4.BooleanIntProperty;
import blob.binding4.IntEqualityBinding;
import blob.binding4.NotBinding;
import blob.binding4.StateMatrixProperty;
import blob.dispatch2.Registry;
import blob.engine.MixerEngine;
import blob.mixer20.BaseChannel;
import blob.mixer20.Bus;
import blob.mixsession.MixerBase;
import blob.param.curve.ParamCurveSet;
import blob.param4.Parameter2;
import blob.pref.PrefFactory;
import blob.mixer20.ChannelSlot;
import blob.mixer15.SendTrack;
import blob.mixer15.TrackBuilder;
import blob.binding7.Slot;
import blob.text.Strings;
import blob.channel16.ChannelStrip;
import blob.tree.TreeNode;

import java.util.ArrayList;

public final class SendsSection extends TrackBuilder<ChannelStrip>
{
	/**
	 * When set, createTrack adds a matrix mode switch and makes the section listen to it.
	 */
	public boolean matrixEnabled;

	/**
	 * Adds an "exclude" switch to each section when set.
	 */
	public boolean excludable;

	public SendsSection(ChannelStrip module)
	{ super(module); }


	@Override
	public final blob.mixer15.ChannelStrip createTrack()
	{
		ChannelStrip channelStrip = this.factory;
		MatrixModeSection section = new MatrixModeSection(
				channelStrip.output, (MixerEngine) mixer );

		// The fields are shared by reference, so both strips act on the same slots, and no
		// preferences are created for this strip.
		if (channelStrip.location.type == 6
				&& channelStrip.index == 1)
		{ // reuse the send setup of the paired strip
			blob.mixer15.ChannelStrip left = channelStrip.previousOutput.main;

			section.setOn(left.on);
			section.setFader(left.fader);
			section.setPan(left.pan);
			section.sends = left.sends;
			return section;
		}

			String
					prefix = channelStrip.prefix;
		String levelKey = Strings.concat(new StringBuilder(), prefix, "mix");
		ParamCurveSet curves = this.curves;
		section.setFader(bindFloat(levelKey, curves.decayCurve));

		Slot<Boolean> mute = bindBoolean(prefix + "mute", false);
		section.setOn(new NotBinding(mute));

		if (channelStrip.hasEntry(15))
		{ Slot<Float> pan = bindFloat(Strings.concat(new StringBuilder(), prefix, "pan"), curves.tuneCurve);
			section.setPan(pan);
		}

		if (excludable)
		{ Slot<Boolean> disable = bindBoolean(prefix + "exclude", false);
			section.setIncluded(new NotBinding(disable));
		}

		if (this.matrixEnabled)
		{
				Slot<Boolean>
						matrixMode = bindBoolean(prefix + "matrix", false);
				TreeNode proxy =
						section.bindTyped(MatrixModeSection.MATRIX_MODE, matrixMode);
			// Bound under MATRIX_MODE, where SourceSelectSection looks it up; its tree node is
			// disabled and given view type 2.
			proxy.setEnabled(false);
			proxy.viewType = 2;
			matrixMode.addListener(section);
		}


		ArrayList<SendTrack> sends = new ArrayList<>();

		for (ChannelSlot target : channelStrip.location.routes)
		{
				BaseChannel n = target.bus;
				MixerBase<?> stripMixer = channelStrip.session;
				Registry bindings = channelStrip.engine;
				ParamCurveSet
						sendCurves = stripMixer.curves;
				PrefFactory dataSource = stripMixer.dataSource;
		// Reset for each target, so every slot of one subgroup bus shares the single integer
		// preference created on its first slot.
		Slot<Integer> mode = null;

		for (int s = 0; s < target.getSlotCount(); s++)
		{
			// the key prefix depends on the type of the target bus
			int type = n.type;
			// With prefix "ch1.", the keys start "ch1.fx." for type 2, "ch1.mtx." for 7,
			// "ch1.aux." for 4 and "ch1.subgroup" for 5. Per-slot keys then add the slot number,
			// as in "ch1.aux.0.mute".
			String send = prefix + (
					type != 2 ? type != 7 ? type != 4 ? type != 5 ? null : "subgroup" : "aux." : "mtx."
							: "fx." );

			int offset = n.offset;
			// Negative offsets count downward: offset 8 with slot 2 gives index 10, and offset -3
			// with slot 2 gives -5.
			int index = offset < 0
					? offset - s
					: offset + s;
			SendTrack send2 = new SendTrack(index);

			if (type == 5)
			{
				if (mode == null)
				{
					mode = dataSource.intPref(
							send, -1, null );
					bindings.register(mode);
				}

				// The stored value names the selected slot, so at most one subgroup slot is on at
				// a time; the default of -1 matches no slot, because slots start at 0.
				send2.setOn(
						new IntEqualityBinding(mode, s, -1) );
			}
			else
			{
				Slot<Boolean> mute2 = dataSource.booleanPref(send
						+ s + ".mute", false);
				send2.setOn(
						new NotBinding(mute2) );
				bindings.register(mute2);

				// FX sends (type 2) get no pan.
				if (type != 2)
				{
					bindings.register(send2.pan = dataSource.floatPref(send
							+ s + ".pan", 0.0F, sendCurves.tuneCurve));
				}

				Slot<Float> value = dataSource.floatPref(send
						+ s + ".value", 0.0F, sendCurves.decayCurve);
				send2.setLevel(value);
				bindings.register(value);

				if (type == 7)
				{
					// Matrix sends have a single post-processing tap switch, which is off by
					// default.
					Slot<Boolean> tap = dataSource.booleanPref(send
							+ s + ".postproc", false);
					bindings.register(tap);

					Parameter2 tapParam = sendCurves.getCurve("sndTapProc");
					send2.setTap(
							new BooleanIntProperty( tap, 1, 0, tapParam ) );
				}
				else if (type == 2)
				{
					// FX sends tap post by default, unlike the other bus types.
					Slot<Boolean>
							tap = dataSource.booleanPref(send
							+ s + ".post", true);
					bindings.register(tap);

					Parameter2 tapParam = sendCurves.getCurve("sndTap");
					send2.setTap(
							new BooleanIntProperty( tap, 1, 0, tapParam ) );
				}
				else
				{
					Slot<Boolean>
							tap = dataSource.booleanPref(send
							+ s + ".post", false);
					bindings.register(tap);
					Slot<Boolean>
							tapProc = dataSource.booleanPref(send
							+ s + ".postproc", false);
					bindings.register(tapProc);

					// The two switches map to a tap value of post times 2 plus postproc: both off
					// gives 0, postproc only gives 1, post only gives 2, both on gives 3.
					Slot[] taps = {tap, tapProc};
					StateMatrixProperty.StateRow[] rows =

											{
													new StateMatrixProperty.StateRow(new boolean[]{false, false}, 0),
													new StateMatrixProperty.StateRow(new boolean[]{false, true}, 1),
													new StateMatrixProperty.StateRow(new boolean[]{true, false}, 2),
													new StateMatrixProperty.StateRow(new boolean[]{true, true}, 3)
											};

					Parameter2 tapParam = sendCurves.getCurve("sndTapPrePost");
					send2.setTap(
							new StateMatrixProperty( taps, rows, tapParam ) );
				}
			}
			sends.add(send2);
		}
			}
		section.sends = sends.toArray(new SendTrack[0]);
		return section;
	}


	@Override
	public final void resolveSends(blob.mixer15.ChannelStrip source)
	{
		// A send whose target matches and whose bus has a following slot is not resolved, and the
		// send after it is not resolved either. Example: slot 0 matches and slot 1 does not; slot
		// 0 sets linked and continues, then slot 1 sees linked, is skipped and clears the flag. A
		// matching send on its bus's last slot is also not resolved.
		SendTrack[] sends = source.sends;
		boolean linked = false;

		for (int i = 0; i < sends.length; i++)
		{
			SendTrack send = sends[i];
			MixerBase<?> mixer = this.mixer;

			Bus target = mixer.model
					.findBusAt(send.index);
			// Position of the send within its bus, counted from the bus offset.
			int s = send.index - target.offset;

			if (factory.settings
					.matchesTarget(target, s, mixer.model))
			{
				s++;

				if (s < target.count)
				{
					linked = true;
					continue;
				}
			}
			else if (!linked)
				send.resolveValues();

			linked = false;
		}
	}
}
