package blob.catalog;

import blob.actions.ActionDescriptor;
import blob.notify.AppComponents;

import java.util.List;

/**
 * Describes a channel: its name, uuid, actions and host components.
 */
public interface ChannelInfo {
    ActionDescriptor findAction(String str);

    List<ActionDescriptor> getActions();

    AppComponents getHost();

    String getName();

    String getUuid();
}
