/*
 * Holds the user list and the public mix-access entries, and ensures that an "admin" user is
 * present.
 */
package org.dranevik.mixingstation.core.settings.global;

import blob.annotations2.FieldBinding;

import java.util.ArrayList;
import java.util.List;

import org.dranevik.mixingstation.core.data.console.layer.dto.ChannelRef;
import org.dranevik.mixingstation.core.settings.access.User;

public class AccessSettings {
    @FieldBinding("users")
    public List<User> users = new ArrayList<>();
    @FieldBinding("publicMixAccess")
    public List<MixAccess> publicMixAccessList = new ArrayList<>();

    /**
     * Returns the first user whose name is exactly "admin", with a case-sensitive match. If none
     * exists, it creates one with apiWrite set, appends it and returns it, so later calls find
     * that same object and never add a second one.
     */
    public final User getAdminUser() {
        for (final User teamUser : this.users) {
            // The literal is the receiver, so a user whose name is null is skipped rather than
            // throwing.
            if ("admin".equals(teamUser.name)) {
                return teamUser;
            }
        }
        final User adminUser = new User();
        adminUser.name = "admin";
        adminUser.apiWrite = true;
        this.users.add(adminUser);
        return adminUser;
    }

    public static class MixAccess {
        @FieldBinding("sendTarget")
        public int sendTargetId;
        @FieldBinding("ref")
        public ChannelRef ref;
    }
}
