package blob.presets11;

/**
 * Looks up a PresetInfo by name and gives a label.
 */
public interface PresetFinder
{
	PresetInfo find(String name);
	String getLabel();
}
