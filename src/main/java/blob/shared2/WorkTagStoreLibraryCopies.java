package blob.shared2;

/*
 * Code that the shrinker had merged into WorkTagStore and that nothing of the app calls: library
 * copies (the work manager's tag table reads and writes, and a context component provider) whose
 * database, query and component types stand in no file. It stays out of the build (README).
 */

import android.content.Context;
import android.database.Cursor;

import androidx.work.impl.WorkDatabase_Impl;

import blob.f0.MainHandler;
import blob.telemetry.ProviderFactory;
import blob.n0.k0;
import blob.n0.l0;
import blob.n0.m0;
import blob.channelview.ComponentFactory;
import blob.contexts.ContextComponent;
import blob.inject.ScopedRef;
import blob.v.j;
import blob.v.l;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

final class WorkTagStoreLibraryCopies implements l0, ScopedRef {
    public Object stateSource;
    public Object delegate;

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

    @Override
    public Object get() {
        Context context = (Context) ((MainHandler) this.stateSource).handler;
        Object provided = ((ProviderFactory) this.delegate).get();
        return new ContextComponent(context, (ComponentFactory) provided);
    }
}
