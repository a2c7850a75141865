package blob.presets11;

import blob.model.Binder2;
import blob.model.Node2;
import blob.model.RootNode;
import blob.stages.PresetProcessor;
import java.util.ArrayList;

public final class CompositeListener implements Binder2
{
	public final ArrayList<Binder2> listeners;
	
	public boolean suspended;
	public RootNode target;

	
	public CompositeListener()
	{
		suspended = false;
		listeners = new ArrayList<>();
	}

	@Override
	public final void bind(Node2 node, String name, Object value)
	{
		int len;
		// Dispatch and remove share this lock, so another thread cannot change the list during the
		// loop.
		synchronized (this)
		{
			len = listeners.size();
			for(int i = 0; i < len; i++)
				listeners.get(i).bind(node, name, value);
			
		}
	}
	


	/**
	 * Drops the listeners left from an earlier load and resumes a suspended target with one "*"
	 * change event, as a finished restore does.
	 */
	public final void reset()
	{
		synchronized (this)
		{
			listeners.clear();
		}
		if (suspended)
		{
			target.notifyUpdate(this, "*");
			suspended = false;
		}
	}

	public final void remove(PresetProcessor governor)
	{
		synchronized (this)
		{
			// Only the first equal entry is removed; an absent one is ignored.
			listeners.remove(governor);
		}
	}

}
