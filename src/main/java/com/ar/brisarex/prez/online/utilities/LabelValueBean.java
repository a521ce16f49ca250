package com.ar.brisarex.prez.online.utilities;

/**
 * A label shown in a select list and the value it submits.
 */
public class LabelValueBean extends org.apache.struts.util.LabelValueBean
{
    public LabelValueBean(String label, String value)
    {
        super(label, value);
    }
}
