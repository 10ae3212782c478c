/*
 * Builds the whole layout in code: a vertical LinearLayout with a toolbar over a ListView, set as
 * the content view only after both are added. FAQManager supplies the entries. Each entry becomes
 * a map that SimpleAdapter binds to the two text lines of a stock list row.
 */
package com.galdarix.galdarix.Presentation.Dashboard;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.appcompat.widget.Toolbar;

import com.galdarix.galdarix.Manager.FAQManager;
import com.galdarix.galdarix.Model.FAQ;
import com.galdarix.galdarix.Presentation.StandardActivity;
import com.galdarix.galdarix.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.listeners.dashboard.FaqBackListener;

/**
 * FAQ list opened from the dashboard: each entry shows its subject over its answer.
 */
public class FAQActivity extends StandardActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);

        Toolbar toolbar = new Toolbar(this);
        toolbar.setTitle("FAQ");
        // The back arrow's taps are handed to FaqBackListener together with this activity.
        toolbar.setNavigationIcon(R.drawable.back_arrow);
        toolbar.setNavigationOnClickListener(new FaqBackListener(this));
        content.addView(toolbar);

        List<Map<String, String>> entries = new ArrayList<>();
        for (FAQ faq : FAQManager.get(this).getFAQ()) {
            Map<String, String> entry = new HashMap<>();
            // These keys must match the from array given to SimpleAdapter below; a key with no
            // value sets that text line to an empty string.
            entry.put("Subject", faq.getSubject());
            entry.put("Object", faq.getObject());
            entries.add(entry);
        }
        ListView listView = new ListView(this);
        // The from and to arrays pair by position, so Subject fills text1 and Object fills text2.
        // No FAQ entries gives an empty list.
        listView.setAdapter(new SimpleAdapter(this, entries, android.R.layout.simple_list_item_2,
                new String[]{"Subject", "Object"}, new int[]{android.R.id.text1, android.R.id.text2}));
        content.addView(listView);

        setContentView(content);
    }
}
