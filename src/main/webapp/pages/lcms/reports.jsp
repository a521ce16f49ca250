<%@ include file="header.jspf" %>
<%@ page import="com.ar.talsalor.prez.online.reports.*" %>
<bean:define id="readingReport" name="reading_report" scope="session" type="com.ar.talsalor.prez.online.reports.ReadingReport"/>
<bean:define id="userReport" name="user_report" scope="session" type="com.ar.talsalor.prez.online.reports.UserReport"/>
<h1>Reports</h1>
<p><html:link page="/report.do?action=pay">Mark the unpaid launched questions and complete item sets paid</html:link></p>
<html:form action="/aggregateSaveReading">
<% for (int level = 1; level <= 3; level++) { ReadingStat[] stats = readingReport.getReadingStats(level); %>
<h2>Level <%= level %> readings</h2>
<table border="1">
<tr><th>Needs questions</th><th>Reading</th><th>MC launched</th><th>MC new</th><th>MC in review</th>
<th>LOS launched</th><th>LOS in review</th><th>Item sets launched</th><th>Item sets in review</th></tr>
<% for (int i = 0; i < stats.length; i++) { ReadingStat stat = stats[i]; AimrReading reading = stat.getAimrReading(); %>
<tr><td><html:multibox property="needsQuestionsYn" value="<%= String.valueOf(reading.getId()) %>"/></td>
<td><%= reading.getAimrStudySession().getAimrNumber() %>:<%= ResponseUtils.filter(reading.getAimrNumber()) %>, <%= ResponseUtils.filter(reading.getAimrName()) %></td>
<td><%= stat.getNumberOfMCLaunchedQuestions() %></td><td><%= stat.getNumberOfMCNewQuestions() %></td>
<td><%= stat.getNumberOfMCInReviewQuestions() %></td><td><%= stat.getNumberOfLOSLaunchedQuestions() %></td>
<td><%= stat.getNumberOfLOSInReviewQuestions() %></td><td><%= stat.getNumberOfISLaunchedQuestions() %></td>
<td><%= stat.getNumberOfISInReviewQuestions() %></td></tr>
<% } %>
</table>
<% } %>
<p><html:checkbox property="sendEmailsYn"/> send the changes to the editors who can add content
<html:submit value="Save the reading assignments"/></p>
</html:form>
<h2>Users</h2>
<table border="1">
<tr><th>User</th><th>MC unpaid in review</th><th>MC unpaid launched</th><th>MC paid</th><th>LOS unpaid in review</th>
<th>LOS unpaid launched</th><th>LOS paid</th><th>New</th><th>Own in review</th><th>In review by others</th><th>Launched</th>
<th>Reviewing for others</th><th>Item sets unpaid in review</th><th>Item sets unpaid launched</th><th>Item sets paid</th><th>Score</th></tr>
<% UserStat[] userStats = userReport.getUserStats(); for (int i = 0; i < userStats.length; i++) { UserStat stat = userStats[i]; %>
<tr><td><%= ResponseUtils.filter(stat.getUser().getLastName()) %>, <%= ResponseUtils.filter(stat.getUser().getFirstName()) %></td>
<td><%= stat.getNoOfQuestionsNonIsMcUnpaidInReview() %></td><td><%= stat.getNoOfQuestionsNonIsMcUnpaidLaunched() %></td>
<td><%= stat.getNoOfQuestionsNonIsMcPaid() %></td><td><%= stat.getNoOfQuestionsNonIsLosUnpaidInReview() %></td>
<td><%= stat.getNoOfQuestionsNonIsLosUnpaidLaunched() %></td><td><%= stat.getNoOfQuestionsNonIsLosPaid() %></td>
<td><%= stat.getNoOfQuestionsAllNew() %></td><td><%= stat.getNoOfQuestionsAllReviewSelf() %></td>
<td><%= stat.getNoOfQuestionsAllReviewByOthers() %></td><td><%= stat.getNoOfQuestionsAllLaunched() %></td>
<td><%= stat.getNoOfQuestionsAllReviewForOthers() %></td><td><%= stat.getNoOfItemSetsNotPaidReview() %></td>
<td><%= stat.getNoOfItemSetsNotPaidLaunched() %></td><td><%= stat.getNoOfItemSetsPaid() %></td><td><%= stat.getScore() %></td></tr>
<% } %>
</table>
<%@ include file="footer.jspf" %>
