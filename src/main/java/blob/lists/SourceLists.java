package blob.lists;

import blob.binding4.PropertyFactory;
import blob.bindings3.FieldFactory;
import blob.param4.Parameter2;
import blob.routing.ModuleFactory;

import java.util.List;

/**
 * Fills lists of value sources.
 */
public final class SourceLists
{
	/**
	 * Wraps the two fields under the label, as ModuleFactory.wrapPair does, and appends the
	 * binding to list.
	 */
	public static void addSource(FieldFactory owner, FieldFactory factory, Parameter2 label, List list)
	{
		list.add(ModuleFactory.wrapPair(owner, factory, label));
	}
}
