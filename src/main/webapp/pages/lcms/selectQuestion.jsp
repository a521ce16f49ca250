<%@ include file="header.jspf" %>
<h1>Attach a question</h1>
<html:form action="/attachQuestion">
<p>Id of the question: <html:text property="selectedItemId" size="6"/></p>
<p><html:submit value="Attach"/> <html:cancel/></p>
</html:form>
<%@ include file="footer.jspf" %>
