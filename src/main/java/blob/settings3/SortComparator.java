/*
 * Orders table items either by the shared item's updated value or by a license item's activation
 * count, as chosen by kind.
 */
package blob.settings3;

import blob.listing.Item;
import blob.sync.actions.LicenseImportPage;

import java.util.Comparator;

import org.dranevik.protocols.web.backend.dto.SharedItemDto;

public final class SortComparator implements Comparator
{
    public final int kind;

    public SortComparator(int kind)
    {
        this.kind = kind;
    }

    @Override
    public final int compare(Object a, Object b)
    {
        Item first = (Item)a;
        Item second = (Item)b;
        switch (kind)
        {
            case 0:
                // Smaller updated values sort first; any kind other than 0 compares activations
                // instead.
                return Long.compare((((SharedItemDto)first.value).updated), (((SharedItemDto)second.value).updated));
            default:
                return ((LicenseImportPage.LicenseItem)first.value).activations - ((LicenseImportPage.LicenseItem)second.value).activations;
        }
    }
}
