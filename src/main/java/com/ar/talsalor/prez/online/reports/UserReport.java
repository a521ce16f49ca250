package com.ar.talsalor.prez.online.reports;

import java.io.Serializable;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class is the bean wrapper for all of the user report statistics.
 */
public class UserReport implements Serializable{

    //contains all UserStat objects
    private Vector stats = new Vector();

    private static Log m_log = LogFactory.getLog("com.ar.talsalor.prez.online.reports.UserReport");

    /**
     * Add a statistic to the collection.
     *
     * @param userStat - The statistic for an individual user.
     */
    public void addUserStat(UserStat userStat){

        stats.add(userStat);

        if (m_log.isDebugEnabled()) {
            m_log.debug(" Object added to userStats collection... "+stats);
        }
    }

    /**
     * Retrieve the collection.
     *
     * @return UserStat[] - Collection of user statistics.
     */
    public UserStat[] getUserStats(){

        if (m_log.isDebugEnabled()) {
           m_log.debug(" UserStat vector size is "+this.stats.size());
        }

        UserStat[] userStatsArray = new UserStat[this.stats.size()];
        userStatsArray = (UserStat[])this.stats.toArray(userStatsArray);

        if (m_log.isDebugEnabled()) {
           m_log.debug(" UserStat array size is "+userStatsArray.length);
        }

        return userStatsArray;
    }
}
