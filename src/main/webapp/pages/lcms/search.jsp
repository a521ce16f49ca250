<%@ include file="header.jspf" %>
<h1>Search</h1>
<html:form action="/search">
<html:hidden property="action" value="search"/>
<p>Type:
<html:select property="contentType">
  <html:option value="question">Questions</html:option>
  <html:option value="term">Terms</html:option>
  <html:option value="case">Cases</html:option>
  <html:option value="equation">Equations</html:option>
</html:select></p>
<% String[][] types = {{"question", "Question"}, {"term", "Term"}, {"case", "Case"}, {"equation", "Equation"}}; %>
<p>Search in:
<html:select property="searchAttribute">
<% for (int i = 0; i < types.length; i++) { %>
  <optgroup label="<%= types[i][1] %>">
  <html:options collection='<%= types[i][0] + "_search_attributes" %>' property="value" labelProperty="label"/>
  </optgroup>
<% } %>
</html:select>
for <html:text property="criteria"/></p>
<p>and in:
<html:select property="secondarySearchAttribute">
  <html:option value="">-- nothing --</html:option>
<% for (int i = 0; i < types.length; i++) { %>
  <optgroup label="<%= types[i][1] %>">
  <html:options collection='<%= types[i][0] + "_search_attributes" %>' property="value" labelProperty="label"/>
  </optgroup>
<% } %>
</html:select>
for <html:text property="secondaryCriteria"/></p>
<p>Updated from
<html:select property="fromDay"><html:option value="0">day</html:option><html:options collection="days" property="value" labelProperty="label"/></html:select>
<html:select property="fromMonth"><html:option value="0">month</html:option><html:options collection="months" property="value" labelProperty="label"/></html:select>
<html:select property="fromYear"><html:option value="0">year</html:option><html:options collection="years" property="value" labelProperty="label"/></html:select>
to
<html:select property="toDay"><html:option value="0">day</html:option><html:options collection="days" property="value" labelProperty="label"/></html:select>
<html:select property="toMonth"><html:option value="0">month</html:option><html:options collection="months" property="value" labelProperty="label"/></html:select>
<html:select property="toYear"><html:option value="0">year</html:option><html:options collection="years" property="value" labelProperty="label"/></html:select>
</p>
<p><html:submit value="Search"/></p>
</html:form>
<%@ include file="footer.jspf" %>
