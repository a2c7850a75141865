/*
 * Input routing panel that adds four 8-channel User In blocks, indices 20 to 23, after
 * LocalRouting's twenty blocks. It also listens to every aes50ABlocks slot, so when a user-in
 * source changes, its channel labels are rebuilt.
 */
package blob.routes;

import blob.format.SerialHelper;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.routing9.FullRouting;

import java.util.ArrayList;

public final class UserInRouting extends LocalRouting {
    public final class UserInListener implements Callback<Integer> {
        @Override
        public final void onValueChanged(Integer value, Object other) {
            // Only this panel is refreshed here, with no device-wide refresh as RouteListener
            // does.
            refresh();
        }
    }

    public final FullRouting inputs;

    public UserInRouting(FullRouting inputs, int group, Slot<Slot<Integer>[]> slot) {
        super(inputs, group, slot);
        this.inputs = inputs;

        UserInListener listener = new UserInListener();

        // One shared listener is added to every slot, so any single change relabels the whole
        // panel.
        for(int i = 0 ; i < inputs.aes50ABlocks.length ; ++i) {
            inputs.aes50ABlocks[i].addListener(listener);
        }
    }

    @Override
    public final RouteInfo[] buildItems() {
        ArrayList<RouteInfo> items = new ArrayList<RouteInfo>();
        addGroup(items, "Local", "Lcl", 4);
        addGroup(items, "AES A", "A", 6);
        addGroup(items, "AES B", "B", 6);
        addGroup(items, "Card", "C", 4);

        for(int i = 0 ; i < 4 ; ++i) {
            // Block i covers slots i*8 to i*8+7; for example, User In block 2 reads slots 8 to 15.
            items.add(new UserInInfo("User In " + SerialHelper.pageRange(i + 1, 0, 8), i * 8, inputs));
        }
        return items.toArray(new RouteInfo[0]);
    }
}
