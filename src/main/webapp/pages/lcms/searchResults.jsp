<%@ include file="header.jspf" %>
<h1>Search results</h1>
<p><html:link page="/search.do?action=modify">Modify the search</html:link></p>
<%@ include file="results.jspf" %>
<%@ include file="footer.jspf" %>
