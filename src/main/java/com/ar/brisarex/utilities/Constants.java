package com.ar.brisarex.utilities;

/**
 * Constants -> Constants names used in this application
 */
public final class Constants {
    //constants used in the path configuration
    /** Logon path */
    public static final String LOGON_PATH = "/pages/lcms/logon.jsp";

    //constants used in LCA
    /** Account retrieval url from the smartstudy model */
    public static final String ACCOUNT_RETRIEVAL_URL =
            "http://localhost/devuser/testbank/tb_online_activation.asp?key=ACTIVATION_KEY&productCode=";
    /** used in testbank_online for decryption */
    public static final String ACCOUNT_UPDATE_KEY = "ACCOUNT_UPDATE_KEY";

    //equation manager constants

    /** variable for local location of files for equations */
    public static final String EQUATION_FILE_SYSTEM_PATH =
            "/var/tomcat/webapps/lcms/images/equations/";

    /** variable for the servlet location of equations */
    public static final String EQUATION_RELATIVE_IMAGE_PATH =
            "/images/equations/";

    public static final int EQUATION_MAX_IMAGE_SIZE = 1024000;
    public static final String FILE_SYSTEM_DATA_PATH =
            "data";

    //constants hashtable keys


    /** Source object to get performance reports from */
    public static final String PERFORMANCE_KEY = "performance_report";

    /** Source object to get performance rank reports from */
    public static final String PERFORMANCE_RANK_KEY = "performance_rank_report";

    /** Query object for the generating quiz */
    public static final String QUIZ_QUERY_KEY = "quiz_query";

    /** Study sessions source for iterating fetching studysessions and valuating them for list displays */
    public static final String STUDY_SESSIONS_KEY = "study_sessions";
 //hibernate constants

    /** name of the java package containing all the objects that need to use hibernate */
    public static final String Package = "com.ar.talsalor";

    /** name of the database singleton */
    public static final String DATABASE_KEY = "database";

    /** user cache key */
    public static final String USER_CACHE_KEY = "user_cache";
    public static final String QUIZ_KEY = "quiz";
    public static final String SEARCH_QUERY_KEY = "search_query";
    public static final String SEARCH_RESULTS_KEY = "search_results";
    public static final String READING_REPORT_KEY = "reading_report";
    public static final String USER_REPORT_KEY = "user_report";
    public static final String CONTENT_ITEMS_KEY = "content_items";
    public static final String CONTENT_ITEM_KEY = "content_item";


    public static final String QUESTION_KEY = "question";
    public static final String TERM_KEY = "term";
    public static final String CASE_KEY = "case";
    public static final String ITEM_SET_KEY = "item_set";
    public static final String USER_KEY = "user";

    public static final String CONTENT_MANAGER_LOGIC_BEAN_KEY = "contentManagerLogicBean";
    public static final String TEST_STATISTICS_KEY = "testStatistics";

    public static final String PREZ_HELPER_LOGIC_BEAN_KEY = "prezHelperLogicBean";
    public static final String EQUATION_KEY = "equation";
    public static final String USER_ADMIN_USERS_KEY = "users";
    public static final String USER_ADMIN_EDITED_USER_KEY = "edited_user";
    public static final String USER_ADMIN_USER_SEARCH_RESULTS_KEY = "user_search_results";
    public static final String SMTP_HOST_KEY = "SMTP_HOST_KEY";
    public static final String ISSUE_REPORT_SUBMITTER_KEY = "ISSUE_REPORT_SUBMITTER_KEY";
    public static final String SHARE_DATA_SUBMITTER_KEY = "SHARE_DATA_SUBMITTER_KEY";
    public static final String TERM_OF_THE_DAY_KEY = "termOfTheDay";
    public static final String QUESTION_OF_THE_DAY_KEY = "questionOfTheDay";
    public static final String TEST_RESPONSE_KEY="testResponse";

    public static final int ISSUE_REPORT_TYPO = 1;
    public static final int ISSUE_REPORT_INCORRECT_CONTENT = 2;
    public static final int ISSUE_REPORT_TECHNICAL_PROBLEM = 3;
    public static final int ISSUE_REPORT_OTHER = 4;
    //workflow statuses
    public static final int WORKFLOW_STATUS_LAUNCHED=1;
    public static final int WORKFLOW_STATUS_ARCHIVED=2;
    public static final int WORKFLOW_STATUS_DELETED=3;
    public static final int WORKFLOW_STATUS_NEW=4;
    public static final int WORKFLOW_STATUS_CONTENT_REVIEW=5;
    public static final int WORKFLOW_STATUS_FORMAT_REVIEW=6;
    public static final int WORKFLOW_STATUS_FINAL_REVIEW=7;

    public static final int LEVEL_1_ID = 1;
    public static final int LEVEL_2_ID = 2;
    public static final int LEVEL_3_ID = 3;

    //authorization levels

    public static final int AUTHORIZATION_LEVEL_EDITOR_IN_CHIEF=1;
    public static final int AUTHORIZATION_LEVEL_SYSTEM_ADMIN=2;
    public static final int AUTHORIZATION_LEVEL_AUTHOR=3;

    /** Default time limit for the quiz = 3 hours */
    public static final int EXAM_MODE_QUIZ_TIME_DEFAULT = 180;
    public static final int MAJOR_EDITOR_IN_CHIEF_ID = 1;

    public static final String EXAM_EDITION = "@Constants.EXAM_EDITION@";
}
