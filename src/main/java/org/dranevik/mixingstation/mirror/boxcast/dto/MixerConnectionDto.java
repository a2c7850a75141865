/*
 * Data holder for a mixer connection record, bound field by field to snake_case keys. agentId maps
 * to "remote_agent_id", and agent is the only field without a FieldBinding.
 */
package org.dranevik.mixingstation.mirror.boxcast.dto;

import blob.annotations2.FieldBinding;

public class MixerConnectionDto {

	@FieldBinding("id")
	public String id;

	@FieldBinding("console_id")
	public int consoleId;

	@FieldBinding("name")
	public String name;

	@FieldBinding("console_ip")
	public String consoleIp;

	@FieldBinding("model_name")
	public String modelName;

	@FieldBinding("remote_agent_id")
	public String agentId;

	@FieldBinding("account_id")
	public String accountId;

	public AgentDto agent;

}
