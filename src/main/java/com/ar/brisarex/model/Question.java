/*
 * Holds one exam question as a bean that Castor JDO loads and stores: its text, up to eight answer
 * strings, rationale, flags, editors, readings, item set membership and workflow state. Most
 * members are plain accessors. The real logic counts the non-empty answers in order, copies them
 * into answersHtml, and moves the correct answer to a random slot while shuffling the others. That
 * slot is then exposed as an index or a letter. The only4Answers flag limits the count, the
 * getters for answers four to eight and the copy, so it must be set before randomizeAnswers runs.
 * Setting a reading object or an item set also updates the matching id fields.
 */
package com.ar.brisarex.model;

import java.util.Date;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.exolab.castor.jdo.Database;
import org.exolab.castor.jdo.Persistent;
import org.exolab.castor.jdo.TimeStampable;

public class Question implements ContentItem, EquationSupport, Assignable, ReadingSupport, Persistent, TimeStampable {

    private static Log m_log = LogFactory.getLog("com.ar.brisarex.model.Question");

    private int id;
    private int answerTime;
    private String text;
    private String answer1;
    private String answer2;
    private String answer3;
    private String answer4;
    private String answer5;
    private String answer6;
    private String answer7;
    private String answer8;
    private String rationale;
    private String comments;
    private int primaryTextId;
    private String chapterPage;
    private int questionTypeId;
    private Case caseBean;
    /**
     * Starts as an empty vector, so addEquation works on a new object without a setEquations call
     * first.
     */
    private Vector equations = new Vector();
    private int initialQualityRatingId;
    private boolean midTermYn;
    private boolean codeRedYn;
    private boolean bookOfQuestionsYn;
    private boolean sampleExamAYn;
    private boolean sampleExamBYn;
    private boolean lifaExam1Yn;
    private boolean lifaExam2Yn;
    private boolean lifaExam3Yn;
    private int itemSetId;
    private int itemSetPosition;
    private Date dateCreated;
    private Date dateUpdated;
    private User origEditor;
    private User lastEditor;
    private AimrReading level1AimrReading;
    private AimrReading level2AimrReading;
    private AimrReading level3AimrReading;
    private Date dateAssigned;
    private User workFlowEditor;
    private WorkFlowStatus workFlowStatus;
    private boolean bookmarked;
    private int itemSetSize;

    /**
     * These ids are kept in step by the setLevelNAimrReading object setters, which write 0 when
     * given null, but the id setters can also change them on their own.
     */
    protected int level1AimrReadingId;
    protected int level2AimrReadingId;
    protected int level3AimrReadingId;
    
    private ItemSet itemSet;
    
    /**
     * Index into answersHtml of the correct answer. It starts at 0, which is answer1's slot before
     * shuffling, and only randomizeAnswers moves it.
     */
    private int correctAnswer = 0;
    /**
     * Stays null until randomizeAnswers or setAnswersHtml fills it; getAnswerHtml reads from it.
     */
    private String[] answersHtml;

    private boolean only4Answers = false;

    /**
     * Set by jdoPersistent and cleared by jdoTransient, so it is non-null only while Castor treats
     * the object as persistent.
     */
    private Database db;
    private long timeStamp;

    /**
     * @see com.ar.brisarex.model.ContentItem#getContentType()
     */
    public String getContentType() {
        // The same constant for every instance, whatever its id or contents.
        return "question";
    }
    
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getItemSetId() {
        return itemSetId;
    }

    public void setItemSetId(int i) {
        itemSetId = i;
    }

    public int getItemSetPosition() {
        return itemSetPosition;
    }

    public void setItemSetPosition(int i) {
        itemSetPosition = i;
    }

    public int getAnswerTime() {
        return answerTime;
    }

    public void setAnswerTime(int answerTime) {
        this.answerTime = answerTime;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getAnswer1() {
        return answer1;
    }

    public void setAnswer1(String answer1) {
        this.answer1 = answer1;
    }

    public void setEncAnswer1(byte[] encAnswer1) {
        // Writes the same answer1 field as setAnswer1, storing the text that
        // StringConverter.byteToHex returns, so the encoded and plain accessors are two views of
        // one stored value.
        this.answer1 = StringConverter.byteToHex(encAnswer1);
    }

    public byte[] getEncAnswer1() {
        // Converts the stored answer1 text back through StringConverter.hexToByte on every call;
        // nothing is cached.
        return StringConverter.hexToByte(answer1);
    }

    public String getAnswer2() {
        return answer2;
    }

    public void setAnswer2(String answer2) {
        this.answer2 = answer2;
    }

    public String getAnswer3() {
        return answer3;
    }

    public void setAnswer3(String answer3) {
        this.answer3 = answer3;
    }

    public String getAnswer4() {
        // When only4Answers is set, answers four to eight read as null through their getters, but
        // the fields keep their values and the setters below still store them.
        if(this.only4Answers) {
            return null;
        }
        return answer4;
    }

    public void setAnswer4(String answer4) {
            this.answer4 = answer4;
    }

    public String getAnswer5() {
        if(this.only4Answers) {
            return null;
        }
        return answer5;
    }

    public void setAnswer5(String answer5) {
            this.answer5 = answer5;
    }

    public String getAnswer6() {
        if(this.only4Answers) {
            return null;
        }
        return answer6;
    }

    public void setAnswer6(String answer6) {
            this.answer6 = answer6;
    }

    public String getAnswer7() {
        if(this.only4Answers) {
            return null;
        }
        return answer7;
    }

    public void setAnswer7(String answer7) {
            this.answer7 = answer7;
    }

    public String getAnswer8() {
        if(this.only4Answers) {
            return null;
        }
        return answer8;
    }

    public void setAnswer8(String answer8) {
            this.answer8 = answer8;
    }

    public String getRationale() {
        return rationale;
    }

    public void setRationale(String rationale) {
        this.rationale = rationale;
    }

    public void setEncRationale(byte[] encRationale) {
        // Shares the rationale field with setRationale, in the same way setEncAnswer1 shares
        // answer1.
        this.rationale = StringConverter.byteToHex(encRationale);
    }

    public byte[] getEncRationale() {   
        return StringConverter.hexToByte(rationale);
    }

    public String getComments() {
        return comments;
    }

    public int getPrimaryTextId() {
        return primaryTextId;
    }

    public void setPrimaryTextId(int primaryTextId) {
        this.primaryTextId = primaryTextId;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getChapterPage() {
        return chapterPage;
    }

    public void setChapterPage(String chapterPage) {
        this.chapterPage = chapterPage;
    }

    public Date getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    public Date getDateUpdated() {
        return dateUpdated;
    }

    public void setDateUpdated(Date dateUpdated) {
        this.dateUpdated = dateUpdated;
    }

    public User getOrigEditor() {
        return origEditor;
    }

    public void setOrigEditor(User user) {
        origEditor = user;
    }

    public User getLastEditor() {
        return lastEditor;
    }

    public void setLastEditor(User user) {
        lastEditor = user;
    }

    public int getQuestionTypeId() {
        return questionTypeId;
    }

    public void setQuestionTypeId(int questionTypeId) {
        this.questionTypeId = questionTypeId;
    }

    public Case getCase() {
        return caseBean;
    }

    public void setCase(Case caseBean) {
        this.caseBean = caseBean;
    }
    
    public boolean getMidTermYn() {
        return midTermYn;
    }

    public void setMidTermYn(boolean midTermYn) {
        this.midTermYn = midTermYn;
    }

    public boolean getCodeRedYn() {
        return codeRedYn;
    }

    public void setCodeRedYn(boolean codeRedYn) {
        this.codeRedYn = codeRedYn;
    }

    public boolean getBookOfQuestionsYn() {
        return bookOfQuestionsYn;
    }

    public void setBookOfQuestionsYn(boolean bookOfQuestionsYn) {
        this.bookOfQuestionsYn = bookOfQuestionsYn;
    }

    public boolean getSampleExamAYn() {
        return sampleExamAYn;
    }

    public void setSampleExamAYn(boolean sampleExamAYn) {
        this.sampleExamAYn = sampleExamAYn;
    }

    public boolean getSampleExamBYn() {
        return sampleExamBYn;
    }

    public void setSampleExamBYn(boolean sampleExamBYn) {
        this.sampleExamBYn = sampleExamBYn;
    }

    public boolean getLifaExam1Yn() {
        return lifaExam1Yn;
    }

    public void setLifaExam1Yn(boolean lifaExam1Yn) {
        this.lifaExam1Yn = lifaExam1Yn;
    }

    public boolean getLifaExam2Yn() {
        return lifaExam2Yn;
    }

    public void setLifaExam2Yn(boolean lifaExam2Yn) {
        this.lifaExam2Yn = lifaExam2Yn;
    }

    public boolean getLifaExam3Yn() {
        return lifaExam3Yn;
    }

    public void setLifaExam3Yn(boolean lifaExam3Yn) {
        this.lifaExam3Yn = lifaExam3Yn;
    }

    public int getInitialQualityRatingId() {
        return initialQualityRatingId;
    }
    
    public void setInitialQualityRatingId(int i) {
        initialQualityRatingId = i;
    }

	public Vector getEquations() {
		// Returns the live vector, so a caller's changes go straight into this question.
		return equations;
	}

    public void setEquations(Vector v) {
        // Replaces the whole vector, so later addEquation calls add to the caller's vector.
        this.equations = v;
    }

	public void addEquation(Equation equation) {
		// Vector.contains uses equals, so an equation that equals one already held is not added a
		// second time.
		if( !equations.contains(equation) ) {
			equations.addElement(equation);
		}
	}

    public AimrReading getLevel1AimrReading() {
        return level1AimrReading;
    }

    public void setLevel1AimrReading(AimrReading level1AimrReading) {
        this.level1AimrReading = level1AimrReading;        
        // Keeps level1AimrReadingId in step with the object; a null reading resets the id to 0.
        if (level1AimrReading != null) {
            this.level1AimrReadingId = level1AimrReading.getId();
        } else {
            this.level1AimrReadingId = 0;
        }
    }

    public AimrReading getLevel2AimrReading() {
        return level2AimrReading;
    }

    public void setLevel2AimrReading(AimrReading level2AimrReading) {
        this.level2AimrReading = level2AimrReading;
        if (level2AimrReading != null) {
            this.level2AimrReadingId = level2AimrReading.getId();
        } else {
            this.level2AimrReadingId = 0;
        }    
    }

    public AimrReading getLevel3AimrReading() {
        return level3AimrReading;
    }

    public void setLevel3AimrReading(AimrReading level3AimrReading) {
        this.level3AimrReading = level3AimrReading;
        if (level3AimrReading != null) {
            this.level3AimrReadingId = level3AimrReading.getId();
        } else {
            this.level3AimrReadingId = 0;
        }        
    }

    public Date getDateAssigned() {
        return dateAssigned;
    }

    public void setDateAssigned(Date dateAssigned) {
        this.dateAssigned = dateAssigned;
    }

    public User getWorkFlowEditor() {
        return workFlowEditor;
    }

    public void setWorkFlowEditor(User workFlowEditor) {
        this.workFlowEditor = workFlowEditor;
    }

    public WorkFlowStatus getWorkFlowStatus() {
        return workFlowStatus;
    }

    public void setWorkFlowStatus(WorkFlowStatus workFlowStatus) {
        this.workFlowStatus = workFlowStatus;
    }

    public int getItemSetSize() {
        return itemSetSize;
    }

    public void setItemSetSize(int itemSetSize) {
        this.itemSetSize = itemSetSize;
    }

    public int getLevel1AimrReadingId() {
        return level1AimrReadingId;
    }

    public void setLevel1AimrReadingId(int level1AimrReadingId) {
        // Changes only the id, not level1AimrReading, so the two can disagree until
        // setLevel1AimrReading runs again.
        this.level1AimrReadingId = level1AimrReadingId;
    }

    public int getLevel2AimrReadingId() {
        return level2AimrReadingId;
    }

    public void setLevel2AimrReadingId(int level2AimrReadingId) {
        this.level2AimrReadingId = level2AimrReadingId;
    }

    public int getLevel3AimrReadingId() {
        return level3AimrReadingId;
    }

    public void setLevel3AimrReadingId(int level3AimrReadingId) {
        this.level3AimrReadingId = level3AimrReadingId;
    }

    public ItemSet getItemSet() {
        return this.itemSet;
    }

    public void setItemSet(ItemSet itemSet) {
        // For example, if this question has id 7 and the set holds a question with id 7 at
        // position 3, itemSetId becomes the set's id and itemSetPosition becomes 3.
        if (itemSet != null) {
            // Take over id and position from the matching question in the item set
            for(int index=0; index<itemSet.getQuestions().size(); ++index) {
                // Null entries are skipped, and the match is by id, so this.id must be set first.
                // If no entry matches, the old itemSetId and position stay. If several match, the
                // last one wins.
                if(itemSet.getQuestions().get(index)!=null &&
                    this.id == ((Question)itemSet.getQuestions().get(index)).getId()) {
                    setItemSetId(itemSet.getId());
                    setItemSetPosition(((Question)itemSet.getQuestions().get(index)).getItemSetPosition());
                }
            }
        } else {
            // A null set detaches the question, clearing both the id and the position to 0.
            this.setItemSetId(0);
            this.setItemSetPosition(0);
        }
        // Stored last, after the id and position have been taken from the set's matching entry.
        this.itemSet = itemSet;
    }

    public boolean getBookmarked() {
        return bookmarked;
    }

    public void setBookmarked(boolean bookmarked) {
        this.bookmarked = bookmarked;
    }

    public int getBookmarkedInt() {
        // Gives the bookmark flag as 1 or 0 for callers that need a number.
        if (this.bookmarked) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Counts the answers up to the first empty one.
     */
    public int getNumberOfChoices() {
        // Each test is nested in the one before, so a gap ends the count. With answers 1, 2 and 4
        // set but answer3 empty, the result is 2.
        int numberOfChoices = 0;

        if (answer1 != null && answer1.length() > 0) {
            numberOfChoices++;
            if (answer2 != null && answer2.length() > 0) {
                numberOfChoices++;
                if (answer3 != null && answer3.length() > 0) {
                    numberOfChoices++;
                    if (answer4 != null && answer4.length() > 0) {
                        numberOfChoices++;
                        if (answer5 != null && answer5.length() > 0) {
                            numberOfChoices++;
                            if (answer6 != null && answer6.length() > 0) {
                                numberOfChoices++;
                                if (answer7 != null && answer7.length() > 0) {
                                    numberOfChoices++;
                                    if (answer8 != null && answer8.length() > 0) {
                                        numberOfChoices++;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // When only4Answers is set, the count is capped at 3, so five filled answers give 3.
        // randomizeAnswers depends on this count matching what it copies.
        if(this.isOnly4Answers() && numberOfChoices > 3) {
            return 3;
        }
        return numberOfChoices;
    }

    public void randomizeAnswers() {
        int numberOfChoices = getNumberOfChoices();

        // A new array is made on every call, sized by the count, so earlier shuffled contents are
        // dropped.
        this.answersHtml = new String[numberOfChoices];
        
        if (this.answer1 != null && this.answer1.length() > 0) {
            this.answersHtml[0] = this.answer1;
            if (this.answer2 != null && this.answer2.length() > 0) {
                this.answersHtml[1] = this.answer2;
                if (this.answer3 != null && this.answer3.length() > 0) {
                    this.answersHtml[2] = this.answer3;
                    // The only4Answers test stops the copy after answer3. This matches the cap of
                    // 3 in getNumberOfChoices, so every slot of the array is filled.
                    if (!this.only4Answers && this.answer4 != null && this.answer4.length() > 0) {
                        this.answersHtml[3] = this.answer4;
                        if (this.answer5 != null && this.answer5.length() > 0) {
                            this.answersHtml[4] = this.answer5;
                            if (this.answer6 != null && this.answer6.length() > 0) {
                                this.answersHtml[5] = this.answer6;
                                if (this.answer7 != null && this.answer7.length() > 0) {
                                    this.answersHtml[6] = this.answer7;
                                    if (this.answer8 != null && this.answer8.length() > 0) {
                                       this.answersHtml[7] = this.answer8;
                                    }
                            }
                        }
                    }
                }
            }
        }
        }

        // With no answers the array is empty and correctAnswer is left as it was.
        if (numberOfChoices <= 0) {
            return;
        }

        // Math.random() lies in [0, 1), so the product truncates to 0..499 and the modulo keeps it
        // in 0..numberOfChoices-1.
        int randomIndex = ((int) (Math.random() * 500)) % numberOfChoices;

        // The rebuilt array holds the correct answer, answer1, in slot 0 again, also on a later call.
        this.correctAnswer = 0;
        
        // Swaps the correct answer into the random slot. For [a1, a2, a3, a4] with correctAnswer 0
        // and randomIndex 2, the array becomes [a3, a2, a1, a4] and correctAnswer becomes 2.
        String temp  = this.answersHtml[randomIndex];
        this.answersHtml[randomIndex] = this.answersHtml[this.correctAnswer];
        this.answersHtml[this.correctAnswer] = temp;
        this.correctAnswer = randomIndex;          
        
        // Shuffle the other answers, leaving the correct one in place
        for(int index=0 ; index<numberOfChoices ; index++) {
            randomIndex = ((int) (Math.random() * 500)) % numberOfChoices;
            // Any swap that would touch the correct slot is skipped, so the correct answer stays
            // where it was just placed. On such a pass that index simply keeps its answer.
            if(randomIndex == this.correctAnswer || index == this.correctAnswer) {
            	continue;
            }
            temp  = this.answersHtml[index];
            this.answersHtml[index] = this.answersHtml[randomIndex];
            this.answersHtml[randomIndex] = temp;
        }
    }
    
    /**
     * Returns the index of the correct answer.
     * @return int
     */
    public int getCorrectAnswer() {
        // Meaningful as an index into answersHtml, not into answer1..answer8, once
        // randomizeAnswers has run.
        return correctAnswer;
    }    

    /**
	 * Returns the correct answer letter (A, B, C, etc). 
	 * @return String
	 */
    public String getCorrectAnswerLetter() {
        char arr [] = new char [1];
        // 65 is the character code of 'A', so index 0 gives "A" and index 2 gives "C".
        arr [0] = (char) (65 + correctAnswer);
        return new String(arr);
    }


    /**
     * Returns the answersHtml.
     * @return String
     */
    public String getAnswerHtml(int index) {
        // The test index+1 <= count means index < getNumberOfChoices(), so indexes at or past the
        // count return null. It assumes answersHtml was built for that same count.
        if ((index+1) <= this.getNumberOfChoices()) {
            return answersHtml[index];
        }
        return null;
    }

    /**
     * Returns the only4Answers.
     * @return boolean
     */
    public boolean isOnly4Answers() {
        return only4Answers;
    }

    /**
     * Sets the only4Answers.
     * @param only4Answers The only4Answers to set
     */
    public void setOnly4Answers(boolean only4Answers) {
        // This flag changes getNumberOfChoices, the getters for answers four to eight and
        // randomizeAnswers, so set it before randomizing to keep the array size and its contents
        // in step.
        this.only4Answers = only4Answers;
    }

    /**
     * @return the answersHtml.
     */
    public String[] getAnswersHtml() {
        return answersHtml;
    }

    /**
     * @param answersHtml The answersHtml to set.
     */
    public void setAnswersHtml(String[] answersHtml) {
        // Replacing the array leaves correctAnswer unchanged, and getAnswerHtml still bounds its
        // reads by getNumberOfChoices, not by this array's length.
        this.answersHtml = answersHtml;
    }

    @Override
    public String toString() {
        // Shows only the id, so two questions with the same id print the same.
        return "Question " + id;
    }


	/* (non-Javadoc)
	 * @see com.ar.brisarex.model.ContentItem#getDescription()
	 */
	public String getDescription() {
		// Questions have no description: this always returns null, and setDescription discards
		// what it is given.
		return null;
	}

	/* (non-Javadoc)
	 * @see com.ar.brisarex.model.ContentItem#setDescription(java.lang.String)
	 */
	public void setDescription(String desc) {
	}


	/* (non-Javadoc)
	 * @see org.exolab.castor.jdo.Persistent#jdoStore(boolean)
	 */
	public void jdoStore(boolean modified) throws Exception {
	}


	/* (non-Javadoc)
	 * @see org.exolab.castor.jdo.Persistent#jdoPersistent(org.exolab.castor.jdo.Database)
	 */
	public void jdoPersistent(Database db) {
		// Castor passes its Database when the object becomes persistent; it is held until
		// jdoTransient clears it.
		this.db = db;		
	}


	/* (non-Javadoc)
	 * @see org.exolab.castor.jdo.Persistent#jdoAfterRemove()
	 */
	public void jdoAfterRemove() throws Exception {
	}


	/* (non-Javadoc)
	 * @see org.exolab.castor.jdo.Persistent#jdoAfterCreate()
	 */
	public void jdoAfterCreate() throws Exception {
	}


	/* (non-Javadoc)
	 * @see org.exolab.castor.jdo.Persistent#jdoBeforeRemove()
	 */
	public void jdoBeforeRemove() throws Exception {
	}


	/* (non-Javadoc)
	 * @see org.exolab.castor.jdo.Persistent#jdoUpdate()
	 */
	public void jdoUpdate() throws Exception {
	}


	/* (non-Javadoc)
	 * @see org.exolab.castor.jdo.Persistent#jdoLoad(short)
	 */
	public Class jdoLoad(short accessMode) throws Exception {
		return null;
	}


	/* (non-Javadoc)
	 * @see org.exolab.castor.jdo.Persistent#jdoTransient()
	 */
	public void jdoTransient() {
		this.db = null;	
	}


	/* (non-Javadoc)
	 * @see org.exolab.castor.jdo.Persistent#jdoBeforeCreate(org.exolab.castor.jdo.Database)
	 */
	public void jdoBeforeCreate(Database database) throws Exception {
	}


	/* (non-Javadoc)
	 * @see org.exolab.castor.jdo.TimeStampable#jdoSetTimeStamp(long)
	 */
	public void jdoSetTimeStamp(long timeStamp) {
		// Holds the timestamp Castor assigns, so it can read the same value back through
		// jdoGetTimeStamp.
		this.timeStamp = timeStamp;
	}


	/* (non-Javadoc)
	 * @see org.exolab.castor.jdo.TimeStampable#jdoGetTimeStamp()
	 */
	public long jdoGetTimeStamp() {
		return this.timeStamp;
	}

}
