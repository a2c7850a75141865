package blob.batchedit;

/*
 * Code that the shrinker had merged into DependencyRepository and that nothing of the app calls:
 * library copies (the dependency table queries and insert of the background work library's
 * dependency DAO, the blob.dependency.DependencyDao interface) whose database, statement and
 * dependency types stand in no file. It stays out of the build (README).
 */

import android.database.Cursor;
import androidx.work.impl.WorkDatabase_Impl;
import blob.db.Database;
import blob.db.QueryStatement;
import blob.dependency.Dependency;
import blob.dependency.DependencyDao;
import blob.dependency.DependencyInserter;

import java.util.ArrayList;

final class DependencyRepositoryLibraryCopies {
  public Object database;
  public Object dao;

  @Override
  public ArrayList getDependentIds(String prerequisiteId) {
    // Collects every work spec id that lists the given id as a prerequisite. The list is empty
    // when there are none.
    QueryStatement statement = QueryStatement.create(1, "SELECT work_spec_id FROM dependency WHERE prerequisite_id=?");
    statement.bindString(1, prerequisiteId);
    Database db = (WorkDatabase_Impl) this.database;
    db.assertNotSuspended();
    Cursor cursor = db.query(statement);
    try {
      // The list is presized to the row count. The cursor and the statement are released in
      // finally, even when reading throws.
      ArrayList result = new ArrayList(cursor.getCount());
      while (cursor.moveToNext()) {
        result.add(cursor.getString(0));
      }
      return result;
    } finally {
      cursor.close();
      statement.release();
    }
  }

  /**
   * Returns true when none of the work spec's prerequisites has a workspec state other than 2. A
   * work spec with no dependency rows also returns true.
   */
  @Override
  public boolean allPrerequisitesComplete(String workSpecId) {
    QueryStatement statement = QueryStatement.create(1,
        "SELECT COUNT(*)=0 FROM dependency WHERE work_spec_id=? AND prerequisite_id IN (SELECT id FROM workspec WHERE state!=2)");
    statement.bindString(1, workSpecId);
    Database db = (WorkDatabase_Impl) this.database;
    db.assertNotSuspended();
    Cursor cursor = db.query(statement);
    try {
      if (cursor.moveToFirst()) {
        return cursor.getInt(0) != 0;
      } else {
        // A query that yields no row is treated as not complete.
        return false;
      }
    } finally {
      cursor.close();
      statement.release();
    }
  }

  @Override
  public void insert(Dependency spec) {
    Database db = (WorkDatabase_Impl) this.database;
    db.assertNotSuspended();
    // If the insert throws, endTransaction runs without setTransactionSuccessful and the insert is
    // rolled back.
    db.beginTransaction();
    try {
      ((DependencyInserter) this.dao).insert(spec);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public boolean hasDependents(String prerequisiteId) {
    // Returns true when at least one dependency row names the given id as its prerequisite.
    QueryStatement statement = QueryStatement.create(1,
        "SELECT COUNT(*)>0 FROM dependency WHERE prerequisite_id=?");
    statement.bindString(1, prerequisiteId);
    Database db = (WorkDatabase_Impl) this.database;
    db.assertNotSuspended();
    Cursor cursor = db.query(statement);
    try {
      if (cursor.moveToFirst()) {
        return cursor.getInt(0) != 0;
      } else {
        return false;
      }
    } finally {
      cursor.close();
      statement.release();
    }
  }
}
