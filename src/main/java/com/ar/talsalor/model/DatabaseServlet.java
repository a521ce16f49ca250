/*
 * Sets up the application's shared database resources when the servlet starts and releases them
 * when it is destroyed. init resolves the mapping and database files from init parameters, then
 * builds and opens a connection pool from further parameters and stores mail settings in
 * MessageLogicBean. Last, it loads a UserDb over the pool and publishes it, together with a set of
 * lookup lists, as servlet-context attributes. The pool is held in m_datasource so that destroy
 * and every failure path after the pool is created can close it.
 */
package com.ar.talsalor.model;

import com.ar.brisarex.logic.MessageLogicBean;
import com.ar.brisarex.model.UserDb;
import com.ar.brisarex.utilities.Constants;
import com.ar.talsalor.logic.PrezHelperLogicBean;

import java.net.URL;
import java.sql.SQLException;

import javax.servlet.ServletException;
import javax.servlet.UnavailableException;
import javax.servlet.http.HttpServlet;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.util.GenericDataSource;

/**
 * Database Servlet is the servlet that provides access to resources, for web
 * components, that the servlet initializes at start up.
 */
public final class DatabaseServlet extends HttpServlet {
    /**
     * Commons Logging instance.
     */
    private static Log m_log =
        LogFactory.getLog("com.ar.talsalor.model.DatabaseServlet");

    /**
     * The connection pool, closed when the servlet is destroyed.
     */
    private GenericDataSource m_datasource = null;

    /** Destroy the database servlet. */
    public void destroy() {
        m_log.debug("Finalizing database servlet");

        // Removed before the pool closes, so the context stops handing out the UserDb that depends
        // on that pool.
        getServletContext().removeAttribute("database");
        closeDataSource();
    }

    /** Closes the connection pool, if it is open. */
    private void closeDataSource() {
        // Callable when the pool was never opened; the null check and the reset to null below make
        // a second call a no-op, and a close failure is only logged.
        try {
            if (m_datasource != null) m_datasource.close();
        }
        catch (SQLException e) {
            m_log.error("Failed to close data source connection:" +
                        e.getMessage());
        }
        m_datasource = null;
    }

    /**
     * Initialize database servlet.
     * @exception ServletException on error
     */
    public void init() throws ServletException {

        URL          jdoMappingFileURL = null;
        URL          databaseFileURL   = null;

        try {
            // ServletContext.getResource returns null when nothing exists at the path, and that
            // case is caught later by initializationFailed; a malformed path or any other
            // exception here ends init at once with ServletException.
            jdoMappingFileURL =
              getServletContext().getResource(
                  getServletConfig().getInitParameter("mapping_file"));
            databaseFileURL =
              getServletContext().getResource(
                  getServletConfig().getInitParameter("user_db"));
        }
        catch (Exception e) {
            m_log.error(
                "Valid JDO mapping file or JDO database file were not provided:" +
                e.getMessage());

            throw new ServletException(e);
        }

        if (m_log.isDebugEnabled()) {
            m_log.debug("Initializing database servlet " +
                        jdoMappingFileURL + "-" +
                        databaseFileURL);
        }

        //
        // Setup data source connection pool.
        //

        m_log.debug("Creating data source connection pool...");
        m_datasource = new GenericDataSource();

        // The autoCommit parameter must be present, because equals is called on it; any value
        // other than "true" turns auto-commit off.
        if (getServletConfig().getInitParameter(
                    "autoCommit").equals("true")) {
            m_datasource.setAutoCommit(true);
        } else {
            m_datasource.setAutoCommit(false);
        }

        m_datasource.setDescription(
            getServletConfig().getInitParameter("description"));
        m_datasource.setDriverClass(
            getServletConfig().getInitParameter("driverClass"));
        // maxCount and minCount must be present integers; otherwise Integer.parseInt throws
        // NumberFormatException, which is not caught here and ends init.
        m_datasource.setMaxCount(
            Integer.parseInt(getServletConfig().getInitParameter(
                               "maxCount")));
        m_datasource.setMinCount(
            Integer.parseInt(getServletConfig().getInitParameter(
                               "minCount")));
        m_datasource.setPassword(
            getServletConfig().getInitParameter("password"));
        m_datasource.setUrl(getServletConfig().getInitParameter("url"));
        m_datasource.setUser(getServletConfig().getInitParameter("user"));
        // The same SELECT 1 statement serves as both ping query and validation query; it touches
        // no table.
        m_datasource.setPingQuery("SELECT 1");

        m_datasource.addProperty("testOnBorrow", "true");
        m_datasource.addProperty("validationQuery", "SELECT 1");

        try {
            // The pool must be open before UserDb.load receives it below; a failed open ends init
            // with a ServletException wrapping the SQLException.
            m_datasource.open();

            m_log.debug("Opened data source connection.");
        }
        catch (SQLException e) {
            m_log.error("Failed to open data source connection:" +
                        e.getMessage());

            throw new ServletException(e);
        }

        //Setup initialization for message builder
        MessageLogicBean.setProperty(Constants.SMTP_HOST_KEY,
                                 getServletConfig().getInitParameter("smtpHost"));

        //Set the submitters for the different types of submissions.
        MessageLogicBean.setProperty(Constants.ISSUE_REPORT_SUBMITTER_KEY,
                                 getServletConfig().getInitParameter("issueReportSubmitter"));

        MessageLogicBean.setProperty(Constants.SHARE_DATA_SUBMITTER_KEY,
                                     getServletConfig().getInitParameter("shareDataSubmitter"));

        // True when either resource lookup returned null; the non-short-circuit | evaluates all
        // three operands, none of which has side effects.
        boolean initializationFailed
                = (jdoMappingFileURL == null) |
                (databaseFileURL == null) |
                (m_datasource == null);

        //
        // Define the user database.
        //

        if (!initializationFailed) {
            try {
                // The deployment mode is set before load, and the context attribute is set only
                // once load has returned without error.
                UserDb db = new UserDb();
                db.setDeploymentMode(UserDb.DEPLOYMENT_MODE_LCMS);
                m_log.debug("Loading UserDb...");
                db.load(jdoMappingFileURL, databaseFileURL, m_datasource);
                m_log.debug("UserDb loaded.");
                // Published under the name "database", the same name destroy removes; the lookup
                // lists are then built from this loaded UserDb.
                getServletContext().setAttribute("database", db);
                loadLookupValueBeans(db);
            } catch (Exception dbException) {
                m_log.error("UserDb load exception: " +
                            dbException.getMessage());
                // Any exception from loading or from building the lookup lists closes the pool and
                // throws UnavailableException, which tells the container the servlet cannot serve.
                closeDataSource();
                throw new UnavailableException("Cannot load database");
            }
        } else {
            m_log.error("The JDO mapping file or the JDO database file was not found");
            closeDataSource();
            throw new UnavailableException("Cannot load database");
        }
    }

    /**
     * Builds one PrezHelperLogicBean over the loaded UserDb and stores each of its label-value
     * lists as a servlet-context attribute under a fixed name, since context attributes are
     * fetched by name; readings are split into three attributes for levels 1 to 3. An exception
     * from the helper propagates to the catch in init.
     */
    private void loadLookupValueBeans(UserDb db) {

        PrezHelperLogicBean currentPrezHelperLogicBean = new PrezHelperLogicBean(db);

        //Store ActionForm select menu collections
        getServletContext().setAttribute("months",
                                         currentPrezHelperLogicBean.getMonthsLabelValues());
        getServletContext().setAttribute("days",
                                         currentPrezHelperLogicBean.getDaysLabelValues());
        getServletContext().setAttribute("years",
                                         currentPrezHelperLogicBean.getYearsLabelValues());

        //Question Search Attributes ActionForm select menu collection.
        getServletContext().setAttribute("question_search_attributes",
                                         currentPrezHelperLogicBean.getQuestionAttributesLabelValues());

        //Case Search Attributes ActionForm select menu collection
        getServletContext().setAttribute("case_search_attributes",
                                         currentPrezHelperLogicBean.getCaseAttributesLabelValues());

        //Term Search Attributes ActionForm select menu collection
        getServletContext().setAttribute("term_search_attributes",
                                         currentPrezHelperLogicBean.getTermAttributesLabelValues());

        //Equation Search Attributes ActionForm select menu collection
        getServletContext().setAttribute("equation_search_attributes",
                                         currentPrezHelperLogicBean.getEquationAttributesLabelValues());


        //Primary Texts
        getServletContext().setAttribute("primary_texts",
                                         currentPrezHelperLogicBean.getPrimaryTextLabelValues());

        //quality_ratings
        getServletContext().setAttribute("quality_ratings",
                                         currentPrezHelperLogicBean.getQualityRatingsLabelValues());

        //Level 1 AIMR Readings
        getServletContext().setAttribute("level_1_aimr_readings",
                                         currentPrezHelperLogicBean.getAIMRReadingsLabelValues(1));

        //Level 2 AIMR Readings
        getServletContext().setAttribute("level_2_aimr_readings",
                                         currentPrezHelperLogicBean.getAIMRReadingsLabelValues(2));

        //Level 3 AIMR Readings
        getServletContext().setAttribute("level_3_aimr_readings",
                                         currentPrezHelperLogicBean.getAIMRReadingsLabelValues(3));

        //Question Types
        getServletContext().setAttribute("question_types",
                                         currentPrezHelperLogicBean.getQuestionTypeLabelValues());

        //Item Set Positions
        getServletContext().setAttribute("item_set_positions",
                                         currentPrezHelperLogicBean.getItemSetPositionLabelValues());

    } //loadLookupValueBeans()
}
