/*
 * A base for routing pages that turns routing tables into choice parameters.
 */
package blob.patchbay;

import blob.bindings3.IndexedChoice;
import blob.dynamics2.DynamicsBase;
import blob.mixsession.MixerBase;
import blob.param4.Parameter2;
import blob.routing13.GroupList;
import blob.routing13.LevelSource;
import blob.routing13.SignalSource;

import java.util.ArrayList;

public abstract class RoutingBase<T, C extends MixerBase<?>> extends DynamicsBase<T, C> {

	// Collects the keys of all routing entries of all groups, in order.
	public static String[] collectNames(GroupList<SignalSource> groups) {
		var names = new ArrayList<String>();
		for (var group : groups.groups) {
			for (var route : group.entries) {
				names.add(((RoutingTable.RoutingEntry) route).key);
			}
		}
		return names.toArray(new String[0]);
	}

	/**
	 * Wraps the string parameter for targetKey and option in an IndexedChoice over array, which
	 * can be the key list from collectNames. It returns that choice as a LevelSource carrying
	 * suffix.
	 */
	public final LevelSource buildRoute(String targetKey, String option, String suffix, String[] array) {
		var fs = stringParam(targetKey, option);
		var choice = new IndexedChoice(fs, array, (Parameter2) null);
		return new LevelSource(choice, null, suffix);
	}

	public RoutingBase(MixerBase model) {
		// The cast is unchecked, so a model of the wrong type only fails later, where C is used.
		super((C) model);
	}
}
