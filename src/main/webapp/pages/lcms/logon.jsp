<%@ include file="header.jspf" %>
<h1>Log on</h1>
<form method="post" action="<%= request.getContextPath() %>/logon.do">
  <p>E-mail: <input type="text" name="email"></p>
  <p>Password: <input type="password" name="password"></p>
  <p><input type="submit" value="Log on"></p>
</form>
<%@ include file="footer.jspf" %>
