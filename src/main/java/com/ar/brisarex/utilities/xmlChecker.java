/*
 * Checks whether a document at a given URI parses without error, using the SAX parser class named
 * by DEFAULT_PARSER_NAME. isOk builds the parser, attaches a SAXCount instance as both document
 * and error handler, applies the feature flags held in the fields, and parses. Every parse, SAX or
 * other exception is printed to standard error and turns the result into false, so callers only
 * ever see a boolean. outPutError formats a caller-supplied message together with the four counter
 * fields.
 */
package com.ar.brisarex.utilities;

import java.net.URI;

import org.xml.sax.Parser;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.ParserFactory;

/**
 * Checks whether an XML document can be parsed with the SAX parser.
 *
 **/

public class xmlChecker {
    /**
     * Loaded by class name through ParserFactory, so a missing class fails at run time inside isOk
     * and yields false.
     */
    private static final String DEFAULT_PARSER_NAME = "org.apache.xerces.parsers.SAXParser";
    private boolean setValidation = false;
    private boolean setNameSpaces = true;
    private boolean setLoadExternalDTD = true;
    private boolean setSchemaSupport = true;
    private boolean setSchemaFullSupport = false;
    private boolean warmup = false;

    private long elements;
    private long attributes;
    private long characters;
    private long ignorableWhitespace;
    private boolean xmlValid = true;

      /**
       * The local copies below are what gets applied, so changing a default means changing the
       * matching field.
       */
      public boolean isOk(URI uri) {
    // Process arguments
      String    parserName  = DEFAULT_PARSER_NAME;
      boolean   schemaSupport = setSchemaSupport;
      boolean   schemaFullSupport = setSchemaFullSupport;
      boolean   loadExternalDTD = setLoadExternalDTD;
      boolean   validation = setValidation;
      boolean   namespaces = setNameSpaces;
      // each check starts valid; an earlier invalid document does not count
      xmlValid = true;

      // Create SAX parser
      try {
        SAXCount count = new SAXCount();
        Parser parser = ParserFactory.makeParser(parserName);
        parser.setDocumentHandler(count);
        parser.setErrorHandler(count);

        // extract options
        try {
          // Features can only be set through the XMLReader interface. A parser that lacks it is
          // used with its own defaults.
          if (parser instanceof XMLReader) {
            ((XMLReader)parser).setFeature("http://xml.org/sax/features/validation", validation);
            ((XMLReader)parser).setFeature("http://xml.org/sax/features/namespaces", namespaces);
            ((XMLReader)parser).setFeature("http://apache.org/xml/features/validation/schema", schemaSupport);
            ((XMLReader)parser).setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", loadExternalDTD);
            ((XMLReader)parser).setFeature("http://apache.org/xml/features/validation/schema-full-checking", schemaFullSupport);
            // do not resolve external entities
            ((XMLReader)parser).setFeature("http://xml.org/sax/features/external-general-entities", false);
            ((XMLReader)parser).setFeature("http://xml.org/sax/features/external-parameter-entities", false);
          }
        } catch (Exception e) {
          // A feature the parser does not recognise only prints a trace. Parsing still goes ahead
          // with whatever features were already set.
          e.printStackTrace(System.err);
        }

        // parse file
        // Takes the URI as a system id string, so the parser itself resolves and reads the
        // resource.
        parser.parse(uri.toString());

      }
      catch (SAXParseException e) {
          // This must come before the SAXException catch, because SAXParseException is a subclass
          // of it.
          e.printStackTrace(System.err);
          xmlValid = false;
      }
      catch (SAXException e) {
         xmlValid = false;
          // A SAXException may wrap another exception. If so, the wrapped one's trace is printed,
          // since it holds the real cause.
          if (e.getException() != null) {
             e.getException().printStackTrace(System.err);
          }
          else {
             e.printStackTrace(System.err);
          }
      }
      catch (Exception e) {
          xmlValid = false;
          e.printStackTrace(System.err);
      }
return xmlValid;
   }

   public String outPutError(String err) {
   // For example, with "bad", 3 elements, 2 attributes, 0 whitespace and 10 characters, this gives
   // "bad: (3 elems, 2 attrs, 0 spaces, 10 chars)".
   return err + ": ("+ elements+" elems, "+attributes+" attrs, "+ignorableWhitespace+" spaces, "+characters+" chars)";
   }
}
