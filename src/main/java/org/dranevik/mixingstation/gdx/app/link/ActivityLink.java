/*
 * Connects a remote link to screen navigation in both directions. subscribeState takes the host's
 * service and navigator from the mixer delegate and registers a string slot at "/state/view/id".
 * It binds an ActivityStateSender to that slot, which publishes the current screen as JSON.
 * handleMessage serves "/action/view/open", which opens a screen by id with optional JSON
 * parameters, and "/action/view/back", which reloads the navigator only when the given id is the
 * screen being shown. handleMessage reads controller and activityStore, which subscribeState
 * assigns.
 */
package org.dranevik.mixingstation.gdx.app.link;

import blob.license.UsbNetUtils;
import blob.applink.AppLinkService;
import blob.devson.Devson;
import blob.devson.DevsonException;
import blob.devson.DevsonObject;
import blob.devson.DevsonSerializer;
import blob.events.StageListing;
import blob.events.StageView;
import blob.events.Tagged;
import blob.host.LauncherDelegate;
import blob.inject.Inject;
import blob.value.TypedValue;
import blob.notify.MixService;
import blob.navigation.OpenOptions;
import blob.notify.MixService;
import blob.yy.ObservableBinding;
import blob.binding7.Slot;
import blob.orientation.AbstractScreen;
import blob.screen.ActivityNavigator;
import blob.pref.ValueHolder;

import java.io.IOException;
import java.net.InetAddress;

import org.dranevik.mixingstation.core.settings.global.GlobalSettings;

public final class ActivityLink extends AppLinkService<MixService> {
   @Inject
   public Tagged controller;
   @Inject
   public ActivityNavigator activityStore;

   @Override
   public void subscribeState() {
      // Both injected fields are overwritten from the mixer's delegate, so after this call they
      // match that delegate.
      LauncherDelegate stage = this.mixer.delegate;
      this.controller = stage.serviceHost;
      this.activityStore = stage.renderer.getLoader();
      ActivityLink.ActivityStateSender activityView = new ActivityLink.ActivityStateSender(this.controller, "");
      Slot viewSlot = this.pathRouter.stringPref("/state/view/id", "", null);
      // The slot is registered before the sender is subscribed to it, and both happen before the
      // base class runs its own subscriptions.
      this.register(viewSlot);
      this.addSubscription(activityView, (ValueHolder)viewSlot, false, true);
      super.subscribeState();
   }

   @Override
   public boolean handleMessage(TypedValue value, InetAddress address) {
      // Messages the base class accepts end here as handled; only messages it rejects reach the
      // two actions below.
      if (!super.handleMessage(value, address)) {
         if ("/action/view/open".equals(value.name)) {
            Object[] children = value.children;
            if (children.length == 2) {
               // Arguments are cast directly: the first must be an Integer screen id and the
               // second a String, otherwise a ClassCastException escapes.
               int id = (Integer)children[0];
               String params = (String)value.children[1];
               AbstractScreen item = this.activityStore.app.getComponent(id);
               if (item != null) {
                  // An empty string skips parsing, so the screen opens with its current state; a
                  // parse failure is ignored the same way below.
                  if (!params.isEmpty()) {
                     Devson json = new Devson();

                     try {
                        DevsonObject stateMap = json.parse(params);
                        item.onStart(stateMap);
                     } catch (IOException e) {
                        // unreadable parameters are ignored, the screen opens without them
                     }
                  }

                  StageListing stage = (StageListing)this.controller;
                  stage.dispatchTask(item, new OpenOptions());
                  return true;
               }
            }
         } else {
            if (!"/action/view/back".equals(value.name)) {
               return false;
            }

            // For back requests the screen id is carried in value.value, not in children.
            int viewId = (Integer)value.value;
            StageListing main = (StageListing)this.controller;
            StageView stage = null;
            ActivityNavigator loader = main.session.loader;
            AbstractScreen currentActivity;
            // While a transition is running, the screen being navigated to counts as current: a
            // back request for id 4 during a switch to screen 4 matches and triggers the reload.
            if (loader.transitioning) {
               currentActivity = loader.pendingNavigation.currentActivity;
            } else {
               currentActivity = loader.currentActivity;
            }

            // only go back if the request refers to the screen that is currently shown
            if (currentActivity != null && currentActivity.screenId == viewId) {
               stage = main.session;
            }

            if (stage != null) {
               stage.getLoader().reload();
               return true;
            }
         }

         // Reached for open requests with a wrong argument count or an unknown id, and for back
         // requests that name another screen; these are still reported as handled.
         return true;
      } else {
         return true;
      }
   }

   public ActivityLink(GlobalSettings settings, MixService controller) {
      super(settings, controller);
   }

   /**
    * Publishes the shown screen to its bound slot on each refresh, as an ActivityStateDto
    * serialized to a JSON string.
    */
   public static final class ActivityStateSender extends ObservableBinding<String> {
      @Override
      public void refresh() {
         StageListing stage = (StageListing)this.scope;
         StageView activity = stage.session;
         // Without a session nothing is sent.
         if (activity != null) {
            ActivityNavigator loader = activity.loader;
            AbstractScreen currentActivity;
            if (loader.transitioning) {
               currentActivity = loader.pendingNavigation.currentActivity;
            } else {
               currentActivity = loader.currentActivity;
            }

            // At most one screen is reported; a null current screen yields an empty activities
            // list, which is still sent.
            AbstractScreen[] viewArray = new AbstractScreen[]{currentActivity};
            ActivityStateDto root = new ActivityStateDto();

            for (AbstractScreen view : viewArray) {
               if (view != null) {
                  DevsonObject state = new DevsonObject();
                  // The screen writes its own state into a fresh object, which becomes the entry's
                  // params next to its id.
                  view.buildState(state);
                  ActivityStateDto.ActivityData data = new ActivityStateDto.ActivityData();
                  data.id = view.screenId;
                  data.params = state;
                  root.activities.add(data);
               }
            }

            Devson json = new Devson();
            json.parser = new UsbNetUtils();

            try {
               // With the DTO's keys the text takes the form {"a":[{"i":4,"p":{...}}]}; a
               // serialization failure drops this update silently.
               this.transfer(json.writeToString(DevsonSerializer.serialize(root, false)), this, this);
            } catch (DevsonException e) {
            }
         }
      }

      public ActivityStateSender(Tagged controller, String name) {
         super(controller, name);
      }
   }
}
