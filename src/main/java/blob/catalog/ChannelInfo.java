package blob.catalog;

import blob.actions.ActionDescriptor;
import blob.notify.AppComponents;

import java.util.List;

/**
 * Describes a channel: its name, title, actions and components.
 */
public interface ChannelInfo {
    ActionDescriptor findAction(String str);

    List<ActionDescriptor> getActions();

    AppComponents getComponents();

    String getName();

    String getTitle();
}
