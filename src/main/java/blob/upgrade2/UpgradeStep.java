/*
 * Defines one upgrade applied to a model object. KeyedUpgrade holds the key a step acts on, and
 * RenameKey swaps one integer value at that key for another.
 */
package blob.upgrade2;

import blob.devson.DevsonObject;

public interface UpgradeStep
{
	public void apply (DevsonObject data);
	
	abstract class KeyedUpgrade implements UpgradeStep
	{
		public final String key;
		
		public KeyedUpgrade (String key) {this.key = key;}
	}
	
	final class RenameKey extends KeyedUpgrade
	{
		public final int oldValue, newValue;
		
		public RenameKey (String key, int oldValue, int parameter)
		{
			super (key);
			this.oldValue = oldValue;
			this.newValue = parameter;
		}
		
		@Override
		public final void apply (DevsonObject data)
		{
			final int oldValue = this.oldValue;
			final String key = this.key;
			// Only replace the value while it still equals the old one
			if (data.getInt (oldValue, key) != oldValue) return;
			data.putInt (newValue, key);
		}
	}
}
