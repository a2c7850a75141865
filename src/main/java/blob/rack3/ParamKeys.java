/*
 * Declares the typed keys for stored settings: four boolean keys, one integer key, and three
 * container keys for pages, racks and configs. The container keys are built from the raw
 * TypedContainer class, so their element types come only from the declared generics.
 */
package blob.rack3;

import blob.binding.Effect;
import blob.binding.EffectModule;
import blob.binding.ParamItem;
import blob.model.TypedContainer;
import blob.model.TypedKey;

public final class ParamKeys {
   public static final TypedKey<Boolean> LINK = TypedKey.booleanKey("link");
   public static final TypedKey<Boolean> BYPASS = TypedKey.booleanKey("byp");
   public static final TypedKey<Integer> PRESET = TypedKey.intKey("preset");
   public static final TypedKey<Boolean> GAIN_TARGET = TypedKey.booleanKey("gt");
   public static final TypedKey<Boolean> GAIN_TARGET_EXACT = TypedKey.booleanKey("gtE");
   public static final TypedKey<TypedContainer<ParamItem>> PAGES = new TypedKey<>(TypedContainer.class, "page");
   public static final TypedKey<TypedContainer<Effect>> RACKS = new TypedKey<>(TypedContainer.class, "rack");
   public static final TypedKey<TypedContainer<EffectModule>> CONFIGS = new TypedKey<>(TypedContainer.class, "cfg");
}
