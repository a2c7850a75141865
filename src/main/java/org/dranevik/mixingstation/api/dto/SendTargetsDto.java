/*
 * Turns an array of option holders into a list of send targets, one per holder in array order,
 * each with its code, its name key and, for bound options, a channel position and type.
 */
package org.dranevik.mixingstation.api.dto;

import blob.d5.Holder;
import blob.annotations2.FieldBinding;
import blob.mixer19.ParameterOption;
import blob.module.ProcessorModule;
import blob.module.RoutingState;

import java.util.ArrayList;
import java.util.List;

import org.dranevik.mixingstation.api.dto.console.ConsoleInformationDto;

public class SendTargetsDto {

    public SendTargetsDto(Holder<ParameterOption>[] targets) {
        for (Holder<ParameterOption> target : targets) {
            this.targets.add(new SendTargetDto(target));
        }
    }

    public static class SendTargetDto {
        @FieldBinding
        public int id;
        @FieldBinding
        public String name;
        @FieldBinding
        public boolean isChannel;
        @FieldBinding
        public int channelIndex;
        @FieldBinding
        public ConsoleInformationDto.ChannelTypeDto channelType;

        public SendTargetDto(Holder<ParameterOption> target) {
            this.id = target.code;
            this.name = target.getValue().getName().getKey();
            // The assignment doubles as the test; for unbound options channelIndex stays 0 and
            // channelType stays null.
            if ((this.isChannel = target.getValue().isBound())) {
                // Bound values must be ProcessorModule instances, otherwise the cast throws
                // ClassCastException.
                RoutingState state = ((ProcessorModule) target.getValue()).channelState;
                this.channelIndex = state.initialIndex;
                this.channelType = new ConsoleInformationDto.ChannelTypeDto(state.target);
            }
        }
    }

    @FieldBinding
    public List<SendTargetDto> targets = new ArrayList<>();
}
