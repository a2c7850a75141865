package blob.channel11;

import blob.a3.Unit;
import blob.listing.Item;

/*
 * Code of another version that the shrinker had merged into EqDefaults and that nothing calls.
 * Every creator of EqDefaults passes a constant kind and hands it in as a HasLabel, IndexListener
 * (GroupControl's StripCell), Supplier.Mapper, Router.Factory, FloatMapper or Modulator; none hands
 * it in as an ItemFilter (no SortableTable.bindSelection or matcher gets one), so accepts is never
 * called, and ItemFilter is dropped from its implements list. Unit is kotlin.Unit, which has no
 * Port. It stays out of the build (README).
 */
final class EqDefaultsOtherVersions
{

	@Override
	public final boolean accepts(int vtoIndex, Object obj)
	{
		Item slot = (Item) obj;
		// Matches when the port's channel index equals vtoIndex.
		return ((Unit.Port) slot.value).channel.getIndex() == vtoIndex;
	}
}
