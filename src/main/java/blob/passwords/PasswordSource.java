/*
 * Supplies credential options built from two stored keys. getItems adds a Credential for each key
 * that verify rejects against an empty input, but only when adminKey is set. Each Credential
 * checks typed input with the same verify routine, and addItem accepts an item exactly when that
 * check passes.
 */
package blob.passwords;

import static blob.pincode.CodeVerifier.verify;

import blob.effects16.EffectTypeAdapter;
import blob.ju.MixTarget;
import blob.ju.MixerConnection;
import blob.processor2.MixerOption;
import blob.processor2.MixerProcessor;

import java.util.ArrayList;
import java.util.List;

public final class PasswordSource implements MixerProcessor {
public byte[] adminKey;
public byte[] quyouKey;


@Override
public final int getIndex() {
return 15;
}

@Override
public final ArrayList findItems(final MixerConnection selector) {
return EffectTypeAdapter.filterList(this, selector);
}

@Override
public final List<MixerOption> getItems() {
final ArrayList<MixerOption> items;
final byte[] admin;
// With adminKey null the list is empty, even if quyouKey is set.
if((admin=adminKey) != null){
	
	items=new ArrayList();
	if(!verify(admin, "")) {
		items.add(new Credential("Admin",  adminKey, true));
	}
	if(!verify(quyouKey, "")) {
		items.add(new Credential("QuYou",  quyouKey, false));
	}
}
else {
	items=new ArrayList();
}
return items;
}

@Override
public final String getTitle() {
return "";
}

@Override
public final String getDescription() {
return null;
}

@Override
public final boolean loadValues(final String displayType, final int[] valueIndexes) {
return true;
}

@Override
public final boolean addItem(final String displayType, final MixerOption item) {
return item.isValid(displayType);
}





/**
 * The admin credential reports enabled and rejects every target; the QuYou one does the reverse.
 */
public static final class Credential implements MixerOption {
public final String name;
public final byte[] key;
public final boolean admin;

public Credential(final String name, final byte[] key, final boolean admin){
	this.name=name;
	this.key=key;
	this.admin=admin;
}



@Override
public final boolean isValid(final String passwInput) {
return verify(this.key, passwInput);
}

@Override
public final boolean accepts(final MixTarget target) {
return !this.admin;
}

@Override
public final boolean isEnabled() {
return this.admin;
}

@Override
public final String getName() {
return name;
}
}


}
