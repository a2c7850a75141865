/*
 * Parcelable request bundling an IntentSender with an optional fill-in Intent, a flag mask and
 * flag values. writeToParcel writes sender, fill-in intent, mask and values in that order. The
 * Parcel constructor reads them back in the same order, using the platform classes' loaders.
 * Changing one side without the other corrupts the read.
 */
package blob.result;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Parcel;
import android.os.Parcelable;

@SuppressLint("BanParcelableUsage")
public final class IntentSenderRequest implements Parcelable {
    public static final Creator<IntentSenderRequest> CREATOR = new Creator<IntentSenderRequest>() {
        @Override
        public final IntentSenderRequest createFromParcel(Parcel parcel) {
            return new IntentSenderRequest(parcel);
        }

        @Override
        public final IntentSenderRequest[] newArray(int i) {
            return new IntentSenderRequest[i];
        }
    };
    public final IntentSender sender;
    public final Intent fillInIntent;
    public final int flagsMask;
    public final int flagsValues;

    /**
     * readParcelable gives null for a null written by writeParcelable, so a missing fill-in intent
     * survives a round trip.
     */
    public IntentSenderRequest(Parcel parcel) {
        this.sender = (IntentSender) parcel.readParcelable(IntentSender.class.getClassLoader());
        this.fillInIntent = (Intent) parcel.readParcelable(Intent.class.getClassLoader());
        this.flagsMask = parcel.readInt();
        this.flagsValues = parcel.readInt();
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(this.sender, i);
        parcel.writeParcelable(this.fillInIntent, i);
        parcel.writeInt(this.flagsMask);
        parcel.writeInt(this.flagsValues);
    }

    /**
     * Sender-only form: no fill-in intent and both flag fields 0.
     */
    public IntentSenderRequest(IntentSender intentSender) {
        this.sender = intentSender;
        this.fillInIntent = null;
        this.flagsMask = 0;
        this.flagsValues = 0;
    }
}
