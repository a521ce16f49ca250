<%@ include file="header.jspf" %>
<logic:iterate id="item" name="content_items" scope="session" type="com.ar.brisarex.model.ContentItem">
<h2><%= item.getContentType() %> <%= item.getId() %></h2>
<p><%= label(item) %></p>
<% if (item instanceof Question) { Question question = (Question) item; %>
<ol type="A">
<% for (int a = 0; a < question.getNumberOfChoices(); a++) { %><li><%= ResponseUtils.filter(question.getAnswerHtml(a)) %></li><% } %>
</ol>
<p>Correct answer: <%= question.getCorrectAnswerLetter() %></p>
<p><%= ResponseUtils.filter(question.getRationale() == null ? "" : question.getRationale()) %></p>
<% } else if (item instanceof Term) { %>
<p><%= ResponseUtils.filter(((Term) item).getDefinition()) %></p>
<% } %>
</logic:iterate>
<%@ include file="footer.jspf" %>
