/*
 * Long and short display names for a band.
 */
package blob.equalizer3;

public interface BandLabel
{

	String getName();

	String getShortName();

}
