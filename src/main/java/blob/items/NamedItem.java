/*
 * Holds an item's name, display name and key, plus a mutable use count. compareTo orders items by
 * name, ignoring case. Any object that isn't a NamedItem compares as equal, returning 0.
 */
package blob.items;

import blob.e4.Named;

/**
 * A simple data class to hold a named item.
 */
public final class NamedItem implements Comparable, Named {
    public final String name;
    public final String displayName;
    public final String key;

    @Tracked
    public int useCount = 0;

    public NamedItem(String name, String displayName, String key) {
        this.name = name;
        this.displayName = displayName;
        this.key = key;
    }

    @Override
    public final int compareTo(Object other) {
        if(other instanceof NamedItem) {
            String otherName = ((NamedItem) other).name;
            return name.compareToIgnoreCase(otherName);
        }
        return 0;
    }

    public final String getDisplayName() {
        return displayName;
    }

    @Override
    public final String getName() {
        return name;
    }

    /**
     * Declares no retention, so Java's default CLASS retention applies and the marker can't be
     * read by reflection at run time.
     */
    public @interface Tracked {
    }
}
