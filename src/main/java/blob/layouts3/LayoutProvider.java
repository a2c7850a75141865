package blob.layouts3;

import blob.notify.MixService;
import blob.gainmix.ViewModelWrapper;

import java.util.List;

import org.dranevik.mixingstation.gdx.app.customization.layout.CustomLayout;

/**
 * Provider of custom mixer layouts.
 */
public interface LayoutProvider {

  /**
   * Prepares the provider with the given model.
   */
  void setup(MixService chStripModel);

  /**
   * Creates a list of layouts.
   *
   * @param viewModel to be used to query information required by providers
   * @return list of layouts
   */
  List<CustomLayout> createLayouts(ViewModelWrapper viewModel);
}
