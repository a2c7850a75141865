/*
 * Maintains surround panning across channels. For settings naming a front and a back mix target,
 * each channel whose sends to both expose a value and an intensity gets a SurroundPanLink and a
 * "surroundPan" node with X and Y values. links and listeners record what is connected so unlink
 * can undo it, and unlink must run before every reconnect or links and nodes would be doubled.
 * Stereo-link changes and hub event 1 post a TaskRunner with opcode 0 that relinks later, while a
 * first connect or a reconnect relinks directly.
 */
package blob.surround;

import blob.mixer20.BaseChannel;
import blob.mixer20.ChannelList;
import blob.connection2.ConnectionState;
import blob.connection2.Transition;
import blob.connection2.TransitionKind;
import blob.connection2.TransitionListener;
import blob.devson.DevsonException;
import blob.handlers.SourceFactory;
import blob.events.EventBus;
import blob.d5.Holder;
import blob.layer.Log2;
import blob.mixsession.MixerBase;
import blob.model.DataModelNode;
import blob.model.TypedKey;
import blob.module.ProcessorModule;
import blob.notify.MixService;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.mixer19.ParameterBase;
import blob.mixer19.ParameterOption;
import blob.binding2.BindableSetting;
import blob.tree.TreeNode;

import java.util.ArrayList;

import org.dranevik.mixingstation.core.data.console.layer.dto.ChannelRef;
import org.dranevik.mixingstation.core.data.console.surround.SurroundPanSettings;

public final class SurroundPanController implements Callback, EventBus.Handler, TransitionListener {
   /**
    * Names under which the X and Y values are bound in each channel's surround pan node.
    */
   public static final TypedKey<Float> PAN_X_PARAM = TypedKey.floatKey("x");
   public static final TypedKey<Float> PAN_Y_PARAM = TypedKey.floatKey("y");
   public final MixerBase<?> owner;
   public final MixService engine;
   public SurroundPanSettings settings;
   /**
    * Stereo-link enabled slots this controller listens on; unlink removes the listener and empties
    * the list.
    */
   public final ArrayList listeners;
   /**
    * One SurroundPanLink per channel that had all four send slots; unlink detaches them and
    * empties the list.
    */
   public final ArrayList links;

   public SurroundPanController(MixerBase<?> owner) {
      this.settings = new SurroundPanSettings();
      this.listeners = new ArrayList();
      this.links = new ArrayList();
      this.owner = owner;
      this.engine = owner.connection;
      this.engine.eventHub.subscribe(1, this);
      this.engine.stateMachine.addListener(this);
   }

   @Override
   public final void onValueChanged(Object newValue, Object oldValue) {
      if (!this.settings.enabled) {
         return;
      }
      MixService engine = this.owner.connection;
      TaskRunner task = new TaskRunner(0, this);
      engine.eventBus.post(task);
   }

   @Override
   public final void onTransition(Transition transition, Object currentValue) {
      TransitionKind kind = transition.classify();
      // Only a first connect or a reconnect relinks. A failed resolve or link is swallowed,
      // leaving no links since unlink already ran.
      if (kind == TransitionKind.RE_CONNECTED || kind == TransitionKind.FIRST_CONNECT) {
         SurroundPanSettings current = this.settings;
         if (current.enabled) {
            try {
               this.unlink();
               this.connectTargets(current);
            } catch (ChannelRef.OutOfRangeException | ChannelRef.NotFoundException e) {
            } catch (DevsonException e) {
            }
         }
      }
   }

   public final void apply(SurroundPanSettings newSettings) throws ChannelRef.OutOfRangeException, ChannelRef.NotFoundException, DevsonException {
      // Disabled or invalid settings are stored after unlinking, so later events and transitions
      // do nothing. Equal settings return before anything is unlinked. While not connected,
      // settings are only stored, and the next connect transition links them.
      if (!newSettings.enabled || !newSettings.valid()) {
         this.unlink();
         this.settings = newSettings;
         return;
      }
      if (newSettings.equals(this.settings)) {
         return;
      }
      if (this.settings.enabled) {
         this.unlink();
      }
      if (this.engine.stateMachine.current.phase == ConnectionState.CONNECTED) {
         this.connectTargets(newSettings);
      } else {
         this.settings = newSettings;
      }
   }

   public final void linkSends(Holder<ParameterOption> front, Holder<ParameterOption> back) throws DevsonException {
      ProcessorModule frontChannel = (ProcessorModule) front.getValue();
      ArrayList listeners = this.listeners;
      // An inactive channel must have a stereo link, whose enabled slot is then watched. A front
      // slot stays in listeners even if the back check stops the method, and unlink removes it
      // later.
      if (!frontChannel.channelState.active) {
         BindableSetting link = frontChannel.link;
         if (link == null) {
            SourceFactory.throwError(frontChannel, " is not stereo");
            return;
         }
         Slot<Boolean> enabled = link.enabled;
         listeners.add(enabled);
         enabled.addListener(this);
      }
      ProcessorModule backChannel = (ProcessorModule) back.getValue();
      if (!backChannel.channelState.active) {
         BindableSetting link = backChannel.link;
         if (link == null) {
            SourceFactory.throwError(backChannel, " is not stereo");
            return;
         }
         Slot<Boolean> enabled = link.enabled;
         listeners.add(enabled);
         enabled.addListener(this);
      }

      // Using the same channel as front and back is only logged and adds no links.
      if (frontChannel == backChannel) {
         Log2.error("Must be different channels");
      } else {
         MixerBase<?> owner = this.owner;
         ProcessorModule[] channels = owner.channels;
         for (ProcessorModule channel : channels) {
            // Each channel's send to the front target supplies gain and angle, and its send to the
            // back target supplies level and width; a channel missing any of the four slots is
            // skipped.
            ParameterBase source = owner.resolveTarget(channel, front.code, false, true);
            ParameterBase target = owner.resolveTarget(channel, back.code, false, true);

            Slot<Float> sourceValue = source.value;
            if (sourceValue == null) {
               continue;
            }

            Slot<Float> sourceIntensity = source.intensity;
            if (sourceIntensity == null) {
               continue;
            }

            Slot<Float> targetIntensity = target.intensity;
            if (targetIntensity == null) {
               continue;
            }

            Slot<Float> targetValue = target.value;
            if (targetValue == null) {
               continue;
            }

            SurroundPanLink.PanTargetLink panTarget = new SurroundPanLink.PanTargetLink(channel, sourceIntensity, sourceValue, targetIntensity, targetValue);
            SurroundPanLink panLink = new SurroundPanLink(panTarget);
            this.links.add(panLink);
            // The key "surroundPan" is what unlink later removes from every channel's root node.
            DataModelNode param = new DataModelNode();
            TreeNode paramModel = param.getModel();
            paramModel.key = "surroundPan";
            paramModel.setExpanded(false);
            paramModel.category = 18;
            paramModel.name = "Surround Pan";
            param.bindValue(PAN_X_PARAM.name, panLink.gainParam).name = "X";
            param.bindValue(PAN_Y_PARAM.name, panLink.angleParam).name = "Y";
            channel.rootNode.addContainerChild(param, true);
         }

         // Reached when no channel had all four slots; the stereo-link listeners added above stay
         // registered.
         if (this.links.isEmpty()) {
            Log2.error("No pan or level for sends to busses. Make sure they are correctly linked");
            return;
         }

      }
   }

   public final void connectTargets(SurroundPanSettings newSettings) throws ChannelRef.OutOfRangeException, ChannelRef.NotFoundException, DevsonException {
      // Invalid settings throw before anything is resolved or stored.
      if (!newSettings.valid()) {
         throw new DevsonException();
      }

      MixerBase<?> owner = this.owner;
      ChannelList<BaseChannel> groups = owner.model.groups;
      ProcessorModule frontChannel = newSettings.front.resolve(groups, owner);
      ProcessorModule backChannel = newSettings.back.resolve(groups, owner);
      Holder<ParameterOption>[] refs = owner.channelRefs;
      Holder<ParameterOption> frontRef = null;
      // Matched by identity; the first holder whose value is the resolved channel is used.
      for (Holder<ParameterOption> ref : refs) {
         if (ref.getValue() == frontChannel) {
            frontRef = ref;
            break;
         }
      }
      Holder<ParameterOption> backRef = null;
      for (Holder<ParameterOption> ref : refs) {
         if (ref.getValue() == backChannel) {
            backRef = ref;
            break;
         }
      }
      if (frontRef == null) {
         SourceFactory.throwError(frontChannel, " is not a mix target");
         return;
      }
      if (backRef == null) {
         SourceFactory.throwError(backChannel, " is not a mix target");
         return;
      }
      try {
         this.linkSends(frontRef, backRef);
      } catch (DevsonException e) {
         // the settings are kept even if linking failed
      }
      this.settings = newSettings;
   }

   /**
    * Undoes linkSends in three passes. Each link's target leaves its four slots, this controller
    * leaves each watched stereo-link slot, and the surroundPan node is removed from every channel,
    * linked or not. With nothing linked, only the node removals run.
    */
   public final void unlink() {
      ArrayList links = this.links;
      int linkCount = links.size();

      for (int i = 0; i < linkCount; ++i) {
         SurroundPanLink.PanTargetLink target = ((SurroundPanLink) links.get(i)).source;
         target.gainLink.removeListener(target);
         target.angleLink.removeListener(target);
         target.levelLink.removeListener(target);
         target.widthLink.removeListener(target);
      }

      links.clear();
      ArrayList listeners = this.listeners;
      int listenerCount = listeners.size();

      for (int i = 0; i < listenerCount; ++i) {
         Slot slot = (Slot) listeners.get(i);
         slot.removeListener(this);
      }

      listeners.clear();
      ProcessorModule[] channels = this.owner.channels;
      for (ProcessorModule channel : channels) {
         channel.rootNode.removeChild("surroundPan", true);
      }
   }

   @Override
   public final void handle(int event, Object first, Object second) {
      if (!this.settings.enabled) {
         return;
      }
      MixService engine = this.owner.connection;
      TaskRunner task = new TaskRunner(0, this);
      engine.eventBus.post(task);
   }
}
