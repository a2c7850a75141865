/*
 * Names the multiband compressor "MultiBD 4"; the band count and layout come from the caller, and
 * all setup is inherited from MultiBandCompDevice.
 */
package blob.effects17;

import blob.effects17.MultiBandCompDevice.BandLayoutSpec;
import blob.rack.RackBase;

public final class MultiBand4Device extends MultiBandCompDevice
{
	public MultiBand4Device( final RackBase module, final int bandCount, final BandLayoutSpec layout )
	{
		super( module, bandCount, layout );
	}

	@Override
	public String getName()
	{
		return "MultiBD 4";
	}
}
