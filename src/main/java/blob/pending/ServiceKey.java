/*
 * Pairs a ClientKey with a Feature as a value: equals compares both parts and hashCode is built
 * from the same two, so equal keys always share a hash.
 */
package blob.pending;

import blob.bytes2.Feature;
import blob.runtime.Intrinsics;

import java.util.Arrays;

public final class ServiceKey {

    public final ClientKey key;
    public final Feature feature;

    public ServiceKey(ClientKey key, Feature feature) {
        this.key = key;
        this.feature = feature;
    }

    @Override
    public final boolean equals(Object o) {
        if (o != null && (o instanceof ServiceKey)) {
            ServiceKey o2 = (ServiceKey) o;
            return Intrinsics.areEqual(this.key, o2.key)
                    && Intrinsics.areEqual(this.feature, o2.feature);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Arrays.hashCode accepts null entries, so a null key or feature still hashes without
        // error.
        return Arrays.hashCode(new Object[]{this.key, this.feature});
    }

    @Override
    public final String toString() {
        ObjectUtil.ToStringHelper toStringHelper = new ObjectUtil.ToStringHelper(this);
        toStringHelper.add(this.key, "key");
        toStringHelper.add(this.feature, "feature");
        return toStringHelper.toString();
    }
}
