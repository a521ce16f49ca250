<%@ include file="header.jspf" %>
<bean:define id="term" name="content_item" scope="session" type="com.ar.brisarex.model.Term"/>
<h1><bean:write name="term" property="text"/></h1>
<p><bean:write name="term" property="definition"/></p>
<%@ include file="footer.jspf" %>
