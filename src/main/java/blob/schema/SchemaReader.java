package blob.schema;

import android.database.Cursor;

import blob.choices.Choices;
import blob.collect.ListConversions;
import blob.common2.CommonUtil;
import blob.growable.GrowableList;
import blob.mixer.ModuleFactory;
import blob.z.TextSource;
import blob.storage.SqlDatabase;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.TreeMap;

public final class SchemaReader {
    public static final List<SchemaInfo.ForeignKeyColumn> readForeignKeys(Cursor cursor) {
        // getColumnIndex returns -1 for a missing column, and these indexes are used without a
        // check.
        int idIndex = cursor.getColumnIndex("id");
        int seqIndex = cursor.getColumnIndex("seq");
        int fromIndex = cursor.getColumnIndex("from");
        int toIndex = cursor.getColumnIndex("to");
        GrowableList listCopy = new GrowableList<>(null);
        while (cursor.moveToNext()) {
            listCopy.add(new SchemaInfo.ForeignKeyColumn(cursor.getString(fromIndex),
                    cursor.getInt(idIndex), cursor.getInt(seqIndex),
                    cursor.getString(toIndex)));
        }
        GrowableList sortedCopy = Choices.build(listCopy);
        sortedCopy.getClass();
        List result;
        // Zero or one entry needs no sorting.
        if (sortedCopy.count() <= 1) {
            result = ListConversions.toList(sortedCopy);
        } else {
            // Sort the collected entries by their natural order.
            List copy;
            // toArray into a Comparable array requires every ForeignKeyColumn to be Comparable;
            // Arrays.sort then uses their natural order.
            Object[] array = sortedCopy.toArray(new Comparable[0]);
            Comparable[] comparableArray = (Comparable[]) array;
            if (comparableArray.length > 1) {
                Arrays.sort(comparableArray);
            }
            copy = Arrays.asList(array);
            copy.getClass();
            result = copy;
        }
        return result;
    }

    public static final SchemaInfo.IndexInfo readIndexInfo(SqlDatabase database, String indexName, boolean unique) throws IOException {
        String sql = ModuleFactory.concatStrings("PRAGMA index_xinfo(`", indexName, "`)");
        TextSource sequenceSource = new TextSource(sql);
        Cursor c = database.query(sequenceSource);
        SchemaInfo.IndexInfo result;
        try {
            int seqnoIndex = c.getColumnIndex("seqno");
            int cidIndex = c.getColumnIndex("cid");
            int nameIndex = c.getColumnIndex("name");
            int descIndex = c.getColumnIndex("desc");
            // Any missing expected column makes the result null; the cursor is still closed below.
            if (seqnoIndex != -1  &&  cidIndex != -1 && nameIndex != -1 && descIndex != -1) {
                // Both maps are keyed by seqno, so their values come out in seqno order regardless
                // of row order. The name and order lists also line up entry for entry.
                TreeMap nameMap  = new TreeMap();
                TreeMap orderMap = new TreeMap();
                while (c.moveToNext()) {
                    int cid = c.getInt(cidIndex);
                    // A negative cid marks an index entry that is not a table column, such as the
                    // rowid or an expression, so it is skipped.
                    if (cid < 0) {
                        continue;
                    }
                    int keyId       = c.getInt(seqnoIndex);
                    String name     = c.getString(nameIndex);
                    int flags       = c.getInt(descIndex);
                    // A desc value greater than 0 means descending; 0 means ascending.
                    String direction = flags > 0 ? "DESC" : "ASC";
                    Integer key      = keyId;
                    name.getClass();
                    nameMap.put(key, name);
                    orderMap.put(key, direction);

                }
                Collection columnValues = nameMap.values();
                columnValues.getClass();
                List nameList      = ListConversions.toList(columnValues);
                Collection orderValues = orderMap.values();
                orderValues.getClass();
                List orderList      = ListConversions.toList(orderValues);
                result              = new SchemaInfo.IndexInfo(indexName, unique, nameList, orderList);
            } else {
                result = null;
            }
        } catch (Throwable exc) {
            try {
                throw exc;
            } finally {
                CommonUtil.closeWithSuppressed(c, exc);
            }
        }
        c.close();
        return result;
    }
}
