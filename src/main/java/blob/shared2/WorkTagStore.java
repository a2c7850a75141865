package blob.shared2;

import android.content.Context;
import android.database.Cursor;

import androidx.work.impl.WorkDatabase_Impl;

import blob.gainmix.ReGainController;
import blob.gainmix.ReGainController2;
import blob.gainmix.ReGainHost;
import blob.gainmix.ReGainRegistry;
import blob.f0.MainHandler;
import blob.telemetry.ProviderFactory;
import blob.smoothing.Smoother;
import blob.sendloop.SendQueue;
import blob.module.ProcessorModule;
import blob.mixer9.Element;
import blob.mixer9.ElementList;
import blob.n0.k0;
import blob.n0.l0;
import blob.n0.m0;
import blob.channelview.ComponentFactory;
import blob.contexts.ContextComponent;
import blob.inject.ScopedRef;
import blob.ui3.Widget;
import blob.v.j;
import blob.v.l;
import blob.binding7.Slot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The two fields are untyped and each method casts them to the types it needs. An instance
 * therefore works only through the methods that match the pair it was built with, and any other
 * call throws ClassCastException.
 */
final public class WorkTagStore implements ReGainHost, l0, ScopedRef {
    public Object stateSource;
    public Object delegate;

    /**
     * This pairing serves cacheBytes and flushBytes: a map from boxed int keys to byte arrays,
     * plus the send queue.
     */
    public WorkTagStore(SendQueue sendQueue) {
        this.stateSource = new HashMap<>();
        this.delegate = sendQueue;
    }

    @Override
    public Slot getStateSource() {
        return ((ReGainController) this.stateSource).slot;
    }

    @Override
    public ArrayList b(String workSpecId) {
        // DISTINCT returns a tag only once even if it is stored more than once for the same id.
        l query = l.d(1, "SELECT DISTINCT tag FROM worktag WHERE work_spec_id=?");
        query.a(1, workSpecId);
        j database = (WorkDatabase_Impl) this.stateSource;
        database.b();
        Cursor cursor = database.k(query);
        try {
            // The list is sized to the row count up front.
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                arrayList.add(cursor.getString(0));
            }
            return arrayList;
        } finally {
            cursor.close();
            query.o();
        }
    }

    @Override
    public void c(String workSpecId, Set tags) {
        // A null set throws NullPointerException before anything is written. An empty set writes
        // nothing.
        tags.getClass();
        Iterator it = tags.iterator();
        while (it.hasNext()) {
            k0 tag = new k0((String) it.next(), workSpecId);
            // Each tag runs its own c, m, j sequence. m() is reached only when e(tag) returns
            // normally, and j() runs in every case.
            j database = ((WorkDatabase_Impl) this.stateSource);
            database.b();
            database.c();
            try {
                ((m0) this.delegate).e(tag);
                database.m();
            } finally {
                database.j();
            }
        }
    }

    /**
     * Slot i gets the list size taken before the add, so a three-item list stores 3. getItemAt
     * later reads that value back as a list position.
     */
    public void recordCount(int i, Element element) {
        ((int[]) this.stateSource)[i] = ((ArrayList) ((ElementList) this.delegate).items).size();
        ((ElementList) this.delegate).add(-1, element);
    }

    @Override
    public void removeEntry(ProcessorModule remoteTarget) {
        ReGainController2 reGainEntry = (ReGainController2) ((ReGainRegistry) this.delegate).regains.remove(remoteTarget);
        // An unknown target is ignored. Otherwise both listeners are detached, each only if set,
        // so the removed controller stops being called back.
        if (reGainEntry != null) {
            Smoother smoother = reGainEntry.smoother;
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
        // -1 marks a slot with no item and yields null.
        if (position == -1) {
            return null;
        }
        return (Widget) list.get(position);
    }

    public void flushBytes(int i) {
        // This locks the same map as cacheBytes, so a flush cannot interleave with a replace. An
        // unknown key leaves the queue untouched.
        synchronized (((HashMap) this.stateSource)) {
            byte[] bytes = (byte[]) ((HashMap) this.stateSource).get(i);
            if (bytes == null) {
                return;
            }
            ((SendQueue) this.delegate).remove(bytes);
        }
    }

    @Override
    public Object get() {
        Context context = (Context) ((MainHandler) this.stateSource).handler;
        Object provided = ((ProviderFactory) this.delegate).get();
        return new ContextComponent(context, (ComponentFactory) provided);
    }

    public void cacheBytes(byte[] bytes, int i) {
        // The previous buffer for key i is removed from the queue before the new one is stored and
        // sent, so the map keeps only the latest buffer per key.
        synchronized (((HashMap) this.stateSource)) {
            byte[] previous = (byte[]) ((HashMap) this.stateSource).get(i);
            if (previous != null) {
                ((SendQueue) this.delegate).remove(previous);
            }
            ((HashMap) this.stateSource).put(i, bytes);
            ((SendQueue) this.delegate).send(bytes);
        }
    }

    @Override
    public Slot getProgressState() {
        return ((ReGainRegistry) this.delegate).enabled;
    }

    @Override
    public void register(ProcessorModule remoteTarget) {
        ((ReGainRegistry) this.delegate).createRegain(remoteTarget);
    }

    @Override
    public ReGainController2 lookup(ProcessorModule remoteTarget) {
        return (ReGainController2) ((ReGainRegistry) this.delegate).entries.get(remoteTarget);
    }

    public WorkTagStore(Object first, Object second) {
        this.stateSource = first;
        this.delegate = second;
    }

    public WorkTagStore() {
    }
}
