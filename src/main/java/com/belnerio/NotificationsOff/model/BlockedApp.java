/*
 * Persists one blocked app package for a profile through Sugar ORM, holding the package name and
 * the owning profile id. Equality and hashing use only the package name. Two rows for the same
 * package under different profiles therefore compare equal, and a null name equals only another
 * null name.
 */
package com.belnerio.NotificationsOff.model;

import android.content.Context;

import com.orm.SugarRecord;

public class BlockedApp extends SugarRecord
{
    @Override
    public boolean equals( Object o ) {
        if ( this == o ) {
            return true;
        }
        if ( o == null || getClass() != o.getClass() ) {
            return false;
        }

        BlockedApp that = (BlockedApp) o;

        if ( packageName != null ? !packageName.equals( that.packageName ) : that.packageName != null ) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode()
    {
        return packageName != null ? packageName.hashCode() : 0;
    }

    public BlockedApp()
    {
    }

    public BlockedApp( Context context )
    {
        // Delegates with an empty package name and profile id 0, so the object starts with no
        // owning profile.
        this( context, "", 0 );
    }

    public BlockedApp( Context context, String packageName, long profileId )
    {
        this.packageName = packageName;
        this.profileId = profileId;
    }

    public String getPackageName()
    {
        return packageName;
    }

    public void setPackageName( String packageName )
    {
        this.packageName = packageName;
    }

    public long getProfileId()
    {
        return profileId;
    }

    public void setProfileId( long profileId )
    {
        this.profileId = profileId;
    }

    String packageName;
    long profileId;
}
