/*
 * Maps an indexed name to the string with id index plus 4102, so index 0 reads 4102 and index 3
 * reads 4105.
 */
package blob.ahnetrequests;

import blob.dungeon.state.DungeonStateView;
import blob.command.AhnetBaseCommand;

public class NameRequestBase extends AhnetBaseCommand {
    public NameRequestBase(DungeonStateView view) {
        super(view);
    }

    @Override
    public String getIndexedName(int index) {
        return this.getString(index + 4102);
    }
}
