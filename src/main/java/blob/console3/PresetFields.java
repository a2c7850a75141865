/*
 * Four text accessors for a preset's naming fields: label, title, short and alternate name.
 */
package blob.console3;

public interface PresetFields
{

	String label();

	String title();

	String shortName();

	String altName();
}
