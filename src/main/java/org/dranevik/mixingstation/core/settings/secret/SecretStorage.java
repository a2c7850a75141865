/*
 * Stores authentication tokens and an expiry value in the file .auth.json through the base
 * settings loader. Its upgrade chain is empty, so stored files get no upgrade steps.
 */
package org.dranevik.mixingstation.core.settings.secret;

import blob.settings7.SettingsFileLoader;
import blob.annotations2.FieldBinding;
import blob.upgrade2.UpgradeChain;

import org.dranevik.protocols.web.client.OAuthToken;

public class SecretStorage extends SettingsFileLoader
{
	@FieldBinding("rmT") public OAuthToken remoteMixToken;
	@FieldBinding("msT") public String mixingStationToken;
	@FieldBinding("msE") public long mixingStationExpiry;

	public SecretStorage()
	{
		super(3);
	}

	@Override
	public final UpgradeChain getModelStore()
	{
		return new UpgradeChain();
	}

	@Override
	public final String getFileName()
	{
		return ".auth.json";
	}
}
