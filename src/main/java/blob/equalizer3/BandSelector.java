/*
 * Shows the selected band's child values as this node's own children. The selection's peqSelection
 * value is an index into bandSet. setState stores the selection, initChildren registers this node
 * as a listener, and each change posts a tagged task. refreshChildren removes the listener again.
 */
package blob.equalizer3;

import blob.mixsession.MixerBase;
import blob.model.LazyNode;
import blob.model.ListNode;
import blob.model.Node2;
import blob.notify.SelectionState;
import blob.remote2.TaggedRunnable;
import blob.binding7.Callback;
import blob.binding7.Slot;

public final class BandSelector extends LazyNode implements Callback
{

	public SelectionState	selection;

	public final ListNode	bandSet;

	@Override
	public final void setState(MixerBase<?> session, SelectionState selection)
	{
		this.selection = selection;
		Integer val = (Integer) selection.peqSelection.value;
		this.post(new TaggedRunnable(6,this));
		super.setState(session, selection);
	}

	@Override
	public final void onValueChanged(Object value, Object source)
	{
		Integer val = (Integer) value;
		this.post(new TaggedRunnable(6,this));
	}

	@Override
	public final void initChildren()
	{
		// Reads selection, so setState must have run first.
		this.selection.peqSelection.addListener(this);
	}

	@Override
	public final void buildChildren()
	{
		getChildren2().clear();
		// Unboxing needs a non-null Integer. An index outside the list, such as -1, leaves the
		// node with no children after the clear.
		int i = (Integer) this.selection.peqSelection.value;
		Node2 leaf = null;
		if ((i >= 0) && (i < bandSet.getChildren().size()))
		{
			leaf = bandSet.getChild(i);
		}
		if (leaf != null)
		{
			for (Node2 node : leaf.getChildren())
			{
				Slot value = node.getValueBinding();
				bindValue(node.getKey(), value);
			}
		}
	}

	@Override
	public final void refreshChildren()
	{
		this.selection.peqSelection.removeListener(this);
	}

	
	public BandSelector(ListNode bands)
	{
		super();
		this.bandSet = bands;

	}
}
