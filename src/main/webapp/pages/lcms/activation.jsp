<%@ include file="header.jspf" %>
<h1>Account activation</h1>
<%@ include file="footer.jspf" %>
