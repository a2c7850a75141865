/*
 * Holds the upgrade steps for one model version; UpgradeChain runs them in insertion order.
 */
package blob.upgrade2;

import java.util.ArrayList;

public final class VersionBucket
{
	public final int version;
	public final ArrayList <UpgradeStep> entries = new ArrayList <> ();
	
	public VersionBucket (int version) {this.version = version;}
	
	public final void addEntry (UpgradeStep entry) {entries.add (entry);}
}
