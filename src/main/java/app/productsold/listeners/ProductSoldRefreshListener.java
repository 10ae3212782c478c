/*
 * Reloads the products-sold ranking by showing the content's loader and then starting a new
 * LoadRankingTask with the application context and the "ACTION_FOR_INIT" argument.
 */
package app.productsold.listeners;

import android.view.View;

import com.galdarix.galdarix.Presentation.ProductSold.ProductSoldRankingContent;

public class ProductSoldRefreshListener implements View.OnClickListener
{
	final private ProductSoldRankingContent.ProductSoldRankingHolder holder;

	public ProductSoldRefreshListener(final ProductSoldRankingContent.ProductSoldRankingHolder holder)
	{
		this.holder=holder;
	}

	@Override
	public void onClick(View view)
	{
		// The loader is shown before the task starts, so it is already visible while the ranking
		// loads.
		this.holder.content.loader.ShowLoader(this.holder.content);
		this.holder.content.new LoadRankingTask(this.holder.content.getApplicationContext()).execute("ACTION_FOR_INIT");
	}
}
