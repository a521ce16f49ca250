package com.ar.talsalor.prez.online.reports;

import java.io.Serializable;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class is the bean wrapper for all of the reading report statistics.
 */
public class ReadingReport implements Serializable{

    //contains all ReadingStat objects
    private Vector readingStats = new Vector();

    private static Log m_log = LogFactory.getLog("com.ar.talsalor.prez.online.reports.ReadingReport");

    /**
     * This method takes each ReadingStat object and adds it to the collection.
     *
     * @param readingStat - object contains all statistics for each reading
     */
    public void addReadingStat(ReadingStat readingStat){

        readingStats.add(readingStat);

        if (m_log.isDebugEnabled()) {
            m_log.debug(" Object added to readingStats collection... "+readingStat);
        }
    }

    public ReadingStat[] getReadingStats(int readingLevel){

        //build a vector containing reading stats per level
        Vector readingStatsPerLevel = new Vector();

        //collect the stats whose reading is at the requested level
        for (int i = 0; i<readingStats.size(); i++) {
            int level = ((ReadingStat)readingStats.get(i)).getAimrReading().getAimrStudySession().getLevel();

            if (level == readingLevel) {
                readingStatsPerLevel.add(readingStats.get(i));
                if (m_log.isDebugEnabled()) {
                   m_log.debug(" ReadingStat retrieved for display... "+i);
                }
            }
        }

        if (m_log.isDebugEnabled()) {
           m_log.debug(" ReadingStat vector size is "+readingStatsPerLevel.size());
        }

        ReadingStat[] readingStatsArray =
            (ReadingStat[])readingStatsPerLevel.toArray(
                    new ReadingStat[readingStatsPerLevel.size()]);

        if (m_log.isDebugEnabled()) {
           m_log.debug(" ReadingStat array size is "+readingStatsArray.length);
        }

        return readingStatsArray;
    }
}
