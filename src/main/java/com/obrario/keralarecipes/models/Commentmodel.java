/*
 * Holds one comment as three plain strings: who wrote it, what they wrote and when. Nothing is
 * checked or parsed, so any value, including null, is kept as given.
 */
package com.obrario.keralarecipes.models;

public class Commentmodel
{
    public String cmnt_user_name;

    public String cmnt_user_cmnt;

    /**
     * Kept as text; no date format is enforced here.
     */
    public String cmnt_date;

    public String getCmnt_date ()
    {
        return cmnt_date;
    }

    public void setCmnt_date (String cmnt_date)
    {
        this.cmnt_date = cmnt_date;
    }

    public String getCmnt_user_name ()
    {
        return cmnt_user_name;
    }

    public void setCmnt_user_name (String cmnt_user_name)
    {
        this.cmnt_user_name = cmnt_user_name;
    }

    public String getCmnt_user_cmnt ()
    {
        return cmnt_user_cmnt;
    }

    public void setCmnt_user_cmnt (String cmnt_user_cmnt)
    {
        this.cmnt_user_cmnt = cmnt_user_cmnt;
    }

}
