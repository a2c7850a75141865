/*
 * An insert effect on a channel's output that holds four integer values, each bound under a source
 * key as a hidden, locked tree node, and routes them as value sources. The constructor creates the
 * holders and nodes and attaches a separate level source. getChildSlots pairs the holders into one
 * or two ValueSourceFactory bindings, depending on whether the channel is active. onUpdate sends
 * every binding, and then the insert node, through a bridge taken from the host.
 */
package blob.filterchain;

import blob.strips4.ChannelStrip;
import blob.dynamics2.InsertEffect;
import blob.dynamics2.ParamKeys;
import blob.pref.ValueHolder;
import blob.routing13.Binding;
import blob.routing13.LevelSource;
import blob.routing13.ConsoleRouting;
import blob.routing13.ValueSourceFactory;
import blob.tree.TreeNode;

public final class AttackReleasePanel extends InsertEffect {
    public final ValueHolder<Integer> attackStart;
    public final ValueHolder<Integer> attackEnd;
    public final ValueHolder<Integer> releaseStart;
    public final ValueHolder<Integer> releaseEnd;

    public AttackReleasePanel(ChannelStrip<?> channel) {
        super(channel.output, channel.session);
        ValueHolder attackStartHolder = new ValueHolder(17);
        this.attackStart = attackStartHolder;
        // The start holders begin at 17 and the end holders at 0. Every node gets category 17 and
        // order 30.
        TreeNode attackStartNode = bindValue(ParamKeys.SourceKeys.SRC_GROUP.name, attackStartHolder);
        attackStartNode.category = 17;
        attackStartNode.order = 30;
        // One boxed zero is shared as the initial value of both end holders and of the level
        // source's holder.
        Integer zero = 0;
        attackStartNode.setVisible(false);
        attackStartNode.setHidden();
        attackStartNode.setLocked();
        ValueHolder attackEndHolder = new ValueHolder(zero);
        this.attackEnd = attackEndHolder;
        TreeNode attackEndNode = bindValue(ParamKeys.SourceKeys.SRC.name, attackEndHolder);
        attackEndNode.category = 17;
        attackEndNode.order = 30;
        attackEndNode.setVisible(false);
        attackEndNode.setHidden();
        attackEndNode.setLocked();
        ValueHolder releaseStartHolder = new ValueHolder(17);
        this.releaseStart = releaseStartHolder;
        TreeNode releaseStartNode = bindValue(ParamKeys.SourceKeys.SRC_GROUP_R.name, releaseStartHolder);
        releaseStartNode.category = 17;
        releaseStartNode.order = 30;
        // The release nodes call clearFlags where the attack nodes call setVisible(false); after
        // that, both kinds are hidden and locked in the same way.
        releaseStartNode.clearFlags();
        releaseStartNode.setHidden();
        releaseStartNode.setLocked();
        ValueHolder releaseEndHolder = new ValueHolder(zero);
        this.releaseEnd = releaseEndHolder;
        TreeNode releaseEndNode = bindValue(ParamKeys.SourceKeys.SRC_R.name, releaseEndHolder);
        releaseEndNode.category = 17;
        releaseEndNode.order = 30;
        releaseEndNode.clearFlags();
        releaseEndNode.setHidden();
        releaseEndNode.setLocked();
        // The attached LevelSource gets its own pair of holders with the same initial values as
        // the field holders. They are not kept in fields, so later changes to the public holders
        // do not reach it.
        ValueHolder groupHolder = new ValueHolder(17);
        ValueHolder sourceHolder = new ValueHolder(zero);
        attachNode(new LevelSource(sourceHolder, groupHolder, ""));
    }

    @Override
    public final Binding[] getChildSlots() {
        // When the channel state is active, both the attack and release pairs are returned;
        // otherwise only the attack pair. Each factory takes the end holder first and the start
        // holder second.
        boolean showSecond = this.channel.channelState.active;
        ValueHolder<Integer> startHolder = this.attackStart;
        ValueHolder<Integer> endHolder = this.attackEnd;
        if (showSecond) {
            // New binding objects are built on every call, so callers should not expect the same
            // instances back twice.
            return new Binding[]{new ValueSourceFactory(endHolder, startHolder, ""), new ValueSourceFactory(this.releaseEnd, this.releaseStart, "")};
        } else {
            return new Binding[]{new ValueSourceFactory(endHolder, startHolder, "")};
        }
    }

    @Override
    public final void onUpdate(Object source) {
        // A new bridge is made for each update. The bindings come from getChildSlots, so how many
        // are sent depends on the channel's active state at that moment. The insert node is always
        // sent last.
        ConsoleRouting router = this.host.createBridge();
        Binding[] bindings = getChildSlots();
        for (Binding binding : bindings) {
            router.sendValue(binding, source);
        }
        router.sendValue(this.insertNode, source);
    }
}
