<%@ page contentType="text/xml;charset=UTF-8" import="com.ar.brisarex.model.*,com.ar.brisarex.utilities.XMLConstants" %><%!
  /** An attribute written with the names of XMLConstants. */
  static String attribute(String name, Object value) {
    return " " + name + XMLConstants.ATTRIBUTE_SYMBOL + XMLConstants.QUOTE_SYMBOL + value + XMLConstants.QUOTE_SYMBOL;
  }
  /** An element holding text as character data. */
  static String element(String name, String text) {
    return XMLConstants.START_TAG + name + XMLConstants.END_TAG + XMLConstants.CDATA_START + (text == null ? "" : text)
      + XMLConstants.CDATA_END + XMLConstants.START_TAG + XMLConstants.END_TAG_SYMBOL + name + XMLConstants.END_TAG;
  }
%><%
  ContentItem[] items = (ContentItem[]) session.getAttribute("content_items");
  StringBuffer xml = new StringBuffer();
  int count = 0;
  for (int i = 0; i < items.length; i++) {
    if (!(items[i] instanceof Question)) continue;
    Question question = (Question) items[i];
    question.randomizeAnswers();
    count++;
    xml.append(XMLConstants.START_TAG).append(XMLConstants.QUESTION_ELEMENT)
       .append(attribute(XMLConstants.QUESTION_ID_ATTRIBUTE, new Integer(question.getId())))
       .append(attribute(XMLConstants.QUESTION_TYPE_ATTRIBUTE, new Integer(question.getQuestionTypeId())))
       .append(attribute(XMLConstants.QUESTION_TIME_IDEAL_ATTRIBUTE, new Integer(question.getAnswerTime())))
       .append(attribute(XMLConstants.QUESTION_ITEM_SET_ID_ATTRIBUTE, new Integer(question.getItemSetId())))
       .append(attribute(XMLConstants.QUESTION_ITEM_SET_POSITION_ATTRIBUTE, new Integer(question.getItemSetPosition())))
       .append(XMLConstants.END_TAG);
    if (question.getCase() != null) xml.append(element(XMLConstants.VIGNETTE_ELEMENT, question.getCase().getText()));
    xml.append(element(XMLConstants.QUESTION_TEXT_ELEMENT, question.getText()));
    for (int a = 0; a < question.getNumberOfChoices(); a++) xml.append(element(XMLConstants.ANSWER_ELEMENT, question.getAnswerHtml(a)));
    xml.append(element(XMLConstants.CORRECT_ANSWER_ELEMENT, String.valueOf(question.getCorrectAnswer())));
    xml.append(element(XMLConstants.RATIONALE_ELEMENT, question.getRationale()));
    xml.append(XMLConstants.START_TAG).append(XMLConstants.END_TAG_SYMBOL).append(XMLConstants.QUESTION_ELEMENT).append(XMLConstants.END_TAG);
  }
%><%= XMLConstants.START_TAG + XMLConstants.TEST_ELEMENT + attribute(XMLConstants.TEST_MODE_ATTRIBUTE, XMLConstants.TEST_MODE_PREVIEW)
  + attribute(XMLConstants.TEST_QUESTION_COUNT_ATTRIBUTE, new Integer(count)) + XMLConstants.END_TAG %><%= xml %><%=
  XMLConstants.START_TAG + XMLConstants.END_TAG_SYMBOL + XMLConstants.TEST_ELEMENT + XMLConstants.END_TAG %>
