/*
 * Immutable value that lists the conditions a piece of work requires: network, charging, device
 * idle, battery and storage state, and content URI triggers with two delays. Fields are set only
 * in the constructors, and DEFAULT is the no-argument instance. equals and hashCode cover every
 * field, and the network request is read through its holder. Both the copy constructor and the
 * full constructor store references as given, so the trigger set and the holder are shared rather
 * than duplicated.
 */
package blob.netheader;

import android.annotation.SuppressLint;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Build;

import blob.collections.EmptySet;
import blob.runtime.Intrinsics;
import blob.network.NetworkRequestHolder;

import java.util.Set;

public final class Constraints {
    /**
     * Shared instance with no network requirement, all flags false, both delays -1 and an empty
     * trigger set.
     */
    public static final Constraints DEFAULT = new Constraints();
    public final NetworkRequestHolder networkRequestHolder;
    public final NetworkType requiredNetworkType;
    public final boolean requiresCharging;
    public final boolean requiresDeviceIdle;
    public final boolean requiresBatteryNotLow;
    public final boolean requiresStorageNotLow;
    /**
     * Both delays are -1 in DEFAULT.
     */
    public final long contentTriggerUpdateDelayMillis;
    public final long contentTriggerMaxDelayMillis;
    public final Set<ContentUriTrigger> contentUriTriggers;

    @SuppressLint({"NewApi"})
    public Constraints(Constraints constraints) {
        this.requiresCharging = constraints.requiresCharging;
        this.requiresDeviceIdle = constraints.requiresDeviceIdle;
        this.networkRequestHolder = constraints.networkRequestHolder;
        this.requiredNetworkType = constraints.requiredNetworkType;
        this.requiresBatteryNotLow = constraints.requiresBatteryNotLow;
        this.requiresStorageNotLow = constraints.requiresStorageNotLow;
        this.contentUriTriggers = constraints.contentUriTriggers;
        this.contentTriggerUpdateDelayMillis = constraints.contentTriggerUpdateDelayMillis;
        this.contentTriggerMaxDelayMillis = constraints.contentTriggerMaxDelayMillis;
    }

    public final NetworkRequest getNetworkRequest() {
        // Casts whatever the holder stores; a non-NetworkRequest value would throw
        // ClassCastException here.
        return (NetworkRequest) networkRequestHolder.request;
    }

    public final boolean hasContentUriTriggers() {
        // Below API level N this is always true, whatever the set holds. From N on it is true only
        // for a non-empty set, so an empty set gives true on API 23 and false on API 26.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.N || !contentUriTriggers.isEmpty();
    }

    @Override
    @SuppressLint({"NewApi"})
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // The runtime class must be exactly Constraints; null gives false.
        if (other != null && Constraints.class.equals(other.getClass())) {
            Constraints constraints = (Constraints) other;
            if (this.requiresCharging != constraints.requiresCharging) {
                return false;
            }
            if (this.requiresDeviceIdle != constraints.requiresDeviceIdle) {
                return false;
            }
            if (this.requiresBatteryNotLow != constraints.requiresBatteryNotLow) {
                return false;
            }
            if (this.requiresStorageNotLow != constraints.requiresStorageNotLow) {
                return false;
            }
            if (this.contentTriggerUpdateDelayMillis != constraints.contentTriggerUpdateDelayMillis) {
                return false;
            }
            if (this.contentTriggerMaxDelayMillis != constraints.contentTriggerMaxDelayMillis) {
                return false;
            }
            // The network requests are compared only after all the primitive fields match.
            if (!Intrinsics.areEqual(getNetworkRequest(), constraints.getNetworkRequest())) {
                return false;
            }
            // Network types are compared with !=, that is, by reference.
            if (this.requiredNetworkType != constraints.requiredNetworkType) {
                return false;
            }
            return Intrinsics.areEqual(this.contentUriTriggers, constraints.contentUriTriggers);
        }
        return false;
    }

    @Override
    @SuppressLint({"NewApi"})
    public final int hashCode() {
        // Uses the usual 31-multiplier chain. The flags count as 1 or 0, and each long is folded
        // as (int)(v ^ (v >>> 32)), so a delay of -1 gives 0xFFFFFFFF00000000, which truncates to
        // 0. A null requiredNetworkType would throw NullPointerException here.
        int hashCode = ((((this.requiredNetworkType.hashCode() * 31) + (this.requiresCharging ? 1 : 0)) * 31) + (this.requiresDeviceIdle ? 1 : 0)) * 31;
        int batteryNotLow = this.requiresBatteryNotLow ? 1 : 0;
        int storageNotLow = this.requiresStorageNotLow ? 1 : 0;
        long updateDelay = this.contentTriggerUpdateDelayMillis;
        int hashCode2 = (((((hashCode + batteryNotLow) * 31) + storageNotLow) * 31) + ((int) (updateDelay ^ (updateDelay >>> 32)))) * 31;
        long maxDelay = this.contentTriggerMaxDelayMillis;
        int hashCode3 = (this.contentUriTriggers.hashCode() + ((hashCode2 + ((int) (maxDelay ^ (maxDelay >>> 32)))) * 31)) * 31;
        NetworkRequest networkRequest = getNetworkRequest();
        // A null network request adds 0 instead of its hash.
        return hashCode3 + (networkRequest != null ? networkRequest.hashCode() : 0);
    }

    @Override
    @SuppressLint({"NewApi"})
    public final String toString() {
        // The network request is not included in this text.
        return "Constraints{requiredNetworkType=" + this.requiredNetworkType + ", requiresCharging=" + this.requiresCharging + ", requiresDeviceIdle=" + this.requiresDeviceIdle + ", requiresBatteryNotLow=" + this.requiresBatteryNotLow + ", requiresStorageNotLow=" + this.requiresStorageNotLow + ", contentTriggerUpdateDelayMillis=" + this.contentTriggerUpdateDelayMillis + ", contentTriggerMaxDelayMillis=" + this.contentTriggerMaxDelayMillis + ", contentUriTriggers=" + this.contentUriTriggers + ", }";
    }

    /**
     * Stores each argument as given, with no checks and no copying.
     */
    public Constraints(
            NetworkRequestHolder networkRequestHolder, NetworkType requiredNetworkType, boolean requiresCharging, boolean requiresDeviceIdle, boolean requiresBatteryNotLow, boolean requiresStorageNotLow, long contentTriggerUpdateDelayMillis, long contentTriggerMaxDelayMillis, Set<ContentUriTrigger> contentUriTriggers) {
        this.networkRequestHolder = networkRequestHolder;
        this.requiredNetworkType = requiredNetworkType;
        this.requiresCharging = requiresCharging;
        this.requiresDeviceIdle = requiresDeviceIdle;
        this.requiresBatteryNotLow = requiresBatteryNotLow;
        this.requiresStorageNotLow = requiresStorageNotLow;
        this.contentTriggerUpdateDelayMillis = contentTriggerUpdateDelayMillis;
        this.contentTriggerMaxDelayMillis = contentTriggerMaxDelayMillis;
        this.contentUriTriggers = contentUriTriggers;
    }

    public Constraints() {
        // The holder starts with a null request.
        this(new NetworkRequestHolder(null),
                NetworkType.NOT_REQUIRED,
                false,
                false,
                false,
                false,
                -1L,
                -1L,
                EmptySet.INSTANCE);
    }

    /**
     * A content URI paired with a flag for whether descendants of that URI also count; equality
     * uses both.
     */
    public static final class ContentUriTrigger {
        public final Uri uri;
        public final boolean isForDescendants;

        public ContentUriTrigger(Uri uri, boolean isForDescendants) {
            this.uri = uri;
            this.isForDescendants = isForDescendants;
        }

        @Override
        public final boolean equals(Object other) {
            // The same object is equal. Otherwise the class must match exactly and both the URI
            // and the flag must be equal; null has no class, so it compares unequal.
            if (this != other) {
                Class<?> cls = other != null ? other.getClass() : null;
                if (ContentUriTrigger.class.equals(cls)) {
                    ContentUriTrigger contentUriTrigger = (ContentUriTrigger) other;
                    if (this.uri.equals(contentUriTrigger.uri)
                            && this.isForDescendants == contentUriTrigger.isForDescendants) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            // The flag adds 1231 for true and 1237 for false, the same values Boolean.hashCode
            // uses.
            return (this.uri.hashCode() * 31) + (this.isForDescendants ? 1231 : 1237);
        }
    }
}
