package com.ar.brisarex.utilities;

/**
 * This class contains the XML tag and attribute names.
 * 
 *
 */
public final class XMLConstants {
  /**
  * XML element for a Test/Exam. Contains, typically, a comprising set of other XML elements, including <code>QUESTION_ELEMENT</code>.
  */
public static final String TEST_ELEMENT = "t";

/**
 * XML element for a Question. May, optionally, be nested within a <code>TEST_ELEMENT</code> parent.
 */
public static final String QUESTION_ELEMENT = "q";

/**
 * XML element for a Question Text. Must be nested within a <code>QUESTION_ELEMENT</code> parent.
 */
public static final String QUESTION_TEXT_ELEMENT = "qd";

/**
 * XML element for an Answer. Must be nested within a <code>QUESTION_ELEMENT</code> parent.
 */
public static final String ANSWER_ELEMENT = "a";

/**
 * XML element for a Correct Answer. Must be nested within a <code>QUESTION_ELEMENT</code> parent.
 */
public static final String CORRECT_ANSWER_ELEMENT = "c";

/**
 * XML element for a Rationale. May be nested within an <code>ANSWER_ELEMENT</code>.
 */
public static final String RATIONALE_ELEMENT = "r";

/**
 * XML element for a Vignette. May or may not be nested within a <code>QUESTION_ELEMENT</code>.
 */
public static final String VIGNETTE_ELEMENT = "v";

/**
 * XML element for a Study Reference. May or may not be nested within a <code>QUESTION_ELEMENT</code>.
 */
public static final String READING_ELEMENT = "sr";

/**
 * XML element for a Study Session. Object that is saved and rehydrated to resume a currently running Test.
 */
public static final String STUDY_SESSION_ELEMENT = "s";

/**
 * XML element for a Performance Stats Response. Object that is sent back and from a server in reply to an http request
 * for user stats.
 */
public static final String STATS_RESPONSE_ELEMENT = "str";

/**
 * Integer code for a Multiple Choice Question.
 */
public static final int QUESTION_TYPE_MULTIPLE_CHOICE = 1;

/**
 * Integer code for an Essay Question.
 */
public static final int QUESTION_TYPE_ESSAY_ID = 2;

/**
 * Mode in which user performing this test is in the Preview mode.
 */
public static final String TEST_MODE_PREVIEW = "preview";

/**
 * Mode in which user performing this test is in about to take an Exam.
 */
public static final String TEST_MODE_TEST = "test";

/**
 * Mode in which user performing this test is in Practice mode.
 */
public static final String TEST_MODE_PRACTICE = "practice";

/**
 * XML attribute on an ancestor <code>TEST_ELEMENT</code> or <code>STUDY_SESSION_ELEMENT</code> element indicating
 * the id of this associated test.
 */
public static final String TEST_ID_ATTRIBUTE = "tid";

/**
 * XML attribute on an ancestor <code>TEST_ELEMENT</code> indicating the total time alloted to take this test.
 */
public static final String TEST_TIME_ATTRIBUTE = "tt";

/**
 * XML attribute on an ancestor <code>TEST_ELEMENT</code> or <code>STUDY_SESSION_ELEMENT</code> indicating the
 * total time duration the actual test timer ran for currently.
 */
public static final String TEST_TIME_IDEAL_ATTRIBUTE = "ti";

/**
 * XML attribute on an ancestor <code>TEST_ELEMENT</code> or <code>STUDY_SESSION_ELEMENT</code> indicating the
 * level the test generated is at.
 */
public static final String TEST_LEVEL_ATTRIBUTE = "l";

/**
 * XML attribute on an ancestor <code>TEST_ELEMENT</code> or <code>STUDY_SESSION_ELEMENT</code> indicating the
 * mode of the test. TEST_MODE_TEST for <code>EXAM</code> mode, <code>TEST_MODE_PRACTICE</code> for practice mode,
 * <code>TEST_MODE_PREVIEW</code> for preview mode.
 */
public static final String TEST_MODE_ATTRIBUTE = "tm";

/**
 * XML attribute on an ancestor <code>TEST_ELEMENT</code> or <code>STUDY_SESSION_ELEMENT</code> indicating the
 * number of questions in this Test.
 */
public static final String TEST_QUESTION_COUNT_ATTRIBUTE = "qc";

/**
 * XML attribute on an ancestor <code>TEST_ELEMENT</code> or <code>STUDY_SESSION_ELEMENT</code> indicating the
 * user id of the user that is taking this test.
 */
public static final String TEST_UID_ATTRIBUTE = "uid";

/**
 * XML attribute on an ancestor <code>TEST_ELEMENT</code> indicating the user key of the user that is taking this
 * test.
 */
public static final String TEST_USER_KEY_ATTRIBUTE = "sk";

/**
 * XML attribute on a <code>QUESTION_ELEMENT</code> indicating the actual time that it took the user to answer
 * question.
 */
public static final String QUESTION_TIME_ATTRIBUTE = "qt";

/**
 * XML attribute on a <code>QUESTION_ELEMENT</code> indicating the ideal time that it should take the user to answer
 * this question.
 */
public static final String QUESTION_TIME_IDEAL_ATTRIBUTE = "qi";

/**
 * XML attribute on an ancestor <code>QUESTION_ELEMENT</code> or <code>STUDY_SESSION_ELEMENT</code> indicating
 * the unique id of the question.
 */
public static final String QUESTION_ID_ATTRIBUTE = "qid";

/**
 * XML attribute on an ancestor <code>QUESTION_ELEMENT</code> or <code>STUDY_SESSION_ELEMENT</code> indicating
 * the type of question. <code>QUESTION_TYPE_MULTIPLE_CHOICE</code> indicates a multiple choice tq. <code>QUESTION_TYPE_ESSAY_ID</code>
 * indicates an essay tq.
 */
public static final String QUESTION_TYPE_ATTRIBUTE = "qty";

/**
 * XML attribute on an ancestor <code>QUESTION_ELEMENT</code> or <code>STUDY_SESSION_ELEMENT</code> indicating
 * the id of the Test Set of which this question is a part of. Equals zero (0) if this questin is a standalone.
 */
public static final String QUESTION_ITEM_SET_ID_ATTRIBUTE = "isid";

/**
 * XML attribute on an ancestor <code>QUESTION_ELEMENT</code> or <code>STUDY_SESSION_ELEMENT</code> indicating
 * the position in a Test Set of which this question is a part of.
 */
public static final String QUESTION_ITEM_SET_POSITION_ATTRIBUTE = "isp";

/**
 * XML attribute on an ancestor <code>QUESTION_ELEMENT</code> or <code>STUDY_SESSION_ELEMENT</code> indicating
 * the total size of the Test Set of which this question is a part of. This value will be zero if this question is not
 * part of a test set.
 */
public static final String QUESTION_ITEM_SET_SIZE_ATTRIBUTE = "iss";

/**
 * XML attribute on an ancestor <code>QUESTION_ELEMENT</code> or <code>STUDY_SESSION_ELEMENT</code> indicating
 * how many times this question Test Set has been answered by this user.
 */

public static final String QUESTION_NSA_ATTRIBUTE = "nsa";

/**
 * XML attribute on an ancestor <code>QUESTION_ELEMENT</code> or <code>STUDY_SESSION_ELEMENT</code> indicating
 * whether or not the user bookmarked this question.
 */
public static final String QUESTION_BOOKMARKED_ATTRIBUTE = "b";

/**
 * XML attribute on an ancestor <code>QUESTION_ELEMENT</code> or <code>STUDY_SESSION_ELEMENT</code> indicating
 * whether or not the user answered this question correctly. A value of true indicates that the user did answer this
 * question correctly. A value of false indicates otherwise.
 */
public static final String QUESTION_CORRECT_ATTRIBUTE = "qco";

/**
 * XML attribute on an ancestor <code>QUESTION_ELEMENT</code> or <code>STUDY_SESSION_ELEMENT</code> indicating
 * whether or not the user added this tq to the items that will be previewed for this test.
 */
public static final String QUESTION_PREVIEWED_ATTRIBUTE = "p";

/**
 * XML element indicating a general-purpose response from a server.
 */
public static final String RESPONSE_ELEMENT = "re";

/**
 * XML element indicating a general-purpose error message encountered by a server.
 */
public static final String ERROR_MESSAGE_ELEMENT = "em";

/**
 * XML attribute that indicates whether or not a desired action was succesful. A value of "1" indicates success.
 */
public static final String SUCCESS_ATTRIBUTE = "su";

/**
 * String containing the start tag symbol.
 */
public static final String START_TAG = "<";

/**
 * String containing the end tag symbol.
 */
public static final String END_TAG = ">";

/**
 * String containing the attribute symbol.
 */
public static final String ATTRIBUTE_SYMBOL = "=";

/**
 * String containing the symbol for an end tag.
 */
public static final String END_TAG_SYMBOL = "/";

/**
 * String containing the  quote symbol.
 */
public static final String QUOTE_SYMBOL = "\"";

/**
 * String indicating a true property.
 */
public static final String BOOLEAN_YES = "1";

/**
 * String indicating a false property.
 */
public static final String BOOLEAN_NO = "0";

/**
 * String indicating the start of an CDATA declaration
 */
public static final String CDATA_START = "<![CDATA[";

/**
 * String indicating the end of an CDATA declaration
 */
public static final String CDATA_END = "]]>";

/**
 * Name of the HTTP parameter that is sent through an HTTP body, indicating an XML data payload that contains user
 * statistics.
 */
public static final String HTTP_STATS_PARAM = "xmlStats";
}
