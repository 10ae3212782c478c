/*
 * Handles a tap on a factory's sell control and picks which dialog, if any, to open. Nothing
 * happens until the assistant has been seen; then two queue lookups, one for the factory and one
 * for its store, can block the sale with an alert. Otherwise the factory state chooses the path:
 * state 0 opens the price-setting sell dialog or a hint, and state 1 opens either a contract
 * summary or the list of offers for the factory's deal. The sell dialog wires min and max price
 * shortcuts, a live currency label and the sell button to listeners of this package.
 */
package app.factories.dialog;

import android.app.Dialog;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.galdarix.DAO.DAOAssistant;
import com.galdarix.galdarix.DAO.DAOFactories;
import com.galdarix.galdarix.DAO.DAOQueue;
import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Manager.FactoriesManager;
import com.galdarix.galdarix.Manager.FactoryDealsManager;
import com.galdarix.galdarix.Model.Offer;
import com.galdarix.galdarix.Presentation.fabbriche.DettaglioFabbrica.Fabbrica_Generale_page;
import com.galdarix.galdarix.Presentation.fabbriche.DettaglioFabbrica.Fabbrica_Generale_page.LoadDataTask;
import com.galdarix.galdarix.Presentation.trading.CardOffersAdapter;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.Utilities.UtilitiesInternational;

import app.helpers.Helpers;

import java.util.List;

public class FactorySellClickListener implements View.OnClickListener{

    /**
     * Task holder whose page supplies the context, root view, factory id and server time that
     * every dialog built here reads.
     */
    public final LoadDataTask pageHolder;
    /**
     * Used only for a factory in state 0, where it decides between opening the sell dialog and
     * showing hint 6.
     */
    public final boolean sellable;

    public FactorySellClickListener(final LoadDataTask pageHolder, final boolean sellable) {
        this.pageHolder = pageHolder;
        this.sellable = sellable;
    }

    @Override
    public void onClick(View v) {

        //View the dialog only if they have already seen the first one
        DAOAssistant daoAssistant = DAOAssistant.get(this.pageHolder.page.context);
        // When AssistantSeen is false the method returns without any alert or dialog.
        if (daoAssistant.AssistantSeen()) {

            Cursor queueRow;
            final String titleText;
            DAOQueue daoQueue = DAOQueue.get(this.pageHolder.page.context);

            // A non-null cursor from this lookup blocks the sale: the alert is shown, the cursor
            // is closed and the click ends; a null cursor needs no closing.
            queueRow = daoQueue.getQueueMessagesUpgradeFactoryBusy(this.pageHolder.page.factoryId);

            if (queueRow != null)
            {
                titleText = this.pageHolder.page.context.getString(R.string.YouCannotSellFactoryBecauseUpgrade);
                UtilitiesInteraction.showAlert(this.pageHolder.page.rootView, titleText, false);
                queueRow.close();
                return;
            }

            // The store lookup repeats the same check with its own alert text, and both checks run
            // before the factory state is read.
            queueRow = daoQueue.getQueueMessagesUpgradeFactoryStoreBusy(this.pageHolder.page.factoryId);

            if (queueRow != null)
            {
                titleText = this.pageHolder.page.context.getString(R.string.YouCannotSellFactoryBecauseUpgradeStore);
                UtilitiesInteraction.showAlert(this.pageHolder.page.rootView, titleText, false);
                queueRow.close();
                return;
            }

            // gestisce l'azione in base allo stato della fabbrica

            DAOFactories daoFactory = DAOFactories.get(this.pageHolder.page.context);
            // State 0 leads to the sell flow and state 1 to the deal dialogs; any other state
            // falls through, so the click has no visible effect.
            int state = daoFactory.getFactoryState(this.pageHolder.page.factoryId);

            if (state == 0) {
                if (!sellable) {
                    Fabbrica_Generale_page.showHintDialog(this.pageHolder.page, 6);
                } else
                    showSellDialog();
            } else if (state == 1) {


                //recupera il tipo deal per vedere che distinzione fare tra deal offer e deal contratto
                Integer dealType = daoFactory.getDealType(this.pageHolder.page.factoryId);

                // Every deal type other than 3 gets the contract summary; for example, a dealType
                // of 1 opens the contract dialog, while 3 opens the offer list.
                if (dealType.intValue() != 3) {

                    showDealContractDialog();
                } else { // deal offerta

                    int IDDeal = daoFactory.getIDDeal(this.pageHolder.page.factoryId);

                    Helpers.logInt("Factory Performance checkFactoryDeal IDDeal ", IDDeal, Fabbrica_Generale_page.TAG);

                    // A deal id of 0 or less is only logged, and no dialog opens.
                    if (IDDeal > 0) {
                        showDealOfferDialog(IDDeal);
                    }
                }
            }
        }
    }

    /**
     * Builds the offer list for one deal: the title click goes to HideKeyboardDismissListener, the
     * offers come from FactoryDealsManager, and the dialog is shown through
     * Helpers.showDialogWithBackground.
     */
    private void showDealOfferDialog(final int IDDeal) {
        CardOffersAdapter adapter;
        HideKeyboardDismissListener hideKeyboardDismissListener;
        Dialog dialog;
        TextView title;
        TextView txtNoData;
        ListView listView;
        List<Offer> offers;

        dialog = new Dialog(this.pageHolder.page.context);
        title = (TextView) Helpers.setupDialogView(dialog, 0.85f, R.layout.popup_list, R.id.title);
        listView = (ListView) dialog.findViewById(R.id.list);

        title.setText(R.string.Offers);

        hideKeyboardDismissListener = new HideKeyboardDismissListener(this.pageHolder.page, dialog);
        title.setOnClickListener(hideKeyboardDismissListener);

        //controlla che esistano delle offerte da far vedere
        FactoryDealsManager factoryDealsManager = FactoryDealsManager.get(this.pageHolder.page.context);

        offers = factoryDealsManager.getOffers(IDDeal, false);

        // An empty offer list hides the list view and shows the no-results text with the
        // OffersEmpty message.
        if (offers.size() > 0) {
            adapter = new CardOffersAdapter(this.pageHolder.page.context, 0, offers);
            listView.setAdapter(adapter);
        } else {
            listView.setVisibility(View.GONE);
            txtNoData = (TextView) dialog.findViewById(R.id.noResults);
            txtNoData.setVisibility(View.VISIBLE);
            txtNoData.setText(this.pageHolder.page.context.getString(R.string.OffersEmpty));
        }

        Helpers.showDialogWithBackground(0, dialog.getWindow(), dialog);
    }

    /**
     * Read-only summary of a factory already on sale, showing its stored price as currency and its
     * expiry; a title click goes to CancelDialogClickListener.
     */
    private void showDealContractDialog() {

        TextView title;
        Dialog dialog;
        CancelDialogClickListener cancelDialogClickListener;

        dialog = new Dialog(this.pageHolder.page.context);
        title = (TextView) Helpers.setupDialogView(dialog, 0.85f, R.layout.popup_sell_factory_summary, R.id.title);
        title.setText(this.pageHolder.page.context.getString(R.string.OnSold));

        cancelDialogClickListener = new CancelDialogClickListener(pageHolder.page, dialog);
        title.setOnClickListener(cancelDialogClickListener);

        //rappresenta il prezzo di vendita
        TextView txtSell = (TextView) dialog.findViewById(R.id.txtPrezzoVendita);

        //rappresenta la durata del contratto di vendita
        TextView txtTempoVendita = (TextView) dialog.findViewById(R.id.txtFineVendita);

        FactoriesManager factoriesManager = FactoriesManager.get(this.pageHolder.page.context);

        DAOFactories daoFactories = DAOFactories.get(this.pageHolder.page.context);

        //recupero il prezzo di fabbrica
        String factoryPrice = daoFactories.getFactoryPrice(this.pageHolder.page.factoryId);

        // The stored price string is first put into plain decimal form, then passed to currency
        // formatting for the page's context.
        String strPrezzo = Utilities.formatDecimalNoEXPFactor(factoryPrice);

        //prezzo di vendita della fabbrica
        String price = UtilitiesInternational.getFormattedCurrency(this.pageHolder.page.context, strPrezzo);

        // The expiry text is computed by FactoriesManager from the page's serverDateTime.
        String soldExpire = factoriesManager.getFactoryExpire(this.pageHolder.page.factoryId, this.pageHolder.page.serverDateTime);

        txtSell.setText(price);
        txtTempoVendita.setText(soldExpire);

        Helpers.showDialogWithBackground(0, dialog.getWindow(), dialog);
    }

    /**
     * called to show dialog to sell factory
     */
    private void showSellDialog() {
        TextView title;

        TextView btnSellFactory;
        TextView txtFactoryMaxPrice;
        TextView txtMinPrice;
        TextView txtShowFactoryPrice;
        ImageView img_vendi_1;
        ImageView img_vendi_2;
        LinearLayout layoutPrezzoMin;
        LinearLayout layoutPrezzoMax;
        Dialog dialog;
        EditText txtFactoryPrice;
        String strMaxPrice;
        String strMinPrice;
        String currency;
        FactoriesManager factoriesManager;

        dialog = new Dialog(this.pageHolder.page.context);
        title = (TextView) Helpers.setupDialogView(dialog, 0.85f, R.layout.popup_sell_factory, R.id.title);
        btnSellFactory = (TextView) dialog.findViewById(R.id.btnSellFactory);
        txtFactoryPrice = (EditText) dialog.findViewById(R.id.txtFactoryPrice);

        img_vendi_1 = (ImageView) dialog.findViewById(R.id.img_vendi_1);
        img_vendi_2 = (ImageView) dialog.findViewById(R.id.img_vendi_2);
        txtFactoryMaxPrice = (TextView) dialog.findViewById(R.id.txtFactoryMaxPrice);
        txtMinPrice = (TextView) dialog.findViewById(R.id.txtFactoryMinPrice);
        txtShowFactoryPrice = (TextView) dialog.findViewById(R.id.txtShowFactoryPrice);
        layoutPrezzoMin = (LinearLayout) dialog.findViewById(R.id.contentPrezzoMin);
        layoutPrezzoMax = (LinearLayout) dialog.findViewById(R.id.contentPrezzoMax);

        //recupera il prezzo massimo di vendita fabbrica e lo salva
        factoriesManager = FactoriesManager.get(this.pageHolder.page.context);

        // Max and min are turned into strings once; the same strings feed both labels and all four
        // fill listeners, so the labels and the values copied into the field come from one read.
        strMaxPrice = String.valueOf(factoriesManager.getFactoryMaxPrice(this.pageHolder.page.factoryId));

        //recupera il prezzo minimo di vendita fabbrica e lo salva
        factoriesManager = FactoriesManager.get(this.pageHolder.page.context);

        strMinPrice = String.valueOf(factoriesManager.getFactoryMinPrice(this.pageHolder.page.factoryId));

        // The shown price starts as the currency format of "0 " and changes only once the price
        // field's text changes.
        currency = UtilitiesInternational.getFormattedCurrency(this.pageHolder.page.context, "0 ");
        txtFactoryMaxPrice.setText(Utilities.formatDecimalNoEXPFactor(strMaxPrice));
        txtMinPrice.setText(Utilities.formatDecimalNoEXPFactor(strMinPrice));

        txtShowFactoryPrice.setText(currency);

        title.setText(R.string.SellFactory);

        // Tapping the title hides the keyboard and dismisses the dialog.
        title.setOnClickListener(new SellPopupCloseListener(pageHolder.page, dialog));

        // Each price row and its arrow image copy the same price into the field, so both taps have
        // the same effect; the text change then updates the currency label through
        // PriceFormatWatcher.
        layoutPrezzoMax.setOnClickListener(new MaxPriceFillListener(pageHolder.page, strMaxPrice, txtFactoryPrice));

        img_vendi_1.setOnClickListener(new MaxPriceArrowListener(pageHolder.page, strMaxPrice, txtFactoryPrice));

        layoutPrezzoMin.setOnClickListener(new MinPriceFillListener(pageHolder.page, strMinPrice, txtFactoryPrice));

        img_vendi_2.setOnClickListener(new MinPriceArrowListener(pageHolder.page, strMinPrice, txtFactoryPrice));

        //when user writes in the textbox, we'll load the cooresponding value as currency
        txtFactoryPrice.addTextChangedListener(new PriceFormatWatcher(pageHolder.page, txtShowFactoryPrice));

        //quando si preme il bottone vendi, viene fatta partire la vendita della fabbrica
        btnSellFactory.setOnClickListener(new SellFactoryClickListener(pageHolder.page, dialog, btnSellFactory, txtFactoryPrice));

        // Unlike the two deal dialogs, this one is shown with a plain dialog.show() rather than
        // Helpers.showDialogWithBackground.
        dialog.show();
    }
}
