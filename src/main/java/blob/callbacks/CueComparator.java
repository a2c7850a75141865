/*
 * A raw Comparator whose kind picks the ordering. 0 parses the first key of each list item as an
 * integer, and 1 compares the inherited model order of each match. 2 subtracts licence activation
 * counts, 3 compares map-entry keys ignoring case, and any other kind compares library item
 * indexes. Callers must pass objects of the type that kind expects.
 */
package blob.callbacks;

import java.util.Comparator;
import java.util.Map;

public final class CueComparator implements Comparator{

	public final int kind;

	public CueComparator(int kind){
		this.kind = kind;
	}

	@Override
	public final int compare(Object o1, Object o2) {
		switch (this.kind) {
			case 0:
			{
				blob.listing.Item a = (blob.listing.Item) o1;
				blob.listing.Item b = (blob.listing.Item) o2;
				// A key that is not an integer string makes parseInt throw NumberFormatException.
				// Because the values are compared as numbers, "10" sorts after "9", unlike a text
				// compare.
				int aNum = Integer.parseInt((String) a.keys[0].get());
				int bNum = Integer.parseInt((String) b.keys[0].get());
				return Integer.compare(aNum, bNum);
			}
			case 1:
			{
				blob.filter3.ResultCollector.MatchEntry a = (blob.filter3.ResultCollector.MatchEntry) o1;
				blob.filter3.ResultCollector.MatchEntry b = (blob.filter3.ResultCollector.MatchEntry) o2;
				int aH = ((blob.model.Node2)a.node).getModel().getOrderInherited();
				int bH = ((blob.model.Node2)b.node).getModel().getOrderInherited();
				return aH - bH;
			}
			case 2:
			{
				blob.listing.Item a = (blob.listing.Item) o1;
				blob.listing.Item b = (blob.listing.Item) o2;
				// Licence rows by their activation limit (the "Limit" column), lowest first.
				return ((blob.sync.actions.LicenseImportPage.LicenseItem) a.value).maxActivations - ((blob.sync.actions.LicenseImportPage.LicenseItem) b.value).maxActivations;
			}
			case 3:
			{
				Map.Entry a = (Map.Entry) o1;
				Map.Entry b = (Map.Entry) o2;
				return ((String) a.getKey()).compareToIgnoreCase((String) b.getKey());
			}
			default:
			{
				blob.listing.Item a = (blob.listing.Item) o1;
				blob.listing.Item b = (blob.listing.Item) o2;
				// Orders rows by the index of the LibraryItem held in each row.
				return Integer.compare(((blob.library.LibraryItem) a.value).index, ((blob.library.LibraryItem) b.value).index);
			}
		}
	}

}
