/*
 * Data holder for an agent record bound to "id", "firmware_status" and "name". Its nested Audio
 * part, bound under "remote_audio" though the field is named audio, carries the current mixer
 * factory and the app state.
 */
package org.dranevik.mixingstation.mirror.boxcast.dto;

import blob.annotations2.FieldBinding;

import org.dranevik.mixingstation.api.dto.app.AppStateDto;
import org.dranevik.mixingstation.api.dto.network.ConsoleListDto;

public class AgentDto {

	@FieldBinding("id")
	public String id;

	@FieldBinding("firmware_status")
	public String firmware_status;

	@FieldBinding("name")
	public String name;

	@FieldBinding("remote_audio")
	public Audio audio;


	public static class Audio {

		@FieldBinding("current_mixer")
		public ConsoleListDto.CurrentConsoleFactoryDto currentMixer;

		@FieldBinding("app_state")
		public AppStateDto state;
	}


}
