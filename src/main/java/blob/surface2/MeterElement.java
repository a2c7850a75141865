/*
 * A level meter for one meter channel. refresh binds it to a ChannelSend built from the primary
 * view of the first active parameter's signal, or to nothing. notifyChanged, when polled, scales
 * that send's value into 0..14 against the mixer curve's range and sends it with the meter channel
 * packed into one byte. display is taken from the bus's active state at start, on close and on
 * deactivate. While it is null, nothing is sent.
 */
package blob.surface2;

import blob.actions.ActionDescriptor;
import blob.send.ChannelSend;
import blob.channel.ParamFactory;
import blob.control3.Control;
import blob.param.curve.CurveOptions;
import blob.device5.Device;
import blob.device5.MidiOutPort;
import blob.devson.DevsonObject;
import blob.format.SerialHelper;
import blob.module.ProcessorModule;
import blob.notify.AppComponents;
import blob.param3.AbstractParameter;
import blob.binding7.Slot;
import blob.taskhandle.Notifier;

public final class MeterElement
      extends Control
      implements Notifier {

   public ChannelSend meterRange;
   public MidiOutPort display;
   public final String label;
   public final byte channel4;
   public final float minLevel;
   public final float levelSpan;

   public MeterElement(AppComponents context, Device device, byte meterChannel, String uid) {
      super(context, device);

      label = uid;
      channel4 = meterChannel;
      name = ParamFactory.appendSum(meterChannel, 1, new StringBuilder("Meter-"));
      this.type = -1;
      this.channel = 100;
      CurveOptions curveTarget =
            context.getMixer().curves.curveOptions;
      // minLevel is the bottom of the curve's first segment, and levelSpan is the distance from it
      // to the top of the max segment. Both are fixed when the object is built.
      this.minLevel = curveTarget.getSegment().min;
      this.levelSpan = curveTarget.getMaxSegment().max - this.minLevel;

   }

   @Override
   public String getUid() {
      return label;
   }

   @Override
   public void onClose() {
      // Re-reading here, as on start and deactivate, keeps display in step with whatever output
      // the bus holds at these points.
      this.display = bus.activeState;
   }

   @Override
   public boolean load(DevsonObject config) {
      name = config.getString("name", name);
      return super.load(config);
   }

   @Override
   public void saveExtra(DevsonObject config) {
   }

   @Override
   public Slot<?> createModel() {
      return null;
   }

   @Override
   public void refresh() {
      AbstractParameter parameter =
            actionSlots.get(0).actions.firstActive();
      // meterRange is cleared when there is no active parameter or no signal, and the meter then
      // reports level 0.
      if ( parameter == null ) {
         this.meterRange = null;

      }
      else {
         ProcessorModule rangeSlot = parameter.createSignal();
         if ( rangeSlot == null ) {
            this.meterRange = null;

         }
         else {
            this.meterRange =
                  rangeSlot.owner.createPrimaryView(rangeSlot);
         }

      }

   }

   @Override
   public void onStart() {
      super.onStart();
      this.display = bus.activeState;
   }

   @Override
   public void deactivate() {
      super.deactivate();
      this.display = bus.activeState;

   }

   @Override
   public void notifyChanged() {
      if ( this.display == null ) {
         return;
      }

      ChannelSend mixerSend = this.meterRange;
      float min = this.minLevel;
      // With no send the level stays at min, so the scaled level is 0.
      float scaledLevel = min;
      if ( mixerSend != null ) {
         scaledLevel = mixerSend.value();
      }

      float currentLevel = scaledLevel - min;
      float clampedLevel = levelSpan;

      // Example: minLevel -60, span 70 and a value of -25 give 35 / 70 = 0.5, which passes through
      // clamp01 and times 14 gives 7. The int cast truncates toward zero.
      int meterLevel = (int) (SerialHelper.clamp01(currentLevel / clampedLevel) * 14.0f);
      MidiOutPort out = this.display;

      // low nibble: level 0..14, high nibble: meter channel
      int levelByte = meterLevel & 15 | (channel4 & 15) << 4;
      out.sendRaw(208, 208, levelByte, levelByte);

   }

   @Override
   public void createSlots() {
      // refresh reads this single slot as slot 0.
      ActionDescriptor actionDescriptorBase = new ActionDescriptor(
            "main",
            "Main",
            100,
            new int[]{0},
            new int[]{1},
            false
      );
      actionSlots.add(actionDescriptorBase);
   }

   @Override
   public void setValue(int n) {

   }

}
