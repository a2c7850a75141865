/*
 * Adapts two untyped fields, stateSource and delegate, to several unrelated jobs, and each method
 * casts them to the types its job needs. With a HashMap and a SendQueue, as the one-argument
 * constructor sets them, cacheBytes and flushBytes keep one byte buffer per integer key and
 * withdraw buffers from the queue. With an int array and an ElementList, recordCount and getItemAt
 * map a slot number to a list position. With a ReGainRegistry as delegate, the ReGainHost methods
 * create, look up and tear down per-module regain entries. A method called while the fields hold
 * other types fails with a ClassCastException, so the fields must be set for the role in use.
 */
package blob.shared2;


import blob.gainmix.ReGainController;
import blob.gainmix.ReGainController2;
import blob.gainmix.ReGainHost;
import blob.gainmix.ReGainRegistry;
import blob.values.ValueHolder;
import blob.sendloop.SendQueue;
import blob.module.ProcessorModule;
import blob.mixer9.Element;
import blob.mixer9.ElementList;
import blob.ui3.Widget;
import blob.binding7.Slot;
import lombok.SneakyThrows;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

final public class WorkTagStore implements ReGainHost {
    public Object stateSource;
    public Object delegate;

    public WorkTagStore(SendQueue sendQueue) {
        this.stateSource = new HashMap<>();
        this.delegate = sendQueue;
    }

    @Override
    public Slot getBypassSlot() {
        // Unlike the other ReGainHost methods, which go through delegate, this reads stateSource
        // as a ReGainController.
        return ((ReGainController) this.stateSource).clippingEnabled;
    }

    @SneakyThrows
    public void recordCount(int i, Element element) {
        ((int[]) this.stateSource)[i] = ((ArrayList) ((ElementList) this.delegate).items).size();
        ((ElementList) this.delegate).insertItem(-1, element);
    }

    @Override
    public void onModuleRemoved(ProcessorModule remoteTarget) {
        // The entry is removed first, so a second call for the same module finds null and does
        // nothing. Both listeners are then detached so the entry hears no further changes.
        ReGainController2 reGainEntry = (ReGainController2) ((ReGainRegistry) this.delegate).regains.remove(remoteTarget);
        if (reGainEntry != null) {
            ValueHolder smoother = reGainEntry.smoother;
            if (smoother != null) {
                smoother.removeListener(reGainEntry.smoothing);
            }
            Slot<Float> slot = reGainEntry.gainParam;
            if (slot != null) {
                slot.removeListener(reGainEntry);
            }
        }
    }

    public Widget getItemAt(List list, int i) {
        int position = ((int[]) this.stateSource)[i];
        // -1 marks a slot with no recorded position, and the method returns null for it instead of
        // indexing the list.
        if (position == -1) {
            return null;
        }
        return (Widget) list.get(position);
    }

    public void flushBytes(int i) {
        // Locks the same map as cacheBytes, so a flush cannot interleave with a replace. The map
        // entry itself stays in place after the buffer is withdrawn.
        synchronized (((HashMap) this.stateSource)) {
            byte[] bytes = (byte[]) ((HashMap) this.stateSource).get(i);
            if (bytes == null) {
                return;
            }
            ((SendQueue) this.delegate).remove(bytes);
        }
    }

    public void cacheBytes(byte[] bytes, int i) {
        synchronized (((HashMap) this.stateSource)) {
            // The buffer last cached under the same key is withdrawn from the queue before the new
            // one is stored and sent.
            byte[] previous = (byte[]) ((HashMap) this.stateSource).get(i);
            if (previous != null) {
                ((SendQueue) this.delegate).remove(previous);
            }
            ((HashMap) this.stateSource).put(i, bytes);
            ((SendQueue) this.delegate).send(bytes);
        }
    }

    @Override
    public Slot getEnabledSlot() {
        return ((ReGainRegistry) this.delegate).enabled;
    }

    @Override
    public void onModuleAdded(ProcessorModule remoteTarget) {
        ((ReGainRegistry) this.delegate).createRegain(remoteTarget);
    }

    @Override
    public ReGainController2 findRegain(ProcessorModule remoteTarget) {
        return (ReGainController2) ((ReGainRegistry) this.delegate).regains.get(remoteTarget);
    }

    public WorkTagStore(Object first, Object second) {
        this.stateSource = first;
        this.delegate = second;
    }

    public WorkTagStore() {
    }
}
