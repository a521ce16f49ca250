<%@ include file="header.jspf" %>
<bean:define id="editedItem" name="term" scope="session" type="com.ar.brisarex.model.Term"/>
<h1>Term <%= editedItem.getId() %></h1>
<html:form action="/saveTerm">
<html:hidden property="action" value='<%= editedItem.getId() == 0 ? "create" : "save" %>'/>
<html:hidden property="id"/>
<p>Term:<br><html:text property="text" size="80"/></p>
<p>Definition:<br><html:textarea property="definition" rows="5" cols="80"/></p>
<p>Comments:<br><html:textarea property="comments" rows="2" cols="80"/></p>
<% String readingLists = "_aimr_readings_assignable"; %>
<%@ include file="readings.jspf" %>
<p><html:submit value="Save"/> <html:cancel/></p>
</html:form>
<%@ include file="equations.jspf" %>
<%@ include file="footer.jspf" %>
