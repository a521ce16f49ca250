<%@ include file="header.jspf" %>
<h1>The request failed</h1>
<p><html:link page="/loadUserData.do">Back to my work</html:link></p>
<%@ include file="footer.jspf" %>
