/*
 * Lazily created single holder that stores the given PersonDetails reference as is and hands the
 * same reference back; setting null empties it again.
 */
package torbetra.android.healthcard.model.lists;

import app.medical.PersonDetails;

/**
 * Holds one PersonDetails, null until set.
 */
public class PersonPassSingleton {
	private static PersonPassSingleton _instance = null;

	private PersonDetails personPass;
	
	private PersonPassSingleton(){
		personPass = null;
	}
	public static synchronized PersonPassSingleton getInstance() {
		if(_instance == null) {
			_instance = new PersonPassSingleton();
		}
		return _instance;
	}

	public PersonDetails getPersonPass() {
		return personPass;
	}

	public void setPersonPass(PersonDetails personPass) {
		this.personPass = personPass;
	}
}
