/*
 * Maps a slot number to the module owning the insert that claims it. An insert claims slot index
 * when its balance slot holds index + 1, and 0 means unclaimed. Balance changes trigger a rescan
 * of the inserts on every channel that has any, while writes release the slot elsewhere and claim
 * it on the chosen module. Subscription to the balance slots lasts only while this holder has
 * listeners.
 */
package blob.bindings3;

import blob.dynamics2.InsertEffect;
import blob.pref.ValueHolder;
import blob.module.ProcessorModule;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.session12.MixerSessionBase;

import java.util.ArrayList;

/**
 * Listens for insert index changes and exposes the selected insert's module.
 */
public final class SelectionTracker extends ValueHolder implements Callback<Integer> {
	public final int index;
	public final ArrayList<ProcessorModule> options;
	public InsertEffect selected;

	public SelectionTracker(MixerSessionBase s, int i) {
		super(null);
		index = i;
		options = new ArrayList<>();
		for (ProcessorModule pm : s.channels) {
			if (pm.inserts.length == 0) continue;
			options.add(pm);
		}
	}

	public void onValueChanged(Integer newIndex, Object origin) {
		// Writes made by set carry this as origin and are skipped, so they cause no rescan.
		if (origin == this) return;
		for (ProcessorModule pm : options)
			for (InsertEffect ie : pm.inserts)
				if (ie.insertNode.balance.get() - 1 == index) {
					selected = ie;
					transfer(pm, origin, this);
					return;
				}
		// When nothing claims the slot, the value becomes null while selected keeps the last
		// insert found.
		transfer(null, origin, this);
	}

	@Override
	public void clearListeners() {
		super.clearListeners();
		unsubscribe();
	}

	public void unsubscribe() {
		for (ProcessorModule mod : options) {
			for (InsertEffect eff : mod.inserts) {
				Slot<Integer> d = eff.insertNode.balance;
				d.removeListener(this);
			}
		}
	}

	@Override
	public void set(Object v, Object origin) {
		ProcessorModule nv = (ProcessorModule) v;
		for (ProcessorModule mod : options) {
			if (nv == mod) continue;
			for (InsertEffect eff : mod.inserts) {
				Slot<Integer> cc = eff.insertNode.balance;
				if (cc.get() - 1 == index)
					cc.set(0, this);
			}
		}
		if (nv != null) {
			int i = index;
			for (InsertEffect eff : nv.inserts) {
				Slot<Integer> cc = eff.insertNode.balance;
				if (cc.get() == 0) {
					// The first free insert gets index + 1, so for index 2 it stores 3; with no
					// free insert, selected is unchanged.
					cc.set(++i, this);
					selected = eff;
					break;
				}
			}
		}
		transfer(nv, origin, this);
	}

	@Override
	public void addListener(Callback c) {
		if (listeners.isEmpty()) {
			for (ProcessorModule mod : options)
				for (InsertEffect eff : mod.inserts)
					eff.insertNode.balance.addListener(this);
			// The first listener subscribes to the balance slots and triggers an initial scan, so
			// the value is current.
			onValueChanged(null, null);
		}
		super.addListener(c);
	}

	@Override
	public void removeListener(Callback listener) {
		super.removeListener(listener);
		if (listeners.isEmpty()) unsubscribe();
	}
}
