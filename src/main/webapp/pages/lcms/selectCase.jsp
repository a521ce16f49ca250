<%@ include file="header.jspf" %>
<h1>Attach a case</h1>
<html:form action="/attachCase">
<p>Id of the case: <html:text property="selectedItemId" size="6"/></p>
<p><html:submit value="Attach"/> <html:cancel/></p>
</html:form>
<%@ include file="footer.jspf" %>
