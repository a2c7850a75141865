/*
 * Bundles an optional account, the requested scopes, the calling package and a shared options
 * record for one client connection. The nested builder only carries mutable fields for an account,
 * callbacks, a package name and a description.
 */
package blob.gms;

import android.accounts.Account;

import blob.client2.Options;
import blob.api.Callbacks;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

public final class ClientSettings
{
	@Nullable
	public final Account account;
	public final Set scopes;
	public final String callingPackage;
	public final Options clientRecord;

	public ClientSettings
		(@Nullable Account account, Set scopes, String packageName
		, String callingPackage)
	{
		this.account = account;
		// A null scope set becomes empty; otherwise it is copied into a new set below, so later
		// changes the caller makes to its own set never reach this object.
		Set set = scopes == null ? Collections.emptySet() : Collections.unmodifiableSet(scopes);
		Map map = Collections.emptyMap();
		this.callingPackage = callingPackage;
		// Every instance points at the same Options.INSTANCE record.
		clientRecord = Options.INSTANCE;
		Set set2 = new HashSet(set);
		for (RequestRecord access : (Collection<RequestRecord>) map.values())
		{
			set2.addAll(null);
		}
		this.scopes = Collections.unmodifiableSet(set2);
	}
	
	public static final class Builder
	{
		@Nullable
		public Account account;
		public Callbacks callbacks;
		public String packageName;
		public String description;
	}
}
