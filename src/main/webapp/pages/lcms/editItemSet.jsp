<%@ include file="header.jspf" %>
<bean:define id="itemSet" name="item_set" scope="session" type="com.ar.brisarex.model.ItemSet"/>
<h1>Item set <%= itemSet.getId() %></h1>
<html:form action="/saveItemSet">
<table border="1">
<tr><th></th><th>Question</th><th>Position</th></tr>
<% for (int i = 0; i < itemSet.getSize(); i++) { Question question = itemSet.getQuestion(i); if (question == null) continue; %>
<tr>
  <td><html:radio property="selectedItemId" value="<%= String.valueOf(i) %>"/></td>
  <td><%= question.getId() %>: <%= label(question) %><html:hidden property='<%= "questionId[" + i + "]" %>'/></td>
  <td><html:text property='<%= "questionPosition[" + i + "]" %>' size="2"/></td>
</tr>
<% } %>
</table>
<p><html:link page="/pages/lcms/selectQuestion.jsp">add a question</html:link></p>
<p><html:submit property="action" value="save"/> <html:submit property="action" value="remove"/> <html:cancel/></p>
</html:form>
<%@ include file="footer.jspf" %>
