/*
 * Accumulates one user's history with one question from QuestionStatistics entries passed one at a
 * time to addQuestionStatistics. Each timed entry updates the running average duration and the
 * attempt and miss counts, while the bookmark and never-see-again flags take the latest entry's
 * values. The linked Question is transient, so Java serialization leaves it out.
 */
package com.ar.garvarix.model;

import com.ar.brisarex.model.Question;

public class UserQuestion {
	private int id = 0;
	private int avgDuration = 0;
	private int misses = 0;
	private int attempts = 0;
	private boolean bookmarked = false;
	private boolean neverSeeAgain = false;
	private transient Question question = null;
	
	protected void addQuestionStatistics(QuestionStatistics qs) {
		// Only the first entry sets the id while it is still 0; later entries never overwrite it.
		if (this.id == 0) {
			this.id = qs.getQuestionId();
		}
		this.bookmarked = qs.getBookmarked();
		this.neverSeeAgain = qs.getNeverSeeAgain();
		// A zero time counts as no attempt, so only the flags change. Otherwise, with an average
		// of 10 over 2 attempts and a time of 16, the new average is (20+16)/3 = 12, with integer
		// division truncating.
		if (qs.getQuestionTime() != 0) {
			// The running average over the attempts so far and this one
			this.avgDuration = ((this.avgDuration * this.attempts) + qs.getQuestionTime()) / (this.attempts + 1);
			this.attempts++;
			if (!qs.getQuestionCorrect()) {
				this.misses++;
			}
		}
	}
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getAvgDuration() {
		return avgDuration;
	}

	public void setAvgDuration(int avgDuration) {
		this.avgDuration = avgDuration;
	}

	public int getMisses() {
		return misses;
	}

	public void setMisses(int misses) {
		this.misses = misses;
	}

	public int getAttempts() {
		return attempts;
	}

	public void setAttempts(int attempts) {
		this.attempts = attempts;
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
	
	public Question getQuestion() {
		return question;
	}
	
	public void setQuestion(Question question) {
		this.question = question;
	}
}
