<%@ include file="header.jspf" %>
<h1>Equation</h1>
<html:form action="/saveEquation" enctype="multipart/form-data">
<html:hidden property="action"/>
<html:hidden property="id"/>
<html:hidden property="fileName"/>
<html:hidden property="fileLocation"/>
<p>Image: <html:file property="file"/> <bean:write name="equationForm" property="fileName" ignore="true"/></p>
<p>Alt tag: <html:text property="altTag" size="60"/></p>
<p>Description:<br><html:textarea property="description" rows="3" cols="80"/></p>
<p>MathML:<br><html:textarea property="mathMl" rows="5" cols="80"/></p>
<p>Comments:<br><html:textarea property="comments" rows="2" cols="80"/></p>
<p><html:submit value="Save"/> <html:cancel/></p>
</html:form>
<%@ include file="footer.jspf" %>
