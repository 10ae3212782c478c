/*
 * Shows an info popup about the products-sold bonus. It calls the static showInfoPopup on the
 * ranking content with the bonus title and hint strings. The content comes from the row holder and
 * supplies both the context and the strings.
 */
package app.productsold.listeners;

import android.view.View;

import com.galdarix.galdarix.Presentation.ProductSold.ProductSoldRankingContent;
import com.galdarix.galdarix.R;

public class ProductSoldBonusListener implements View.OnClickListener
{
	final private ProductSoldRankingContent.ProductSoldRankingHolder holder;

	public ProductSoldBonusListener(final ProductSoldRankingContent.ProductSoldRankingHolder holder)
	{
		this.holder=holder;
	}

	@Override
	public void onClick(View view)
	{
		ProductSoldRankingContent.showInfoPopup(this.holder.content,
		                            this.holder.content.getString(R.string.ProductsSoldBonus),
		                            this.holder.content.getString(R.string.ProductsSoldBonusHint));
	}
}
