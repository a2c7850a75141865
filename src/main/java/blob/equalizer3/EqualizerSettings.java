/*
 * Puts an equalizer's on switch and bands into the data-model tree, and SharedBandSet builds one
 * combined band view from a processor module. SharedBandSet keeps a listener list guarded by its
 * own monitor. The first registered binder attaches a forwarding listener to the module's root,
 * and the last removal detaches it. Each bind call rebuilds the combined array and then forwards
 * the call to every listener.
 */
package blob.equalizer3;

import java.util.ArrayList;

import blob.dynamics2.ParamKeys;
import blob.dynamics2.PreFilterSection;
import blob.equalizer7.EqualizerModel;
import blob.tree.TreeNode;
import blob.model.Binder2;
import blob.model.DataModelNode;
import blob.model.ListNode;
import blob.model.Node2;
import blob.module.ProcessorModule;
import blob.filter3.ForwardingListener;
import blob.binding7.Slot;

public final class EqualizerSettings extends DataModelNode implements BandSet
{
	public Slot<Boolean>			enabled;
	public Band[] bands;

	public final void setBands(Band[] bands)
	{
		this.bands = bands;
		// Each call adds a new list node as a child.
		ListNode arr = new ListNode();
		TreeNode info = arr.getInfo();
		info.key = "bands";
		info.name = "Bands";
		addContainerChild(arr, false);
		for (int i = 0; i < bands.length; i++)
			arr.addContainerChild(bands[i], false);

	}

	@Override
	public final Slot<Boolean> getEnabled()
	{
		return enabled;
	}

	@Override
	public final Band[] getData()
	{
		return bands;
	}



	public final void setEnabled(Slot<Boolean> enabled)
	{
			this.enabled = enabled;
			bindValue(ParamKeys.ON.name, enabled).name = "On";
	}



	public static final class SharedBandSet extends BandSetImpl implements Binder2
	{
		
		public ForwardingListener subscription;
		
		public final ArrayList listeners = new ArrayList();
		public final PreFilterSection settings;
		public final ProcessorModule source;

		@Override
		public final void bind(Node2 node, String name, Object value)
		{
			rebuildBands();
			synchronized (this)
			{
				for (Object o : listeners)
					((Binder2) o).bind(node, name, value);
			}
		}

		@Override
		public final void notifyUp(Binder2 binder, String arg)
		{

			synchronized (this)
			{
				if (settings != null)
				{
					if(listeners.isEmpty())
					{
						  // Created only when settings existed at construction; without them,
						  // binders are still recorded but nothing is attached.
						  this.subscription = new ForwardingListener(this,settings.getKey());
						  this.subscription.attach(source.root);
					}
				}
				listeners.add(binder);
			}
		}

		@Override
		public final void notifyUpdate(Binder2 binder, String arg)
		{
			synchronized (this)
			{
				listeners.remove(binder);
				// Detaches only when the last binder leaves and a subscription exists.
				if(subscription != null && listeners.isEmpty())
				{
					subscription.detach();
					subscription = null;
				}
			}
		}

		public final void rebuildBands()
		{

			PreFilterSection section = source.settingsState;
			Band[] preBands = section == null ? new Band[] {} : section.filters;


			int len = preBands.length;
			Band[] eqBands = null;
			EqualizerModel eqModel = source.eq1;
			if (eqModel != null)
			{
				
				// When eq1 is absent, enabled keeps whatever value it had.
				enabled = eqModel.enabled;
				
				eqBands = eqModel.getBands();
				len += eqBands.length;
			}
			if(len == 0)
			{
				bands = new Band[]{};
				return;
			}
			// Equalizer bands come first, then pre-filter bands: 4 equalizer bands and 2 filters
			// give 6 entries, with the filters at positions 4 and 5.
			Band[] dst = new Band[len];
			int k = 0;
			if (eqBands != null)
			{
				for (int i = 0; i < eqBands.length; i++)
					dst[k++] = eqBands[i];
			}

			for (Band o : preBands)
				dst[k++] = o;

			bands = dst;

		}

		public SharedBandSet(ProcessorModule source)
		{
			super();
			
			this.source = source;
			this.settings = source.settingsState;
			rebuildBands();
		}

	}
}
