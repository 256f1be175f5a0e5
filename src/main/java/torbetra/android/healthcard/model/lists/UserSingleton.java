/*
 * Holds one process-wide current user and an alive flag, reached through the lazily created
 * instance that getInstance returns; every other method reads or replaces the user stored there.
 */
package torbetra.android.healthcard.model.lists;

import torbetra.android.healthcard.model.LegalRepresentative;
import torbetra.android.healthcard.model.User;

public class UserSingleton {
	
	private User user = null;
	private Object alive = null;

	private static UserSingleton _instance = null;
	
	private UserSingleton() {}

	public synchronized static UserSingleton getInstance() {

	  if (_instance == null){ 
		  _instance = new UserSingleton();
	  }
	  return _instance;
	}
	
	public void createUser(boolean isHost){
		user = new User(isHost);
	}
	
	public void resetUser(){
		user = null;
	}
	
	/**
	 * No user and a host user both count as logged out; only a non-host user counts as logged in.
	 */
	public boolean isLoggedIn(){
		
		if(user == null){
			return false;
		}else if(user.isHost()){
			return false;
		}else{
			return true;
		}
	}
	
	public User getUser(){
		return this.user;
	}

	/**
	 * Needs a current user, because the replacement copies that user's PIN and password. The new
	 * user takes the representative's full name and ident number, and it is a family member
	 * exactly when the representative is not the user.
	 */
	public void setLegalRepresentativeAsUser(LegalRepresentative lr) {
		User tmpUser = new User(lr.getName() + " " + lr.getLastName(), lr.getIdentNumber(), "", false);
		tmpUser.setPin(user.getPin());
		tmpUser.setPass(user.getPass());
		tmpUser.setIsFamilyMember(!lr.isUser());
		user = tmpUser;
	}

	public void markAlive() {
		alive = new Object();
	}
	
	/**
	 * True once markAlive has run; nothing here clears it.
	 */
	public boolean isAlive(){
		return alive != null;
	}
	
}
