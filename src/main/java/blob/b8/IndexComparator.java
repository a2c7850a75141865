package blob.b8;

import blob.e4.Pair2;

import java.util.Comparator;

// Mode 0 orders envelopes by their end, any other mode orders pairs by their Integer key
public final class IndexComparator implements Comparator
{
	// region Fields
	public final int enumValue;


	// endregion
	// region Methods

	@Override
	public final int compare( final Object o1, final Object o2 )
	{
		// Mode 0 expects two Envelope objects and any other mode two Pair2 with Integer first
		// values; other types throw ClassCastException.
		switch( this.enumValue )
		{
			case 0 :
				return Double.compare( ( (Envelope)o1 ).end, ( (Envelope)o2 ).end );
			default :
				return (Integer)( (Pair2)o1 ).first - (Integer)( (Pair2)o2 ).first;
		}
	}


	// endregion
	// region Constructors

	public IndexComparator( final int enumValue )
	{
		this.enumValue = enumValue;
	}

	// endregion
}
