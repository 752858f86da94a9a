/*
 * Lets the user pick a profile and returns a home-screen shortcut description to the caller of the
 * hosting activity. onViewCreated loads all profiles into the list. A tap builds an intent for
 * ShortcutApplyActivity carrying the profile id under "id", wraps it with a label and the launcher
 * icon in the shortcut extras, then returns it as RESULT_OK and finishes.
 */
package com.belnerio.NotificationsOff.profiles.shortcut;

import android.app.Activity;
import android.app.ListFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belnerio.NotificationsOff.R;
import com.belnerio.NotificationsOff.model.Profile;

import java.util.List;

public class ShortcutProfilesFragment extends ListFragment {

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
    }


    @Override
    public void onViewCreated( View view, Bundle savedInstanceState )
    {
        super.onViewCreated( view, savedInstanceState );

        listView = getListView();
        Activity activity = getActivity();
        profiles = Profile.listAll( Profile.class );

        // With no attached activity no adapter is built; onListItemClick makes the same check.
        if ( activity != null ) {
            adapter =
                    new ArrayAdapter<>( activity, android.R.layout.simple_list_item_activated_1, profiles );
            listView.setAdapter( adapter );
            setListShown( true );
        }
    }


    @Override
    public void onListItemClick( ListView l, View v, int position, long id )
    {
        Activity activity = getActivity();
        if ( activity != null ) {
            Profile profile = adapter.getItem( position );

            Intent shortcutIntent = new Intent( activity, ShortcutApplyActivity.class );
            Intent.ShortcutIconResource icon = Intent.ShortcutIconResource.fromContext( activity, R.drawable.ic_launcher );

            // Pass the selected profile to the shortcut
            shortcutIntent.putExtra( "id", profile.getId() );

            // A shortcut launches from the home screen outside any task of this app, so it needs a
            // new task, and it is also kept out of the recent apps list.
            shortcutIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS );

            Intent intent = new Intent();
            intent.putExtra( Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent );
            // The label is the profile name, a space, then the localized profile string.
            intent.putExtra( Intent.EXTRA_SHORTCUT_NAME, profile.getName() + " " + activity.getString( R.string.profile ) );
            intent.putExtra( Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon );
            activity.setResult( Activity.RESULT_OK, intent );
            activity.finish();
        }
    }

    private ArrayAdapter<Profile> adapter;
    private List<Profile> profiles;
    private ListView listView;
}
