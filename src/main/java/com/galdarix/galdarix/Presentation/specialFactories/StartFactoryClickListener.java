/*
 * Handles the start button of the invited-factory screen by asking for confirmation before
 * anything is bought. YES hands control to ConfirmStartListener, which runs the funds and limit
 * checks and then the invite task, while No only closes the dialog.
 */
package com.galdarix.galdarix.Presentation.specialFactories;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.galdarix.galdarix.Manager.SpecialFactoriesManager;
import com.galdarix.galdarix.R;

public class StartFactoryClickListener implements View.OnClickListener {
        /**
         * Kept so that ConfirmStartListener can reach the fragment's ids, price, views and tasks
         * through this listener.
         */
        public final Fragment_New_Special_Factory fragment;
        public final SpecialFactoriesManager specialFactoriesManager;

        public StartFactoryClickListener(Fragment_New_Special_Factory fragment, SpecialFactoriesManager specialFactoriesManager) {
            this.fragment = fragment;
            this.specialFactoriesManager = specialFactoriesManager;
        }

        @Override
        public void onClick(View v) {
            new AlertDialog.Builder(fragment.getLifecycleActivity(), R.style.AlertDialogTheme)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(fragment.getString(R.string.SpecialFactory))
                    .setMessage(fragment.getString(R.string.SpecialFactoryStart))
                    .setPositiveButton(fragment.getString(R.string.YES), new ConfirmStartListener(StartFactoryClickListener.this))
                    .setNegativeButton(fragment.getString(R.string.No), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }).show();
        }
    }
