package torbetra.android.healthcard.interfaces;

import app.medical.ParseResult;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Rozhranie implementované triedami, ktoré sa majú nejakým spôsobom pripojiť na server (WS, http, ...)
 */

public interface IConnectable {

	/**
	 * Runs the connection work with the given string parameters and returns its result; IO and XML
	 * parse failures propagate to the caller.
	 */
	public ParseResult onConnectionRun(String... params) throws IOException, XmlPullParserException;
	
	/**
	 * Receives the result of onConnectionRun along with a flag telling whether to resume.
	 */
	public void onConnectionComplete(boolean hasToResume, ParseResult connectionResult);
}
