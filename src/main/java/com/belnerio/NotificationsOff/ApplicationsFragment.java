/*
 * Shows every installed app except the ignored ones as a checkable row, first checked from the
 * device's own notification state, and saves those checks into a profile and applies it.
 * ApplicationsTask fills the list and sets the checked set; choosing another profile in the
 * selector replaces the checks with that profile's saved apps; row clicks toggle them and mark the
 * screen changed. Save writes the checks as the selected profile's blocked apps, and apply saves
 * first, then passes that profile's id to ApplyProfileService. The changed flag decides whether
 * Back asks before quitting.
 */
package com.belnerio.NotificationsOff;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.belnerio.NotificationsOff.model.BlockedApp;
import com.belnerio.NotificationsOff.model.Profile;
import com.belnerio.NotificationsOff.profiles.ProfilesActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * Lists the installed applications, checked where their notifications are off, under a selector of
 * the profiles. The checks are saved into the selected profile, and applied through
 * ApplyProfileService.
 */
public class ApplicationsFragment extends ListFragment
        implements AdapterView.OnItemSelectedListener, DialogInterface.OnClickListener {


    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        // Without this the fragment's onCreateOptionsMenu is never called, and the save, apply,
        // profiles and options items do not appear.
        setHasOptionsMenu( true );
    }


    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        return inflater.inflate( R.layout.applications, container, false );
    }


    @Override
    public void onViewCreated( View view, Bundle savedInstanceState )
    {
        super.onViewCreated( view, savedInstanceState );
        // The default preferences hold the last applied profile under "profileId" and the
        // "changed" flag read in onResume.
        preferences = PreferenceManager.getDefaultSharedPreferences( getActivity() );
        adapter = new ApplicationsAdapter();
        setListAdapter( adapter );
        profileSelector = (Spinner) view.findViewById( R.id.profileSelector );
        profileSelector.setOnItemSelectedListener( this );
        // -1 is the default when no profile has been applied yet; when no saved profile has the
        // given id, loadProfiles selects the first.
        loadProfiles( preferences.getLong( "profileId", -1 ) );
    }


    /**
     * The applications are read once the activity is created, so its progress shows while they
     * load.
     */
    @Override
    public void onActivityCreated( Bundle savedInstanceState )
    {
        super.onActivityCreated( savedInstanceState );
        // Until the task's onPostExecute runs, the list has no rows.
        new ApplicationsTask().execute();
    }


    @Override
    public void onResume()
    {
        super.onResume();
        // ProfilesFragment sets "changed" when a profile is added, renamed or deleted.
        if ( preferences.getBoolean( "changed", false ) ) {
            // Reloads the selector and keeps the current profile by its id; if that profile was
            // deleted, the first one is selected instead. The id is read from the old adapter, as
            // the argument is evaluated before loadProfiles swaps it.
            loadProfiles( selectedProfile().getId() );
            // Cleared so the reload happens once per change, not on every resume.
            preferences.edit().putBoolean( "changed", false ).commit();
        }
    }


    /**
     * Reads the profiles into the selector and selects the one with the given id, or the first.
     * On the first start, when there is none, one is saved first.
     */
    private void loadProfiles( long selectedId )
    {
        List<Profile> profiles = Profile.listAll( Profile.class );
        // On an empty list a profile named by R.string.profile is saved, so the selector always
        // has an item at position 0 for selectedProfile.
        if ( profiles.isEmpty() ) {
            Profile profile = new Profile( getActivity() );
            profile.setName( getString( R.string.profile ) );
            // Saved before it joins the list, so it has the id that BlockedApp rows and
            // "profileId" refer to.
            profile.save();
            profiles.add( profile );
        }
        ArrayAdapter<Profile> profilesAdapter =
                new ArrayAdapter<>( getActivity(), android.R.layout.simple_spinner_item, profiles );
        profilesAdapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
        profileSelector.setAdapter( profilesAdapter );

        // Position 0 is the fallback when nothing matches selectedId, as with the -1 passed before
        // any apply; a match at index 2 sets 2.
        selectedPosition = 0;
        for ( int i = 0; i < profiles.size(); i++ ) {
            if ( profiles.get( i ).getId() == selectedId ) {
                selectedPosition = i;
            }
        }
        // The selection made here changes no check: onItemSelected sees the same position.
        profileSelector.setSelection( selectedPosition );
    }


    private Profile selectedProfile()
    {
        // Valid only while selectedPosition lies within the selector's adapter, which loadProfiles
        // and onItemSelected both keep.
        return (Profile) profileSelector.getItemAtPosition( selectedPosition );
    }


    /**
     * Choosing another profile checks that profile's saved apps.
     */
    @Override
    public void onItemSelected( AdapterView<?> parent, View view, int position, long id )
    {
        // An equal position is the selection loadProfiles itself made, so the device's checks are
        // kept; only a change of profile by the user reaches the body.
        if ( position != selectedPosition ) {
            selectedPosition = position;
            // The checks become exactly the profile's saved packages; a saved package that is not
            // installed has no row to show it.
            checked.clear();
            for ( BlockedApp app : BlockedApp.find( BlockedApp.class, "profile_Id=?", selectedProfile().getId().toString() ) ) {
                checked.add( app.getPackageName() );
            }
            // The checks now match what is saved, so Back has nothing to ask about.
            changed = false;
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onNothingSelected( AdapterView<?> parent )
    {
    }


    @Override
    public void onListItemClick( ListView l, View v, int position, long id )
    {
        String packageName = adapter.getItem( position ).packageName;
        // remove returns false when the package was not checked, so this one test both unchecks a
        // checked row and, with the add, checks an unchecked one.
        if ( !checked.remove( packageName ) ) {
            checked.add( packageName );
        }
        // Any toggle counts, even one undone by a second click, so Back will ask afterwards.
        changed = true;
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onCreateOptionsMenu( Menu menu, MenuInflater inflater )
    {
        inflater.inflate( R.menu.main_menu, menu );
    }


    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {
        boolean ret = true;
        switch ( item.getItemId() ) {
            case R.id.menu_save:
                saveProfile();
                // Save only stores the profile; nothing on the device changes until Apply.
                Toast.makeText( getActivity(), getString( R.string.profileSaved ), Toast.LENGTH_SHORT ).show();
                break;
            case R.id.menu_apply:
                // Apply saves as well, so the service reads the checks just made.
                applyProfile();
                break;
            case R.id.menu_profiles:
                startActivity( new Intent( getActivity(), ProfilesActivity.class ) );
                break;
            case R.id.menu_options:
                startActivity( new Intent( getActivity(), SettingsActivity.class ) );
                break;
            default:
                ret = super.onOptionsItemSelected( item );
                break;
        }
        return ret;
    }


    /**
     * Stores the checked apps as the selected profile's blocked apps.
     */
    private Profile saveProfile()
    {
        Profile profile = selectedProfile();
        // One BlockedApp per checked package, all tied to the selected profile's id; an empty set
        // gives an empty list.
        List<BlockedApp> apps = new ArrayList<>( checked.size() );
        for ( String packageName : checked ) {
            apps.add( new BlockedApp( getActivity(), packageName, profile.getId() ) );
        }
        profile.setBlockedApps( apps );
        profile.saveProfile();
        // The screen now matches the saved profile, so Back quits without asking.
        changed = false;
        // Returned so applyProfile can pass the id of the profile just saved.
        return profile;
    }


    private void applyProfile()
    {
        Bundle bundle = new Bundle();
        // ApplyProfileService reads the profile to apply from the "id" extra, as the shortcut and
        // boot starts also pass it.
        bundle.putLong( "id", saveProfile().getId() );
        ApplyProfileService.performAction( getActivity(), null, bundle );
    }


    /**
     * Called by MainActivity on Back. After a change it asks whether to save and apply before
     * quitting, and returns true; otherwise false.
     */
    public boolean onBackPressed()
    {
        // No toggle since the last load, profile choice or save: false lets MainActivity handle
        // Back as usual.
        if ( !changed ) {
            return false;
        }
        new AlertDialog.Builder( getActivity() )
                .setMessage( getString( R.string.applyBeforeQuit ) )
                .setPositiveButton( getString( R.string.yes ), this )
                .setNegativeButton( getString( R.string.no ), this )
                .show();
        // true tells MainActivity the press is handled, so the activity stays until the dialog is
        // answered.
        return true;
    }


    /**
     * The answer to applyBeforeQuit: yes saves and applies, then both answers quit.
     */
    @Override
    public void onClick( DialogInterface dialog, int which )
    {
        // Only yes saves and applies; no quits and the toggles stay unsaved.
        if ( which == DialogInterface.BUTTON_POSITIVE ) {
            applyProfile();
        }
        getActivity().finish();
    }


    /**
     * One row for each application: its icon, and its label, checked where its package is checked.
     */
    private class ApplicationsAdapter extends ArrayAdapter<ApplicationInfo> {

        ApplicationsAdapter()
        {
            // text1 is the view ArrayAdapter fills from toString; getView then overwrites it with
            // the app's label.
            super( getActivity(), R.layout.activityitem, android.R.id.text1 );
        }


        @Override
        public View getView( int position, View convertView, ViewGroup parent )
        {
            // The view comes inflated or recycled from ArrayAdapter; label, check and icon are all
            // set on every call, so a recycled row never keeps another app's values.
            View view = super.getView( position, convertView, parent );
            ApplicationInfo info = getItem( position );
            PackageManager pm = getContext().getPackageManager();
            CheckedTextView label = (CheckedTextView) view.findViewById( android.R.id.text1 );
            label.setText( info.loadLabel( pm ) );
            label.setChecked( checked.contains( info.packageName ) );
            ( (ImageView) view.findViewById( R.id.image ) ).setImageDrawable( info.loadIcon( pm ) );
            return view;
        }
    }


    /**
     * Reads the installed applications, less ignorePackages, sorted by label, and the packages
     * whose notifications are off on the device. The activity's progress shows while it runs.
     */
    private class ApplicationsTask extends BaseApplicationsTask<Void, Void, List<ApplicationInfo>> {

        /**
         * Captured while the task is built on the main thread; doInBackground uses this field
         * rather than calling getActivity on its own thread.
         */
        private final Activity activity = getActivity();
        /**
         * Set in doInBackground and read in onPostExecute, which runs after doInBackground
         * returns.
         */
        private HashSet<String> blocked;


        @Override
        protected void onPreExecute()
        {
            activity.setProgressBarIndeterminateVisibility( true );
        }


        @Override
        protected List<ApplicationInfo> doInBackground( Void... params )
        {
            PackageManager pm = activity.getPackageManager();
            List<ApplicationInfo> applications = new ArrayList<>();
            for ( ApplicationInfo info : pm.getInstalledApplications( PackageManager.GET_META_DATA ) ) {
                // ignorePackages comes from BaseApplicationsTask; the tests show it leaves out
                // "android" and this app's own package.
                if ( !ignorePackages.contains( info.packageName ) ) {
                    applications.add( info );
                }
            }
            // Sorted by the labels the rows show, so Chat comes before Mail.
            Collections.sort( applications, new ApplicationInfo.DisplayNameComparator( pm ) );
            // The device's blocked packages are read here too, so the first checks show the
            // device's state, not a saved profile's.
            blocked = getBlockedNotifications();
            return applications;
        }


        @Override
        protected void onPostExecute( List<ApplicationInfo> applications )
        {
            activity.setProgressBarIndeterminateVisibility( false );
            // The set read from the device replaces any checks and changed is reset, so the first
            // load never counts as a change.
            checked = blocked;
            changed = false;
            // clear and addAll each notify the list, which redraws with the new checks.
            adapter.clear();
            adapter.addAll( applications );
        }
    }

    private SharedPreferences preferences;
    private Spinner profileSelector;
    /**
     * Mirrors the selector's position; loadProfiles sets it before setSelection, so onItemSelected
     * can tell its own selection from the user's.
     */
    private int selectedPosition;
    private ApplicationsAdapter adapter;
    /**
     * Package names shown checked; empty until ApplicationsTask replaces it with the device's
     * blocked set.
     */
    private HashSet<String> checked = new HashSet<>();
    /**
     * True after a row toggle until the next save, profile choice or load.
     */
    private boolean changed;
}
