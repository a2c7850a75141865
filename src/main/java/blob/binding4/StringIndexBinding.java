/*
 * Maps a string slot to an int through the parallel arrays keys and values, matching entries by
 * index.
 */
package blob.binding4;

import blob.wing.ForwardingSource;
import blob.param4.Parameter2;
import blob.binding7.Slot;

/**
 * Преобразование строк
 * Использование дополнительного проперти для представления значения
 */
public final class StringIndexBinding extends ForwardingSource<Integer, String> {
	public final int[] values;
	public final String[] keys;
	public Parameter2 resultProperty;

	public StringIndexBinding(Slot<String> source, String[] keys, int[] values) {
		super(source);
		this.values = values;
		this.keys = keys;
	}

	@Override
    public Integer fromSource(String t) {
		for (int i = 0; i < keys.length; i++) if (keys[i].equals(t)) {
			return values[i];
		}
		// An unknown key reads as 0, and an unmatched int writes the empty string; in both
		// directions the first match wins.
		return 0;
    }

	@Override
    public String toSource(Integer u) {
		for (int i = 0; i < values.length; i++) if (values[i] == u) {
			return keys[i];
		}
		return "";
    }

	@Override
	public Parameter2 getParameter() {
	    // This is null unless resultProperty is assigned from outside.
	    return resultProperty;
	}
}
