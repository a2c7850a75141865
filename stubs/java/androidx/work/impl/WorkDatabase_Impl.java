package androidx.work.impl;

/**
 * Stand-in for androidx.work's generated WorkDatabase_Impl (Google's library is not served here):
 * the class that the project's work manager looks up by name and instantiates as its database.
 * Its schema and data access objects come with the project's database base class
 * (blob.room.BaseDatabase), which is still missing.
 */
public abstract class WorkDatabase_Impl extends WorkDatabase {
}
