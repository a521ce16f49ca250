package com.ar.brisarex.utilities;

import org.xml.sax.HandlerBase;

/**
 * The document and error handler xmlChecker hands the parser. A document that is
 * not well formed ends the parse with a SAXParseException, which makes it invalid;
 * validity errors, which every document without a schema would give, are ignored.
 */
public class SAXCount extends HandlerBase
{
}
