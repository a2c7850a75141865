/*
 * Upgrades a stored model object step by step. addBucket collects the version buckets and tracks
 * the highest version. apply sorts the buckets with ItemComparator(5) and runs the steps of each
 * bucket whose version exceeds the stored modelVersion, writing that version back after each one.
 * changed then tells whether any bucket ran.
 */
package blob.upgrade2;

import blob.devson.DevsonObject;
import blob.items.ItemComparator;

import java.util.ArrayList;
import java.util.Collections;

public final class UpgradeChain
{
	public final ArrayList <VersionBucket> buckets = new ArrayList <> ();
	public int maxVersion = 0;
	public boolean changed;
	
	public final void addBucket (VersionBucket entry)
	{
		buckets.add (entry);
		maxVersion = Math.max (entry.version, maxVersion);
	}
	
	public final void apply (DevsonObject data)
	{
		ArrayList <VersionBucket> buckets = this.buckets;
		changed = false;
		Collections.sort (buckets, new ItemComparator (5));
		// Read once before the loop with 0 as the fallback; for example, a stored 2 with buckets
		// 1, 3 and 4 skips 1 and runs 3 and 4.
		final int version = data.getInt (0, "modelVersion");
		// Run every bucket that is newer than the stored model version
		for (VersionBucket bucket : buckets)
		{
			final int targetVersion = bucket.version;
			if (version >= targetVersion) continue;
			changed = true;
			final ArrayList <UpgradeStep> entries = bucket.entries;
			for (UpgradeStep entry : entries)
				entry.apply (data);
			// After the loop, modelVersion holds the version of the last bucket that ran in sorted
			// order.
			data.putInt (targetVersion, "modelVersion");
		}
	}
}
