/*
 * Object whose kind, fixed at construction, selects what get builds from its argument: a
 * BlockBuilderB for 0, an AutoLimiter for 3, a PeakLimiterModule for 4, and a ChannelLabelProvider
 * for any other kind. Its other roles don't read kind: accept enables a compressor's side
 * parameter after checking sidechain routing, accepts filters processor modules, create builds a
 * vertex batch with a 13-float vertex mesh, and getLabel offers a six-option Type slider. The
 * static helpers bind slots into routing list items. VariantRegistry registers NodeFactory(0) as
 * handler 25.
 */
package blob.registry;

import blob.batch.ConstBatch;
import blob.batch.VertexBatch;
import blob.strips4.ChannelStrip;
import blob.choices.Choices;
import blob.compressor3.CompressorController;
import blob.compressor3.CompressorSideParam;
import blob.param4.Parameter2;
import blob.dynamics10.AutoLimiter;
import blob.dynamics10.DynamicsPlugin;
import blob.dynamics10.PeakLimiterModule;
import blob.dynamics2.ParamKeys;
import blob.util2.Action;
import blob.util2.Supplier;
import blob.pafl.InputItems;
import blob.listeners.IntValueListener;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import blob.mixsession.SettingKeys;
import blob.model.ListNode;
import blob.module.ProcessorModule;
import blob.zr.RoutingNode;
import blob.nodetype.NodeType;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.param.curve.HasLabel;
import blob.preset6.BlockBuilderB;
import blob.routing24.Router;
import blob.binding7.Slot;
import blob.x32.ChannelLabelProvider;
import java.util.ArrayList;

public final class NodeFactory implements Supplier.Mapper, Router.Factory, HasLabel, Action.BiConsumer, IntValueListener, NodeType.Acceptor {

    /**
     * Read only by get, to choose which object to build.
     */
    public final int kind;

    /**
     * ctrl is not stored; kind 5 sends get to the default ChannelLabelProvider branch.
     */
    public NodeFactory(CompressorController ctrl) {
        this.kind = 5;
    }

    public NodeFactory(int kind) {
        this.kind = kind;
    }

    /**
     * Binds every Slot in list under ParamKeys.ON on one ListNode whose model key is dest, then
     * adds that node to items once. An empty list still adds a node with no bindings, and any
     * element that is not a Slot makes the cast throw ClassCastException.
     */
    public static void addBusEntries(InputItems items, ArrayList list) {
        ListNode node = new ListNode();
        node.getModel().key = "dest";
        int size = list.size();
        for (int i = 0; i < size; i++) {
            Slot slot = (Slot) list.get(i);
            node.bindTyped(ParamKeys.ON, slot);
        }
        items.addContainerChild(node, false);
    }

    public static void addBusEntry(RoutingNode.RoutingItem item, Slot slot) {
        SettingKeys.TalkbackKeys.TalkKeys talkKeys = null;
        item.bindTyped(talkKeys.talkKey, slot).setExpanded(false);
    }

    /**
     * p must be a ProcessorModule and consumer a CompressorSideParam. enabled2 stays true when the
     * target kind is 5 or the busCfg MODE slot holds 1; otherwise it becomes true only when
     * isSidechainBus reports false. setSideEnabled(true) runs in every case, after enabled2 is
     * set.
     */
    @Override
    public void accept(Object p, Object consumer) {
        ProcessorModule module = (ProcessorModule) p;
        CompressorSideParam sidePar = (CompressorSideParam) consumer;
        boolean supportsSidechain = true;

        // getTyped is called on findNode's result without a check, so the module must have a
        // busCfg node; only the returned slot may be null.
        Slot router = module.root.findNode("busCfg").getTyped(ParamKeys.MODE);
        // The empty branch keeps the default true. Because || stops at the first true test, MODE
        // is not read when the kind is 5, and a stored value that is not an Integer makes the cast
        // throw.
        if ((module.channelState.target.kind == 5) || (router != null && ((Integer) router.get()).intValue() == 1)) {
        } else {
            supportsSidechain = !CompressorController.isSidechainBus(module);
        }
        sidePar.enabled2 = supportsSidechain;
        sidePar.setSideEnabled(true);
    }

    /**
     * True when the module's target has at least one route, or when the module itself supports a
     * sidechain.
     */
    @Override
    public boolean accepts(ProcessorModule module) {
        return !module.channelState.target.routes.isEmpty() || module.supportsSidechain();
    }

    /**
     * The mesh is dynamic, with 25000 vertices and 50000 × 3 = 150000 indices. Per vertex, 3
     * position floats, 2 texture floats, 3 generic floats and five packed colors of 4 bytes each
     * make 13 floats, the same number passed as ConstBatch's last argument. In libGDX the alias
     * strings bind by name to the shader's attributes, so they must match the shader that draws
     * this mesh.
     */
    @Override
    public VertexBatch create(Router router) {
        VertexBatch batch = new ConstBatch(router, 25000, 50000, 13);
        Mesh mesh = new Mesh(false, 25000, 50000 * 3, new VertexAttribute[] {
				new VertexAttribute(Usage.Position, 3, "a_position"),
				new VertexAttribute(Usage.ColorPacked, 4, "a_color"),
				new VertexAttribute(Usage.TextureCoordinates, 2, "a_texCoord0"),
				new VertexAttribute(Usage.Generic, 3, "a_Data0"),
				new VertexAttribute(Usage.ColorPacked, 4, "a_sCol"),
				new VertexAttribute(Usage.ColorPacked, 4, "a_mCircleCol"),
				new VertexAttribute(Usage.ColorPacked, 4, "a_capCol1"),
				new VertexAttribute(Usage.ColorPacked, 4, "a_capCol2")
        });
        batch.mesh = mesh;
        return batch;
    }

    /**
     * The argument type depends on kind: a Byte for 0, a DynamicsPlugin for 3 and 4, and a
     * ChannelStrip otherwise; a mismatch throws ClassCastException. Kinds 1 and 2 have no case and
     * land in the default branch.
     */
    @Override
    public Object get(Object p) {
        switch (kind) {
            case 0: {
                return new BlockBuilderB((Byte) p, 1);
            }
            case 3: {
                return new AutoLimiter((DynamicsPlugin) p);
            }
            case 4: {
                DynamicsPlugin plugin = (DynamicsPlugin) p;
                return new PeakLimiterModule(plugin, 0);
            }
            default: {
                ChannelStrip channel = (ChannelStrip) p;
                return new ChannelLabelProvider(channel);
            }
        }
    }

    /**
     * Does nothing with the value; the method exists to satisfy IntValueListener.
     */
    @Override
    public void onIntValue(int value) {
    }

    /**
     * Each call builds a new slider whose six options are stored in the order they are created.
     * The second argument of Choices.choice runs from 0 to 5 and equals each option's array slot.
     */
    @Override
    public Parameter2 getLabel() {
        Option auto = Choices.choice(16, 0);
        Option peak = Choices.choice(15, 1);
        Option clean = Choices.choice(50, 2);
        Option weak = Choices.choice(51, 3);
        Option free = Choices.choice(52, 4);
        Option comp = Choices.choice(53, 5);
        Option[] options = new Option[6];
        options[0] = auto;
        options[1] = peak;
        options[2] = clean;
        options[3] = weak;
        options[4] = free;
        options[5] = comp;
        return new SteppedSlider("Type", options);
    }
}
