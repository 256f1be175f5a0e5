package torbetra.android.healthcard.model.lists;

import torbetra.android.healthcard.model.PersonPass;

/**
 * Holds one PersonPass, null until set.
 */
public class PersonPassSingleton {
	private static PersonPassSingleton _instance = null;

	private PersonPass personPass;
	
	private PersonPassSingleton(){
		personPass = null;
	}
	public static synchronized PersonPassSingleton getInstance() {
		if(_instance == null) {
			_instance = new PersonPassSingleton();
		}
		return _instance;
	}

	public PersonPass getPersonPass() {
		return personPass;
	}

	public void setPersonPass(PersonPass personPass) {
		this.personPass = personPass;
	}
}
