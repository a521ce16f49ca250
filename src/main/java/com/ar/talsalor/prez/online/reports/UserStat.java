/*
 * Holds one user's fifteen report values, fourteen int counts and one double score, filled from a
 * per-author Object array by ReportLogicBean.getUserReport. Unlike ReadingStat it derives no
 * totals; each getter returns exactly the value its setter last stored, or 0 if the setter was
 * never called.
 */
package com.ar.talsalor.prez.online.reports;

import com.ar.brisarex.model.User;

/**
 * This class is the bean wrapper for the individual user statistics.
 */
public class UserStat {

    /**
     * The user the values belong to; toString prints it, and the report builder sets it before any
     * count.
     */
    private User user;
    /**
     * This field and the thirteen below it take array slots 0 to 13 in declaration order, as
     * Integer values unboxed at the call site.
     */
    private int noOfQuestionsNonIsMcUnpaidInReview;
    private int noOfQuestionsNonIsMcUnpaidLaunched;
    private int noOfQuestionsNonIsMcPaid;
    private int noOfQuestionsNonIsLosUnpaidInReview;
    private int noOfQuestionsNonIsLosUnpaidLaunched;
    private int noOfQuestionsNonIsLosPaid;
    private int noOfQuestionsAllNew;
    private int noOfQuestionsAllReviewSelf;
    private int noOfQuestionsAllReviewByOthers;
    private int noOfQuestionsAllLaunched;
    private int noOfQuestionsAllReviewForOthers;
    /**
     * The three item-set counts, slots 11 to 13, are kept separate from the question counts, and
     * nothing in this class adds them together.
     */
    private int noOfItemSetsNotPaidReview;
    private int noOfItemSetsNotPaidLaunched;
    private int noOfItemSetsPaid;
    /**
     * Filled from slot 14, the only Double slot; a user with no map entry gets 0.0.
     */
    private double score;

    /**
     * Default constructor.
     */
    public UserStat() {}

    public User getUser() {
        return user;
    }

    public void setUser(User newUser) {
        this.user = newUser;
    }

    public int getNoOfQuestionsNonIsMcUnpaidInReview() {
        return noOfQuestionsNonIsMcUnpaidInReview;
    }

    public void setNoOfQuestionsNonIsMcUnpaidInReview(int newNoOfQuestionsNonIsMcUnpaidInReview) {
        this.noOfQuestionsNonIsMcUnpaidInReview = newNoOfQuestionsNonIsMcUnpaidInReview;
    }

    public int getNoOfQuestionsNonIsMcUnpaidLaunched() {
        return noOfQuestionsNonIsMcUnpaidLaunched;
    }

    public void setNoOfQuestionsNonIsMcUnpaidLaunched(int newNoOfQuestionsNonIsMcUnpaidLaunched) {
        this.noOfQuestionsNonIsMcUnpaidLaunched = newNoOfQuestionsNonIsMcUnpaidLaunched;
    }

    public int getNoOfQuestionsNonIsMcPaid() {
        return noOfQuestionsNonIsMcPaid;
    }

    public void setNoOfQuestionsNonIsMcPaid(int newNoOfQuestionsNonIsMcPaid) {
        this.noOfQuestionsNonIsMcPaid = newNoOfQuestionsNonIsMcPaid;
    }

    public int getNoOfQuestionsNonIsLosUnpaidInReview() {
        return noOfQuestionsNonIsLosUnpaidInReview;
    }

    public void setNoOfQuestionsNonIsLosUnpaidInReview(int newNoOfQuestionsNonIsLosUnpaidInReview) {
        this.noOfQuestionsNonIsLosUnpaidInReview = newNoOfQuestionsNonIsLosUnpaidInReview;
    }

    public int getNoOfQuestionsNonIsLosUnpaidLaunched() {
        return noOfQuestionsNonIsLosUnpaidLaunched;
    }

    public void setNoOfQuestionsNonIsLosUnpaidLaunched(int newNoOfQuestionsNonIsLosUnpaidLaunched) {
        this.noOfQuestionsNonIsLosUnpaidLaunched = newNoOfQuestionsNonIsLosUnpaidLaunched;
    }

    public int getNoOfQuestionsNonIsLosPaid() {
        return noOfQuestionsNonIsLosPaid;
    }

    public void setNoOfQuestionsNonIsLosPaid(int newNoOfQuestionsNonIsLosPaid) {
        this.noOfQuestionsNonIsLosPaid = newNoOfQuestionsNonIsLosPaid;
    }

    public int getNoOfQuestionsAllNew() {
        return noOfQuestionsAllNew;
    }

    public void setNoOfQuestionsAllNew(int newNoOfQuestionsAllNew) {
        this.noOfQuestionsAllNew = newNoOfQuestionsAllNew;
    }

    public int getNoOfQuestionsAllReviewSelf() {
        return noOfQuestionsAllReviewSelf;
    }

    public void setNoOfQuestionsAllReviewSelf(int newNoOfQuestionsAllReviewSelf) {
        this.noOfQuestionsAllReviewSelf = newNoOfQuestionsAllReviewSelf;
    }

    public int getNoOfQuestionsAllReviewByOthers() {
        return noOfQuestionsAllReviewByOthers;
    }

    public void setNoOfQuestionsAllReviewByOthers(int newNoOfQuestionsAllReviewByOthers) {
        this.noOfQuestionsAllReviewByOthers = newNoOfQuestionsAllReviewByOthers;
    }

    public int getNoOfQuestionsAllLaunched() {
        return noOfQuestionsAllLaunched;
    }

    public void setNoOfQuestionsAllLaunched(int newNoOfQuestionsAllLaunched) {
        this.noOfQuestionsAllLaunched = newNoOfQuestionsAllLaunched;
    }

    public int getNoOfQuestionsAllReviewForOthers() {
        return noOfQuestionsAllReviewForOthers;
    }

    public void setNoOfQuestionsAllReviewForOthers(int newNoOfQuestionsAllReviewForOthers) {
        this.noOfQuestionsAllReviewForOthers = newNoOfQuestionsAllReviewForOthers;
    }

    public int getNoOfItemSetsNotPaidReview() {
        return noOfItemSetsNotPaidReview;
    }

    public void setNoOfItemSetsNotPaidReview(int newNoOfItemSetsNotPaidReview) {
        this.noOfItemSetsNotPaidReview = newNoOfItemSetsNotPaidReview;
    }

    public int getNoOfItemSetsNotPaidLaunched() {
        return noOfItemSetsNotPaidLaunched;
    }

    public void setNoOfItemSetsNotPaidLaunched(int newNoOfItemSetsNotPaidLaunched) {
        this.noOfItemSetsNotPaidLaunched = newNoOfItemSetsNotPaidLaunched;
    }

    public int getNoOfItemSetsPaid() {
        return noOfItemSetsPaid;
    }

    public void setNoOfItemSetsPaid(int newNoOfItemSetsPaid) {
        this.noOfItemSetsPaid = newNoOfItemSetsPaid;
    }

    public double getScore() {
        return score;
    }

    /**
     * Takes a primitive double, so a null Double would fail at unboxing before this runs;
     * getUserReport replaces a null in slot 14 with 0 first.
     */
    public void setScore(double score) {
        this.score = score;
    }

    /**
     * Delegates to the User's toString; a null user prints as "UserStat null".
     */
    public String toString () {
        return "UserStat "+user;
    }
}
