/*
 * Shows a modal dialog for editing the user's first and last name, validates the entries and saves
 * them. Both fields reject emoji through EmojiExcludeFilter. Validation runs on the proceed tap
 * and stops at the first failing rule, showing a short snackbar inside the dialog. Valid names are
 * written to the local users store first and then sent to the back end on a background thread;
 * only a non-empty server reply closes the dialog and broadcasts EDIT_USER_DATA_FINISH.
 */
package com.galdarix.galdarix.InteractionManager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.galdarix.BackEnd.Manager.BackEndUserManager;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.EmojiExcludeFilter;

import app.helpers.Helpers;

public class EditUserDataInteraction {
    /**
     * view is the screen under the dialog and receives the success snackbar after the dialog
     * closes; context supplies the strings, the DAO and the broadcast.
     */
    public final void openPopUpEditData(Activity activity, Context context, View view) {

        final Dialog dialog = new Dialog(activity);
        dialog.getWindow().setDimAmount(0.85f);
        dialog.setContentView(R.layout.popup_edit_personal_data);
        // Touching outside does not close the dialog; the close icon dismisses it without saving
        // anything.
        dialog.setCanceledOnTouchOutside(false);

        ImageView iconClose = (ImageView) dialog.findViewById(R.id.iconClose);
        TextView btnProceed = (TextView) dialog.findViewById(R.id.btnProceed);
        final EditText txtName = (EditText) dialog.findViewById(R.id.txtName);
        final EditText txtSurname = (EditText) dialog.findViewById(R.id.txtSurname);

        txtName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        txtName.setFilters(new InputFilter[]{new EmojiExcludeFilter()});
        txtSurname.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        txtSurname.setFilters(new InputFilter[]{new EmojiExcludeFilter()});

        iconClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        btnProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DAOUsers users = DAOUsers.get(context);
                String userFirstname = txtName.getText().toString();
                String userLastname = txtSurname.getText().toString();

                // Checks run on trimmed text in a fixed order: empty first name, empty last name,
                // each over 15 characters, then each under 3. Only the first failing message is
                // shown. Example: "  Al  " trims to "Al", passes the empty and over-15 checks, and
                // fails the minimum of 3 with NameMustBeMin3.
                if(userFirstname.trim().equals("")){
                    String message = context.getResources().getString(R.string.PleaseInsertName);
                    UtilitiesInteraction.showAlert(dialog.getWindow().getDecorView().getRootView(), message, false);
                    return;
                }else if(userLastname.trim().equals("")){
                    String message = context.getResources().getString(R.string.PleaseInsertSurname);
                    UtilitiesInteraction.showAlert(dialog.getWindow().getDecorView().getRootView(), message, false);
                    return;
                }else if(userFirstname.trim().length() > 15){
                    String message = context.getResources().getString(R.string.NameMustBeMax15);
                    UtilitiesInteraction.showAlert(dialog.getWindow().getDecorView().getRootView(), message, false);
                    return;
                }else if(userLastname.trim().length() > 15){
                    String message = context.getResources().getString(R.string.SurnameMustBeMax15);
                    UtilitiesInteraction.showAlert(dialog.getWindow().getDecorView().getRootView(), message, false);
                    return;
                }
                else if(userFirstname.trim().length() < 3){
                    String message = context.getResources().getString(R.string.NameMustBeMin3);
                    UtilitiesInteraction.showAlert(dialog.getWindow().getDecorView().getRootView(), message, false);
                    return;
                }else if(userLastname.trim().length() < 3){
                    String message = context.getResources().getString(R.string.SurnameMustBeMin3);
                    UtilitiesInteraction.showAlert(dialog.getWindow().getDecorView().getRootView(), message, false);
                    return;
                }

                // The untrimmed text is saved, so surrounding spaces that passed validation are
                // kept. Both local calls run before the server request and nothing below reverses
                // them if the request fails.
                users.UpdateUser(userFirstname, userLastname, "");
                users.SetUserNameModified();

                // Runs in the background, the result on the UI thread. A null or empty result shows
                // the Offline message and leaves the dialog open for a retry.
                new AsyncTask<Integer, Void, String>() {
                    @Override
                    public String doInBackground(Integer... server) {
                        // The single argument is the active server, read from the users store on
                        // the UI thread when execute is called.
                        return new BackEndUserManager(context).UpdateUser(server[0]);
                    }

                    @Override
                    public void onPostExecute(String resultEditUser) {
                        if (resultEditUser != null && !resultEditUser.equals("") ) {
                            //DISPLAY SNACK OK
                            String message = context.getResources().getString(R.string.UpdateUserDone);

                            //COMUNICO ALL'ACTIVITY PRECEDENTE CHE PUO' CHIUDERSI
                            Intent localCallBack = new Intent("EDIT_USER_DATA_FINISH");
                            // Every successful reply broadcasts this action before the dialog is
                            // dismissed.
                            context.sendBroadcast(localCallBack);

                            dialog.dismiss();

                            // The snackbar is attached to the outer view because the dialog's own
                            // window is gone after dismiss.
                            UtilitiesInteraction.showAlertLong(view, message, true);

                        }else{
                            //snackbar dice che deve riprovare più tardi
                            String message = context.getResources().getString(R.string.Offline);
                            // Shown inside the still-open dialog, so pressing proceed again
                            // repeats both the local save and the request.
                            UtilitiesInteraction.showAlertLong(dialog.getWindow().getDecorView().getRootView(), message, false);
                        }
                    }
                }.execute(users.getActiveServer());
            }
        });

        // All listeners are wired before the dialog is handed to Helpers.showDialogWithBackground.
        Helpers.showDialogWithBackground(0, dialog.getWindow(), dialog);
    }
}
