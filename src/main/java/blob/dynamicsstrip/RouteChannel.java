/*
 * A send fader that remembers its own level and on prefs so a bus router can swap them out and
 * restore them. bindToBus points the fader at a matrix route's prefs, clearBinding detaches it,
 * and useOwnParams restores the remembered pair. Bind and clear call the super setters so the
 * remembered prefs survive, while the overridden setters keep the remembered copy in step.
 */
package blob.dynamicsstrip;

import blob.binding4.NullSafeDelegate;
import blob.mixer15.SendFader;
import blob.binding7.Slot;

public final class RouteChannel extends SendFader
{
	public Slot<Float> levelParam;
	public Slot<Boolean> enabledParam;

	public void clearBinding()
	{
		super.setLevel(null);
		super.setOn(null);
		applyLevel(null);
		enabled2 = false;
	}

	public void bindToBus(final BusRouter.BusRoute route)
	{
		super.setLevel(route.level);
		super.setOn(route.enabled);
		applyLevel(null);
		enabled2 = true;
	}

	public void useOwnParams()
	{
		super.setLevel(this.levelParam);
		super.setOn(this.enabledParam);
		applyLevel(this.level3);
		enabled2 = true;
	}

	@Override
	public void resolveValues()
	{
		super.resolveValues();

		this.levelParam = NullSafeDelegate.of(this.levelParam);
		this.enabledParam = NullSafeDelegate.of(this.enabledParam);
	}

	public boolean supportsLinking()
	{
		return true;
	}

	@Override
	public void setLevel(Slot<Float> level)
	{
		super.setLevel(level);
		this.levelParam = level;
	}

	@Override
	public void setOn(Slot<Boolean> on)
	{
		super.setOn(on);
		this.enabledParam = on;
	}

	public RouteChannel(final int id)
	{
		super(id);
	}
}
