package com.ar.garvarix.model;

/**
 * One answer of a user to a question: how long it took, whether it was
 * right, and the bookmark and never-see-again flags set at the time.
 */
public class QuestionStatistics
{
	private int questionId;
	private int questionTime;
	private boolean questionCorrect;
	private boolean bookmarked;
	private boolean neverSeeAgain;

	public int getQuestionId() {
		return questionId;
	}

	public void setQuestionId(int questionId) {
		this.questionId = questionId;
	}

	public int getQuestionTime() {
		return questionTime;
	}

	public void setQuestionTime(int questionTime) {
		this.questionTime = questionTime;
	}

	public boolean getQuestionCorrect() {
		return questionCorrect;
	}

	public void setQuestionCorrect(boolean questionCorrect) {
		this.questionCorrect = questionCorrect;
	}

	public boolean getBookmarked() {
		return bookmarked;
	}

	public void setBookmarked(boolean bookmarked) {
		this.bookmarked = bookmarked;
	}

	public boolean getNeverSeeAgain() {
		return neverSeeAgain;
	}

	public void setNeverSeeAgain(boolean neverSeeAgain) {
		this.neverSeeAgain = neverSeeAgain;
	}
}
