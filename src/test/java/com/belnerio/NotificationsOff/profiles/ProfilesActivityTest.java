/*
 * Robolectric tests of ProfilesActivity's profile list: adding and renaming a profile through the
 * name dialog, refusing an empty name, and deleting checked profiles through the list's action
 * mode. Each test first stores the data it needs with Device.saveProfile or BlockedApp.save, then
 * calls start(), so the activity is set up with that data already stored. The helpers below then
 * drive the UI. Results are checked against Profile.listAll for what is stored, against the
 * ListView rows for what is shown, and against the "changed" flag in default SharedPreferences.
 */
package com.belnerio.NotificationsOff.profiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ActionMode;
import android.widget.EditText;
import android.widget.ListView;

import com.belnerio.NotificationsOff.Device;
import com.belnerio.NotificationsOff.R;
import com.belnerio.NotificationsOff.model.BlockedApp;
import com.belnerio.NotificationsOff.model.Profile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProfilesActivityTest {

    /**
     * Set by start(); list(), delete() and shownNames() read it, so they need start() to have run
     * first.
     */
    private ProfilesActivity activity;

    @Test
    public void addsAProfileThenRenamesIt() {
        start();
        // A row of -1 makes openDialog click the menu item instead of a list row.
        AlertDialog dialog = openDialog(R.id.menu_add, -1);
        enterName(dialog, "Work");
        assertEquals(Arrays.asList("Work"), names());

        // Row 0 is Work, the only profile, so tapping it reopens the dialog with "Work" already
        // filled in, as the next line checks.
        dialog = openDialog(0, 0);
        assertEquals("Work", nameField(dialog).getText().toString());
        enterName(dialog, "Home");
        assertEquals(Arrays.asList("Home"), names());
        assertEquals(Arrays.asList("Home"), shownNames());
        // The flag is read with false as default, so a missing key fails the test as well.
        assertTrue(preferences().getBoolean("changed", false));
    }

    @Test
    public void anEmptyNameIsRefusedAndTheDialogStays() {
        start();
        AlertDialog dialog = openDialog(R.id.menu_add, -1);
        enterName(dialog, "");
        // The positive button was clicked, yet the dialog must still show, nothing must be stored,
        // and the profileNameEmpty toast must be the only result.
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.profileNameEmpty), ShadowToast.getTextOfLatestToast());
        assertEquals(0, names().size());
    }

    @Test
    public void deletingEveryProfileIsRefused() {
        Device.saveProfile("Home");
        Device.saveProfile("Work");
        start();
        // Rows 0 and 1 are Home and Work, every profile there is, so the whole delete is refused
        // and both names remain.
        delete(0, 1);
        assertEquals(activity.getString(R.string.atLeastOneProfile), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Home", "Work"), names());
    }

    @Test
    public void deletesTheCheckedProfilesButTheActiveOne() {
        Profile active = Device.saveProfile("Home");
        Profile work = Device.saveProfile("Work");
        // Work gets a blocked app, so the test can see whether deleting a profile also removes its
        // blocked apps.
        new BlockedApp(null, "com.example.mail", work.getId()).save();
        Device.saveProfile("Night");
        // Storing Home's id under profileId before start makes Home the active profile.
        preferences().edit().putLong("profileId", active.getId()).commit();
        start();

        // Rows 0 and 1 are Home and Work. Home is active, so the toast names it and only Work is
        // deleted, leaving Home and Night, and Work's BlockedApp goes with it (count 0).
        delete(0, 1);
        assertEquals(String.format(activity.getString(R.string.profileActive), "Home"), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Home", "Night"), names());
        assertEquals(Arrays.asList("Home", "Night"), shownNames());
        assertEquals(0, BlockedApp.count(BlockedApp.class));
        assertTrue(preferences().getBoolean("changed", false));
    }

    private void start() {
        // setup() takes the activity through create, start and resume, so its views and fragment
        // exist before any helper looks them up.
        activity = Robolectric.buildActivity(ProfilesActivity.class).setup().get();
    }

    private ListView list() {
        return activity.findViewById(android.R.id.list);
    }

    /**
     * Opens the name dialog from the menu item, or from the row at the given position.
     */
    private AlertDialog openDialog(int menuItem, int row) {
        if (row < 0) {
            shadowOf(activity).clickMenuItem(menuItem);
        } else {
            shadowOf(list()).performItemClick(row);
        }
        // Idling the main looper runs the work the click posted, so the dialog exists before
        // getLatestAlertDialog reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static EditText nameField(AlertDialog dialog) {
        // The cast needs the dialog's whole custom view to be the EditText; any other view throws
        // ClassCastException.
        return (EditText) shadowOf(dialog).getView();
    }

    private static void enterName(AlertDialog dialog, String name) {
        nameField(dialog).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling again finishes whatever the click posted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Checks the rows in the list's action mode and taps its delete item.
     */
    private void delete(int... rows) {
        for (int row : rows) {
            list().setItemChecked(row, true);
        }
        // The ListView has no public getter for its action mode, so reflection reads the private
        // field. The field is set only once checking a row has started the action mode; with no
        // rows given it is null and the next lines throw.
        ActionMode mode = ReflectionHelpers.getField(list(), "mChoiceActionMode");
        ProfilesFragment fragment = (ProfilesFragment) activity.getFragmentManager().findFragmentById(R.id.profiles);
        // The delete item goes straight to the fragment's onActionItemClicked, the callback the
        // action mode would invoke, rather than being clicked in a menu.
        fragment.onActionItemClicked(mode, mode.getMenu().findItem(R.id.menu_delete));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static List<String> names() {
        List<String> names = new ArrayList<>();
        // The assertions expect these in order of creation, e.g. Home before Work.
        for (Profile profile : Profile.listAll(Profile.class)) {
            names.add(profile.getName());
        }
        return names;
    }

    private List<String> shownNames() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list().getCount(); i++) {
            // Each adapter item's toString is taken as the name shown in its row.
            names.add(list().getItemAtPosition(i).toString());
        }
        return names;
    }
}
