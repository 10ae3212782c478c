/*
 * Closes the dialog given at construction when the attached view is clicked. The ranking content
 * is held alongside it, but dismissing the dialog is the click's only effect.
 */
package app.productsold.listeners;

import android.app.Dialog;
import android.view.View;

import com.galdarix.galdarix.Presentation.ProductSold.ProductSoldRankingContent;

public class ProductSoldDismissListener implements View.OnClickListener
{
	private final Dialog                  dialog;
	private final ProductSoldRankingContent content;

	public ProductSoldDismissListener(final ProductSoldRankingContent content, final Dialog dialog)
	{
		this.content=content;
		this.dialog=dialog;
	}

	@Override
	public void onClick(View view)
	{
		this.dialog.dismiss();
	}
}
