<%@ include file="header.jspf" %>
<h1>Preview</h1>
<p>The preview reads its items from <html:link page="/preview.do?action=data">the question data</html:link>.</p>
<ul>
<logic:iterate id="item" name="content_items" scope="session" type="com.ar.brisarex.model.ContentItem">
  <li><%= item.getContentType() %> <%= item.getId() %>: <%= label(item) %>
  <% if (item instanceof Term) { %><html:link page="/preview.do?action=term">view the term</html:link><% } %></li>
</logic:iterate>
</ul>
<%@ include file="footer.jspf" %>
