/*
 * Builds a ParcelPayload from a parcel of id-tagged fields read up to an end offset. Fields may
 * come in any order, absent fields keep their defaults, and unknown ids are skipped.
 */
package blob.gms;

import android.os.Parcel;
import android.os.Parcelable;
import blob.f2.ParcelReader;

public final class ParcelPayloadCreator implements Parcelable.Creator {
    // Locals are named after the field ids they are read from.
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // readHeader yields the end offset, and the loop reads fields until the data position
        // reaches it.
        int end = ParcelReader.readHeader(parcel);
        // field9 defaults to -1 while the other numbers default to 0 and the strings to null.
        int field9 = -1;
        int field1 = 0;
        int field2 = 0;
        int field3 = 0;
        int field8 = 0;
        String field6 = null;
        String field7 = null;
        long field4 = 0L;
        long field5 = 0L;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The cast keeps the low 16 bits of the header as the field id. For example, low bits
            // equal to 4 select field4.
            switch ((char) header) {
                case 1:
                    field1 = ParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    field2 = ParcelReader.readInt(parcel, header);
                    break;
                case 3:
                    field3 = ParcelReader.readInt(parcel, header);
                    break;
                case 4:
                    // The header must declare 8 bytes before a long is read.
                    ParcelReader.ensureSize(parcel, header, 8);
                    field4 = parcel.readLong();
                    break;
                case 5:
                    ParcelReader.ensureSize(parcel, header, 8);
                    field5 = parcel.readLong();
                    break;
                case 6:
                    field6 = ParcelReader.readString(parcel, header);
                    break;
                case 7:
                    field7 = ParcelReader.readString(parcel, header);
                    break;
                case 8:
                    field8 = ParcelReader.readInt(parcel, header);
                    break;
                case 9:
                    field9 = ParcelReader.readInt(parcel, header);
                    break;
                default:
                    // Unknown ids are skipped rather than rejected.
                    ParcelReader.skipField(parcel, header);
                    break;
            }
        }
        // Checks that reading stopped at the declared end.
        ParcelReader.ensureAtEnd(parcel, end);
        return new ParcelPayload(field1, field2, field3, field4, field5, field6, field7, field8, field9);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ParcelPayload[size];
    }
}
