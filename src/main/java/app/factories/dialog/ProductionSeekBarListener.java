/*
 * Keeps one product's production share in FactoryProductionActivity in step with its seek bar. On
 * every progress change, whether from the user or from code, it stores the new progress in
 * productsById under this listener's index. It then recomputes production for the product id read
 * from the seek bar's resource name and starts a ShowChangesTask.
 */
package app.factories.dialog;

import android.widget.SeekBar;

import app.helpers.Helpers;

import com.galdarix.galdarix.Presentation.fabbriche.DettaglioFabbrica.FactoryProductionActivity;

public class ProductionSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    private final FactoryProductionActivity activity;
    private final int index;

    public ProductionSeekBarListener(final FactoryProductionActivity activity, final int index){
        this.activity = activity;
        this.index = index;

    }
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int id = seekBar.getId();
        Helpers.logInt("seekbar id = ", id, FactoryProductionActivity.TAG_LOG);
        Helpers.logConcatenated("seekbar name = ", activity.getResources().getResourceName(id), FactoryProductionActivity.TAG_LOG);
        // the product id is the part of the resource name after its fixed prefix
        Integer productId = Integer.parseInt(activity.getResources().getResourceName(id).substring((activity.getPackageName() + ":id/seekProduction").length()));
        // productsById must hold an entry for index, or get returns null and the next line throws.
        FactoryProductionActivity.Products product =  activity.productsById.get(index);
        int oldProgress = product.getProgress();
        product.setProgress(progress);
        activity.productsById.put(index, product);

        activity.updateProductionFromSeekBar(productId);
        activity.new ShowChangesTask(activity.context).execute("ACTION_FOR_INIT");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {}
}
