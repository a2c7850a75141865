package androidx.work.impl;

import blob.room.BaseDatabase;
import blob.workdata.DependencyStore;
import blob.workdata.WorkSpecStore;

/**
 * Stand-in for androidx.work's WorkDatabase (Google's library is not served here): the project's
 * own database class holding the work specs, with the data access objects that callers read.
 */
public abstract class WorkDatabase extends BaseDatabase {
    /** The work specs. */
    public abstract WorkSpecStore t();

    /** The dependencies between work specs. */
    public abstract DependencyStore o();
}
