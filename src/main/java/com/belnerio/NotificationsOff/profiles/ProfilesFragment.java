/*
 * Lists stored profiles and lets the user add, rename and delete them. Both the add menu item and
 * a row tap open ProfileDialogFragment with this fragment as target. The request code is -1 for a
 * new profile or the row position for an existing one. onActivityResult then saves the profile and
 * updates the adapter. A long press starts a contextual action mode whose delete removes the
 * checked profiles and their blocked apps, and every save or delete sets the "changed" flag in
 * default shared preferences.
 */
package com.belnerio.NotificationsOff.profiles;

import android.app.Activity;
import android.app.ListFragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.belnerio.NotificationsOff.R;
import com.belnerio.NotificationsOff.model.BlockedApp;
import com.belnerio.NotificationsOff.model.Profile;

import java.util.List;

public class ProfilesFragment extends ListFragment
        implements AbsListView.MultiChoiceModeListener {


    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setHasOptionsMenu( true );
    }


    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {
        boolean ret = true;
        switch ( item.getItemId() ) {
            case R.id.menu_add:
                ProfileDialogFragment dialog = new ProfileDialogFragment();
                // The code -1 marks a new profile; rows use non-negative positions, so the two
                // never clash.
                dialog.setTargetFragment( this, -1 );
                dialog.show( getFragmentManager(), "Dialog" );
                break;
            default:
                ret = super.onOptionsItemSelected( item );
                break;
        }
        return ret;
    }


    @Override
    public void onViewCreated( View view, Bundle savedInstanceState )
    {
        super.onViewCreated( view, savedInstanceState );
        listView = getListView();
        // ArrayAdapter keeps this same list as its backing store, so add and remove on the adapter
        // also change it.
        profiles = Profile.listAll( Profile.class );
        adapter =
                new ArrayAdapter<>( getActivity(), android.R.layout.simple_list_item_activated_1, profiles );
        listView.setAdapter( adapter );
        // In multiple-modal mode a long press starts the action mode through this listener, and
        // the checked rows are later read for deletion.
        listView.setChoiceMode( AbsListView.CHOICE_MODE_MULTIPLE_MODAL );
        listView.setMultiChoiceModeListener( this );
        setListShown( true );
    }


    @Override
    public void onCreateOptionsMenu( Menu menu, MenuInflater inflater )
    {
        inflater.inflate( R.menu.profiles_menu, menu );
    }


    @Override
    public void onListItemClick( ListView l, View v, int position, long id )
    {
        ProfileDialogFragment dialog = new ProfileDialogFragment();
        dialog.setProfileName( adapter.getItem( position ).getName() );

        // The row position doubles as the request code, so the result identifies which adapter
        // item to rename; for example, tapping the third row sends 2.
        dialog.setTargetFragment( this, position );
        dialog.show( getFragmentManager(), "Dialog" );
    }


    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        super.onActivityResult( requestCode, resultCode, data );
        // Only results whose two codes match are handled. For example, (-1, -1) creates a profile
        // and (2, 2) renames the item at position 2.
        if ( resultCode == requestCode ) {
            String profileName = data.getExtras().getString( "name" );
            Profile profile;
            if ( requestCode == -1 ) {
                profile = new Profile( getActivity() );
            } else {
                profile = adapter.getItem( requestCode );
            }

            profile.setName( profileName );
            profile.save();

            if ( requestCode == -1 ) {
                adapter.add( profile );
            }

            // Mark the profiles as changed
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences( getActivity() );
            // commit writes synchronously, so the flag is stored before the list refreshes.
            sp.edit().putBoolean( "changed", true ).commit();

            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onItemCheckedStateChanged( ActionMode mode, int position, long id, boolean checked )
    {

    }


    @Override
    public boolean onCreateActionMode( ActionMode mode, Menu menu )
    {
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate( R.menu.profiles_context, menu );
        return true;
    }


    @Override
    public boolean onPrepareActionMode( ActionMode mode, Menu menu )
    {
        return false;
    }


    @Override
    public boolean onActionItemClicked( ActionMode mode, MenuItem item )
    {
        boolean ret = false;
        switch ( item.getItemId() ) {
            case R.id.menu_delete:
                ret = true;
                Activity activity = getActivity();
                // When every row is checked, nothing is deleted and the mode stays open, so at
                // least one profile always remains. For example, with 3 profiles and 3 checked,
                // only the toast appears.
                if ( listView.getCheckedItemCount() == adapter.getCount() ) {
                    Toast.makeText( activity, activity.getString( R.string.atLeastOneProfile ), Toast.LENGTH_SHORT )
                            .show();
                } else {
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences( activity );
                    long activeProfileId = sp.getLong( "profileId", -1 );

                    SparseBooleanArray checked = listView.getCheckedItemPositions();
                    // Walking from the last index down means removing a row does not shift the
                    // rows still to be visited. For example, with rows 1 and 3 checked, removing 3
                    // first leaves row 1 in place.
                    for ( int i = adapter.getCount() - 1; i >= 0; i-- ) {
                        if ( checked.get( i ) ) {
                            Profile profile = adapter.getItem( i );
                            // The profile stored under "profileId" is kept and a toast names it.
                            // Any other profile loses its blocked-app rows first, then its own
                            // row, then its adapter entry.
                            if ( activeProfileId != profile.getId() ) {
                                BlockedApp.deleteAll( BlockedApp.class, "Profile_Id=?", profile.getId().toString() );
                                profile.delete();
                                adapter.remove( profile );
                            } else {
                                Toast.makeText( activity,
                                        String.format( activity.getString( R.string.profileActive ), profile.getName() ),
                                        Toast.LENGTH_LONG ).show();
                            }
                        }
                    }
                    sp.edit().putBoolean( "changed", true ).commit();
                    adapter.notifyDataSetChanged();

                    // This runs even when the active profile was kept, and it clears the
                    // selection.
                    mode.finish();
                }
                break;
        }
        return ret;
    }


    @Override
    public void onDestroyActionMode( ActionMode mode )
    {
    }

    private ListView listView;
    private List<Profile> profiles;
    private ArrayAdapter<Profile> adapter;
}
