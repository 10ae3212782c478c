/*
 * Opens the KPI detail view for a tapped talent row. It reads the Kpi at that position from the
 * supplied list and puts the KPI's index and a formatted value into a Bundle. It then passes the
 * Bundle to the fragment's mListener under the talent indicator title.
 */
package app.ui.talent;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.galdarix.galdarix.Model.Kpi;
import com.galdarix.galdarix.Presentation.talento.Fragment_talent_content;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;

import java.util.List;

public class KpiItemClickListener implements AdapterView.OnItemClickListener {
    public final Fragment_talent_content fragment;
    public final List kpiList;

    public KpiItemClickListener(Fragment_talent_content fragment, List kpiList) {
        this.fragment = fragment;
        this.kpiList = kpiList;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row position 7 opens nothing.
        if (position == 7)
            return;
        Kpi item = (Kpi) this.kpiList.get(position);
        Bundle bundle = new Bundle();
        bundle.putInt("KPI", item.getIndex());
        String value = item.getKPIValue();
        // A null KPI value becomes "0", so the value passed to the formatter below is never null.
        if (value == null)
            value = "0";
        // Values containing "%" are passed on as they are, and all other values go through
        // formatDecimalNoEXPFactor.
        if (!value.contains("%"))
            value = Utilities.formatDecimalNoEXPFactor(value);
        bundle.putString("Value", value);
        this.fragment.mListener.onFragmentKPIDetailInteraction(this.fragment.getString(R.string.TALENTINDICATOR), bundle);
    }
}
