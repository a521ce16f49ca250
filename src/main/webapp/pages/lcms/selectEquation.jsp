<%@ include file="header.jspf" %>
<h1>Attach a equation</h1>
<html:form action="/attachEquation">
<p>Id of the equation: <html:text property="selectedItemId" size="6"/></p>
<p><html:submit value="Attach"/> <html:cancel/></p>
</html:form>
<%@ include file="footer.jspf" %>
