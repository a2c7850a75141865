/*
 * Groups mixer models under a series name and numeric id. label and stable are set after
 * construction, and the three-argument constructor leaves sharedHandlers empty.
 */
package blob.mixers;

public class SeriesInfo {
	public final String name;
	public final int id;
	public String label = null;
	public final MixerModel[] handlers;
	public final MixerModel[] sharedHandlers;
	public boolean stable;

	public SeriesInfo(String name, int id, MixerModel[] handlers) {
		this(name, id, handlers, new MixerModel[0]);
	}

	public SeriesInfo(String name, int id, MixerModel[] handlers, MixerModel[] sharedHandlers) {
		this.name = name;
		this.id = id;
		this.handlers = handlers;
		this.sharedHandlers = sharedHandlers;
	}
}
