/*
 * Lets code handle the three reading levels of different content items the same way. Each level is
 * available as an object and as an int id.
 */
package com.ar.brisarex.model;

/**
 * Interface to support easy manipulation of the multiple AimrReading
 * field.  Really just a shortcut to simplify cross content item
 * application.
 */
public interface ReadingSupport {
    public AimrReading getLevel1AimrReading();
    public void setLevel1AimrReading(AimrReading level1AimrReading);
    public AimrReading getLevel2AimrReading();
    public void setLevel2AimrReading(AimrReading level2AimrReading);
    public AimrReading getLevel3AimrReading();
    public void setLevel3AimrReading(AimrReading level3AimrReading);
    /**
     * In Question the object setters also write these ids, but setting an id leaves the object
     * unchanged.
     */
    public int getLevel1AimrReadingId();
    public void setLevel1AimrReadingId(int level1AimrReadingId);
    public int getLevel2AimrReadingId();
    public void setLevel2AimrReadingId(int level2AimrReadingId);
    public int getLevel3AimrReadingId();
    public void setLevel3AimrReadingId(int level3AimrReadingId);
}
