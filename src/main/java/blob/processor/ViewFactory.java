/*
 * Hook that builds a menu panel view for one effect.
 */
package blob.processor;

import blob.binding.Effect;
import blob.screen.ActivityNavigator;
import blob.fxpanel3.BaseMenuPanel;

public interface ViewFactory
{
	BaseMenuPanel createView(Effect<?> effect, ActivityNavigator c);
}
