package blob.layout2;

/*
 * Code that the shrinker had merged into DispatchCallback and that nothing of the app calls: a
 * library copy (the event-store cursor reader of Google's datatransport, the one method of its
 * obfuscated blob.w1.h.a callback) whose store, event and builder types stand in no file. The
 * fields read are DispatchCallback's source, payload and target. It stays out of the build (README).
 */

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import java.util.ArrayList;
import java.util.HashMap;

final class DispatchCallbackLibraryCopies {
    @Override
    public Object apply(Object data) {
        blob.w1.h source = (blob.w1.h) this.source;
        ArrayList<blob.w1.b> events = (ArrayList<blob.w1.b>) payload;
        blob.p1.j sender = (blob.p1.j) target;
        return processEvents((Cursor) data, source, events, sender);
    }

    /**
     * Each row becomes one event added to events. A nonzero value in column 7 means the payload
     * bytes are inline in column 5. Zero means the payload is put together from event_payloads.
     */
    private Object processEvents(Cursor cursor, blob.w1.h source, ArrayList<blob.w1.b> events, blob.p1.j sender) {
        while (cursor.moveToNext()) {
            long id = cursor.getLong(0);
            int requiresAck = cursor.getInt(7);
            boolean requiresAckBool = requiresAck != 0;
            blob.p1.h.a builder = new blob.p1.h.a();
            builder.f = new HashMap<>();
            String transportName = cursor.getString(1);
            if (transportName == null) {
                blob.af.b.e("Null transportName");
                // A null transport name stops the whole read. Events already added stay in the
                // list, and the remaining rows are skipped.
                return null;
            }
            builder.a = transportName;
            builder.d_3 = cursor.getLong(2);
            builder.e = cursor.getLong(3);
            String typeUriStr;
            byte[] payloadBytes;
            if (requiresAckBool) {
                typeUriStr = cursor.getString(4);
                blob.m1.b mediaType;
                if (typeUriStr == null) {
                    // A null type string falls back to the shared default media type.
                    mediaType = blob.w1.h.f;
                } else {
                    mediaType = new blob.m1.b(typeUriStr);
                }
                payloadBytes = cursor.getBlob(5);
                builder.c = new blob.p1.l(mediaType, payloadBytes);
            } else {
                typeUriStr = cursor.getString(4);
                blob.m1.b mediaType;
                if (typeUriStr == null) {
                    mediaType = blob.w1.h.f;
                } else {
                    mediaType = new blob.m1.b(typeUriStr);
                }
                // the payload is stored in chunks; join them in sequence order
                SQLiteDatabase db = source.q();
                String selection = "event_id = ?";
                String[] selectionArgs = new String[]{String.valueOf(id)};
                String orderBy = "sequence_num";
                // Ordering by sequence_num is what keeps the joined payload in the right byte
                // order.
                Cursor chunkCursor = db.query("event_payloads", new String[]{"bytes"}, selection, selectionArgs, null, null, orderBy);

                try {
                    ArrayList<byte[]> chunks = new ArrayList<>();
                    int totalSize = 0;

                    while (chunkCursor.moveToNext()) {
                        byte[] chunkBytes = chunkCursor.getBlob(0);
                        chunks.add(chunkBytes);
                        // Summing first allows a single allocation. For example, chunks of 3 and 5
                        // bytes give 8 bytes, copied at offsets 0 and 3. With no chunks the result
                        // is an empty array.
                        totalSize += chunkBytes.length;
                    }

                    payloadBytes = new byte[totalSize];

                    int offset = 0;
                    for (int i = 0; i < chunks.size(); i++) {
                        byte[] chunk = chunks.get(i);
                        System.arraycopy(chunk, 0, payloadBytes, offset, chunk.length);
                        offset += chunk.length;
                    }
                } finally {
                    // The chunk cursor is closed even if reading throws.
                    chunkCursor.close();
                }
                builder.c = new blob.p1.l(mediaType, payloadBytes);
            }

            // Column 6 is copied only when it is not SQL NULL. Otherwise the builder keeps its
            // default.
            if (!cursor.isNull(6)) {
                builder.b = cursor.getInt(6);
            }
            blob.w1.b event = new blob.w1.b(id, sender, builder.b());
            events.add(event);
        }
        // The return value is always null. Results are delivered only through events.
        return null;
    }
}
