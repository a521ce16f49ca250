<%@ include file="header.jspf" %>
<bean:define id="manageAction" name="manageUsersForm" property="action" type="java.lang.String"/>
<h1>Manage users</h1>
<p><html:link page="/manageUsers.do">Find a user</html:link> |
  <html:link page="/manageUsers.do?action=create_user">Create a user</html:link></p>
<logic:present name="UserCreationError" scope="session"><p><bean:write name="UserCreationError" scope="session"/></p></logic:present>

<% if (manageAction.equals("view")) { %>
<html:form action="/manageUsers">
<html:hidden property="action" value="search"/>
<p>E-mail contains: <html:text property="email"/> <html:submit value="Search"/></p>
</html:form>

<% } else if (manageAction.equals("search_results")) { %>
<logic:present name="user_search_results" scope="session">
<ul>
<logic:iterate id="found" name="user_search_results" scope="session" type="com.ar.brisarex.model.User">
  <li><html:link page='<%= "/manageUsers.do?action=edit_user&email=" + java.net.URLEncoder.encode(found.getEmail(), "UTF-8") %>'><bean:write name="found" property="email"/></html:link>
  <bean:write name="found" property="lastName" ignore="true"/></li>
</logic:iterate>
</ul>
</logic:present>
<logic:notPresent name="user_search_results" scope="session"><p>No users found matching the criteria.</p></logic:notPresent>

<% } else if (manageAction.equals("save_user") || manageAction.equals("save_new_user")) { %>
<html:form action="/manageUsers">
<html:hidden property="action"/>
<p>E-mail: <html:text property="email"/></p>
<p>First name: <html:text property="firstName"/> Last name: <html:text property="lastName"/></p>
<p>New password: <html:password property="newPassword" value=""/></p>
<p>Expires:
<html:select property="expirationDay"><html:option value="0">day</html:option><html:options collection="days" property="value" labelProperty="label"/></html:select>
<html:select property="expirationMonth"><html:option value="0">month</html:option><html:options collection="months" property="value" labelProperty="label"/></html:select>
<html:select property="expirationYear"><html:option value="0">year</html:option><html:options collection="years" property="value" labelProperty="label"/></html:select></p>
<p>Candidate level: <html:text property="candidateLevel" size="2"/>
<html:checkbox property="canAddContentYn"/> can add content</p>
<p><html:submit value="Save"/></p>
</html:form>
<% } %>

<% if (!manageAction.equals("view") && !manageAction.equals("search_results") && !manageAction.equals("save_new_user")) { %>
<logic:present name="edited_user" scope="session">
<bean:define id="editedUser" name="edited_user" scope="session" type="com.ar.brisarex.model.User"/>
<h2>Groups of <bean:write name="editedUser" property="email"/></h2>
<ul>
<logic:iterate id="group" name="editedUser" property="userGroups" type="com.ar.brisarex.model.UserGroup">
  <li><bean:write name="group" property="name"/>
  (<html:link page='<%= "/manageUsers.do?action=remove_group&groupId=" + group.getId() %>'>remove</html:link>)</li>
</logic:iterate>
</ul>
<html:form action="/manageUsers">
<html:hidden property="action" value="add_group"/>
<html:select property="groupId"><html:options collection="user_groups" property="id" labelProperty="name"/></html:select>
<html:submit value="Add the group"/>
</html:form>
</logic:present>
<% } %>
<%@ include file="footer.jspf" %>
