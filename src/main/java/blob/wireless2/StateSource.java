/*
 * Exposes a connection's state holder and a way to stop it; FixedStateSource returns whatever
 * stateValue is assigned and its stop does nothing.
 */
package blob.wireless2;

import blob.pref.ValueHolder;

import java.io.IOException;

public interface StateSource
{
	ValueHolder getStateValue();
	void stop() throws IOException;
	
	public final class FixedStateSource implements StateSource
	{
		public ValueHolder stateValue;
		
		@Override public final ValueHolder getStateValue()
		{
			return stateValue;
		}
		
		@Override public final void stop()
		{
		
		}
	}

}
