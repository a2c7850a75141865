package androidx.work.impl;

/**
 * Stand-in for androidx.work's WorkDatabase (Google's library is not served here): the type of the
 * project's work database, which the app only hands on (cache2.FileCache). Its data access objects
 * and Room base class are used by the left-out library copies alone.
 */
public abstract class WorkDatabase {
}
