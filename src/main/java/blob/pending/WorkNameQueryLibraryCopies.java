package blob.pending;

/*
 * Code that the shrinker had merged into WorkNameQuery and that nothing of the app calls: a
 * library copy (WorkManager's work-name DAO query) whose DAO interface, query and database types
 * stand in no file. It was an instance method: `database` is WorkNameQuery's field, which stays there
 * (the app's packet classes read it). It stays out of the build (README).
 */

import android.database.Cursor;

import androidx.work.impl.WorkDatabase_Impl;

import java.util.ArrayList;

final class WorkNameQueryLibraryCopies {
    @Override
    public ArrayList getWorkNames(String id)
    {
        final blob.db.SqlQuery query = blob.db.SqlQuery.create(1, "SELECT name FROM workname WHERE work_spec_id=?");
        // Index 1 fills the single ? placeholder with the work spec id.
        query.bindString(1, id);
        final blob.db.Database db = ((WorkDatabase_Impl) this.database);
        db.prepare();
        final Cursor cursor = db.query(query);
        try {
            final ArrayList list = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0));
            }
            return list;
        }
        finally {
            cursor.close();
            query.release();
        }
    }
}
