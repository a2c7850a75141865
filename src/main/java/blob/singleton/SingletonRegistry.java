/*
 * Maps @Singleton keys to one instance each. register stores an instance under its class's key,
 * and get or getUnchecked look one up by a class that resolves to the same key.
 */
package blob.singleton;

import blob.presets7.CueHandler;
import blob.channel11.EqDefaults;
import blob.propertytree.ExportedProperty;

import java.util.HashMap;

public final class SingletonRegistry
{
	@ExportedProperty
	public final HashMap<String, Object> instances = new HashMap<>();

	// looks up the @Singleton key on the class, its interfaces and its superclasses
	public static String findSingletonKey( final Class<?> cls )
	{
		if ( cls == null ) return null;
		final Singleton ss = cls.getAnnotation( Singleton.class );
		if ( ss == null )
		{
			// The class's own or inherited annotation wins; otherwise the first interface in
			// declaration order decides, searched through its own super-interfaces.
			for ( Class<?> iface : cls.getInterfaces())
			{
				String key = findSingletonKey( iface );
				if ( key != null )
					return key;
			}
			final Class<?> superCls = cls.getSuperclass();
			if (( superCls == null ) || ( superCls == Object.class ))
				return null;
			return findSingletonKey( superCls );
		}
		return ss.value();
	}

	public final void register( Object inst )
	{
		final String instKey = findSingletonKey( inst.getClass() );
		// A second instance with the same key replaces the first.
		if ( instKey != null )
			instances.put( instKey, inst );
		else
			EqDefaults.fail( "Singleton annotation missing" );
	}

	public final <T> T get( Class<T> cls )
	{
		final String instKey = findSingletonKey( cls );
		if ( instKey != null )
			return cls.cast( instances.get( instKey ));
		else
			EqDefaults.fail( "Singleton annotation missing" );
		return null;
	}
	public final Object getUnchecked( Class<?> cls )
	{
		final String instKey = findSingletonKey( cls );
		if ( instKey != null )
			return instances.get( instKey );
		else
			EqDefaults.fail( "Singleton annotation missing" );
		return null;
	}
}
