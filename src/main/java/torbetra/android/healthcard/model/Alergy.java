/*
 * Holds one allergy as a code and a name, with toString returning just the name.
 */
package torbetra.android.healthcard.model;

public class Alergy implements Cloneable {

	
	/**
	 * Kod alergie
	 */
	private String id;
	
	/**
	 * nazov alergie
	 */
	private String name;
	
	/**
	 * Both fields start as empty strings rather than null.
	 */
	public Alergy(){
		this("", "");
	}
	
	public Alergy(String id, String name){
		this.id = id;
		this.name = name;
	}
	
	public void setAllergyId(String id){
		this.id = id;
	}
	
	public String getAllergyId(){
		return id;
	}
	
	public void setAllergyName(String name){
		this.name = name;
	}
	
	public String getAllergyName(){
		return name;
	}
	
	@Override
	public String toString(){
		return name;
	}
	
	@Override
	protected Object clone() throws CloneNotSupportedException {
	    // Object.clone copies both String references, which works because the class implements
	    // Cloneable and Strings are immutable.
	    return super.clone();
	}
}
