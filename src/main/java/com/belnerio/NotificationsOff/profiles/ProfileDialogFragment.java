/*
 * Shows a text-entry dialog for a profile name and sends the typed name back to the fragment that
 * opened it. A caller may preset the name with setProfileName before showing. onCreateDialog fills
 * the field from the saved bundle or from that preset, and onSaveInstanceState writes the current
 * text under "name". In onResume the positive button's click is replaced, so an empty name keeps
 * the dialog open. A non-empty name is delivered to the target fragment's onActivityResult as an
 * Intent extra "name".
 */
package com.belnerio.NotificationsOff.profiles;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.belnerio.NotificationsOff.R;

public class ProfileDialogFragment extends DialogFragment
        implements DialogInterface.OnClickListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity activity = getActivity();
        editProfile = new EditText(activity);
        editProfile.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

        // A restored bundle takes precedence over the preset, because it holds what the user had
        // already typed.
        if (savedInstanceState != null) {
            profileName = savedInstanceState.getString("name");
        }
        // A null preset becomes an empty string before it is appended to the field.
        if (TextUtils.isEmpty(profileName)) {
            profileName = "";
        }
        editProfile.append(profileName);
        return new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.AppTitle))
                .setMessage(activity.getString(R.string.profileName))
                .setPositiveButton(activity.getString(R.string.OK), this)
                .setNegativeButton(activity.getString(R.string.cancel), null)
                .setView(editProfile)
                .create();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Override the Alert dialog behavior here
        final Dialog dialog = this.getDialog();
        // Setting the button's own listener after the dialog is shown stops AlertDialog from
        // dismissing on every click. The null check covers a fragment shown without a dialog.
        if (dialog != null) {
            ((AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String value = editProfile.getText().toString();
                            Activity activity = getActivity();

                            if (TextUtils.isEmpty(value) && activity != null) {
                                Toast toast = Toast.makeText(activity, activity.getString(R.string.profileNameEmpty), Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            } else {
                                Fragment fragment = getTargetFragment();

                                // The request code goes out as both request and result code.
                                // ProfilesFragment accepts only matching codes and uses the value
                                // to tell a new profile (-1) from a row position.
                                fragment.onActivityResult(getTargetRequestCode(),
                                        getTargetRequestCode(),
                                        new Intent().putExtra("name", value));
                                dialog.dismiss();
                            }
                        }
                    }
            );
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("name", editProfile.getText().toString());
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {

    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    private String profileName;
    private EditText editProfile;

}
