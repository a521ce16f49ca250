<%@ include file="header.jspf" %>
<bean:define id="editedItem" name="question" scope="session" type="com.ar.brisarex.model.Question"/>
<h1>Question <%= editedItem.getId() %></h1>
<html:form action="/saveQuestion">
<html:hidden property="action" value="save"/>
<html:hidden property="id"/>
<p>Text:<br><html:textarea property="text" rows="5" cols="80"/></p>
<% for (int i = 1; i <= 8; i++) { %>
<p>Answer <%= i %><%= i == 1 ? " (the correct one)" : "" %>: <html:text property='<%= "answer" + i %>' size="80"/></p>
<% } %>
<p>Rationale:<br><html:textarea property="rationale" rows="3" cols="80"/></p>
<p>Comments:<br><html:textarea property="comments" rows="2" cols="80"/></p>
<p>Type: <html:select property="questionTypeId"><html:options collection="question_types" property="value" labelProperty="label"/></html:select>
Answer time: <html:text property="answerTime" size="4"/>
Chapter/page: <html:text property="chapterPage" size="10"/></p>
<p>Primary text: <html:select property="primaryTextId"><html:option value="0">-- none --</html:option><html:options collection="primary_texts" property="value" labelProperty="label"/></html:select>
Quality: <html:select property="initialQualityRatingId"><html:option value="0">-- none --</html:option><html:options collection="quality_ratings" property="value" labelProperty="label"/></html:select></p>
<% String readingLists = "_aimr_readings_current"; %>
<%@ include file="readings.jspf" %>
<p><html:checkbox property="midTermYn"/> mid term
<html:checkbox property="codeRedYn"/> code red
<html:checkbox property="bookOfQuestionsYn"/> book of questions
<html:checkbox property="sampleExamAYn"/> sample exam A
<html:checkbox property="sampleExamBYn"/> sample exam B
<html:checkbox property="lifaExam1Yn"/> exam 1
<html:checkbox property="lifaExam2Yn"/> exam 2
<html:checkbox property="lifaExam3Yn"/> exam 3</p>
<p><html:submit value="Save"/> <html:cancel/></p>
</html:form>
<p>Case: <logic:present name="editedItem" property="case">
  <bean:write name="editedItem" property="case.description"/> (<html:link page="/removeCase.do">remove</html:link>)
</logic:present>
<html:link page="/pages/lcms/selectCase.jsp">attach a case</html:link></p>
<%@ include file="equations.jspf" %>
<p>Item set: <% if (editedItem.getItemSetId() > 0) { %>
  <%= editedItem.getItemSetId() %>, position <%= editedItem.getItemSetPosition() %>
  <html:link page="/editItemSet.do?action=edit">edit the item set</html:link>
<% } else { %>
  <html:link page="/editItemSet.do?action=create">create an item set</html:link>
<% } %></p>
<%@ include file="footer.jspf" %>
