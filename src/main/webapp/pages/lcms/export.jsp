<%@ page contentType="text/plain;charset=UTF-8" import="com.ar.brisarex.model.*" %><%
  response.setHeader("Content-Disposition", "attachment; filename=export.txt");
  ContentItem[] items = (ContentItem[]) session.getAttribute("content_items");
  for (int i = 0; i < items.length; i++) {
    ContentItem item = items[i];
    StringBuffer line = new StringBuffer(item.getContentType()).append('\t').append(item.getId());
    if (item instanceof Question) {
      Question question = (Question) item;
      line.append('\t').append(question.getText());
      String[] answers = {question.getAnswer1(), question.getAnswer2(), question.getAnswer3(), question.getAnswer4(),
        question.getAnswer5(), question.getAnswer6(), question.getAnswer7(), question.getAnswer8()};
      for (int a = 0; a < answers.length; a++) {
        if (answers[a] != null) line.append('\t').append(answers[a]);
      }
    } else if (item instanceof Term) {
      line.append('\t').append(((Term) item).getText()).append('\t').append(((Term) item).getDefinition());
    } else if (item instanceof Case) {
      line.append('\t').append(((Case) item).getText());
    } else if (item instanceof Equation) {
      line.append('\t').append(((Equation) item).getDescription()).append('\t').append(((Equation) item).getFileLocation());
    }
    out.println(line.toString().replace('\n', ' ').replace('\r', ' '));
  }
%>
