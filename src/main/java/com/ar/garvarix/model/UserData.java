package com.ar.garvarix.model;

import com.ar.brisarex.model.User;

import java.util.HashMap;
import java.util.Map;

/**
 * The statistics of one user: a UserQuestion for each question answered,
 * keyed by question id.
 */
public class UserData {
	private User user;
	private Map questions = new HashMap();

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public Map getQuestions() {
		return questions;
	}

	public void setQuestions(Map questions) {
		this.questions = questions;
	}

	/**
	 * Adds one answer to the statistics of its question.
	 */
	public void addQuestionStatistics(QuestionStatistics qs) {
		Integer key = new Integer(qs.getQuestionId());
		UserQuestion question = (UserQuestion) questions.get(key);
		if (question == null) {
			question = new UserQuestion();
			questions.put(key, question);
		}
		question.addQuestionStatistics(qs);
	}
}
