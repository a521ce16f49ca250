<%-- Goes back to the edit page of the item being edited, or to the user's work. --%>
<%
  String target = "/loadUserData.do";
  if (session.getAttribute("question") != null) target = "/pages/lcms/editQuestion.jsp";
  else if (session.getAttribute("term") != null) target = "/pages/lcms/editTerm.jsp";
  else if (session.getAttribute("case") != null) target = "/pages/lcms/editCase.jsp";
%>
<jsp:forward page="<%= target %>"/>
