/*
 * Shows a popup for editing the global user list, with a name list beside a UserEditor. The list's
 * selection is tied to selectedIndex, and each change makes the editor write its edits back to the
 * old user before showing the new one. Disposing the popup stores the last shown user in the same
 * way and then sends event code 13 through the host's event hub.
 */
package blob.useradmin;

import blob.routing19.TransportAdapter;
import blob.strip5.SoloButton;
import blob.dialogs.InputDialogBuilder;
import blob.overlay.Overlay;
import blob.handlers.ConsoleSettingsFactory;
import blob.handlers.DataFactory;
import blob.gesture.SimpleActorGroup;
import blob.listeners.IntListener;
import blob.layout4.BorderLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.DistributedLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.mixer14.StringList;
import blob.notify.MixService;
import blob.screen.ActivityNavigator;
import blob.notify.MixService;
import blob.binding7.Callback;
import blob.popup.PopupMenu;
import blob.shapes.StyledArea;
import blob.layout4.LayoutFactory;
import blob.toggle.ThemedToggle;
import blob.f0.Dimens;
import blob.pref.ValueHolder;
import blob.textlabel.TextLabel;

import java.util.ArrayList;
import java.util.List;

import org.dranevik.mixingstation.core.settings.access.User;
import org.dranevik.mixingstation.core.settings.global.GlobalSettings;

public final class UserManagement extends PopupMenu implements Callback
{
	public final MixService host;
	public final TextLabel usersSection
		= new TextLabel(context, "Users");
	public final StyledArea usersPanel
		= new StyledArea(context);
	public final StringList userNames
			= new StringList(context);
	/**
	 * Selected row of userNames; starts at 0, matching the user the constructor shows first.
	 */
	public final ValueHolder <Integer> selectedIndex = new ValueHolder<>(0);
	public final List <User> users;
	public final UserEditor userEditor
		= new UserEditor(context);
	
	
	public UserManagement (ActivityNavigator navigator, GlobalSettings settings, MixService host)
	{
		super(navigator);
		setTitle("User Management");
		this.host = host;
		settings.access.getAdminUser();
		users = settings.access.users;
		for(User user: users) userNames.addItem(user.name);
		userNames.setSelection(selectedIndex);
		selectedIndex.addListener(this);
		
		// Needs at least one user; an empty list throws IndexOutOfBoundsException here.
		userEditor.showUser(users.get(0));
		
		addChild(usersPanel);
		addChild(usersSection);
		addChild(userNames);
		addChild(userEditor);
	}
	@Override
	public final void onValueChanged (Object idx1, Object source)
	{
		// close must run before showUser: it writes apiWrite into the user still held in x, so
		// reversing the order would copy one user's setting onto the next.
		Integer idx = (Integer)idx1;
		UserEditor e = userEditor;
		e.close();
		e.showUser(users.get(idx));
	}
	@Override
	public final void layoutItems (float x, float y, float w, float h)
	{
		// The left 30% holds the section label beside a split of the name list and usersPanel; the
		// editor fills the right 70%.
		DistributedLayout layout = new DistributedLayout(1);
		BorderLayout lRoot = new BorderLayout(Dimens.spacing);
		lRoot.leftChild = usersSection;
		PaddingLayout listHolder = new PaddingLayout(userNames);
		listHolder.pack();
		lRoot.centerChild = new SplitLayout(listHolder, usersPanel);
		layout.addChild(lRoot, 0.3f);
		layout.addChild(userEditor, 0.7f);
		layout.pack();
		layout.setBounds(x, y, w, h);
	}
	@Override
	public final void dispose ()
	{
		super.dispose();
		// Edits to the last shown user are stored before the hub is notified.
		userEditor.close();
		host.eventHub.dispatch(13, null, this);
	}
	
	/**
	 * Edits one user held in x: showUser loads its name, password state and API write flag into
	 * the controls, close stores the flag back, and the lock toggle opens a password dialog.
	 */
	public static final class UserEditor extends SimpleActorGroup implements IntListener
	{
		public final TextLabel nameLabel = new TextLabel(context, "");
		public final ThemedToggle lockField
				= new ThemedToggle(context, "lock", "Set Password");
		public final TextLabel permissionsLabel = new TextLabel(context, "Permissions");
		public final TextLabel passwordLabel = new TextLabel(context, "");
		public final SoloButton apiWriteField = new SoloButton(context, "API: Write");
		
		public final ValueHolder <Boolean> apiWriteValue = new ValueHolder<>(false);
		public final StyledArea permissionsPanel = new StyledArea(context);
		
		/**
		 * User currently shown; set by showUser and read by close and the password dialog, so both
		 * need showUser to have run first.
		 */
		public User x;
		
		
		public UserEditor (ActivityNavigator navigator)
		{
			super(navigator);
			apiWriteField.bindStateAndShow(apiWriteValue, true);
			// The toggle's input goes to onIntChanged, which asks for a password.
			lockField.inputListener = this;
			
			addChild(permissionsPanel);
			addChild(nameLabel);
			addChild(lockField);
			addChild(passwordLabel);
			addChild(permissionsLabel);
			addChild(apiWriteField);
		}
		@Override
		public final Overlay createDrawable ()
		{
			// Builds a column with the lock row, where the password status sits 150 density units
			// from the left, the permissions label and the API write row. That column is passed
			// through finishLayout and addAndCreateEntry, and the name header and a padded split
			// with permissionsPanel are then added to the resulting column.
			ColumnLayout init = new ColumnLayout(Dimens.spacing, 0);
			init.alignment = 1;
			
			ExpandLayout lockSection = new ExpandLayout(Dimens.spacing, 0);
			lockSection.add(lockField);
			passwordLabel.position.x = Dimens.density * 150.0f;
			lockSection.add(passwordLabel);
			lockSection.pack();
			init.add(lockSection);
			
			init.add(permissionsLabel);
			
			ExpandLayout perms = new ExpandLayout(Dimens.spacing, 0);
			perms.add(apiWriteField);
			perms.pack();
			init.add(perms);
			
			ArrayList list = blob.fxpanel.ObjectFactory.finishLayout(init);
			float padding = Dimens.spacing;
			init = blob.netheader.MultiFactory.addAndCreateEntry(list, init, 0, 0.0f);
			init.alignment = 2;
			init.alignment = 0;
			
			if(nameLabel != null)
			{
				PaddingLayout holder = blob.surface.PaflFactory.createFader(nameLabel, 0.0f);
				holder.bottom = 0.0f;
				holder.pack();
				init.add(holder);
			}
			
			PaddingLayout content = new PaddingLayout((Overlay)list.get(0));
			content.setPadding(padding);
			content.pack();
			init.add(new SplitLayout(content, permissionsPanel));
			init.pack();
			return init;
		}
		@Override
		public final void onIntChanged (int index)
		{
			// The toggle index is ignored; every change opens the dialog for the user in x, with
			// inputType 1 and a TransportAdapter callback to this editor.
			InputDialogBuilder dialog = context.context.layoutRoot.createInputDialog("Password", "", "Password for " + x.name, "Ok");
			dialog.callback = new TransportAdapter(4, this);
			dialog.inputType = 1;
			dialog.show();
		}
		/** Writes the edited values back to the shown user; the popup's dispose and a user switch call it. */
		public final void close ()
		{
			x.apiWrite = apiWriteValue.value;
		}
		public final void showUser (User user)
		{
			this.x = user;
			nameLabel.setText(user.name);
			
			String s;
			// Only whether a password exists is shown, never its value.
			if(user.password != null) s = "Password set";
			else s = "No password set";
			passwordLabel.setText(s);
			
			// Loads the flag into the holder bound to apiWriteField; close later reads the holder
			// back into the user.
			this.apiWriteValue.transfer(user.apiWrite, this, apiWriteValue);
		}
	};
}
