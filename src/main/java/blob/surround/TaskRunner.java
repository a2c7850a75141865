/*
 * Runnable that performs one of several unrelated deferred actions chosen by opcode. Each case
 * casts the payload to the type it needs, so a mismatched payload fails with ClassCastException.
 * The actions are surround pan relinking, an end-user licence dialog, an account reload, a hub
 * dispatch, a layout update, a volume change, a timeline rebuild, back navigation, purchase
 * service setup and opening a MIDI device.
 */
package blob.surround;

import blob.effects10.BypassView;
import blob.channel.ParamFactory;
import blob.connection.AccountList;
import blob.devson.DevsonException;
import blob.devson.DevsonObject;
import com.badlogic.gdx.Gdx;
import blob.geom.Vec2;
import blob.listeners.IntListener;
import blob.mainmenu.MainMenuScreen;
import blob.androidmidi.PendingDeviceOpener;
import blob.notify.MixService;
import blob.orientation.AbstractScreen;
import blob.e4.Pair2;
import blob.popup.ChoiceDialog;
import blob.routing.DispatchAdapter;
import blob.screen.ActivityCallback;
import blob.screen.ActivityNavigator;
import blob.scroll.ScrollPane;
import blob.store.AmazonStore;
import blob.customization.ActionTimeline;
import blob.tracking.TrackerBroadcast;
import blob.transport2.TransportSource;
import blob.strip5.InputView;

import com.amazon.device.iap.PurchasingService;

import org.dranevik.mixingstation.core.data.console.layer.dto.ChannelRef;
import org.dranevik.ui.activities.ActivityStack;

public final class TaskRunner implements Runnable {
   public final int opcode;
   public final Object payload;

   public TaskRunner(int opcode, Object payload) {
      this.opcode = opcode;
      this.payload = payload;
   }

   @Override
   public final void run() {
      switch (opcode) {
         case 0:
            SurroundPanController controller = (SurroundPanController) payload;
            // Unlinks first so reconnecting does not double links or pan nodes. It then links the
            // controller's current settings, read when the task runs rather than when it was
            // posted.
            controller.unlink();
            try {
               controller.connectTargets(controller.settings);
            } catch (ChannelRef.OutOfRangeException | ChannelRef.NotFoundException | DevsonException e) {
               // relinking failures leave the links removed
            }
            break;
         case 1:
            AbstractScreen screen = (MainMenuScreen) payload;
            ActivityNavigator navigator = screen.controller;
            String eulaText = Gdx.files.internal("eula.txt").readString(null);
            ChoiceDialog dialog = new ChoiceDialog(navigator, "EULA", eulaText);
            // Accept is wired to a DispatchAdapter through the dialog's dispatcher, and reject to
            // a ParamFactory through firstChoice.
            DispatchAdapter acceptAction = new DispatchAdapter(5, screen);
            dialog.setActive(false);
            ActivityNavigator dialogNavigator = dialog.context;
            InputView acceptButton = new InputView(dialogNavigator, "I accept", 1);
            dialog.primaryButton = acceptButton;
            acceptButton.parentListener = dialog;
            dialog.dispatcher = acceptAction;
            dialog.addChild(acceptButton);
            ParamFactory rejectAction = new ParamFactory(1);
            dialog.setActive(false);
            InputView rejectButton = new InputView(dialogNavigator, "Reject", 0);
            dialog.secondaryButton = rejectButton;
            rejectButton.parentListener = dialog;
            dialog.firstChoice = rejectAction;
            dialog.addChild(rejectButton);
            dialog.removeFromParent();

            break;
         case 2:
            ((AccountList) payload).reload();
            break;
         case 3:
            MixService service = (MixService) payload;
            service.eventHub.postDispatch(15, null, null);
            break;
         case 4:
            ((BypassView) payload).updateLayout();
            break;
         case 5:
            ((TransportSource) payload).setVolume(5);
            break;
         case 6:
            ActionTimeline timeline = (ActionTimeline) payload;
            ScrollPane scroll = timeline.scroll;
            // The scroll position is saved before the children are cleared and rebuilt and
            // restored afterwards, so the view stays where it was.
            Vec2 position = scroll.getScrollPosition();
            scroll.clearChildren();
            timeline.buildLayers();
            timeline.updateLayout();
            scroll.scrollToPosition(position);
            IntListener owner = timeline.owner;
            if (owner != null) {
               owner.onIntChanged(-1);
            }
            break;
         case 7:
            ActivityNavigator activityNavigator = (ActivityNavigator) payload;
            ActivityStack stack = activityNavigator.activityStack;
            // With more than one entry, the top is popped, the flags are reset and the previous
            // screen and its data are reopened through changeActivity.
            if (stack.activityStack.size() > 1) {
               Pair2 previous;
               if (stack.activityStack.size() > 1) {
                  stack.activityStack.pop();
                  stack.currentFlags = 0;
                  previous = stack.popActivity();
               } else {
                  previous = new Pair2<>(stack.activityProvider.getComponent(1), null);
               }

               AbstractScreen previousScreen = (AbstractScreen) previous.first;
               TrackerBroadcast.endAll("Going back to " + previousScreen.screenId);
               activityNavigator.changeActivity(previousScreen, (DevsonObject) previous.second, new ActivityCallback(0, activityNavigator, previous));
            } else {
               // With one entry or none there is nothing to go back to: the current screen, if
               // any, is destroyed and the window's context is finished.
               TrackerBroadcast.endAll("No previous activity on stack - closing window");
               AbstractScreen current = activityNavigator.currentActivity;
               if (current != null) {
                  current.onDestroyScreen();
               }

               activityNavigator.context.finish();
            }

            break;
         case 8:
            AmazonStore store = (AmazonStore) payload;
            // The listener is registered before the user-data request so the response has
            // somewhere to go.
            PurchasingService.registerListener(store.listener, store);
            PurchasingService.getUserData();

            break;
         default:
            // Every opcode above 8, or below 0, lands here.
            PendingDeviceOpener opener = (PendingDeviceOpener) payload;

            try {
               opener.midiManager.openDevice(opener.deviceInfo, opener, null);
            } catch (IllegalArgumentException ex) {
               // the device is no longer available
            }
            break;
      }
   }
}
