/*
 * Runs one of several unrelated jobs chosen by taskKind, with target, first and second cast by
 * each case to the types that job needs. Case 0 fills a GridPanel with send cells for a
 * processor's channel. Case 1 builds a colour picker inside a ColorEditorPanel, case 3 loads
 * shared items into a settings list, and case 4 rebuilds mute group widgets. Case 5 posts an
 * event, case 6 starts an offline mixer connection, and every other kind, 2 included, reports MIDI
 * ports removed from a device. Arguments of the wrong types for the kind throw ClassCastException.
 */
package blob.channelview;

import blob.listing.ItemList;
import blob.connection2.MixerConnection;
import blob.channelview.GridPanel.Cell;
import blob.d5.Holder;
import blob.device5.Device;
import blob.device5.MidiInPort;
import blob.device5.MidiOutPort;
import blob.coloreditor.ColorEditorPanel;
import blob.dynamics2.MuteGroups;
import blob.effects10.EffectListView;
import blob.strip5.ChannelStripGroup;
import blob.ex.PaintView;
import blob.f0.Dimens;
import blob.format.SerialHelper;
import blob.gradient.GradientPaint;
import blob.gradient.HsvColor;
import blob.util2.StringUtils;
import blob.colorpicker.BarSlider;
import blob.colorpicker.ChannelSlider;
import blob.colorpicker.PickerPanel;
import blob.colorpicker.SaturationPad;
import blob.colorpicker.ShaderFill;
import blob.pref.ValueHolder;
import blob.mixer15.ChannelStrip;
import blob.mixer15.SendTrack;
import blob.mixer20.Bus;
import blob.mixer20.Routable;
import blob.mixsession.MixerBase;
import blob.model.Binder2;
import blob.model.RootNode;
import blob.module.ProcessorModule;
import blob.net.Binding;
import blob.netheader.MultiFactory;
import blob.popup.MessageDialog;
import blob.scenes.EventCallback;
import blob.screen.ActivityNavigator;
import blob.settings3.SettingsScreen;
import blob.shader.ShaderException;
import blob.slider.view.ParamSlider;
import blob.table.SharedItemMapper;
import blob.textlabel.TextLabel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.dranevik.data.paint.Color;
import org.dranevik.protocols.web.backend.dto.SharedItemDto;

/**
 * Deferred task; {@code taskKind} selects which of the bundled jobs runs.
 */
public final class TaskRunner implements Runnable {
    public final int taskKind;
    public final Object target;
    public final Object first;
    public final Object second;

    public TaskRunner(Object target, Object first, Object second, int taskKind) {
        this.taskKind = taskKind;
        this.target = target;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (taskKind) {
            case 0:
               {
                   GridPanel grid = (GridPanel) target;
                   ProcessorModule pm = (ProcessorModule) first;
                   MixerBase session = (MixerBase) second;
                   ChannelStrip strip = pm.main;
                   // A processor with no main strip hides the whole grid and leaves its cells
                   // untouched.
                   if (strip == null) {
                       grid.visible = false;
                       return;
                   }
                   Holder<SendTrack>[] sends = strip.getActiveSends(session);
                   // Cell width follows the send count. For example, 12 sends give 4 per cell, 20
                   // give 8 and 40 give 16, never more than the 16 sliders each cell owns.
                   int sendsPerRow = sends.length <= 16 ? 4 : (sends.length <= 32 ? 8 : 16);
                   ArrayList<Routable> groups = ChannelStrip.buildSendGroups(sends, session);
                   ArrayList<Bus.RouteGroup> entries = new ArrayList<>();
                   // Groups with more sends than fit into one cell are split into several entries
                   for (Routable group : groups) {
                       if (group.getCount() <= sendsPerRow) {
                           entries.add(new Bus.RouteGroup(group, Collections.singletonList(new Bus.CountedRoute(group))));
                       } else {
                           ArrayList<Bus.RouteGroup> sub = new ArrayList<>();
                           // Each piece starts sendsPerRow further on. For a group of 10 with 4
                           // per cell, remaining runs 10, 6, 2, so the pieces get counts 4, 4 and
                           // 2.
                           int nSplits = SerialHelper.ceilDiv(group.getCount(), sendsPerRow);
                           int remaining = group.getCount();
                           for (int s = 0; s < nSplits; s++) {
                               Bus.CountedRoute cr = new Bus.CountedRoute(group);
                               cr.firstIndex = group.getFirstIndex() + s * sendsPerRow;
                               cr.lastIndex = group.getLastIndex() + s * sendsPerRow;
                               cr.count = Math.min(sendsPerRow, remaining);
                               sub.add(new Bus.RouteGroup(group, Collections.singletonList(cr)));
                               remaining -= sendsPerRow;
                           }
                           entries.addAll(sub);
                       }
                   }
                   // With many groups, a stereo route is packed into the cell of its parent when it fits
                   if (groups.size() > 6) {
                       ArrayList<Bus.RouteGroup> merged = new ArrayList<>();
                       Bus.CountedRoute prevCell = null;
                       ArrayList<Bus.CountedRoute> pendingList = null;
                       for (Bus.RouteGroup entry : entries) {
                           List<Bus.CountedRoute> routes = (List<Bus.CountedRoute>) entry.routes;
                           Routable group = entry.head;

                           for (Bus.CountedRoute cell : routes) {
                               if (group.isStereo()) {
                                   // A stereo route joins the list of the non-stereo cell just
                                   // before it only when its parent has that cell's route id and
                                   // both counts fit together. For example, 2 plus 2 with 4 per
                                   // cell shares one cell. Clearing pendingList lets at most one
                                   // stereo route join each cell.
                                   if (pendingList != null && group.getParent() != null && group.getParent().getId() == prevCell.route.getId() && prevCell.count + cell.count <= sendsPerRow) {
                                       pendingList.add(cell);
                                       pendingList = null;
                                       prevCell = null;
                                   } else {
                                       Bus.RouteGroup rg = new Bus.RouteGroup(group, Collections.singletonList(cell));
                                       merged.add(rg);
                                   }
                               } else {
                                   // Each non-stereo route opens a new cell and becomes the
                                   // candidate that a following stereo child may join.
                                   pendingList = new ArrayList<>();
                                   pendingList.add(cell);
                                   Bus.RouteGroup rg = new Bus.RouteGroup(group, pendingList);
                                   merged.add(rg);
                                   prevCell = cell;
                               }
                           }
                       }
                       entries = merged;
                   }
                    // One cell is taken from the returned list per entry, so it must hold at least
                    // entries.size() cells.
                    ArrayList<Cell> cells = grid.layout.hideExtra(entries.size());
                   int idx = 0;
                   for (Bus.RouteGroup entry : entries) {
                       Cell cell = cells.get(idx++);
                       // updateLayout of the cell places this many sliders.
                       cell.itemCount = sendsPerRow;
                       ArrayList<ParamSlider> items = cell.items;
                       // All cells of this grid select on the processor's channel index, whatever
                       // send group they show.
                       cell.index = pm.channelState.index;
                       TextLabel title = cell.titleLabel;
                       List<Bus.CountedRoute> routes = entry.routes;
                       StringBuilder sb = new StringBuilder();
                       Bus.CountedRoute lastGroup = null;
                       boolean wholeBus = false;
                       int lastWholeBus = 0;
                       for (int j = 0; j < routes.size(); j++) {
                           Bus.CountedRoute group = routes.get(j);
                           // A route counts as whole when it starts at 0 and covers the route's
                           // full count. A whole route repeating the previous whole route's id
                           // adds no new title segment.
                           wholeBus = group.firstIndex == 0 && group.count == group.route.getCount();
                           if (lastGroup == null || !wholeBus || lastWholeBus == 0 || group.route.getId() != lastGroup.route.getId()) {
                               if (sb.length() > 0) {
                                   sb.append(" / ");
                               }
                               if (wholeBus) {
                                   sb.append(group.route.getName());
                               } else {
                                   // Partial routes show a 1-based range. For example, firstIndex
                                   // 4 with count 4 gives "Aux 5-8" and count 1 gives "Aux 5",
                                   // with segments joined by " / ".
                                   sb.append(group.route.getName()).append(" ").append(group.firstIndex + 1);
                                   if (group.count > 1) {
                                       sb.append("-").append(group.firstIndex + group.count);
                                   }
                               }
                               lastGroup = group;
                               lastWholeBus = wholeBus ? 1 : 0;
                           }
                       }
                       title.setText(sb.toString());
                       ParamSlider pp;
                       int i = 0;
                       List<Bus.CountedRoute> crList = entry.routes;
                       for (Bus.CountedRoute cr2 : crList) {
                           // Sliders are bound in order across the entry's routes, using lastIndex
                           // as the offset into the sends array. The size check runs only after
                           // each route is done.
                           for (int idx2 = 0; idx2 < cr2.count; idx2++) {
                               pp = items.get(i);
                               pp.bindParam(session, sends[idx2 + cr2.lastIndex]);
                               i++;
                           }
                           if (i >= items.size()) {
                               break;
                           }
                       }
                       // Sliders past the last bound one are hidden, so a cell showing 2 sends
                       // shows only 2 sliders.
                       while (i < items.size()) {
                           pp = items.get(i);
                           pp.setVisible(false);
                           i++;
                       }
                       cell.visible = true;
                   }
                    return;
               }
            case 1:
               {
                   ColorEditorPanel editor = (ColorEditorPanel) target;
                   ActivityNavigator context = (ActivityNavigator) first;
                   ValueHolder<Color[]> paletteData = (ValueHolder<Color[]>) second;
                   PickerPanel picker;
                   try {
                       picker = new PickerPanel(context);
                       editor.palette = picker;
                   } catch (ShaderException se) {
                       // If the picker cannot be built, an error with the message cut by
                       // StringUtils.truncate at 150 is shown and nothing is added to the editor.
                       MessageDialog.showError(context, "Shader error",
                               StringUtils.truncate(150, se.getMessage()))
                               .removeFromParent();
                       return;
                   }
                   ValueHolder<Color> selectedColorHolder = editor.selectedColors;
                   // The picker starts from a copy of the palette colours, while hueModel keeps
                   // the original holder.
                   picker.swatches = Dimens.copyColors(paletteData.value);
                   picker.hueModel = paletteData;
                   picker.colorModel = selectedColorHolder;
                   BarSlider alphaSlider = picker.alphaSlider;
                   // The alpha bar follows the selected colour: it listens for changes, takes the
                   // current value at once and writes back through a value binding.
                   ShaderFill.RgbFill alphaFill = alphaSlider.barPainter;
                   alphaFill.pickModel = selectedColorHolder;
                   selectedColorHolder.addListener(alphaFill);
                   alphaFill.setColor(alphaFill.pickModel.value);
                   alphaSlider.bindModel(new BarSlider.ValueBinding(selectedColorHolder));
                   // The channel slider, the saturation pad and its hue fill share one
                   // GradientPaint over the selected colour, so a change in one updates the
                   // others.
                   GradientPaint gradientInput = new GradientPaint(selectedColorHolder);
                   ChannelSlider channelSlider = picker.channelSlider;
                   ShaderFill.ValueFill channelFill = channelSlider.gradient;
                   channelFill.model = gradientInput;
                   gradientInput.addListener(channelFill);
                   float fillHue = ((HsvColor) channelFill.model.get()).hue;
                   channelSlider.bindModel((blob.binding7.Slot) new ChannelSlider.ChannelBinding(gradientInput, channelSlider.mode));
                   SaturationPad pad = picker.pad;
                   pad.model = gradientInput;
                   ShaderFill.HueFill hueFill = pad.painter;
                   hueFill.model = gradientInput;
                   gradientInput.addListener(hueFill);
                   hueFill.hue = ((HsvColor) hueFill.model.get()).hue;
                   gradientInput.addListener(pad);
                   gradientInput.get();
                   pad.updateHandle();
                   PaintView previewLeft = picker.previewLeft;
                   previewLeft.owner = paletteData;
                   paletteData.addListener(previewLeft);
                   previewLeft.paint.setColors(paletteData.value);
                   PaintView previewRight = picker.previewRight;
                   // The right preview watches its own holder built from the copied swatches,
                   // while the left preview watches the shared palette holder.
                   ValueHolder<Color[]> tempHolder = new ValueHolder<Color[]>(picker.swatches);
                   previewRight.owner = tempHolder;
                   tempHolder.addListener(previewRight);
                   previewRight.paint.setColors(tempHolder.value);
                   // The picker joins the editor only after all its models and listeners are
                   // wired.
                   editor.addChild(editor.palette);
                    return;
               }
            case 3:
               {
                   SettingsScreen screen = (SettingsScreen) target;
                   List<SharedItemDto> items = (List<SharedItemDto>) first;
                   SharedItemMapper mapper = (SharedItemMapper) second;
                   int count = items.size();
                   // Each item is listed with the strings the mapper makes from it; an empty input
                   // gives an empty list source.
                   ItemList<SharedItemDto> list = new ItemList<>();
                   for (int i = 0; i < count; i++) {
                       SharedItemDto item = items.get(i);
                       list.addItem(item, mapper.toStrings(item));
                   }
                   screen.itemList.setSource(list);
                   return;
               }
            case 4:
               {
                   EffectListView view = (EffectListView) target;
                   MuteGroups.GroupInfo[] snapshot = (MuteGroups.GroupInfo[]) first;
                   MuteGroups store = (MuteGroups) second;
                   ArrayList<ChannelStripGroup> channelGroups = view.childViews;
                   // Old group widgets are removed from the view and the list before one widget
                   // per snapshot entry is created with that entry's label.
                   view.removeChildren(channelGroups);
                   channelGroups.clear();
                   for (MuteGroups.GroupInfo snapshot1 : snapshot) {
                       ChannelStripGroup widget = new ChannelStripGroup(view.context, snapshot1.label);
                       channelGroups.add(widget);
                       view.addChild(widget);
                   }
                   // States are applied after the widgets exist, so each snapshot entry has a
                   // widget to update.
                   view.applyChannelStates(store, snapshot);
                   // A view with no width yet is not laid out here.
                   if (view.boundsWidth > 0) {
                       view.updateLayout();
                   }
                    return;
               }
            case 5:
               {
                   RootNode root = (RootNode) target;
                   Binder2 binder = (Binder2) first;
                   String name = (String) second;
                   // The event is posted to the root's pending queue instead of being handled at
                   // once.
                   EventCallback evt = new EventCallback(15, binder, name);
                   root.pending.post(evt);
                   return;
               }
            case 6:
               {
                    MixerConnection mc = (MixerConnection) target;
                    Binding binding = (Binding) first;
                    MixerConnection.MixerListener listener = (MixerConnection.MixerListener) second;
                    // The offline start uses the connection's own mixerInfo together with the
                    // given binding and listener.
                    mc.startOffline(binding, mc.mixerInfo, listener, new MultiFactory(25));
                    return;
               }
            default:
               {
                   // Every input port in first is reported through onTargetRemoved before every
                   // output port in second goes through onElementRemoved.
                   Device d = (Device) target;
                   Collection<MidiInPort> sources = (Collection<MidiInPort>) first;
                   Collection<MidiOutPort> targets = (Collection<MidiOutPort>) second;
                   for (MidiInPort src : sources) {
                       d.onTargetRemoved(src);
                   }
                   for (MidiOutPort tgt : targets) {
                       d.onElementRemoved(tgt);
                   }
                   return;
               }
        }
    }
}
