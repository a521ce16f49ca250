<%@ include file="header.jspf" %>
<bean:define id="editedItem" name="case" scope="session" type="com.ar.brisarex.model.Case"/>
<h1>Case <%= editedItem.getId() %></h1>
<html:form action="/saveCase">
<html:hidden property="action"/>
<html:hidden property="id"/>
<p>Text:<br><html:textarea property="text" rows="8" cols="80"/></p>
<p>Description:<br><html:text property="description" size="80"/></p>
<p>Comments:<br><html:textarea property="comments" rows="2" cols="80"/></p>
<p><html:submit value="Save"/> <html:cancel/></p>
</html:form>
<%@ include file="equations.jspf" %>
<%@ include file="footer.jspf" %>
