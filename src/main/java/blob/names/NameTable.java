/*
 * Maps each name field to a fixed key number through toKey from KeyBase, and passes the
 * constructor's offset straight to the base. The nested final subclass overrides every getter to
 * use keys 15 to 20 instead of 9 to 14, keeping the same field order shifted by six, e.g. getTitle
 * goes from 9 to 15.
 */
package blob.names;

import blob.metering.KeyBase;

public class NameTable extends KeyBase
{
	public String getLongName ()
	{
		return toKey(11);
	}
	
	
	public String getShortName ()
	{
		return toKey(12);
	}
	
	
	public String getDescription ()
	{
		return toKey(10);
	}
	
	
	public String getUnit ()
	{
		return toKey(13);
	}
	
	
	public String getDetail ()
	{
		return toKey(14);
	}
	
	
	public String getTitle ()
	{
		return toKey(9);
	}
	
	
	public NameTable (int offset)
	{
		super(offset);
	}
	
	
	public static final class ExtendedNameTable extends NameTable
	{
		
		@Override
		public final String getLongName ()
		{
			return toKey(17);
		}
		
		
		@Override
		public final String getShortName ()
		{
			return toKey(18);
		}
		
		
		@Override
		public final String getDescription ()
		{
			return toKey(16);
		}
		
		
		@Override
		public final String getUnit ()
		{
			return toKey(19);
		}
		
		
		@Override
		public final String getDetail ()
		{
			return toKey(20);
		}
		
		
		@Override
		public final String getTitle ()
		{
			return toKey(15);
		}
		
		
		public ExtendedNameTable (int offset)
		{
			super(offset);
		}
	}
}
