/*
 * Final, empty subclass of BaseEnums that adds nothing to DungeonState.
 */
package blob.constants;

public final class DerivedEnums extends BaseEnums {
}
