/*
 * Top of the data model tree. It does not apply most changes and notifications itself: relocate,
 * addChild, notifyChildAdded, notifyValue, notifyUp, notifyUpdate and post each hand a task to the
 * message queue. Mixer state and selection are kept from setState and given to each child added
 * afterwards. visitChildren attaches the pending matchers to a node, then flushes the pending
 * queue. Prefix matchers become path visitors, and other matchers become enter or leave value
 * listeners.
 */
package blob.model;

import blob.fxpanel.EffectDispatcher;
import blob.handlers.ParamFactory;
import blob.values.ValueSetter;
import blob.queue.MessageQueue;
import blob.channel.DeferredAction;
import blob.channelview.TaskRunner;
import blob.queue.DeferredQueue;
import blob.popup.UiTask;
import blob.scenes.TaskRunnable;
import blob.mixsession.MixerBase;
import blob.notify.SelectionState;

import java.util.LinkedList;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

/**
 * Represents the root of the data model. Tree changes are posted to a message queue.
 */
public final class RootNode extends DataModelNode
{
    /**
     * Queue that receives the tasks built by relocate, addChild, the notify methods and post.
     */
    public final MessageQueue dispatcher;
    /**
     * Null until setState gets a non-null mixer; after that, further setState calls return without
     * change.
     */
    public MixerBase<?> state;
    public SelectionState stateInfo;

    public RootNode(final MessageQueue dispatcher)
    {
        this.dispatcher = dispatcher;
    }

    /**
     * The module container stored under the key ref, or null when that key holds none.
     */
    public final blob.document.ModuleNode findModule(final String ref)
    {
        final DataModelNode node = findChildContainer(ref);
        return node instanceof blob.document.ModuleNode ? (blob.document.ModuleNode) node : null;
    }

    @Override
    public final void setState(final MixerBase<?> mix, final SelectionState sel)
    {
        if (this.state != null)
            return;

        this.state = mix;
        this.stateInfo = sel;
        super.setState(mix, sel);
    }

    @Override
    public final void relocate(final Node2 before, final Node2 after, final boolean wrap)
    {
        // The task receives the new location before the old one.
        this.dispatcher.execute(new CommitTask(this, after, before, wrap));
    }

    @Override
    public final void visitNodes(final ValueListener visitor, final String path)
    {
        synchronized (this)
        {
            for (final Node2 child : this.children)
                child.visitNodes(visitor, path);
        }
    }

    @Override
    public final void addChild(final Node2 node, final boolean flag)
    {
        // The child gets the root's state now, before the queued task adds it.
        if (this.state != null)
            node.setState(this.state, this.stateInfo);

        this.dispatcher.execute(new RefreshTask(this, node, flag));
    }

    public final void visitChildren(Node2 n, NodeAction act, boolean b)
    {
        // Depth is raised before iterating. The queue is flushed on both the normal and the
        // failing path, and an error from that flush is added as suppressed to the original one.
        this.pending.depth.incrementAndGet();
        try
        {
            for (Matcher m : this.pending.items)
            {
                if (m instanceof RootNode.PrefixMatcher)
                {
                    String key = m.key;
                    String path = n.getPath();
                    // Only prefix matchers whose key starts with this node's path are attached.
                    // For key "a/b/c" and path "a/b", attaching is tried from the root with the
                    // full key. If entering and nothing was found, it is tried again from n with
                    // "/c".
                    if (((PrefixMatcher)m).key.startsWith(path))
                    {
                        Node2 node = attachVisitor(this, key, act, b);
                        if (b && node == null)
                        {
                            attachVisitor(n, key.replace(path, ""), act, b);
                        }
                    }
                }
                else if (b)
                {
                    // Other matchers test each value; b chooses whether the action fires on
                    // entering or on leaving.
                    n.addVisitor(new EnterMatchVisitor(m, act));
                }
                else
                {
                    n.addVisitor(new LeaveMatchVisitor(m, act));
                }
            }
        }
        catch (Throwable error)
        {
            try
            {
                this.pending.flush();
            }
            catch (Throwable flushError)
            {
                error.addSuppressed(flushError);
            }
            throw error;
        }
        this.pending.flush();
    }

    @Override
    public final Node2 resolvePath(StringTokenizer tk, Lifecycle life)
    {
        // An empty tokenizer or an unknown first name gives null; otherwise the child resolves the
        // remaining tokens.
        if (tk.hasMoreTokens())
        {
            Node2 child = this.getChild(tk.nextToken());
            if (child != null)
            {
                return child.resolvePath(tk, life);
            }
        }

        return null;
    }

    /**
     * Returns what visitChild gives for path; the action runs with code 0, on enter when enter is
     * true and on leave otherwise.
     */
    public static Node2 attachVisitor(Node2 n, String path, NodeAction vis, boolean enter)
    {
        return enter ? n.visitChild(path, new Lifecycle()
        {
            @Override
            public void onEnter(DataModelLeaf v)
            {
                vis.handle(v, 0);
            }

            @Override
            public void onLeave(DataModelLeaf v)
            {
            }
        }) : n.visitChild(path, new Lifecycle()
        {
            @Override
            public void onEnter(DataModelLeaf v)
            {
            }

            @Override
            public void onLeave(DataModelLeaf v)
            {
                vis.handle(v, 0);
            }
        });
    }

    public interface NodeAction
    {
        void handle(DataModelLeaf v, int code);
    }

    public abstract static class Matcher
    {
        public final Binder2 binder;
        public final String key;

        public Matcher(Binder2 k, String t)
        {
            this.binder = k;
            this.key = t;
        }

        public abstract boolean matches(String var1);
    }

    public static final class AnyMatcher extends Matcher
    {
        @Override
        public final boolean matches(String key)
        {
            return true;
        }

        public AnyMatcher(Binder2 k, String t)
        {
            super(k, t);
        }
    }

    public static final class WildcardMatcher extends Matcher
    {
        public final Pattern pattern;

        public WildcardMatcher(Binder2 k, String t)
        {
            super(k, t);
            // Dots are escaped and each * becomes .+, so "a.*" matches "a.b" but not "a.", and the
            // whole key must match.
            this.pattern = Pattern.compile(t.replace(".", "\\.").replace("*", ".+"));
        }

        @Override
        public final boolean matches(String key)
        {
            return this.pattern.matcher(key).matches();
        }
    }

    public static final class PrefixMatcher extends Matcher
    {
        @Override
        public final boolean matches(String key)
        {
            // The test runs in reverse: key "mix/ch1" matches "mix" but not "mix/ch1/gain".
            return this.key.startsWith(key);
        }

        public PrefixMatcher(Binder2 k, String t)
        {
            super(k, t);
        }
    }

    /**
     * Matchers waiting to be attached; visitChildren walks them and then flushes.
     */
    public final DeferredQueue<Matcher> pending = new DeferredQueue<>(new ValueSetter(6, this), new DeferredAction(4, this));
    public final EffectDispatcher observers = new EffectDispatcher(26);
    public final ParamFactory handlers = new ParamFactory(23);

    @Override
    public final void notifyValue(Node2 node, String key)
    {
        this.dispatcher.execute(new TaskRunnable(this, key, node, 2));
    }

    @Override
    public final void notifyUp(Binder2 v, String key)
    {
        this.dispatcher.execute(new UiTask(this, key, v, 2));
    }

    @Override
    public final void notifyUpdate(Binder2 a, String key)
    {
        this.dispatcher.execute(new TaskRunner(this, a, key, 5));
    }

    @Override
    public final void notifyChildAdded(Node2 n, boolean prepend)
    {
        this.dispatcher.execute(new DeferredUpdate(this, n, prepend));
    }

    /**
     * The root keeps no listeners, so this does nothing.
     */
    @Override
    public final void addListener(DataModelNode n)
    {
    }

    @Override
    public final void post(Runnable r)
    {
        this.dispatcher.execute(r);
    }

    @Override
    public final Node2 getRoot()
    {
        return this;
    }
}
