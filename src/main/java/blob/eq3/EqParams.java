/*
 * Channel settings with two boolean lookup keys and three switched bindings whose sources
 * LinkSrcBinder sets or clears when linking to a source.
 */
package blob.eq3;

import blob.model.TypedKey;
import blob.dynamics2.ChannelSection;
import blob.derived.SwitchedBinding;

public final class EqParams extends ChannelSection {
	public static final TypedKey<Boolean> altAutoParam = TypedKey.booleanKey("altAuto");
	public static final TypedKey<Boolean> linkCustToSrcParam = TypedKey.booleanKey("linkCustToSrc");
	public SwitchedBinding<String> labelParam;
	public SwitchedBinding<String> sourceLabelParam;
	public SwitchedBinding<Integer> modeParam;
}
