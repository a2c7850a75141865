/*
 * Moves values in the routing mixer section from old keys to new ones as listed in keyRenames.
 * Keys that are absent are skipped, and an empty table changes nothing.
 */
package blob.configmigration;

import blob.devson.DevsonObject;
import blob.upgrade2.UpgradeStep;

import java.util.HashMap;

public final class RoutingKeyMigration implements UpgradeStep {

	// old routing key -> new routing key
	public static final HashMap<String, String> keyRenames = new HashMap<>();

	@Override
	public void apply(DevsonObject root)
	{
		final var mixerRouting = root.getObjectOrEmpty("routing").getObject("mixer");
		if (mixerRouting == null)
			return;

		for ( var entry : keyRenames.entrySet()) {
			final String oldKey = entry.getKey();
			final String newKey = entry.getValue();
			final var values = mixerRouting.getValues(oldKey);
			if (values == null)
				continue;
			// The old key is removed before the write, so each value ends up only under its new
			// key.
			mixerRouting.removeValue(oldKey, null, Object.class);
			mixerRouting.putValues(values, newKey);
		}

	}

}
