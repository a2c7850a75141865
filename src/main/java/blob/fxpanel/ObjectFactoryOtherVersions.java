package blob.fxpanel;

/*
 * Code of another version that the shrinker had merged into ObjectFactory and that nothing selects.
 * Every creator of ObjectFactory passes a constant kind (1, 2, 4, 5, 7, 11, 14 to 17, 19, 20, 27,
 * 29); no creator passes kind 13, so case 13 of get() is never reached. No file calls the static
 * registerFloatParam, and none hands an ObjectFactory in as an ItemStream.ArrayGenerator, so
 * get(int) is never called; that interface is dropped from its implements list.
 * handle.HandleSet, param.ParamSource, registry.ParamRegistry and ItemStream stand in no file. It
 * stays out of the build (README).
 */

import blob.binding7.Slot;
import blob.handle.HandleSet.Handle;
import blob.param.ParamSource;
import blob.registry.ParamRegistry;
import blob.signal.SlotGroup;
import blob.stage.Actor;

final class ObjectFactoryOtherVersions {
	// ObjectFactory.get(), switch (kind):
	Object cases0(int kind)
	{
		switch (kind)
		{
			case 13:
				return new Handle();
		}
	}
	
	public static Slot registerFloatParam(ParamSource source, String key, ParamRegistry registry, String name, SlotGroup group)
	{
		Slot<Float> slot = registry.register(name, source.lookup(key));
		group.add(slot);
		return slot;
	}
	
	// methods of interfaces that no creator hands ObjectFactory in for:
	@Override
	public final Object get(int length)
	{
		// Returns an array of the requested length, filled with nulls.
		return new Actor[length];
	}
}
