/*
 * One class covers two schema changes, chosen by variant. Variant 0 adds a non-null
 * out_of_quota_policy integer column with default 0 to workspec, and any other variant adds a
 * nullable trace_tag text column.
 */
package blob.f0;

import blob.sqlite.DatabaseWrapper;
import blob.paint2.Painter;

public final class WorkSpecMigration extends Painter {
    // Migration from 11 to 12 version.
    public static final WorkSpecMigration MIGRATION_11_12 = new WorkSpecMigration(11, 12, 0);

    public final int variant;

    @Override
    public final void apply(DatabaseWrapper db) {
        switch (this.variant) {
            case 0:
                db.db.execSQL("ALTER TABLE workspec ADD COLUMN `out_of_quota_policy` INTEGER NOT NULL DEFAULT 0");
                break;

            default:
                db.db.execSQL("ALTER TABLE `WorkSpec` ADD COLUMN `trace_tag` TEXT DEFAULT NULL");
                break;
        }
    }

    public WorkSpecMigration(int start, int end, int i) {
        super(start, end);
        this.variant = i;
    }
}
