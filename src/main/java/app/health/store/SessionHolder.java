/*
 * Holds one shared current form item, created by startSession or replaced by one built from a
 * contact.
 */
package app.health.store;

import app.medical.Contact;
import app.medical.FormItem;

/**
 * In-memory holder of the current form item.
 */
public class SessionHolder {
	private FormItem session;
	private Object placeholder;

	private static SessionHolder instance;

	private SessionHolder() {
		this.session = null;
		this.placeholder = null;
	}

	public static synchronized SessionHolder getInstance() {
		if (instance == null) {
			instance = new SessionHolder();
		}
		return instance;
	}

	public void startSession(boolean required) {
		this.session = new FormItem(required);
	}

	public FormItem getSession() {
		return session;
	}

	public boolean hasSession() {
		// True only when an item exists and it is not marked required.
		return session != null && !session.isRequired();
	}

	public void clearSession() {
		this.session = null;
	}

	/**
	 * Needs a current item, because kind and group are copied from it; with no item this throws
	 * NullPointerException. The new item's name is the first and last name joined by a space, and
	 * it is flagged when the contact is not primary.
	 */
	public void createSessionFromContact(Contact contact) {
		FormItem item = new FormItem(contact.getFirstName() + " " + contact.getLastName(), contact.getCode(), "", false);
		item.setKind(session.getKind());
		item.setGroup(session.getGroup());
		item.setFlagged(!contact.isPrimary());
		this.session = item;
	}

}
