/*
 * Rebuilds a GoogleSignInAccount from a Parcel in a tagged-field layout. validateHeader yields the
 * end offset, and each field starts with a header int whose low bits select the field and whose
 * payload ParcelUtils reads or skips. ensureAtEnd checks that the loop stopped exactly at that
 * offset. Fields that never appear keep 0 or null, a repeated id overwrites the earlier value, and
 * unknown ids are skipped so extra fields do not break reading.
 */
package blob.signin;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import blob.parcel.ParcelUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;

public final class GoogleSignInAccountCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        return new GoogleSignInAccount[size];
    }

    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelUtils.validateHeader(parcel);
        int versionCode = 0;
        long expirationTime = 0;
        ArrayList<Scope> scopes = null;
        String id = null;
        String idToken = null;
        String email = null;
        String displayName = null;
        Uri photoUrl = null;
        String serverAuthCode = null;
        String obfuscatedIdentifier = null;
        String givenName = null;
        String familyName = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // the low 16 bits of the header hold the field id
            switch ((char) header) {
                case 1:
                    versionCode = ParcelUtils.readInt(parcel, header);
                    break;
                case 2:
                    id = ParcelUtils.readString(parcel, header);
                    break;
                case 3:
                    idToken = ParcelUtils.readString(parcel, header);
                    break;
                case 4:
                    email = ParcelUtils.readString(parcel, header);
                    break;
                case 5:
                    displayName = ParcelUtils.readString(parcel, header);
                    break;
                case 6:
                    photoUrl = ParcelUtils.readParcelable(parcel, header, Uri.CREATOR);
                    break;
                case 7:
                    serverAuthCode = ParcelUtils.readString(parcel, header);
                    break;
                // The char literals '\b', '\t', '\n' and '\f' are ids 8, 9, 10 and 12.
                case '\b':
                    // Passes 8, the byte size of a long, to ensureSize before the raw readLong.
                    ParcelUtils.ensureSize(parcel, header, 8);
                    expirationTime = parcel.readLong();
                    break;
                case '\t':
                    obfuscatedIdentifier = ParcelUtils.readString(parcel, header);
                    break;
                case '\n':
                    Parcelable.Creator<Scope> creator = Scope.CREATOR;
                    int size = ParcelUtils.readSize(parcel, header);
                    int dataPosition = parcel.dataPosition();
                    // An empty payload yields null rather than an empty list.
                    if (size == 0) {
                        scopes = null;
                        break;
                    } else {
                        ArrayList<Scope> createTypedArrayList = parcel.createTypedArrayList(creator);
                        // Jumps to the declared end of the field instead of relying on where list
                        // reading stopped.
                        parcel.setDataPosition(dataPosition + size);
                        scopes = createTypedArrayList;
                        break;
                    }
                case 11:
                    givenName = ParcelUtils.readString(parcel, header);
                    break;
                case '\f':
                    familyName = ParcelUtils.readString(parcel, header);
                    break;
                default:
                    ParcelUtils.skipField(parcel, header);
                    break;
            }
        }
        ParcelUtils.ensureAtEnd(parcel, end);
        // Arguments follow field ids 1 through 12 in order.
        return new GoogleSignInAccount(versionCode, id, idToken, email, displayName, photoUrl, serverAuthCode, expirationTime, obfuscatedIdentifier, scopes, givenName, familyName);
    }
}
