/*
 * Closes the product detail screen when the toolbar's navigation button is tapped.
 */
package app.factories.dialog;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.galdarix.galdarix.Presentation.fabbriche.DettaglioFabbrica.ProductDetailActivity;

/*Set the back toolbar button behaviour for Product Dettail page*/
public class ProductDetailToolbarBackClickListener implements View.OnClickListener {
    /**
     * The activity whose onBackPressed runs on the tap; nothing here checks that it is still
     * showing.
     */
    public final ProductDetailActivity activity;
    public final Toolbar toolbar;

    public ProductDetailToolbarBackClickListener(ProductDetailActivity mActivity, Toolbar mToolbar) {
        activity = mActivity;
        toolbar = mToolbar;
    }
    /**
     * After one tap the toolbar's navigation listener is null, and nothing here sets it again.
     */
    @Override
    public void onClick(View view) {
        toolbar.setNavigationOnClickListener(null); // avoid double clicking
        activity.onBackPressed();

    }
}
