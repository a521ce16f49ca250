<%@ include file="header.jspf" %>
<h1>My work</h1>
<bean:define id="questions" name="assigned_questions_results" scope="session" type="com.ar.brisarex.model.SearchResult"/>
<bean:define id="terms" name="assigned_terms_results" scope="session" type="com.ar.brisarex.model.SearchResult"/>
<p>Questions assigned to you: <%= questions.getTotalResultsSize() %>
  <html:link page="/loadUserData.do?showResults=true&contentType=question">show</html:link></p>
<p>Terms assigned to you: <%= terms.getTotalResultsSize() %>
  <html:link page="/loadUserData.do?showResults=true&contentType=term">show</html:link></p>
<% for (int level = 1; level <= 3; level++) { %>
<p>Level <%= level %> readings that need questions:
<logic:iterate id="reading" name='<%= "level_" + level + "_aimr_readings_needed" %>' scope="session" type="org.apache.struts.util.LabelValueBean">
  <bean:write name="reading" property="label"/>;
</logic:iterate></p>
<% } %>
<%@ include file="results.jspf" %>
<%@ include file="footer.jspf" %>
