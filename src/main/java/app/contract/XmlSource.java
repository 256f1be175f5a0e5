/*
 * Contract that builds a ParseResult from variable string arguments, where I/O or XML pull-parser
 * errors may be thrown, plus a method that receives a result with a success flag.
 */
package app.contract;

import app.medical.ParseResult;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public interface XmlSource {

    ParseResult load(String... input) throws IOException, XmlPullParserException;

    void deliver(boolean success, ParseResult result);
}
