/*
 * Closes the dialog given at construction when the attached view is clicked; dismissing it is the
 * click's only effect.
 */
package app.otherplayer.listeners;

import android.app.Dialog;
import android.view.View;

import com.galdarix.galdarix.Presentation.classifica.Fragment_Other_Player;

public class ShieldDialogCancelListener implements View.OnClickListener
{
	private final Dialog dialog;

	public ShieldDialogCancelListener(final Fragment_Other_Player player, final Dialog dialog)
	{
		this.dialog=dialog;
	}

	@Override
	public void onClick(View view)
	{
		this.dialog.dismiss();
	}
}
