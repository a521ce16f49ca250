package com.ar.brisarex.utilities;

import org.xml.sax.HandlerBase;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * The document and error handler xmlChecker hands the parser: any error in
 * the document ends the parse, so the document counts as invalid.
 */
public class SAXCount extends HandlerBase
{
    public void error(SAXParseException e) throws SAXException
    {
        throw e;
    }
}
