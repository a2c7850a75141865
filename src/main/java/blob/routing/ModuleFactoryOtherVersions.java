package blob.routing;

/*
 * Code of another version that the shrinker had merged into ModuleFactory and that nothing calls.
 * No file calls the static helper slotOffset. proto.PortLayout stands in no file. It stays out of
 * the build (README).
 */

import blob.proto.PortLayout;

final class ModuleFactoryOtherVersions {
  /**
   * The start and id are added to the base that `PortLayout` gives for the type.
   */
  public static int slotOffset(int type, int start, int id) {
    return PortLayout.base(type) + start + id;
  }
}
