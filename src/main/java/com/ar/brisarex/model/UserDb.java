/*
 * Reads and writes the test bank's stored data. Item sets, users, content items, readings and
 * lookup lists go through Castor JDO transactions, while statistics, payment flags and the daily
 * term or question rows use plain JDBC on a DataSource. load must run first: it stores the
 * DataSource, reads the mapping and points the JDO at the database name chosen by the current
 * deployment mode. Each Castor method gets a Database, begins, loads, queries or saves, commits
 * and closes, and on an exception in that work hands the database to close(db) and throws a
 * TestBankDbException. The deployment mode also narrows searches by workflow status and, in
 * migration destination mode, makes saves skip reloading linked objects and create the item.
 * Per-user statistics are marshalled to XML with the same mapping and kept encrypted as one file
 * per user under fileSystemDataPath.
 */
package com.ar.brisarex.model;

import com.ar.brisarex.utilities.Constants;
import com.ar.brisarex.utilities.Crypt;
import com.ar.brisarex.utilities.xmlChecker;
import com.ar.garvarix.model.UserData;
import com.ar.garvarix.model.UserQuestion;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.exolab.castor.jdo.Database;
import org.exolab.castor.jdo.JDO;
import org.exolab.castor.jdo.OQLQuery;
import org.exolab.castor.jdo.QueryResults;
import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.util.Logger;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.xml.sax.InputSource;

/**
 * Holds one JDO instance and one DataSource, both set by load, plus mutable mode and path fields.
 * Set the deployment mode and data path before load and before any other call.
 */
public class UserDb {
	
	private static Log m_log = LogFactory.getLog("com.ar.brisarex.model.UserDb"); 

	/**
	 * Connection source for the plain JDBC methods, set only in load. Those methods call
	 * ds.getConnection() inside their try, so before load they end in a TestBankDbException.
	 */
	private DataSource ds;
	
	/**
	 * Selects the database name in load, the workflow-status filters in the searches and, for
	 * migration destination, the save behaviour in saveContentItem.
	 */
	private int deploymentMode;
			
	public static final int DEPLOYMENT_MODE_LCMS = 0;
	public static final int DEPLOYMENT_MODE_ONLINE = 1;
	public static final int DEPLOYMENT_MODE_OFFLINE = 2;
	public static final int DEPLOYMENT_MODE_MIGRATION_SOURCE = 3;
	public static final int DEPLOYMENT_MODE_MIGRATION_DESTINATION = 4;
	
	/**
	 * Indexed by deployment mode: modes 0 to 2 share one database name, and the two migration
	 * modes each have their own. A mode outside 0 to 4 makes load throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private static final String[] DEPLOYMENT_DATABASE_NAME = new String[] { "testbank", "testbank", "testbank", "mysql", "hsql" };

	/**
	 * Castor mapping read in load. Here it drives the XML marshalling in saveUserData and
	 * getUserData; jdo is configured from its own configuration URL instead.
	 */
	private Mapping mapping;
	
	/**
	 * Null until load runs. Every Castor method calls jdo.getDatabase() inside its try, so calling
	 * one before load gives a wrapped NullPointerException.
	 */
	private JDO jdo;
	
	/**
	 * Castor Logger that writes to standard output with a jdo prefix. It gets the stack traces
	 * printed by most catch blocks and, with debug logging on, the JDO and mapping logs.
	 */
	private PrintWriter writer = new Logger(System.out).setPrefix("jdo");
	
	/**
	 * Directory that holds the per-user statistics files used by saveUserData, getUserData and
	 * deleteUserData.
	 */
	private String fileSystemDataPath;
	
	/**
	 * Suffix of each stored user-data file, so the user with id 42 maps to 42.bin inside
	 * fileSystemDataPath.
	 */
	private final String STATS_FILE_EXT = ".bin";

	/**
	 * @throws Exception
	 */
	public UserDb() throws Exception {
		// New instances start in online mode. Online shares its database name with LCMS and
		// offline, and limits searches to launched content. Call setDeploymentMode before load to
		// select another database.
		deploymentMode = DEPLOYMENT_MODE_ONLINE;
	}
	
	public void setFileSystemDataPath( String fileSystemDataPath ){
		this.fileSystemDataPath = fileSystemDataPath;
	}
	
	/**
	 * Rolls back the transaction that a failed call left open and closes the database,
	 * so that its connection is released.
	 */
	private void close(Database db) {
		// Accepts a null db, because callers pass it even when getDatabase itself threw. Errors
		// while rolling back or closing are only logged, so the exception the caller sees is the
		// original one.
		try {
			if (db != null && db.isActive()) db.rollback();
			if (db != null && !db.isClosed()) db.close();
		} catch (Exception e) {
			m_log.error("Exception while trying to close the database - " + e.getMessage());
		}
	}
	
	/**
	 * Loads one item set by primary key in its own transaction and returns it after commit. A
	 * missing id or any Castor failure is rolled back through close(db) and rethrown as
	 * TestBankDbException.
	 */
	public ItemSet getItemSet( int itemSetId ) throws TestBankDbException {
		
		ItemSet itemSet = null;

		Database db = null;
		try {
			db = jdo.getDatabase();
			db.begin();
			if (m_log.isDebugEnabled()) {
				m_log.debug(" Loading item set " + itemSetId);
			}
			itemSet = (ItemSet) db.load(ItemSet.class,
					new Integer(itemSetId));
			db.commit();
			db.close();
		} catch (Exception e) {
			close(db);
			e.printStackTrace(writer);
			m_log.error(	"Exception while trying to find item set - "+ e.getMessage() );
			throw new TestBankDbException("Couldn't search database for user because: " + e.getMessage());
		}
		
		return itemSet;
	}
	
	/**
	 * Saves an item set and its questions in one transaction. First each question is swapped for a
	 * copy loaded in that transaction, then the set is updated or created, then every question is
	 * given the set's id before commit.
	 */
	public ItemSet saveItemSet( ItemSet itemSet ) throws TestBankDbException {
		
		Database db = null;
		try {
			db = jdo.getDatabase();
			db.begin();
			if (m_log.isDebugEnabled()) {
				m_log.debug(" Saving " + itemSet);
			}
			
			//Re-load the questions of the item set within this transaction
			if( itemSet.getQuestions().size() > 0 ){
				m_log.debug(" Re-setting questions for item set... ");
				// Each non-null slot is replaced by the stored question with the same id, loaded
				// in this transaction. Null slots are left as they are. A question id with no row
				// fails the whole save.
				for(int i=0; i < itemSet.getQuestions().size(); i++) {
					if( itemSet.getQuestions().get(i) != null ){
						Question myQuestion = (Question) db.load( Question.class, new Integer( ( (Question) 
						        itemSet.getQuestions().get(i)).getId() ) );
						// The loaded copy carries the stored position, so the position the caller
						// set is copied onto it before it takes slot i.
						myQuestion.setItemSetPosition(((Question) itemSet.getQuestions().get(i)).getItemSetPosition());
						if (m_log.isDebugEnabled()) {
							m_log.debug("Re-adding" + myQuestion + " to " + itemSet);
						}
						itemSet.setQuestion(i, myQuestion);
					}
				}
			}//if
			
			/* Determine whether to create or update */
			if( itemSet.getId() > 0 ){
				// An id above zero means the set already exists and is updated. Zero or a negative
				// id sends it to create.
				m_log.debug(" calling db update method... ");
				db.update(itemSet);
			} else {
				m_log.debug(" calling db create method... ");
				db.create(itemSet);
			}
			
			//Set the itemSetId of each question
			m_log.debug(" Setting itemSetId for each question ");
			// Runs after create or update, so each question gets the id the set holds at that
			// point. For a newly created set that is the id it has after db.create; for an
			// existing set the same id is written again.
			for(int i=0; i < itemSet.getQuestions().size(); i++) {
				if( itemSet.getQuestions().get(i) != null ){
					( (Question) itemSet.getQuestions().get(i) ).setItemSetId( itemSet.getId() );
				}
			}
			
			m_log.debug(" calling db commit method... ");
			db.commit();
			db.close();
		} catch (Exception e) {
			close(db);
			e.printStackTrace(writer);
			m_log.error(	"Exception while trying to find item set - "+ e.getMessage() );
			throw new TestBankDbException("Couldn't search database for user because: " + e.getMessage());
		}
		
		return itemSet;
	}

	/**
	 * Stamps dateCreated on the caller's own object, which is created and then returned. A failed
	 * create still leaves the new date on that object.
	 */
	public User createUser(User aUser) throws TestBankDbException {
		User user = aUser;

		/* Set date created / updated */
		user.setDateCreated(new Date());

		Database db = null;
		try {
			db = jdo.getDatabase();
			db.begin();
			db.create(user);
			db.commit();
			db.close();
		} catch (Exception e) {
			close(db);
			e.printStackTrace(writer);
			m_log.error(
				"Exception while trying to create user with email "
					+ " "
					+ aUser.getEmail()
					+ ": "
					+ e.getMessage());
			throw new TestBankDbException(
				"Couldn't create user because: " + e.getMessage());
		}

		return user;
	}

	/*
	 * gets a user by user id.
	 */
	public User getUser(int userId) throws TestBankDbException {
		// Loads one user by primary key in its own transaction. Any failure, including an unknown
		// id, is rolled back and rethrown as TestBankDbException.
		User user = null;

		Database db = null;
		try {
			db = jdo.getDatabase();
			db.begin();
			if (m_log.isDebugEnabled()) {
				m_log.debug(" Loading user " + userId);
			}
			user = (User) db.load(User.class, new Integer(userId));
			db.commit();
			db.close();
		} catch (Exception e) {
			close(db);
			e.printStackTrace(writer);
			m_log.error(
				"Exception while trying to find user with id of "
					+ userId
					+ ": "
					+ e.getMessage());
			throw new TestBankDbException(
				"Couldn't search database for user because: " + e.getMessage());
		}

		return user;
	}

	/**
	 * Updates a user after swapping each of its groups for one loaded in the same transaction. A
	 * null group list skips the swap, and null entries in the list are left in place.
	 */
	public void saveUser(User aUser) throws TestBankDbException {

		Database db = null;
		try {
			db = jdo.getDatabase();
			db.begin();

			if (aUser.getUserGroups() != null) {
				m_log.debug(
					" Re-setting "
						+ aUser.getUserGroups().size()
						+ " UserGroups for user... ");
				// Replaces list entries in place by index, so the user's group list keeps its
				// order and length.
				for (int i = 0; i < aUser.getUserGroups().size(); i++) {
					if (aUser.getUserGroups().get(i) != null) {
						//Retrieve object again to prepare for save
						UserGroup myUserGroup =
							(UserGroup) db.load(
								UserGroup.class,
								new Integer(
									((UserGroup) aUser.getUserGroups().get(i)).getId()));
						m_log.debug(" Re-setting " + myUserGroup);
						aUser.getUserGroups().set(i, myUserGroup);
					}
				}
			}

			if (m_log.isDebugEnabled()) {
				m_log.debug(" Saving user info..." + aUser.getId());
			}
			db.update(aUser);

			db.commit();
			db.close();
		} catch (Exception e) {
			close(db);
			e.printStackTrace(writer);
			m_log.error(
				"Exception while trying to save user - " + e.getMessage());

			throw new TestBankDbException("Couldn't save user data because: " + e.getMessage());
		}
	}

	/**
	 * Loads one content item of the named type by id. The type string only picks the mapped class.
	 * The result is returned as Object, and callers cast it to the concrete class.
	 */
	public Object getContentItem(int contentId, String type) throws TestBankDbException {
		Class contentClass = null;
		ContentItem contentItem = null;
		String oqlQuery = null;

		/* Check contentId not 0 */
		if (contentId == 0) {

			// Id 0 is rejected before any transaction opens, with the same exception type a failed
			// load would give.
			m_log.error("Exception while trying to find content item. Content id passed in was 0");
			throw new TestBankDbException("Exception while trying to find content item. Content id passed in was 0");
	}

		/* Set up query accordingly */
		if (type.equals("question")) {
			// Types are matched case-sensitively. Any string other than question, case, term, user
			// or equation falls back to Question. A null type throws NullPointerException here,
			// outside the try, so it arrives unwrapped.
			oqlQuery = "com.ar.brisarex.model.Question";
			contentClass = Question.class;
		} else if (type.equals("case")) {
			oqlQuery = "com.ar.brisarex.model.Case";
			contentClass = Case.class;
		}else if (type.equals("term")) {
			oqlQuery = "com.ar.brisarex.model.Term";
			contentClass = Term.class;
		}else if (type.equals("user")) {
			oqlQuery = "com.ar.brisarex.model.User";
			contentClass = User.class;
		}else if (type.equals("equation")) {
			oqlQuery = "com.ar.brisarex.model.Equation";
			contentClass = Equation.class;
		} else {
			oqlQuery = "com.ar.brisarex.model.Question";
			contentClass = Question.class;
		}

		Database db = null;
		try {
			db = jdo.getDatabase();
			db.begin();

			if (m_log.isDebugEnabled()) {
				m_log.debug(" Begin transaction. Retrieving "+type+" " + contentId);
			}

			// The loaded object is cast to ContentItem, so each of the five classes must be a
			// ContentItem or the call fails with a wrapped ClassCastException.
			contentItem =
				(ContentItem) db.load(contentClass, new Integer(contentId));

			db.commit();
			db.close();
		} catch (Exception e) {
			close(db);
			e.printStackTrace(writer);
			m_log.error(
				"Exception while trying to find content item - "
					+ e.getMessage());
			throw new TestBankDbException(
				"Couldn't search database for content item because: "
					+ e.getMessage());
		}
		return contentItem;
	}
	
	/**
	 * Saves any ContentItem in one transaction. Linked objects are reloaded read-only and
	 * collected in objectList, every collected object is updated, and then the item is updated or
	 * created. The argument must be a ContentItem; the same object is returned.
	 */
	public Object saveContentItem( Object object)
			throws TestBankDbException {
		ContentItem contentItem = (ContentItem) object;
		// dateUpdated is stamped on every save. dateCreated is set only for an item with no
		// positive id, so an existing item keeps its creation date.
		contentItem.setDateUpdated( new Date());
		if( contentItem.getId() <= 0 ) contentItem.setDateCreated( new Date() );
		
		Database db = null;
		try {
			db = jdo.getDatabase();
			db.begin();
			// Holds each reloaded linked object, keyed by its toString. An object reached twice,
			// such as one user who is both original and last editor, ends up updated only once.
			HashMap objectList = new HashMap();

			// Editors and readings are reloaded first. The blocks below add the workflow status
			// and editor, equations, case and item set to the same map.
			reloadEditorsAndReadings(db, contentItem, objectList);
			// In migration destination mode every reload block, including the editors and
			// readings, is skipped. The item keeps the links it arrived with and goes to create
			// even when it has an id.
			if (contentItem instanceof Assignable && deploymentMode != DEPLOYMENT_MODE_MIGRATION_DESTINATION) {
				Assignable assignable = (Assignable)contentItem;
	
				if (assignable.getWorkFlowStatus() != null) {
					if (m_log.isDebugEnabled()) {
						m_log.debug("Loading new workflow status... ");
			        }
			        // The status is reloaded by the id of the status the caller set. It is then
			        // stored under the reloaded status's own toString, read back through the
			        // getter just after the setter.
			        WorkFlowStatus status = (WorkFlowStatus) db.load( 
			                WorkFlowStatus.class, 
			                new Integer(assignable.getWorkFlowStatus().getId()),
							Database.ReadOnly);
			        assignable.setWorkFlowStatus(status);
					objectList.put(assignable.getWorkFlowStatus().toString(), status);
				}
				
			    //if a user has been assigned
			    if (assignable.getWorkFlowEditor() != null) {
					m_log.debug(" Re-setting workflow editor... ");
			        // A null workflow editor is left null. A set one is replaced by the stored
			        // user with the same id and listed for update.
			        User workflowEditor = (User) db.load(User.class,
			                new Integer(assignable.getWorkFlowEditor().getId()),
							Database.ReadOnly);
			        assignable.setWorkFlowEditor(workflowEditor);
					objectList.put(assignable.getWorkFlowEditor().toString(), workflowEditor);
			    }				
			}
			
			if (contentItem instanceof EquationSupport && deploymentMode != DEPLOYMENT_MODE_MIGRATION_DESTINATION) {	      
				EquationSupport item = (EquationSupport)contentItem;
			    //Re-load the equations of the content item
			    m_log.debug(" Re-setting equations for content item... ");
			    // Every slot is reloaded without a null check, so a null entry in the equation
			    // list fails with NullPointerException and the whole save rolls back.
			    for(int i=0; i < item.getEquations().size(); i++) {
			        Equation myEquation = (Equation) db.load(Equation.class, new Integer(((Equation) item.getEquations().get(i)).getId()),
							Database.ReadOnly);
			        m_log.debug(" Re-setting " + myEquation);
			        item.getEquations().set(i, myEquation);
					objectList.put(myEquation.toString(), myEquation);	
			    }
			}
	
			if (contentItem instanceof Question) {
			    if (((Question)contentItem).getCase() != null && deploymentMode != DEPLOYMENT_MODE_MIGRATION_DESTINATION) {
					//If a "case" has been assigned, and the supplied id is not 0 
						if( ((Question)contentItem).getCase().getId() != 0 ){
							// Only a case with a non-zero id is reloaded and listed. A case object
							// with id 0 stays attached as given.
							m_log.debug(" Re-setting case for content item... ");
							Case question_case = (Case) db.load(Case.class, new Integer(((Question)contentItem).getCase().getId()),
									Database.ReadOnly);
							((Question)contentItem).setCase( question_case );
						objectList.put(question_case.toString(), question_case);
					}
			    }
			}
	
			if (contentItem instanceof Question && deploymentMode != DEPLOYMENT_MODE_MIGRATION_DESTINATION) { //If is a question         
			    Question question = (Question)contentItem;
			    // Only an item set with a positive id is reloaded. A null or unsaved item set
			    // stays as the caller set it and is not listed for update.
			    if (question.getItemSet() != null && question.getItemSet().getId() > 0) {
			        m_log.debug(" Re-setting item set ... ");
			        ItemSet itemSet = (ItemSet) db.load(ItemSet.class,
			                new Integer(question.getItemSet().getId()),
							Database.ReadOnly);
			        question.setItemSet( itemSet );
					objectList.put(question.getItemSet().toString(), itemSet);
			    }
			}
	
	
			//Update list of modified
			Iterator iterator = objectList.keySet().iterator();
			Object key = null;
			Object modifiedObject = null;
	
			// Updates every collected object before the item's own update or create. HashMap
			// iteration order is unspecified, so these updates run in no fixed order.
			while ( iterator.hasNext() ){
				key = iterator.next();
				modifiedObject = objectList.get(key);
				m_log.debug("Updating... " + modifiedObject);
				db.update(modifiedObject);
			}
	
			//Save content item
			int id = contentItem.getId();
			// A positive id updates the item, except in migration destination mode, where even an
			// item with an id is passed to create.
			if( id > 0 && deploymentMode != DEPLOYMENT_MODE_MIGRATION_DESTINATION ){
				m_log.debug("Calling db update method... ");
				db.update(contentItem);
			} else {
				m_log.debug("Calling db create method... ");
				db.create(contentItem);
			}
			
			m_log.debug("Calling db commit method... ");
			db.commit();
			db.close();
		} catch (Exception e) {
			close(db);
			e.printStackTrace(writer);
			m_log.error(
				"Exception while trying to save object - " + e.getMessage());
			throw new TestBankDbException(
				"Object not saved because: " + e.getMessage());
		}
	
		return contentItem;
	}
	
	/**
	 * Reloads the editors and readings of a content item within the transaction
	 * and lists them for the update, as Castor needs every linked object in it.
	 */
	private void reloadEditorsAndReadings(Database db, ContentItem contentItem, HashMap objectList)
			throws Exception {
		if (deploymentMode != DEPLOYMENT_MODE_MIGRATION_DESTINATION){
			//Same user may be orig & last editor; the HashMap keeps
			//each loaded object once for the update below.
			
			//reload original editor, falling back to user 3 if not found
			m_log.debug("Re-loading original editor... ");
			// getOrigEditor and getLastEditor must be non-null, because their ids are read before
			// any check. Only the loaded result is tested for null.
			User origEditor = (User) db.load(User.class, new Integer(
					contentItem.getOrigEditor().getId()), Database.ReadOnly);
			if (origEditor == null) origEditor = (User) db.load(User.class, new Integer(3),
					Database.ReadOnly);
			contentItem.setOrigEditor(origEditor);
			// The key is read after the setter, so it is the reloaded user's toString. An original
			// and last editor with the same toString share one entry.
			objectList.put(contentItem.getOrigEditor().toString(), origEditor);
			
			//reload last editor, falling back to user 3 if not found
			m_log.debug("Re-loading last editor... ");
			User lastEditor = (User) db.load(User.class, new Integer(
					contentItem.getLastEditor().getId()), Database.ReadOnly);
			if (lastEditor == null) lastEditor = (User) db.load(User.class, new Integer(3),
					Database.ReadOnly);
			contentItem.setLastEditor(lastEditor);
			objectList.put(contentItem.getLastEditor().toString(), lastEditor);
			
			
		}
		//Load AIMR Readings that this content item is associated with for update
		if ((contentItem instanceof ReadingSupport) && 
				deploymentMode != DEPLOYMENT_MODE_MIGRATION_DESTINATION) { 
		    // The three reading levels are handled alike. A non-zero id loads that reading
		    // read-only, sets it on the item and lists it for update; id 0 clears the reading on
		    // the item.
		    ReadingSupport item = (ReadingSupport)contentItem;
		    if (item.getLevel1AimrReadingId() != 0) {
		        m_log.debug("Setting Level 1 aimr reading to " + item.getLevel1AimrReadingId());
		        AimrReading aimrReading = 
		            (AimrReading)db.load( AimrReading.class, new Integer(item.getLevel1AimrReadingId()),
						Database.ReadOnly);
		        item.setLevel1AimrReading(aimrReading);
				objectList.put(aimrReading.toString(), aimrReading);
		    } else { 
				m_log.debug("Setting aimr reading 1 to null... ");
		      item.setLevel1AimrReading(null);}

		    
		    if (item.getLevel2AimrReadingId() != 0) { 
				m_log.debug("Setting aimr reading 2... ");
		        AimrReading aimrReading = 
		            (AimrReading)db.load( AimrReading.class, new Integer(item.getLevel2AimrReadingId()),
						Database.ReadOnly);
		        item.setLevel2AimrReading(aimrReading);
				objectList.put(aimrReading.toString(), aimrReading);
		    } else { 
				m_log.debug(" Setting aimr reading 2 to null... ");
		    	item.setLevel2AimrReading(null);
		    }

		    if (item.getLevel3AimrReadingId() != 0) { 
				m_log.debug(" Setting aimr reading 3... ");
		        AimrReading aimrReading = 
		            (AimrReading)db.load( AimrReading.class, new Integer(item.getLevel3AimrReadingId()),
						Database.ReadOnly);
		        item.setLevel3AimrReading(aimrReading);
				objectList.put(aimrReading.toString(), aimrReading);
		    } else { 
				m_log.debug(" Setting aimr reading 3 to null... ");
		    	item.setLevel3AimrReading(null);}
		}
	}

	/**
	* Change the workflow editor and status of a content item.
	**/
	public ContentItem changeStatus(Assignable assignable, int newUserId, int newStatusId)
		throws TestBankDbException {
		// Unlike saveContentItem, this path does not look at the deployment mode. It reloads the
		// same kinds of links and always ends with update, never create. The assignable must also
		// be a ContentItem for the cast further down.
		HashMap objectList = new HashMap();
		
		Database db = null;
		try {
			db = jdo.getDatabase();
			db.begin();
	
	            //If new user id is 0, then set workflow editor to undefined
	            if (newUserId != 0) {
		            if (m_log.isDebugEnabled()) {
						m_log.debug(" Loading new workflow editor... ");
		            }
		            // Loads the new editor read-only and lists it, so it takes part in the update
		            // loop below.
		            User user = 
		                (User)db.load( User.class, new Integer(newUserId),
								Database.ReadOnly);
	
		            //Set new user
		            assignable.setWorkFlowEditor(user);
					objectList.put(assignable.getWorkFlowEditor().toString(), user);
	            } else { 
	                assignable.setWorkFlowEditor(null); 
	            }
	            
            if (m_log.isDebugEnabled()) {
				m_log.debug(" Loading new workflow status... ");
            }
            // The status is loaded on every call by newStatusId. Unlike the editor, it has no zero
            // check that would clear it.
            WorkFlowStatus status = (WorkFlowStatus) db.load( 
                    WorkFlowStatus.class, 
                    new Integer(newStatusId),
            				Database.ReadOnly);
            
            //Set new status
            assignable.setWorkFlowStatus(status);
	            
			objectList.put(assignable.getWorkFlowStatus().toString(), status);
            
			if (assignable instanceof Question) {
			    if (((Question)assignable).getCase() != null) {
					//If a "case" has been assigned, re-set it so that we can 
					//re-add it.
					m_log.debug(" Re-setting case for content item... ");
					// Here the case is reloaded whenever one is attached, whatever its id.
					Case question_case = (Case) db.load(Case.class, new Integer(((Question)assignable).getCase().getId()),
							Database.ReadOnly);
					((Question)assignable).setCase( question_case );
					objectList.put(question_case.toString(), question_case);
			    }
			}
			
			if (assignable instanceof EquationSupport) {	      
				EquationSupport item = (EquationSupport)assignable;
			    //Re-load the equations of the content item
			    m_log.debug(" Re-setting equations for content item... ");
			    for(int i=0; i < item.getEquations().size(); i++) {
			        Equation myEquation = (Equation) db.load(Equation.class, new Integer(((Equation) item.getEquations().get(i)).getId()),
							Database.ReadOnly);
			        m_log.debug(" Re-setting " + myEquation);
			        item.getEquations().set(i, myEquation);
					objectList.put(myEquation.toString(), myEquation);	
			    }
			}
			
			// Editors and readings are reloaded last on this path, the reverse of the order in
			// saveContentItem. They go into the same map, so duplicates among all the reloaded
			// objects collapse to one update.
			reloadEditorsAndReadings(db, (ContentItem) assignable, objectList);

			//Update list of modified
			Iterator iterator = objectList.keySet().iterator();
			Object key = null;
			Object modifiedObject = null;
	
			// Updates each distinct linked object once, in HashMap order, before the assignable
			// itself.
			while ( iterator.hasNext() ){
				key = iterator.next();
				modifiedObject = objectList.get(key);
				db.update(modifiedObject);
			}
	        
	        //Save content item
			assignable.setDateAssigned( new Date() );
	        db.update(assignable);
			db.commit();
			db.close();
		} catch (Exception e) {
			close(db);
			e.printStackTrace(writer);
			m_log.error(
				"Exception while trying to change owner - " + e.getMessage()+"\n"
					+ e.getCause()+"\n"
					+ e.getLocalizedMessage() +"\n"
					+ e.toString() +"\n"
					+ e.getClass().toString() +"\n"
					+ e.getStackTrace() );

			throw new TestBankDbException(
				"Object not saved because: " + e.getMessage());
		}
		m_log.debug("Changed status successfully ");
		return (ContentItem) assignable;
	}
	

	/**
	 * Builds an OQL query from the content type, one or two attribute filters, an optional date
	 * range and a mode-dependent status filter, runs it read-only and returns one page of matches
	 * with the total count. Attribute names go into the query text; criteria and dates are bound
	 * as parameters.
	 */
	public SearchResult performSearch(SearchQuery searchQuery) throws TestBankDbException {
		SearchResult searchResult = new SearchResult();
	    String searchOver = searchQuery.getContentType();
	    String theEntityName = "";
	    // Per-type flags: question, term and any unknown type (1) receive the workflow-status
	    // condition below, while case and equation (0) never do.
	    int modeLCMS = DEPLOYMENT_MODE_LCMS;
	    int modeOnline = DEPLOYMENT_MODE_ONLINE;

	    if (searchOver.equals("question")) {
	    	theEntityName = "com.ar.brisarex.model.Question";
	    	modeLCMS = 1;
	    	modeOnline = 1;
	    } else if (searchOver.equals("case")) {
	    	theEntityName = "com.ar.brisarex.model.Case";
	    	modeLCMS = 0;
	    	modeOnline = 0;
	    } else if (searchOver.equals("term")) {
	    	theEntityName = "com.ar.brisarex.model.Term";
	    	modeLCMS = 1;
	    	modeOnline = 1;
	    } else if (searchOver.equals("equation")) {
	    	theEntityName = "com.ar.brisarex.model.Equation";
	    	modeLCMS = 0;
	    	modeOnline = 0;
	    } else {
	    	theEntityName = "com.ar.brisarex.model.Question";
	    	modeLCMS = 1;
	    	modeOnline = 1;
	    }
	    
	    //Use the search attribute and criteria submitted with the query to
	    //trigger the correct search
	    String searchAttribute = searchQuery.getSearchAttribute();
	    String criteria = searchQuery.getCriteria();
	    
	    //Also check for a secondary search attribute and criteria
	    String secondarySearchAttribute = searchQuery.getSecondarySearchAttribute();
	    String secondaryCriteria = searchQuery.getSecondaryCriteria();
	    // Both attribute names are pasted into the OQL text, so each must be a dotted identifier
	    // path or the search stops before any database work. A null primary attribute is rejected
	    // the same way.
	    if( !isPropertyPath( searchAttribute )
	    		|| ( secondarySearchAttribute != null && !isPropertyPath( secondarySearchAttribute ) ) ){
	    	m_log.warn(" performSearch malformed search attribute submitted");
	    	throw new TestBankDbException("Couldn't search database because: malformed search attribute");
	    }
	    String oqlQuery = "";
	    // Numbers the $ placeholders in the order the clauses are added: primary, secondary, from
	    // date, to date. With a secondary attribute and both dates the query uses $1 to $4, and
	    // the binds in the try must follow the same order.
	    int paramIndex = 0;
	    // workFlowEditor.id is matched by equality. Every other primary attribute uses LIKE, and
	    // the criteria are later wrapped in % so they match anywhere in the value.
	    if( searchAttribute.equals( "workFlowEditor.id" ) ){
	        oqlQuery = "SELECT DISTINCT q FROM " 
	        	+ theEntityName 
	            + " q WHERE " 
	            + searchAttribute 
	            + "=$" 
	            + (++paramIndex);
	    } else {
	        oqlQuery = "SELECT DISTINCT q FROM " 
	        	+ theEntityName 
	            + " q WHERE " 
	            + searchAttribute 
	            + " LIKE $" 
	            + (++paramIndex);
	    }
	    
	    if( secondarySearchAttribute != null ){
	        oqlQuery +=  " AND " 
	            		+ secondarySearchAttribute 
	            		+ " LIKE $" 
	                    + (++paramIndex);
	    }
	    
	    if( searchQuery.getFromDate() != null ) {
	        oqlQuery += " AND dateUpdated >= $" + (++paramIndex);
	    }
	    
	    if( searchQuery.getToDate() != null ) {
	        oqlQuery += " AND dateUpdated <= $" + (++paramIndex);
	    }
	    
	    // In LCMS mode deleted items are dropped, and in online mode only launched ones are kept,
	    // each only when the type's flag is set. Offline and both migration modes add no status
	    // condition.
	    switch (deploymentMode) {
	    case DEPLOYMENT_MODE_LCMS:
	    	if (modeLCMS != 0) {
	    	        oqlQuery += " AND q.workFlowStatus.id != " + Constants.WORKFLOW_STATUS_DELETED;
	    	}
	    	break;
	    case DEPLOYMENT_MODE_ONLINE:
	    	if (modeOnline != 0) {
	    	        oqlQuery += " AND q.workFlowStatus.id = " + Constants.WORKFLOW_STATUS_LAUNCHED;
	    	}
	    	break;
	    default:
	    }
	    // Sorting by id keeps the row numbering stable between calls, which the start-record
	    // paging below relies on.
	    oqlQuery += " ORDER BY id";
	    
	    if( m_log.isDebugEnabled() ){
	        m_log.debug(" Performing search. Query is: " + oqlQuery );
	    }
	    
	    Database db = null;
	    try {
	        db = jdo.getDatabase();
	        db.begin();
	        m_log.debug("Begin transaction");
	        m_log.debug(" Define query...");
	        org.exolab.castor.jdo.OQLQuery queryDefinition = db.getOQLQuery( oqlQuery );
	        if( searchAttribute.equals( "workFlowEditor.id" ) ){
	            // The criteria are trimmed and parsed as an Integer. Non-numeric text fails here
	            // with NumberFormatException, which is rethrown as TestBankDbException.
	            queryDefinition.bind( new Integer( criteria.trim() ) );
	        } else {
	            queryDefinition.bind( "%" + criteria + "%" );
	        }
	        if( secondarySearchAttribute != null ){
	            queryDefinition.bind( "%" + secondaryCriteria + "%" );
	        }
	        if( searchQuery.getFromDate() != null ) {
	            if( m_log.isDebugEnabled() ){
	                m_log.debug(" Binding from date: " + searchQuery.getFromDate() );
	            }
	            queryDefinition.bind( searchQuery.getFromDate() );
	        }
	        if( searchQuery.getToDate() != null ){
	            if( m_log.isDebugEnabled() ){
	                m_log.debug(" Binding to date: " + searchQuery.getToDate() );
	            }
	            queryDefinition.bind( searchQuery.getToDate() );
	        }
	        m_log.debug(" Execute query...");

	        QueryResults results = null;
			// the total result size is only requested outside offline mode
			if (deploymentMode != DEPLOYMENT_MODE_OFFLINE) {
				// The two-argument execute is paired with the call to results.size() for the log,
				// which the offline branch does not make.
				results = queryDefinition.execute(Database.ReadOnly, true);				
				m_log.debug("Total reported results size is: " + results.size());	        
			}
			else results = queryDefinition.execute(Database.ReadOnly);	        
	        	      
	      if( m_log.isDebugEnabled() ){
	        m_log.debug("For query, start record is " + searchQuery.getStartRecord() +
	         " and record count is " + searchQuery.getRecordCount() );
	      }
	      // Walks every row, counting all of them, but adds only rows numbered from startRecord
	      // on, up to recordCount. With startRecord 11, recordCount 10 and 35 rows: rows 1 to 10
	      // and 21 to 35 are skipped, rows 11 to 20 are added, and totalCount ends at 35.
	      // startRecord 0 and 1 both begin at the first row.
	      int totalCount = 0;
	      int addedToResultsCount = 0;
	      
	      while(results.hasMore())
	      {
	      	totalCount++;
	      	if ( ( totalCount < searchQuery.getStartRecord() ) || 
	      	    ( addedToResultsCount >= searchQuery.getRecordCount() ) ) {
				// Skipped rows are still fetched with next(), so hasMore moves on to the following
				// row.
				results.next();
	      		continue;
			}

	        addedToResultsCount++;
	        //Add to search result
	        Object contentItem = results.next();
	        searchResult.addContent(contentItem);
	      }
	      
	      //Only keep the requested start record if it lies
	      //within the results.
	      if( searchQuery.getStartRecord() > 1 ){
	        if( totalCount >= searchQuery.getStartRecord() ){
	          // With startRecord 50 and only 35 matches, the result keeps its own start record and
	          // holds no content.
	          searchResult.setStartRecord( searchQuery.getStartRecord() );
	        }
	      }
	      // The total is every matching row, not the size of the returned page.
	      searchResult.setTotalResultsSize( totalCount );
	      m_log.debug("Actual results size is: " + searchResult.getTotalResultsSize());
	      
	        db.commit();
	        db.close();
	    } catch (Exception e) {
 			close(db);
 			e.printStackTrace(writer);
			m_log.error( "Exception while trying to perform search - "+ e.getMessage() );
			throw new TestBankDbException("Couldn't search database because: " + e.getMessage());			
	    }
		return searchResult;
	}

	/**
	 * Accepts one or more Java identifiers joined by single dots: workFlowEditor.id passes, while
	 * an empty string, a..b, a., 1a and a b all fail. The -1 split limit keeps trailing empty
	 * parts, so a final dot is caught.
	 */
	private static boolean isPropertyPath(String name) {
		if (name == null || name.length() == 0) return false;
		String[] parts = name.split("\\.", -1);
		for (int i = 0; i < parts.length; i++) {
			String part = parts[i];
			if (part.length() == 0 || !Character.isJavaIdentifierStart(part.charAt(0))) return false;
			for (int j = 1; j < part.length(); j++) {
				if (!Character.isJavaIdentifierPart(part.charAt(j))) return false;
			}
		}
		return true;
	}

	/**
	 * Returns every user whose email contains the given text, in query order, as an array that is
	 * empty when none match.
	 */
	public User[] findUserByEmail(String email) throws TestBankDbException {
		Vector users = new Vector();
		String oqlQuery = new String();
		Database db = null;
		try {
			db = jdo.getDatabase();
			db.begin();
		    /* Check if email is greater than 3 chars */
		    if( email.length() <= 3 ){
		    	// The length check runs inside the try, so a text of three characters or fewer is
		    	// caught and rethrown with this message after the generic prefix. A null email
		    	// fails the same way, as a wrapped NullPointerException.
		    	m_log.warn(" findUserByEmail malformed argument. search text must be greater than 3. email search submitted: "+email);
				throw new TestBankDbException("findUserByEmail malformed argument. search text must be greater than 3");			
		    }
			if (m_log.isDebugEnabled()) {
				m_log.debug(" Begin transaction. Searchin for user with email of " + email );
			}
			
			oqlQuery =
				"SELECT q FROM com.ar.brisarex.model.User q"
					+ " WHERE email LIKE $1";
			
			OQLQuery query = db.getOQLQuery( oqlQuery );
			// The text is bound, not concatenated. Any % or _ it contains still act as LIKE
			// wildcards.
			query.bind("%" + email + "%");
			
			if( m_log.isDebugEnabled() ){
				m_log.debug("Executing query...");
			}
			// Results are fetched in shared mode, while the other list lookups here use read-only
			// mode.
			QueryResults results = query.execute(Database.Shared);
			
			if( m_log.isDebugEnabled() ){
				m_log.debug("Query executed, iterating over results...");
			}
			while (results.hasMore()) {
				Object content = results.next();
				users.add( content );
			}

			if( m_log.isDebugEnabled() ){
				m_log.debug("User search by email completed... ");
			}
			
			db.commit();
			db.close();
		} catch (Exception e) {
			close(db);
			e.printStackTrace(writer);
			m_log.error("Exception while trying to find user with email of "+ email +": " + e.getMessage() );
			throw new TestBankDbException("Couldn't search database for user because: " + e.getMessage());
		}

		return (User[])users.toArray( new User[ users.size() ] );
	}

	  
	  /**
	   * Counts the launched questions linked to one reading through plain JDBC. The reading's
	   * study-session level picks which of the three reading-id columns is matched.
	   */
	  public int getNumberOfLiveQuestions(AimrReading aimrReading) throws TestBankDbException {
	    int liveQuestions = 0;
		
		ResultSet rs = null;
		Connection con = null;
		try {
			con = ds.getConnection();
			
	      String aimrFieldName = null;
	      // Levels 1 to 3 map to the LEVEL_1 to LEVEL_3 reading-id columns. The reading must have
	      // a study session, whose level is read without a check.
	      switch (aimrReading.getAimrStudySession().getLevel() ) {
	        case 1: aimrFieldName = "LEVEL_1_AIMR_READING_ID"; break;
	        case 2: aimrFieldName = "LEVEL_2_AIMR_READING_ID"; break;
	        case 3: aimrFieldName = "LEVEL_3_AIMR_READING_ID"; break;
	      }
                
      PreparedStatement ps = con.prepareStatement("SELECT COUNT(*) 'count' FROM question_tbl WHERE "+aimrFieldName+"=? AND WORKFLOW_STATUS_ID="+Constants.WORKFLOW_STATUS_LAUNCHED);
      ps.setInt(1, aimrReading.getId() );
      rs = ps.executeQuery();
      
      // COUNT(*) yields exactly one row, so the loop keeps that single value, and no matches give
      // 0.
      while(rs.next()){
        liveQuestions = rs.getInt("count");
      }     

      // The result set and connection are closed here and again in finally. SQLExceptions from the
      // second close are swallowed.
      rs.close();
      con.close();
		} catch (Exception e) {
			e.printStackTrace(writer);
			m_log.error("Exception while trying to retrieve reading count - " + e.getMessage());
	        throw new TestBankDbException(
	                "Couldn't retrieve reading count because: " + e.getMessage());			
		} finally {
	        //Close result set and connection if not already
	        try {
	            if( rs != null ) rs.close();
	            if( con != null ) con.close();
	        } catch (java.sql.SQLException e) { ; }
		}
		return liveQuestions;
}
	  
	/**
	 * Shortcut that returns only readings flagged current.
	 */
	public AimrReading[] getAimrReadings() throws TestBankDbException {
		return getAimrReadings(true);
	}
	  
	/**
	 * Lists readings ordered by study session and number, either only those with currentYn=1 or
	 * all of them. The result is empty when none match.
	 */
	public AimrReading[] getAimrReadings(boolean liveOnly) throws TestBankDbException {
		Vector aimrReadingVector = new Vector();

	    String oqlQuery = "SELECT r FROM com.ar.brisarex.model.AimrReading r";
	    if ( liveOnly ) {
	        oqlQuery += " WHERE currentYn=1";
	    }
	    oqlQuery += " ORDER BY aimrStudySession, aimrNumber";
	    
	    if( m_log.isDebugEnabled() ){
	        m_log.debug(" Performing search. Query is: " + oqlQuery );
	    }
	    
	    Database db = null;
	    try {
	        db = jdo.getDatabase();
	        db.begin();
	        m_log.debug("Begin transaction");
	        m_log.debug(" Define query...");
	        org.exolab.castor.jdo.OQLQuery queryDefinition = db.getOQLQuery( oqlQuery );
	        m_log.debug(" Execute query...");
	        org.exolab.castor.jdo.QueryResults results = queryDefinition.execute(Database.ReadOnly);
	        m_log.debug(" Create search result...");
	        
	        while(results.hasMore()){
	        	aimrReadingVector.add( results.next() );
	        }

	        db.commit();
	        db.close();
	    } catch (Exception e) {
 			close(db);
 			e.printStackTrace(writer);
			m_log.error( "Exception while trying to retrieve readings - "+ e.getMessage() );
			throw new TestBankDbException("Couldn't retrieve readings because: " + e.getMessage());			
	    }
	    return (AimrReading[]) aimrReadingVector.toArray(new AimrReading[aimrReadingVector.size()]);
	}
	
	  
    /**
     * Lists current study sessions ordered by level and number, loaded read-only.
     */
    public AimrStudySession[] getAimrStudySessions() throws TestBankDbException {
        Vector aimrSessionVector = new Vector();
    
        String oqlQuery = "SELECT r FROM com.ar.brisarex.model.AimrStudySession r WHERE currentYn=1 ORDER BY level, aimrNumber";
        
        if( m_log.isDebugEnabled() ){
            m_log.debug(" Performing search. Query is: " + oqlQuery );
        }
        
        Database db = null;
        try {
            db = jdo.getDatabase();
            db.begin();
            m_log.debug("Begin transaction");
            m_log.debug(" Define query...");
            org.exolab.castor.jdo.OQLQuery queryDefinition = db.getOQLQuery( oqlQuery );
            m_log.debug(" Execute query...");
            org.exolab.castor.jdo.QueryResults results = queryDefinition.execute(Database.ReadOnly);
            m_log.debug(" Create search result...");
	        
		while(results.hasMore()){
			aimrSessionVector.add( results.next() );
		}
            
            db.commit();
            db.close();
        } catch (Exception e) {
            close(db);
            e.printStackTrace(writer);
            m_log.error( "Exception while trying to retrieve study sessions- "+ e.getMessage() );
            throw new TestBankDbException("Couldn't retrieve study sessions because: " + e.getMessage());           
        }
        return (AimrStudySession[]) aimrSessionVector.toArray(new AimrStudySession[aimrSessionVector.size()]);

    }

   /**
    * Lists every primary text read-only, in no specified order.
    */
   public PrimaryText[] getPrimaryTexts() throws TestBankDbException {
        Vector primaryTextVector = new Vector();
    
        String oqlQuery = "SELECT r FROM com.ar.brisarex.model.PrimaryText r";
        
        if( m_log.isDebugEnabled() ){
            m_log.debug(" Performing search. Query is: " + oqlQuery );
        }
        
        Database db = null;
        try {
            db = jdo.getDatabase();
            db.begin();
            m_log.debug("Begin transaction");
            m_log.debug(" Define query...");
            org.exolab.castor.jdo.OQLQuery queryDefinition = db.getOQLQuery( oqlQuery );
            m_log.debug(" Execute query...");
            org.exolab.castor.jdo.QueryResults results = queryDefinition.execute(Database.ReadOnly);
            m_log.debug(" Create search result...");
	        
		while(results.hasMore()){
			primaryTextVector.add(  results.next() );
		}

	        db.commit();
	        db.close();
        } catch (Exception e) {
            close(db);
            e.printStackTrace(writer);
            m_log.error( "Exception while trying to retrieve primary texts - "+ e.getMessage() );
            throw new TestBankDbException("Couldn't retrieve primary texts because: " + e.getMessage());           
        }
        return (PrimaryText[]) primaryTextVector.toArray(new PrimaryText[primaryTextVector.size()]);
    }
    
    /**
     * Lists every quality rating read-only, sorted by id.
     */
    public QualityRating[] getQualityRatings() throws TestBankDbException {
        Vector ratingVector = new Vector();
    
        String oqlQuery = "SELECT r FROM com.ar.brisarex.model.QualityRating r ORDER BY id";
        
        if( m_log.isDebugEnabled() ){
            m_log.debug("Performing search. Query is: " + oqlQuery );
        }
        
        Database db = null;
        try {
            db = jdo.getDatabase();
            db.begin();
            m_log.debug("Begin transaction");
            m_log.debug("Define query...");
            org.exolab.castor.jdo.OQLQuery queryDefinition = db.getOQLQuery( oqlQuery );
            m_log.debug("Execute query...");
            org.exolab.castor.jdo.QueryResults results = queryDefinition.execute(Database.ReadOnly);
            m_log.debug("Create search result...");
	        
		while(results.hasMore()){
			ratingVector.add( results.next() );
		}
            
            db.commit();
            db.close();
        } catch (Exception e) {
            close(db);
            e.printStackTrace(writer);
            m_log.error( "Exception while trying to retrieve quality ratings - "+ e.getMessage() );
            throw new TestBankDbException("Couldn't retrieve quality ratings because: " + e.getMessage());           
        }
        return (QualityRating[]) ratingVector.toArray(new QualityRating[ratingVector.size()]);

    }	
	
	/**
	 * Marks questions paid in two steps on one connection: first standalone questions, then every
	 * question of each complete item set found by a grouped query.
	 */
	public void payUnpaidQuestions() throws TestBankDbException {
		ResultSet rs = null;
		Connection con = null;
		try {
			con = ds.getConnection();
			
			String query;

			PreparedStatement ps;
			
		    //First set all questions to paid that are not part of item sets.
			query = "UPDATE question_tbl SET PAID_YN=1, PAID_DATETIME=now() "+
			  "WHERE WORKFLOW_STATUS_ID=1 && ITEM_SET_ID=0 && PAID_YN=0;";
			// Step one covers questions outside any item set (ITEM_SET_ID 0) with workflow status
			// 1 that are unpaid. It cannot change the item-set selection below, which only looks
			// at ids above 0.
			ps = con.prepareStatement(query);
			ps.executeUpdate();

			
	      	//Set all complete item sets to paid.
	      	//Select the unpaid item sets whose six questions are all ready for production.
			query = "SELECT ITEM_SET_ID as itemSetId, count(*) as noQ, PAID_YN, WORKFLOW_STATUS_ID "+
				"FROM question_tbl GROUP BY ITEM_SET_ID, WORKFLOW_STATUS_ID "+
				"HAVING ((WORKFLOW_STATUS_ID=1) && (noQ=6) && (itemSetId>0) && (PAID_YN=0));";
			// Rows are grouped per item set and status pair, so noQ counts the status-1 questions
			// of a set, not all of its questions.
			ps = con.prepareStatement(query);
			rs = ps.executeQuery();
			
			//Create one big string of these found valid item set ids.			
			if( rs.next() ){
				// Joins the ids into one comma-separated list, so sets 12, 15 and 31 become 12,
				// 15, 31 inside IN (...). When no set qualifies, the second update is not run at
				// all.
				String itemSetIds = new String(rs.getString("itemSetId"));
				while( rs.next() ){
					itemSetIds = itemSetIds.concat(", "+rs.getString("itemSetId"));
				}	
				
				//Update questions set as paid to true, as appropriate.
				query = "UPDATE question_tbl SET PAID_YN=1, PAID_DATETIME=now() "+
					"WHERE ITEM_SET_ID IN ("+itemSetIds+");";
					// Marks every question of the listed sets paid and stamps the time, whatever
					// their status or paid flag.
					ps = con.prepareStatement(query);
					ps.executeUpdate();
			}
		
			rs.close();
			con.close();
			
		} catch (Exception e) {
			e.printStackTrace(writer);
			m_log.error("Exception while trying mark item sets as paid - " + e.getMessage());
	        throw new TestBankDbException(
	                "Couldn't mark item set as paid: " + e.getMessage());
		} finally {
	        //Close result set and connection if not already
	        try {
	            if( rs != null ) rs.close();
	            if( con != null ) con.close();
	        } catch (java.sql.SQLException e) { ; }

		}
		
	}
	
	/**
	 * Marks every question in one item set as paid without setting PAID_DATETIME, unlike
	 * payUnpaidQuestions. An id with no questions updates nothing and raises no error. rs is never
	 * assigned here, so its closes do nothing.
	 */
	public void payItemSet(int itemSetId) throws TestBankDbException {
		ResultSet rs = null;
		Connection con = null;
		try {
			con = ds.getConnection();		
			String query = "UPDATE question_tbl SET PAID_YN=1 WHERE ITEM_SET_ID=?";
			PreparedStatement pstmt = con.prepareStatement(query);
			pstmt.setInt(1, itemSetId);
			pstmt.executeUpdate();
			
			if( rs != null ) rs.close();
			con.close();
			
		} catch (Exception e) {
			e.printStackTrace(writer);
			m_log.error("Exception while trying mark item sets as paid - " + e.getMessage());
	        throw new TestBankDbException(
	                "Couldn't mark item set as paid: " + e.getMessage());
		} finally {
	        //Close result set and connection if not already
	        try {
	            if( rs != null ) rs.close();
	            if( con != null ) con.close();
	        } catch (java.sql.SQLException e) { ; }

		}
		
	}
	
	/**
	 * Returns counts keyed by reading, question type and workflow status as strings, built by
	 * running two grouped queries for each of the three reading-level columns on one connection.
	 */
	public HashMap getReadingStatistics() throws TestBankDbException {
		ResultSet rs = null;
		Connection con = null;
		HashMap questionCountArray = new HashMap();
		try {
			String query;

			int noOfReadings = 3;
			con = ds.getConnection();
			
			PreparedStatement pstmt;
			// Reading levels 1 to 3 map to the LEVEL_1 to LEVEL_3 columns, and rows with reading
			// id 0 are left out at every level.
			for(int i=1; i <= noOfReadings; i++){
				//Get breakdown per question type for each reading
				query = "SELECT LEVEL_"+i+"_AIMR_READING_ID AS aimr_reading_id, QUESTION_TYPE_ID, WORKFLOW_STATUS_ID, count(*) AS noOfQuestions "+
					"FROM question_tbl WHERE LEVEL_"+i+"_AIMR_READING_ID<>0 "+
					"GROUP BY QUESTION_TYPE_ID,WORKFLOW_STATUS_ID,LEVEL_"+i+"_AIMR_READING_ID;";
					
				pstmt = con.prepareStatement(query);
				rs = pstmt.executeQuery();

				while(rs.next()){
					//Construct key from readin_id, question_type, and status
					String key = new String(rs.getString("aimr_reading_id")+"_"+rs.getString("QUESTION_TYPE_ID")+"_"+rs.getString("WORKFLOW_STATUS_ID"));
					questionCountArray.put(key, new Integer(rs.getInt("noOfQuestions")));
				}
				rs.close();
				pstmt.close();
				
				//Get breakdown item sets per reading
				query = "SELECT LEVEL_"+i+"_AIMR_READING_ID AS aimr_reading_id, WORKFLOW_STATUS_ID "+
					"FROM question_tbl WHERE LEVEL_"+i+"_AIMR_READING_ID<>0 && ITEM_SET_ID<>0 "+
					"GROUP BY LEVEL_"+i+"_AIMR_READING_ID,ITEM_SET_ID;";
					
				// Grouped by reading and item set, so each row stands for one item set tied to the
				// reading. The loop adds 1 per row rather than reading a count: two item sets
				// under reading 42 reported with status 1 make 42_3_1 equal 2.
				pstmt = con.prepareStatement(query);
				rs = pstmt.executeQuery();

				while(rs.next()){
					//Construct key from readin_id and status
					//The 3 is for question_type = ItemSet
					String key = new String(rs.getString("aimr_reading_id")+"_3_"+rs.getString("WORKFLOW_STATUS_ID"));
					
					// A type-3 key already stored by the first query is increased, not replaced,
					// so both sources add into one number.
					if( questionCountArray.containsKey( key ) ){
						//Get previous
						int previousCount = ((Integer) questionCountArray.get( key ) ).intValue();
						questionCountArray.put(key, new Integer( previousCount+1 ));
					} else {
						questionCountArray.put(key, new Integer( 1 ));						
					}
				}
				rs.close();
				pstmt.close();

			}//for reading levels
		
			rs.close();
			con.close();
			
		} catch (Exception e) {
			e.printStackTrace(writer);
			m_log.error("Exception while trying to get launched reading statistics count - " + e.getMessage());
	        throw new TestBankDbException(
	                "Couldn't retrieve launched reading statistic count: " + e.getMessage());
		} finally {
	        //Close result set and connection if not already
	        try {
	            if( rs != null ) rs.close();
	            if( con != null ) con.close();
	        } catch (java.sql.SQLException e) { ; }

		}
		return questionCountArray;
	}
	
	/**
	 * Returns, per author id, an Object array of counts and one average. It is filled by eleven
	 * per-question queries, three item-set queries and one rating query, all run on a single
	 * connection.
	 */
	public HashMap getAuthorStatistics() throws TestBankDbException {
		ResultSet rs = null;
		Connection con = null;
		
		//An Object array containing integer values for each author (by user index).
		HashMap authorStatsArray = new HashMap();
		
		try {
			con = ds.getConnection();
			PreparedStatement pstmt;
			
			//Query delivers arrays to "authorStatsArray", One index, one stat batch. 

	      //An array of SQL strings that will be used to produce statistics.
			String[] queryStrings = new String[]{
				
				//incomplete_ln_items
				"SELECT ORIG_EDITOR_ID as userId, count(*) as noQ FROM question_tbl WHERE "+
					"ITEM_SET_ID=0 && QUESTION_TYPE_ID=1 && PAID_YN=0 && "+
					"WORKFLOW_STATUS_ID>=5 "+
				"GROUP BY ORIG_EDITOR_ID;",
				
				//author_ln_cont_items
				"SELECT ORIG_EDITOR_ID as userId, count(*) as noQ FROM question_tbl WHERE "+
					"ITEM_SET_ID=0 && QUESTION_TYPE_ID=1 && PAID_YN=0 && "+
					"WORKFLOW_STATUS_ID=1 "+
				"GROUP BY ORIG_EDITOR_ID;",
                       
			    //authored_paid_ln_items
			    "SELECT ORIG_EDITOR_ID as userId, count(*) as noQ FROM question_tbl WHERE "+
			    	"ITEM_SET_ID=0 && QUESTION_TYPE_ID=1 && PAID_YN=1 "+
			    "GROUP BY ORIG_EDITOR_ID;",
                       
                "SELECT ORIG_EDITOR_ID as userId, count(*) as noQ FROM question_tbl WHERE "+
                	"ITEM_SET_ID=0 && QUESTION_TYPE_ID=2 && PAID_YN=0 && "+
                	"WORKFLOW_STATUS_ID>=5 "+
                "GROUP BY ORIG_EDITOR_ID;",
                       
			    "SELECT ORIG_EDITOR_ID as userId, count(*) as noQ FROM question_tbl WHERE "+
			    	"ITEM_SET_ID=0 && QUESTION_TYPE_ID=2 && PAID_YN=0 && "+
			    	"WORKFLOW_STATUS_ID=1 "+
			    "GROUP BY ORIG_EDITOR_ID;",
                       
			    "SELECT ORIG_EDITOR_ID as userId, count(*) as noQ FROM question_tbl WHERE "+
			    	"ITEM_SET_ID=0 && QUESTION_TYPE_ID=2 && PAID_YN=1 "+
			    "GROUP BY ORIG_EDITOR_ID;",
                       
			    "SELECT ORIG_EDITOR_ID as userId, count(*) as noQ FROM question_tbl WHERE "+
			    	"WORKFLOW_STATUS_ID=4 "+
			   	"GROUP BY ORIG_EDITOR_ID;",
                       
			    "SELECT ORIG_EDITOR_ID as userId, count(*) as noQ FROM question_tbl WHERE "+
			    	"WORKFLOW_STATUS_ID>=5 && ORIG_EDITOR_ID=WORKFLOW_EDITOR_ID "+
			    "GROUP BY ORIG_EDITOR_ID;",
                       
			    "SELECT ORIG_EDITOR_ID as userId, count(*) as noQ FROM question_tbl WHERE "+
			    	"WORKFLOW_STATUS_ID>=5 && ORIG_EDITOR_ID<>WORKFLOW_EDITOR_ID "+
			   	"GROUP BY ORIG_EDITOR_ID;",
                       
			   "SELECT ORIG_EDITOR_ID as userId, count(*) as noQ FROM question_tbl WHERE "+
			   	"WORKFLOW_STATUS_ID=1 "+
			   "GROUP BY ORIG_EDITOR_ID;",
			   
	        	"SELECT WORKFLOW_EDITOR_ID as userId, count(*) as noQ FROM question_tbl WHERE "+
	        		"WORKFLOW_STATUS_ID>=5 && WORKFLOW_EDITOR_ID>0 && "+
	        		"WORKFLOW_EDITOR_ID<>ORIG_EDITOR_ID "+
	        	"GROUP BY WORKFLOW_EDITOR_ID;"
			};	                         

			// These queries return one row per author and item set. Each row adds 1 to that
			// author's slot, so the slots hold numbers of item sets, not of questions.
			String[] itemSetQueries = new String[]{
					
				"SELECT ORIG_EDITOR_ID As userId, "+
					"ITEM_SET_ID As itemSetId, "+
					"WORKFLOW_STATUS_ID, "+
					"PAID_YN "+
				"FROM question_tbl "+
				"GROUP BY ORIG_EDITOR_ID, ITEM_SET_ID "+
				"HAVING (((Count(ID))>0) AND "+
					"((itemSetId)>0) AND "+
					"((WORKFLOW_STATUS_ID)>=5) AND "+
					"((PAID_YN)=0));",
	                
				"SELECT ORIG_EDITOR_ID As userId, "+
					"ITEM_SET_ID As itemSetId, "+
					"WORKFLOW_STATUS_ID, "+
					"PAID_YN "+
				"FROM question_tbl "+
				"GROUP BY ORIG_EDITOR_ID, ITEM_SET_ID, WORKFLOW_STATUS_ID "+
				"HAVING (((Count(ID))=6) AND "+
					"((itemSetId)>0) AND "+
					"((WORKFLOW_STATUS_ID)=1) AND "+
					"((PAID_YN)=0));",
	                
				"SELECT ORIG_EDITOR_ID As userId, "+
					"ITEM_SET_ID As itemSetId, "+
					"WORKFLOW_STATUS_ID, "+
					"PAID_YN "+
				"FROM question_tbl "+
				"GROUP BY ORIG_EDITOR_ID, ITEM_SET_ID "+
				"HAVING (((Count(ID))=6) AND "+
					"((itemSetId)>0) AND "+
					"((PAID_YN)=1));"
			};
			
			// Slot layout per author: 0 to 10 hold the eleven per-question counts in array order,
			// 11 to 13 the item-set counts, and 14 the average rating, so noOfAuthStats is 11 + 3
			// + 1 = 15. Adding a query shifts every later slot, so code that reads the map must
			// change with it.
			int noOfAuthStats = queryStrings.length+itemSetQueries.length+1;  //plus one for quality stats
		
		// Slot i holds the count from queryStrings[i]. An author with no row for a query keeps
		// null there, not zero. The last query groups by WORKFLOW_EDITOR_ID, so its userId is the
		// workflow editor rather than the original editor.
		for(int i=0; i < queryStrings.length; i++){
            pstmt = con.prepareStatement(queryStrings[i]);
            rs = pstmt.executeQuery();

            while(rs.next()){
				// The containsKey branch only decides whether a new array is created; both
				// branches write the same slot.
				Integer userId = new Integer(rs.getInt("userId"));
				if( !authorStatsArray.containsKey( userId ) ){
					authorStatsArray.put(userId, new Object[ noOfAuthStats ]);
					((Object[])authorStatsArray.get( userId ))[i] = new Integer(rs.getInt("noQ"));
				}else{
					((Object[])authorStatsArray.get( userId ))[i] = new Integer(rs.getInt("noQ"));					
				}
				
            }		
            rs.close();
            pstmt.close();
			
		}
		
		//Item set stats: count the item sets of each author
		for(int i=0; i < itemSetQueries.length; i++){
            pstmt = con.prepareStatement(itemSetQueries[i]);
            rs = pstmt.executeQuery();

            while(rs.next()){
				Integer userId = new Integer(rs.getInt("userId"));
                
                if( !authorStatsArray.containsKey( userId ) ){
                    authorStatsArray.put(userId, new Object[ noOfAuthStats ]);
                }
                   // queryStrings.length + i moves past the per-question slots, so the first
                   // item-set query writes slot 11.
                   Integer currentCount = (Integer) ((Object[])authorStatsArray.get( userId ))[(queryStrings.length+i)];
                                        
                    if( currentCount == null ){
                         ((Object[])authorStatsArray.get( userId ))[queryStrings.length+i] = new Integer(1);  
                    } else {
                         ((Object[])authorStatsArray.get( userId ))[queryStrings.length+i] = new Integer( currentCount.intValue()+1 );  
                    }

                  }
            rs.close();
            pstmt.close();
                
            }
			
		
		//Quality stats
		pstmt = con.prepareStatement("SELECT ORIG_EDITOR_ID as userId, avg(INITIAL_QUALITY_RATING_ID) as score FROM question_tbl WHERE WORKFLOW_STATUS_ID=1 && INITIAL_QUALITY_RATING_ID>0 GROUP BY ORIG_EDITOR_ID;");
		rs = pstmt.executeQuery();
        
		// Stores the author's average INITIAL_QUALITY_RATING_ID over status-1 questions with a
		// rating above 0 as a Double in the last slot. Ratings 2, 3 and 3 give about 2.67.
		while(rs.next()){
			Integer userId = new Integer(rs.getInt("userId"));
			//If edtor hasn't been added to stats yet, then add them.
			if( !authorStatsArray.containsKey( userId ) ){
				authorStatsArray.put(userId, new Object[ noOfAuthStats ]);
			}
			
			((Object[])authorStatsArray.get( userId ))[noOfAuthStats-1] = new Double(rs.getDouble("score"));
        }
                  		
		rs.close();
		pstmt.close();
		con.close();
			
		} catch (Exception e) {
			e.printStackTrace(writer);
			m_log.error("Exception while trying to get authored questions count - " + e.getMessage());
	        throw new TestBankDbException(
	                "Couldn't retrieve authored questions count: " + e.getMessage());
		} finally {
	        //Close result set and connection if not already
	        try {
	            if( rs != null ) rs.close();
	            if( con != null ) con.close();
	        } catch (java.sql.SQLException e) { ; }

		}
		return authorStatsArray;		
		
	}
	  
	  /**
	   * Returns the questions linked to a reading at its study-session level, filtered by workflow
	   * status according to the deployment mode and loaded read-only.
	   */
	  public Vector getQuestionsByReading(AimrReading aimrReading) throws TestBankDbException {
	    Vector questionsVector = new Vector();

	    String aimrFieldName = null;
	    switch ( aimrReading.getAimrStudySession().getLevel()) {
	      case 1: aimrFieldName = "level1AimrReading"; break;
	      case 2: aimrFieldName = "level2AimrReading"; break;
	      case 3: aimrFieldName = "level3AimrReading"; break;
	    }

	    // The reading object itself is bound to $1, so the chosen relation field is compared with
	    // that object. The level picks one of the three fields, and the reading must have a study
	    // session.
	    String oqlQuery = "SELECT q FROM com.ar.brisarex.model.Question q WHERE " + aimrFieldName + " = $1";
	    // LCMS drops deleted questions, while online and migration source keep only launched ones.
	    // Offline and migration destination add no status condition.
	    switch (deploymentMode) {
	    case DEPLOYMENT_MODE_LCMS:
	    	oqlQuery += " AND q.workFlowStatus.id != " + Constants.WORKFLOW_STATUS_DELETED;
	    	break;

	    case DEPLOYMENT_MODE_ONLINE:
	    	oqlQuery += " AND q.workFlowStatus.id = " + Constants.WORKFLOW_STATUS_LAUNCHED;
	    	break;
	    case DEPLOYMENT_MODE_MIGRATION_SOURCE:
	    	oqlQuery += " AND q.workFlowStatus.id = " + Constants.WORKFLOW_STATUS_LAUNCHED;
	    	break;
	    }
	    
	    if( m_log.isDebugEnabled() ){
	        m_log.debug(" Retrieving questions for reading. Query is: " + oqlQuery );
	    }
	    
	    Database db = null;
	    try {
	        db = jdo.getDatabase();
	        db.begin();
	        m_log.debug("Begin transaction");
	        m_log.debug(" Define query...");
	        org.exolab.castor.jdo.OQLQuery queryDefinition = db.getOQLQuery( oqlQuery );
	        queryDefinition.bind( aimrReading );
	        m_log.debug(" Execute query...");
	        org.exolab.castor.jdo.QueryResults results = queryDefinition.execute(Database.ReadOnly);

	      while(results.hasMore()) {
	    	  questionsVector.add( results.next() );
	      }
	      
	        db.commit();
	        db.close();
	    } catch (Exception e) {
			close(db);
			e.printStackTrace(writer);
			m_log.error( "Exception while trying to retrieve questions - "+ e.getMessage() );
			throw new TestBankDbException("Couldn't retrieve questions because: " + e.getMessage());			
	    }
	    return questionsVector;
	}
	  
	/**
	 * Same query pattern and mode filtering as getQuestionsByReading, applied to terms.
	 */
	public Vector getTermsByReading(AimrReading aimrReading) throws TestBankDbException {
	     Vector termsVector = new Vector();
	    
		 String aimrFieldName = null;
	     switch ( aimrReading.getAimrStudySession().getLevel()) {
	       case 1: aimrFieldName = "level1AimrReading"; break;
	       case 2: aimrFieldName = "level2AimrReading"; break;
	       case 3: aimrFieldName = "level3AimrReading"; break;
	     }
	        
	     String oqlQuery = "SELECT q FROM com.ar.brisarex.model.Term q WHERE " + aimrFieldName + " = $1";
	     switch (deploymentMode) {
	     case DEPLOYMENT_MODE_LCMS:
	     	oqlQuery += " AND q.workFlowStatus.id != " + Constants.WORKFLOW_STATUS_DELETED;
	     	break;

	     case DEPLOYMENT_MODE_ONLINE:
	     	oqlQuery += " AND q.workFlowStatus.id = " + Constants.WORKFLOW_STATUS_LAUNCHED;
	     	break;
	    case DEPLOYMENT_MODE_MIGRATION_SOURCE:
	     	oqlQuery += " AND q.workFlowStatus.id = " + Constants.WORKFLOW_STATUS_LAUNCHED;
	     	break;
	     }
	     
	     if( m_log.isDebugEnabled() ){
	         m_log.debug(" Retrieving terms for reading. Query is: " + oqlQuery );
	     }
	    
	     Database db = null;
	     try {
	    	 db = jdo.getDatabase();
	    	 db.begin();
           	 m_log.debug("Begin transaction");

           	 m_log.debug("Define query...");
	    	 OQLQuery queryDefinition = db.getOQLQuery( oqlQuery );
	    	 queryDefinition.bind( aimrReading ); 
	    	 m_log.debug(" Execute query...");
	    	 QueryResults results = queryDefinition.execute(Database.ReadOnly);

	    	 while(results.hasMore()) {
	    		 termsVector.add(  results.next() );
	    	 }
	      
	           db.commit();
		       db.close();
		    } catch (Exception e) {
			   close(db);
			   e.printStackTrace(writer);
			   m_log.error( "Exception while trying to retrieve terms - "+ e.getMessage() );
			   throw new TestBankDbException("Couldn't retrieve terms because: " + e.getMessage());			
		    }
		    return termsVector;
		}

	  /**
	   * Lists every user group read-only, in no specified order.
	   */
	  public UserGroup[] getUserGroups() throws TestBankDbException {
	    Vector userGroupVector = new Vector();
		
	    String oqlQuery = "SELECT g FROM com.ar.brisarex.model.UserGroup g";
	    
	    if( m_log.isDebugEnabled() ){
	        m_log.debug(" Performing search. Query is: " + oqlQuery );
	    }
	    
	    Database db = null;
	    try {
	        db = jdo.getDatabase();
	        db.begin();
	        m_log.debug("Begin transaction");
	        m_log.debug(" Define query...");
	        org.exolab.castor.jdo.OQLQuery queryDefinition = db.getOQLQuery( oqlQuery );
	        m_log.debug(" Execute query...");
	        org.exolab.castor.jdo.QueryResults results = queryDefinition.execute(Database.ReadOnly);
	        m_log.debug(" Create search result...");

	        while(results.hasMore()) {
				userGroupVector.add( results.next() );
	        }
	        
	        db.commit();
	        db.close();
	    } catch (Exception e) {
			close(db);
			e.printStackTrace(writer);
			m_log.error( "Exception while trying to retrieve user groups - "+ e.getMessage() );
			throw new TestBankDbException("Couldn't retrieve user groups because: " + e.getMessage());			
	    }
	    return (UserGroup[]) userGroupVector.toArray( new UserGroup[ userGroupVector.size() ] ); 
	  }

	  /**
	   * Returns users belonging to at least one group with id 3 or lower, sorted by last name.
	   * DISTINCT keeps a user who is in several such groups to one entry.
	   */
	  public User[] getEditors() throws TestBankDbException {
	    Vector userVector = new Vector();
		
	    String oqlQuery = "SELECT DISTINCT u FROM com.ar.brisarex.model.User u WHERE userGroups.id <= 3 ORDER BY lastName";
	    
	    if( m_log.isDebugEnabled() ){
	        m_log.debug(" Performing search. Query is: " + oqlQuery );
	    }
	    
	    Database db = null;
	    try {
	        db = jdo.getDatabase();
	        db.begin();
	        m_log.debug("Begin transaction");
	        m_log.debug(" Define query...");
	        org.exolab.castor.jdo.OQLQuery queryDefinition = db.getOQLQuery( oqlQuery );
	        m_log.debug(" Execute query...");
	        org.exolab.castor.jdo.QueryResults results = queryDefinition.execute(Database.ReadOnly);
	        m_log.debug(" Create search result...");

	        while(results.hasMore()) {
				userVector.add( results.next() );
	        }
	        db.commit();
	        db.close();
	    } catch (Exception e) {
			close(db);
			e.printStackTrace(writer);
			m_log.error( "Exception while trying to retrieve users - "+ e.getMessage() );
			throw new TestBankDbException("Couldn't retrieve users because: " + e.getMessage());			
	    }
	    return (User[]) userVector.toArray( new User[ userVector.size() ] ); 
	  }
	/**
	 * Marshals the user data to XML, checks the result
	 * and stores it encrypted in the file system data path.
	 *
	 * @param aData - the user data to save.
	 * @throws TestBankDbException if writing or encrypting the file fails.
	 */
	public void saveUserData(UserData aData) throws TestBankDbException {
		try {
			if (m_log.isDebugEnabled()) {
				m_log.debug("Saving the UserData... ");
			}
			
			//Get the xmlChecker, a utility to count
			//the number of errors/warnings in our files.
			xmlChecker checker = new xmlChecker();
			
			//Create a file object to our save file
			File file = new File(fileSystemDataPath, "/" + aData.getUser().getId() + STATS_FILE_EXT);
			
			// At most two marshal passes. After a failed check tries becomes 1, and the file is
			// deleted and written again. A second failure sets tries to 2, which ends the loop and
			// keeps that file for the error report.
			int tries = 0;
			int maxTries = 2;
			boolean success = false;
			File xmlFile = null;
			
			//Marshall to writer.
			while( true ){
				//Create temporary xml file.
				xmlFile = File.createTempFile("stats", "bin");
				if (m_log.isDebugEnabled()) {
					m_log.debug("Created file object of: " + xmlFile);
				}		
	
				// Each pass writes a fresh temp file through the mapping. The writer is flushed
				// and closed before the checker reads the file back by URI.
				Writer xmlWriter = new BufferedWriter( new FileWriter(xmlFile) );
				Marshaller mar = new Marshaller(xmlWriter);
				mar.setMapping(mapping);
				mar.marshal( aData );
				xmlWriter.flush();
				xmlWriter.close();
				
				//Check whether the file is ok.
				success = checker.isOk( xmlFile.toURI() );
				
				if( success ){
					//If successful, exit the loop, but first reset tries to zero
					tries = 0;
					break;
				}
				
				tries++;
				
				//If we have tried the last possible number of times, exit loop
				//and keep the invalid file for the error report below.
				if( tries >= maxTries){
					break;
				}
				
				//Delete the invalid file
				xmlFile.delete();
			}
			
			//If successful, encrypt the file
			//into a specified directory.
			if( success ){
				//If a previous encrypted file exists, delete it
				if( file.exists() ){
					// The previous encrypted file is removed only after a passing check, so a
					// failed save leaves the old file in place.
					file.delete();
				}
				// The whole XML file is read into one buffer sized by its length, encrypted in one
				// call and written to the user's .bin file.
				FileInputStream fis = new FileInputStream(xmlFile);
				int len = (int)xmlFile.length();
				byte b[] = new byte[len];
				fis.read(b, 0, len);
				fis.close();
				byte c[] = Crypt.encryptString(b);
				FileOutputStream fos = new FileOutputStream(file);
				fos.write(c, 0, c.length);
				
				//Close streams & delete temporary
				fos.close();
				xmlFile.delete();			
			}else{
				//If unsuccessful, show the most recent error
				m_log.debug("\nUnable to generate a valid xml file.  Failed attempt results.. XY - 031006 ");
				// A failed check is only logged at debug level, and the method returns normally
				// without a TestBankDbException.
				String error = checker.outPutError(xmlFile.getAbsolutePath());
				m_log.debug(error);
				xmlFile.delete();
			}
	
		} catch (Exception e) {
			m_log.error("Failed to save statistics:" + e);
			throw new TestBankDbException("Couldn't save statistics because: " + e.getMessage());
		}
	}
	
	/**
	 * Reads the whole original file into one buffer, encrypts it in one call and writes the result
	 * to the second file, creating or overwriting it.
	 */
	public void encryptFile(File original, File encrypted) throws Exception {
		FileInputStream fis = new FileInputStream(original);
		FileOutputStream fos = new FileOutputStream(encrypted);
		byte[] b = new byte[(int) original.length()];
		fis.read(b, 0, (int) original.length());
		byte[] c = Crypt.encryptString(b);
		fos.write(c, 0, c.length);

		fis.close();
		fos.close();
	}
	//Moves the persisted statistical data of a specified
	//user aside to a dated backup file.
	public void deleteUserData(User aUser){
		if (m_log.isDebugEnabled()) {
			m_log.debug("Deleting UserData from persistant storage for user:" + aUser);
		}
		
		File file = new File(fileSystemDataPath, aUser.getId() + STATS_FILE_EXT);
		if (m_log.isDebugEnabled()) {
			m_log.debug("Created file object of: " + file);
		}
		
		if (file.exists()) {
			try {
				// The German short date form, day.month.two-digit year, gives one backup name per
				// user per day. A second call on the same day replaces that day's backup.
				DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT, Locale.GERMANY);

				File copy = new File(fileSystemDataPath, aUser.getId() + "_" + df.format(new Date()) + STATS_FILE_EXT);
				if (copy.exists())
					copy.delete();
				file.renameTo(copy);
			} catch (Exception e) {
				m_log.error("Failed to load UserData statistics:" + e);
			}
		}
		return;
	}

	/**
	 * Decrypts and unmarshals a user's stored statistics and returns the values of its questions
	 * map. A missing file gives an empty array.
	 */
	public Object[] getUserData(User aUser) {
		Object[] questions = new UserQuestion[0];

		if (m_log.isDebugEnabled()) {
			m_log.debug("Getting UserData from persistant storage for user:" + aUser);
		}
		
		File file = new File(fileSystemDataPath, aUser.getId() + STATS_FILE_EXT);
		if (m_log.isDebugEnabled()) {
			m_log.debug("Created file object of: " + file);
		}		
		
		if (file.exists()) {
			try {
				FileInputStream fis = new FileInputStream(file);
				int len = (int) file.length();
				byte[] b = new byte[len];
				fis.read(b, 0, len);
				fis.close();
				// The decrypted bytes go to a temp file that is unmarshalled with the same mapping
				// saveUserData used, so both must agree on the UserData layout.
				byte[] c = Crypt.decryptString(b);
				
				File xmlFile = File.createTempFile("stats", "bin");

				//Write the decrypted contents to the XML file
				FileOutputStream fos = new FileOutputStream(xmlFile);
				fos.write(c, 0, c.length);
				fos.close();
				
				if (m_log.isDebugEnabled()) {
					m_log.debug("Unmarshal the data from the file...");

				}		
				
				//Use Castor to load our UserData object
				//from the persisted XML
				Unmarshaller um = new Unmarshaller(mapping);
	        
				FileReader reader = new FileReader(xmlFile);
				InputSource in = new InputSource(reader);

				UserData data = (UserData) um.unmarshal(in);
				reader.close();
				xmlFile.delete();
				// The array follows the iteration order of the questions map.
				questions = data.getQuestions().values().toArray();
			} catch (Exception e) {
				// Any failure moves the stored file aside through deleteUserData, so a corrupt
				// file is not read again, and the caller gets the empty array.
				m_log.error("Failed to load UserData statistics:" + e);
				deleteUserData(aUser);
				return questions;
			}

		}

		return questions;
	}	
	
	/**
	 * Loads the Castor mapping,
	 * then the TestBank JDO database for the current deployment mode.
	 *
	 * @param aMapping - TestBank Castor JDO mapping.xml file to be used.
	 * @param aDbConfig - JDO DB Config.
	 * @param ds - the data source used for direct SQL access.
	 */
	public synchronized void load(URL aMapping, URL aDbConfig, DataSource ds)
		throws Exception {
		if(ds == null) {
		    m_log.debug("datasource is null");
		} else {
			m_log.debug("datasource is not null");			
		}
		// The DataSource is stored even when null; the check above only logs.
		this.ds = ds;
		m_log.debug("Loading TestBank Castor JDO mapping file...");
		// The mapping resolves its classes through this class's loader.
		mapping = new Mapping(getClass().getClassLoader());
		mapping.setLogWriter( writer );
		mapping.loadMapping(aMapping);

		m_log.debug("Loading TestBank Castor JDO database...");
		jdo = new JDO();

		if (m_log.isDebugEnabled()) {
			jdo.setLogWriter(writer);
		}

		jdo.setConfiguration(aDbConfig.toString());
		// The database name is read from the mode at this moment. Changing the mode later alters
		// search filters and saves, but not the database jdo opens.
		jdo.setDatabaseName( DEPLOYMENT_DATABASE_NAME[ deploymentMode ] );
	}

	public Mapping getMapping() {
		return mapping;
	}

	/**
	 * Replaces the mapping used for user-data XML only; jdo keeps the configuration given to load.
	 */
	public void setMapping(Mapping aMapping) {
		mapping = aMapping;
	}
	/**
	 * @return Returns the deploymentMode.
	 */
	public int getDeploymentMode() {
		return deploymentMode;
	}
	/**
	 * @param deploymentMode The deploymentMode to set.
	 */
	public void setDeploymentMode(int deploymentMode) {
		this.deploymentMode = deploymentMode;
	}
	/**
	 * Swaps the reading's study session for one loaded in this transaction, then creates or
	 * updates the reading depending on whether its id is positive. The study session must be set,
	 * because its id is read without a check.
	 */
	public AimrReading saveAimrReading(AimrReading aimrReading)
	throws TestBankDbException {
Database db = null;
try {
    db = jdo.getDatabase();
    db.begin();
    if( m_log.isDebugEnabled() ){
        m_log.debug(" Saving " + aimrReading );
    }
    //Castor needs the linked study session in this transaction
    aimrReading.setAimrStudySession((AimrStudySession) db.load(AimrStudySession.class,
            new Integer(aimrReading.getAimrStudySession().getId())));
    
    /* Determine whether to create or update */
    if( aimrReading.getId() > 0 ){
        m_log.debug(" calling db update method... ");
        db.update(aimrReading);
    } else {
        m_log.debug(" calling db create method... ");
        db.create(aimrReading);
    }

    m_log.debug(" calling db commit method... ");
    db.commit();
    db.close();
} catch (Exception e) {
	close(db);
	e.printStackTrace(writer);
	m_log.error(	"Exception while trying to save aimrReading - "+ e.getMessage() );
	throw new TestBankDbException("Couldn't search database for user because: " + e.getMessage());
}

return aimrReading;
}

    /**
     * Looks up the type-0 tips row for the given date through JDBC, then loads that term through
     * getContentItem in a separate Castor transaction after the connection is closed. Returns null
     * when the date has no row.
     */
    public Term getTermOfTheDay(Date date) throws TestBankDbException {

		ResultSet rs = null;
		Connection con = null;
		int termId = 0;
		try {
			con = ds.getConnection();
            PreparedStatement ps = con.prepareStatement("select id from tips_of_the_day_tbl where DATE = ? and type=0");
            // The date is passed as a java.sql.Date built from the same milliseconds and compared
            // with the stored DATE column.
            ps.setDate(1, new java.sql.Date(date.getTime()));
			
            rs = ps.executeQuery();
            if (rs.next())
            	termId = rs.getInt("id");
		} catch (Exception e) {
			e.printStackTrace(writer);
			m_log.error("Exception while trying to retrieve term of the day - " + e.getMessage());
	        throw new TestBankDbException(
	                "Couldn't retrieve term of the day because: " + e.getMessage());			
		} finally {
	        //Close result set and connection if not already
	        try {
	            if( rs != null ) rs.close();
	            if( con != null ) con.close();
	        } catch (java.sql.SQLException e) { ; }
		}
		// Id 0 stands for no row here, so a term row with id 0 would also return null.
		if (termId==0) return null;
		return (Term)getContentItem(termId, "term");		
    }

    /**
     * Returns the date a term was term of the day, or null if it never was. setTermOfTheDay relies
     * on that null to tell fresh terms from used ones.
     */
    public Date getTermOfTheDayDate(int termId) throws TestBankDbException {

		ResultSet rs = null;
		Connection con = null;
		java.sql.Date date = null;
		try {
			con = ds.getConnection();
            PreparedStatement ps = con.prepareStatement("select date from tips_of_the_day_tbl where id = ? and type=0");
            ps.setInt(1, termId);
			
            rs = ps.executeQuery();
            if (rs.next())
            	date = rs.getDate("date");
            rs.close();
            con.close();
		} catch (Exception e) {
			e.printStackTrace(writer);
			m_log.error("Exception while trying to retrieve term of the day - " + e.getMessage());
	        throw new TestBankDbException(
	                "Couldn't retrieve term of the day because: " + e.getMessage());			
		} finally {
	        //Close result set and connection if not already
	        try {
	            if( rs != null ) rs.close();
	            if( con != null ) con.close();
	        } catch (java.sql.SQLException e) { ; }
		}
		return date;
    }

    /**
     * Picks one random term with the given workflow status through ORDER BY rand() LIMIT 1.
     * Returns 0 when no term has that status.
     */
    public int getRandomTermId(int statusId) throws TestBankDbException {
		Connection con = null;
		ResultSet rs = null;
		int termId = 0;
		try {
			con = ds.getConnection();
			PreparedStatement pstmt = con.prepareStatement("select id from term_tbl where workflow_status_id=? order by rand() limit 1");
			pstmt.setInt(1, statusId);
			if (m_log.isDebugEnabled()) {
				m_log.debug("getRandomTermId - executing query: " + pstmt.toString());
			}

			rs = pstmt.executeQuery();
			
			if (rs.next()) { // only one
				termId = rs.getInt("id");
			}
		} catch (Exception e) {
			e.printStackTrace(writer);

			m_log.error("Exception while trying to retrieve term of the day - "
					+ e.getMessage());
			throw new TestBankDbException(
					"Couldn't retrieve term of the day because: " + e.getMessage());
		} finally {

			//Close result set and connection if not already
			try {
				if (rs != null)
					rs.close();
				if (con != null)
					con.close();
			} catch (java.sql.SQLException e) {
				;
			}
		}
		return termId;
    }
    
    /**
     * Keeps drawing random launched terms until one has no earlier date, then stores it for the
     * date.
     */
    public Term setTermOfTheDay(Date date) throws TestBankDbException {
    	int maxAttempts = 10;
    	int termId;
    	Date tempDate;
    	do {
	    	termId = getRandomTermId(Constants.WORKFLOW_STATUS_LAUNCHED);
	    	tempDate = getTermOfTheDayDate(termId);
	    	// maxAttempts drops before the test, so the loop stops after 11 draws at most: after
	    	// the tenth draw it is 0, which still passes >= 0, and the eleventh leaves -1. The
	    	// last id drawn is stored even if it was used before.
	    	maxAttempts--;
    	} while ((tempDate != null) && (maxAttempts >= 0));
    	return setTermOfTheDay(date, termId);
    }
    
    /**
     * Delete then insert keeps one type-0 row per date. Both statements run on one connection, and
     * the returned term is loaded afterwards through getContentItem.
     */
    public Term setTermOfTheDay(Date date, int termId) throws TestBankDbException  {
		Connection con = null;
		try {
			con = ds.getConnection();
			// delete old term of the day (if any)
			PreparedStatement pstmt = con.prepareStatement("DELETE FROM tips_of_the_day_tbl WHERE DATE=? AND TYPE=0");
			pstmt.setDate(1, new java.sql.Date(date.getTime()));
			pstmt.executeUpdate();
			pstmt.close();

			// replace with new term of the day
			pstmt = con.prepareStatement("INSERT INTO tips_of_the_day_tbl (DATE, TYPE, ID) VALUES (?, 0, ?)");
			pstmt.setDate(1, new java.sql.Date(date.getTime()));
			pstmt.setInt(2, termId);
			pstmt.executeUpdate();
		} catch (Exception e) {
			e.printStackTrace(writer);

			m_log.error("Exception while trying to retrieve term of the day - "
					+ e.getMessage());
			throw new TestBankDbException(
					"Couldn't retrieve term of the day because: " + e.getMessage());
		} finally {

			//Close connection if not already
			try {
				if (con != null)
					con.close();
			} catch (java.sql.SQLException e) {
				;
			}
		}
		return (Term)getContentItem(termId, "term");	
    }
    
    /**
     * Returns up to limit questions of the given row type, newest date first. Each one is loaded
     * through getContentItem, gets the featured date as dateCreated and has its answers shuffled.
     */
    public Question[] getQuestionsOfTheDay(int type, int limit) throws TestBankDbException {

		ResultSet rs = null;
		Connection con = null;
		int questionId;
		Vector  vec = new Vector();
		try {
			con = ds.getConnection();
            PreparedStatement ps = con.prepareStatement("select date, id from tips_of_the_day_tbl where type=? order by date DESC limit ?");
            ps.setInt(1, type);
            ps.setInt(2, limit);
            if (m_log.isDebugEnabled()) {
            	 m_log.debug("getQuestionsOfTheDay - executing query: " + ps.toString());
            }

            rs = ps.executeQuery();
            while (rs.next()) {
            	java.sql.Date date = rs.getDate("date");
            	questionId = rs.getInt("id");
            	Question question = null;
            	try {
            		question = (Question)getContentItem(questionId, "question");
            	} catch (TestBankDbException notFound) { }
            	// A question that cannot be loaded is logged and skipped, so the array can hold
            	// fewer than limit entries.
            	if (question == null) {
            		m_log.error("Exception while trying to retrieve questions of the day - no question with id="+questionId + " found.");
            		continue;
            	}
            	question.setDateCreated(date);
            	question.randomizeAnswers();
            	vec.add(question);
            	if (m_log.isDebugEnabled()) {
            		m_log.debug("getQuestionsOfTheDay - question "+question.getId() + " successfuly retrieved");
            	}
            }
		} catch (Exception e) {
			m_log.error("Exception while trying to retrieve question of the day",e);
	        throw new TestBankDbException(
	                "Couldn't retrieve question of the day because: " + e.getMessage());			
		} finally {
	        //Close result set and connection if not already
	        try {
	            if( rs != null ) rs.close();
	            if( con != null ) con.close();
	        } catch (java.sql.SQLException e) { ; }
		}
		if (m_log.isDebugEnabled()) {
    		m_log.debug("getQuestionsOfTheDay(int,int) - returning "+vec.size() + " questions");
    	}
		return (Question[])vec.toArray(new Question[0]);
    }

    /**
     * Returns the date a question was stored under the given type, or null if it never was.
     * setQuestionOfTheDay uses it to spot repeats.
     */
    public Date getQuestionOfTheDayDate(int questionId, int type) throws TestBankDbException {

		ResultSet rs = null;
		Connection con = null;
		java.sql.Date date = null;
		try {
			con = ds.getConnection();
            PreparedStatement ps = con.prepareStatement("select date from tips_of_the_day_tbl where id = ? and type=?");
            ps.setInt(1, questionId);
            ps.setInt(2, type);
			
            rs = ps.executeQuery();
            if (rs.next())
            	date = rs.getDate("date");
		} catch (Exception e) {
			e.printStackTrace(writer);
			m_log.error("Exception while trying to retrieve question of the day - " + e.getMessage());
	        throw new TestBankDbException(
	                "Couldn't retrieve question of the day because: " + e.getMessage());			
		} finally {
	        //Close result set and connection if not already
	        try {
	            if( rs != null ) rs.close();
	            if( con != null ) con.close();
	        } catch (java.sql.SQLException e) { ; }
		}
		return date;
    }

    /**
     * Draws one random question id with the given status, question type 1, no case and no table
     * markup in its text. Parameters are bound in order, status then level. Returns 0 when nothing
     * matches.
     */
    public int getRandomQuestionId(int statusId, int level) throws TestBankDbException {
		Connection con = null;
		ResultSet rs = null;
		int questionId = 0;
		try {
			con = ds.getConnection();
			PreparedStatement pstmt = con.prepareStatement("SELECT q.id FROM question_tbl q WHERE workflow_status_id=? AND "+
					"NOT IsNull(LEVEL_?_AIMR_READING_ID) AND question_type_id=1 AND "+
					"(IsNull(case_id) OR case_id=0) AND "+
					"NOT(TEXT LIKE '%<table%') "+
					"ORDER BY rand() LIMIT 1");
			pstmt.setInt(1, statusId);
			pstmt.setInt(2, level);
			
			if (m_log.isDebugEnabled()) {
				m_log.debug("getRandomQuestionId - executing query: " + pstmt.toString());
			}

			rs = pstmt.executeQuery();
			
			if (rs.next()) { // only one
				questionId = rs.getInt("q.id");
			}
		} catch (Exception e) {
			e.printStackTrace(writer);

			m_log.error("Exception while trying to retrieve question of the day - "
					+ e.getMessage());
			throw new TestBankDbException(
					"Couldn't retrieve question of the day because: " + e.getMessage());
		} finally {

			//Close result set and connection if not already
			try {
				if (rs != null)
					rs.close();
				if (con != null)
					con.close();
			} catch (java.sql.SQLException e) {
				;
			}
		}
		return questionId;
    }
    
    /**
     * Same retry loop as setTermOfTheDay, with up to 11 draws. The level is passed as the row
     * type, so each level keeps its own question per date, apart from the type-0 terms.
     */
    public Question setQuestionOfTheDay(Date date, int level) throws TestBankDbException {
    	int maxAttempts = 10;
    	int questionId;
    	Date tempDate;
    	do {
	    	questionId = getRandomQuestionId(Constants.WORKFLOW_STATUS_LAUNCHED, level);
	    	tempDate = getQuestionOfTheDayDate(questionId, level);
	    	maxAttempts--;
    	} while ((tempDate != null) && (maxAttempts >= 0));
    	return setQuestionOfTheDay(date, questionId, level);
    }
    
    /**
     * Replaces the row for this date and type with the given question id, then loads the question,
     * sets its dateCreated to the date and shuffles its answers before returning it.
     */
    public Question setQuestionOfTheDay(Date date, int questionId, int type) throws TestBankDbException  {
		Connection con = null;
		try {
			con = ds.getConnection();
			// delete old question of the day (if any)
			PreparedStatement pstmt = con.prepareStatement("DELETE FROM tips_of_the_day_tbl WHERE DATE=? AND TYPE=?");
			pstmt.setDate(1, new java.sql.Date(date.getTime()));
			pstmt.setInt(2, type);
			pstmt.executeUpdate();
			pstmt.close();

			// replace with new question of the day
			pstmt = con.prepareStatement("INSERT INTO tips_of_the_day_tbl (DATE, TYPE, ID) VALUES (?, ?, ?)");
			pstmt.setDate(1, new java.sql.Date(date.getTime()));
			pstmt.setInt(2, type);
			pstmt.setInt(3, questionId);
			pstmt.executeUpdate();
		} catch (Exception e) {
			e.printStackTrace(writer);

			m_log.error("Exception while trying to retrieve question of the day - "
					+ e.getMessage());
			throw new TestBankDbException(
					"Couldn't retrieve question of the day because: " + e.getMessage());
		} finally {

			//Close connection if not already
			try {
				if (con != null)
					con.close();
			} catch (java.sql.SQLException e) {
				;
			}
		}
		Question question = (Question)getContentItem(questionId, "question");
		question.setDateCreated(date);
		question.randomizeAnswers();
		if (m_log.isDebugEnabled()) {
    		m_log.debug("setQuestionOfTheDay(Date,int,int) - returning question "+question.getId());
    	}
		return question;	
    }
    

}
