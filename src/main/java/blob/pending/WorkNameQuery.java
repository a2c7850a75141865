package blob.pending;

import android.database.Cursor;

import androidx.work.impl.WorkDatabase_Impl;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import blob.work.WorkNameSource;

public class WorkNameQuery implements WorkNameSource {
    public Object database;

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

    public static blob.bytes.ReadWriteBuffer buildPacket(int deviceAddress, String title) {
        // Two header bytes, one length byte, the title, then deviceAddress extra bytes; a
        // 5-character title with 0 gives size 8 and second byte 6.
        int size = 2 + 1 + title.length() + deviceAddress;
        blob.bytes.ReadWriteBuffer patchPacket = new blob.bytes.ReadWriteBuffer(size);
        patchPacket.writeByte((byte)4);
        patchPacket.writeByte((byte)(size - 2));
        patchPacket.writeByte((byte)title.length());
        byte[] bArr = title.getBytes(StandardCharsets.US_ASCII);
        patchPacket.writeCount(bArr, bArr.length);
        return patchPacket;
    }
}
