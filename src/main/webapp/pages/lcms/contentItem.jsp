<%@ include file="header.jspf" %>
<bean:define id="item" name="content_item" scope="session" type="com.ar.brisarex.model.ContentItem"/>
<h1>Saved <%= item.getContentType() %> <%= item.getId() %></h1>
<p><%= label(item) %></p>
<html:form action="/content">
<html:hidden property="id" value="<%= String.valueOf(item.getId()) %>"/>
<html:hidden property="contentType" value="<%= item.getContentType() %>"/>
<%@ include file="contentActions.jspf" %>
</html:form>
<%@ include file="footer.jspf" %>
