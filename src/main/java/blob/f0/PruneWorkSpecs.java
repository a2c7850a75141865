/*
 * Deletes workspec rows inside one transaction when three things hold: the state is 2, 3 or 5, the
 * last enqueue time plus the retention lies before the threshold, and no dependency lists the row
 * as a prerequisite of work outside those states.
 */
package blob.f0;

import blob.sqlite.DatabaseWrapper;
import blob.v.j.MigrationBase;

public final class PruneWorkSpecs extends MigrationBase {
    public final Dimens database;

    @Override
    public final void migrate(DatabaseWrapper db) {
        db.beginTransaction();

        try {
            Dimens workSpecDao = this.database;
            // The cutoff is one day before now; for example, a now of 100,000,000 ms gives
            // 13,600,000.
            long threshold = workSpecDao.currentTimeMillis() - 86400000L;

            StringBuilder sb = new StringBuilder();
            sb.append("DELETE FROM workspec WHERE state IN (2, 3, 5) AND (last_enqueue_time + minimum_retention_duration) < ");
            sb.append(threshold);
            sb.append(" AND (SELECT COUNT(*)=0 FROM dependency WHERE ");
            sb.append("    prerequisite_id=id AND ");
            sb.append("    work_spec_id NOT IN ");
            sb.append("        (SELECT id FROM workspec WHERE state IN (2, 3, 5)");
            sb.append("))");

            db.db.execSQL(sb.toString());
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public PruneWorkSpecs(Dimens dimens) {
        this.database = dimens;
    }
}
