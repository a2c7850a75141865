/*
 * Turns the scene's stored channel entries into restore tasks, using scopes already resolved in
 * ScopeContext, and runs them through TaskGroup. Each ChannelTask parses its stored strip data in
 * load. In setOwner it resolves its channel ref on the mixer and restores the parsed data with its
 * scope. Load must run before setOwner, because setOwner uses the view built in load and the
 * group's task count only exists once load has filled the list.
 */
package org.dranevik.mixingstation.core.data.show.presets.scene;

import blob.mixer20.BaseChannel;
import blob.settings7.SettingsException;
import blob.mixer20.Bus;
import blob.mixer20.ChannelList;
import blob.mixsession.MixerBase;
import blob.stages.ChannelStrips;
import blob.module.ProcessorModule;
import blob.presets11.PresetLoadException;
import blob.progress.PercentProgress;
import blob.d4.SettingsCodec;
import blob.preset4.PresetSource;
import lombok.SneakyThrows;

import java.util.ArrayList;

import org.dranevik.mixingstation.core.data.console.layer.dto.ChannelRef;

public final class ChannelGroup extends TaskGroup {

    public ChannelGroup(final MsScene.SceneData data,
                        final MixerBase<?> context,
                        final ArrayList<PresetSource> tasks) {
        super(data, context, tasks);
    }

    @Override
    public String getName() {
        return "CH";
    }

    @Override
    public void load(final ScopeContext ctx) throws SettingsException {
        final ChannelList<BaseChannel> resolver =
                context.model.groups;

        // Channels whose scope has bit 1 set get an extra task with scope 2048, added first.
        for (final MsScene.ChannelData chData : data.channels) {
            final ScopeContext.ResolvedScope rs = ctx.find(chData.ref);
            // Channels with no entry in the context are skipped here and in the second pass, so
            // they get no task at all.
            if (rs == null || !SettingsCodec.testBit(rs.scope, 1)) continue;
            // A channel whose scope has bit 1 set ends up with two tasks: this one with scope
            // 2048, queued ahead of every ordinary channel task, and its own in the second pass.
            // For example, three resolved channels where one has bit 1 give four tasks.
            tasks.add(new ChannelTask(data, context, rs.resolvedRef, chData,
                    resolver, 2048));
        }

        // One task per channel that has a resolved scope.
        for (final MsScene.ChannelData chData : data.channels) {
            final ScopeContext.ResolvedScope rs = ctx.find(chData.ref);
            if (rs == null) continue;
            // The task uses the resolved ref, so data stored for one channel is written to
            // whichever channel the stored ref maps to on this mixer.
            tasks.add(new ChannelTask(data, context, rs.resolvedRef, chData, resolver, rs.scope));
        }

        // Tasks are appended to the list passed in, and only then does super.load parse each of
        // them.
        super.load(ctx);
    }

    public static final class ChannelTask extends SceneTask {

        public final ChannelRef channelRef;
        public final ChannelList<BaseChannel> resolver;
        public final MsScene.ChannelData channelData;
        public final int scope;

        /**
         * Set in setOwner and left null if resolution throws, which getName relies on.
         */
        public ProcessorModule result;
        public ChannelStrips view;

        public ChannelTask(final MsScene.SceneData data,
                           final MixerBase<?> context,
                           final ChannelRef channelRef,
                           final MsScene.ChannelData channelData,
                           final ChannelList<BaseChannel> resolver,
                           final int scope) {
            super(data, context);
            this.channelRef = channelRef;
            this.resolver = resolver;
            this.channelData = channelData;
            this.scope = scope;
        }

        @Override
        public void load(final ScopeContext ctx) throws SettingsException {
            // A new strip view is built on every load, so a later load replaces the previously
            // parsed data.
            view = new ChannelStrips(context);
            view.load(channelData.data);
        }

        @SneakyThrows
        @Override
        public void setOwner(final PercentProgress progress) throws PresetLoadException {
            try {
                try {
                    // A resolution failure becomes a PresetLoadException with one error line.
                    // TaskGroup prefixes that line with getName, which shows type and offset
                    // because result is still null.
                    result = channelRef.resolve(resolver, context);
                } catch (ChannelRef.NotFoundException e) {
                    final ArrayList<String> errors = new ArrayList<>();
                    errors.add("Channel type not available: "
                            + Bus.typeName(channelRef.topLevelChannelType));
                    throw new PresetLoadException(errors, new ArrayList<>());
                } catch (ChannelRef.OutOfRangeException e) {
                    final ArrayList<String> errors = new ArrayList<>();
                    errors.add("Channel " + channelRef.offset
                            + " of type " + Bus.typeName(channelRef.topLevelChannelType)
                            + " not available");
                    throw new PresetLoadException(errors, new ArrayList<>());
                }

                // Skip modules that are not enabled.
                if (!result.enabled) return;
                view.restore(scope, result);
            } finally {
                // Progress advances once per task even on failure or a disabled module, matching
                // the 1 that getIndex counts.
                progress.update();
            }
        }

        @Override
        public int getIndex() {
            // Each leaf task is one progress step, and TaskGroup sums these into the total.
            return 1;
        }

        @Override
        public String getName() {

            return result == null ? "Ch" + channelRef.topLevelChannelType + "," + channelRef.offset : result.toString();
        }
    }
}
