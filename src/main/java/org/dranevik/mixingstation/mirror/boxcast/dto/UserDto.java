/*
 * Data holder binding a single email field to the key "email".
 */
package org.dranevik.mixingstation.mirror.boxcast.dto;

import blob.annotations2.FieldBinding;

public class UserDto {

	@FieldBinding("email")
	public String email;

}
