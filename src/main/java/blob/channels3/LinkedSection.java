/*
 * Keeps two per-strip switches, a dynamics link and an EQ link, and turns each into a
 * SurroundMixer link between this strip's output module and the next channel. Each switch is a
 * boolean preference bound under a short key and watched by its own listener. The listeners do
 * nothing until onReconnect sets active and replays both stored values. The section's enabled
 * state is a composite of both switches.
 */
package blob.channels3;

import blob.binding2.BindableSetting;
import blob.binding4.SwitchableCompositeProperty;
import blob.dispatch2.Registry;
import blob.engine.MixerEngine;
import blob.mixer18.ParamLinker;
import blob.mixer18.SurroundMixer;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.module.SettingFilter;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.channel16.ChannelStrip;
import blob.tree.TreeNode;
import blob.e4.Pair2;

import java.util.Arrays;

public final class LinkedSection extends BindableSetting
{
	public final MixerBase<?> mixer;

	public final ProcessorModule module;

	/**
	 * Set by onReconnect and never cleared here; until then, listener callbacks are ignored.
	 */
	public boolean active;


	public LinkedSection(ChannelStrip strip)
	{
		mixer = strip.session;
		module = strip.output;

		Slot<Boolean> dynLinked = ((MixerEngine) mixer).dataSource
				.booleanPref(strip.prefix + "dyn.linked", false);

		Registry slotReg = strip.engine;

		slotReg.register(dynLinked);
		bindValue("cL",
				dynLinked );
		dynLinked.addListener(
				new DynamicsLinkListener() );


		Slot<Boolean> eqLinked = ((MixerEngine) mixer).dataSource
				.booleanPref(strip.prefix + "eq.linked", false);

		slotReg.register(eqLinked);
		bindValue("eL",
				eqLinked );
		eqLinked.addListener(
				new EqLinkListener() );


		setEnabled(new SwitchableCompositeProperty(Arrays.asList(
				new Slot[]{eqLinked, dynLinked} ), true ));
	}


	@Override
	public final void onReconnect()
	{
		// Stops a second reconnect from replaying the stored link states again.
		if (active) return;

		active = true;

		// Replays the stored values through the "cL" and "eL" keys bound in the constructor.
		bindByName("cL").notifyChanged(this);

		bindByName("eL").notifyChanged(this);
	}


	@Override
	public final Pair2<ProcessorModule, ProcessorModule> createPipeline()
	{
		ProcessorModule[]
				modules = mixer.channels;
		ProcessorModule first = module;
		// The partner is the next entry in the mixer's channel array, so the strip must not be the
		// last channel or the index runs past the array.
		return new Pair2<>(first
				, modules[first.channelState.index + 1] );
	}


	public class DynamicsLinkListener implements Callback, SettingFilter
	{
		public SurroundMixer link;


		@Override
		public final void onValueChanged(Object linked, Object option)
		{
			Boolean enabled = (Boolean) linked;
			if (active)
			{
				// Any existing link is deactivated first, so switching off leaves no link and
				// switching on replaces the old link rather than adding a second one.
				if (link != null)
				{
					link.deactivate();
					link = null;
				}

				if (enabled)
				{
						Pair2<ProcessorModule, ProcessorModule>
								pair = createPipeline();
					// The listener itself is passed as the settings filter, so its accept method
					// decides which settings the link carries.
					SurroundMixer created = new SurroundMixer(
							mixer, pair.first, pair.second
							, new ParamLinker(), this );
					link = created;

					created.state.swapped = true;
					created.setFlags(true, true);
					link.setActive(true);
				}
			}
		}


		@Override
		public boolean accept(String path, TreeNode setting)
		{ return setting.getCategoryInherited() != 5; }
	}

	public final class EqLinkListener extends DynamicsLinkListener
	{
		@Override
		public final boolean accept(String path, TreeNode setting)
		{ return setting.getCategoryInherited() != 4; }
	}
}
