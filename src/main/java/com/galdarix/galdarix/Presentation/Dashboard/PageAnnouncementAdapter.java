/*
 * Feeds a ViewPager with one page per announcement, showing its subject, message, an optional
 * action button and a type-based icon. instantiateItem inflates each page, adds it to the pager
 * and returns the page view itself as the key. isViewFromObject then matches pages by identity,
 * and destroyItem removes that same view.
 */
package com.galdarix.galdarix.Presentation.Dashboard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import app.listeners.dashboard.AnnouncementActionListener;
import app.listeners.dashboard.AnnouncementLinkListener;

import com.galdarix.galdarix.Model.Announcement;
import com.galdarix.galdarix.R;

import java.util.List;

public class PageAnnouncementAdapter extends PagerAdapter {

    public Context context;

    /**
     * Held by reference, so the page count follows later changes to this list. The pager only
     * picks them up after notifyDataSetChanged.
     */
    public List<Announcement> announcements;
    public LayoutInflater inflater;

    public PageAnnouncementAdapter(Context context, List<Announcement> announcements) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.announcements = announcements;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {

        return announcements.size();

    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {

        // Inflated without attaching so that the page is filled in first, then added to the
        // container by hand at the end.
        View myImageView = inflater.inflate(R.layout.item_announcement_tbk, view, false);

        final Announcement announcement = announcements.get(position);

        TextView tvTitle = (TextView) myImageView.findViewById(R.id.announcementTitle);
        TextView tvTxt = (TextView) myImageView.findViewById(R.id.txtAnnouncement);
        Button actionBtn = (Button) myImageView.findViewById(R.id.btnAnnouncementAction);

        ImageView img = (ImageView) myImageView.findViewById(R.id.icon_announcements);

        tvTitle.setText(announcement.getSubject());
        tvTxt.setText(announcement.getMessage());

        // Action -1 hides the button. 2 opens the announcement's link and 1 runs the generic
        // action. Any other value leaves the button visible with no click listener set here.
        if (announcement.getAction() == -1) {
            actionBtn.setVisibility(View.GONE);
        } else {
            actionBtn.setVisibility(View.VISIBLE);
            switch (announcement.getAction()) {
                case -1:
                    actionBtn.setVisibility(View.GONE);
                    break;

                case 2:
                    actionBtn.setVisibility(View.VISIBLE);
                    actionBtn.setOnClickListener(new AnnouncementLinkListener(this, announcement));
                    break;

                case 1:
                    actionBtn.setVisibility(View.VISIBLE);
                    actionBtn.setOnClickListener(new AnnouncementActionListener(this));
                    break;
            }
        }


        // Image types 0 to 3 each pick a drawable by resource name. Any other type, or a name not
        // found, leaves icon at 0.
        int icon = 0;
        if (announcement.getImageType() == 0) {
            icon = context.getResources().getIdentifier("icon_box_stellone", "drawable", context.getPackageName());
        } else if (announcement.getImageType() == 1) {
            icon = context.getResources().getIdentifier("event_daily1", "drawable", context.getPackageName());
        } else if (announcement.getImageType() == 2) {
            icon = context.getResources().getIdentifier("event_daily2", "drawable", context.getPackageName());
        } else if (announcement.getImageType() == 3) {
            icon = context.getResources().getIdentifier("event_daily3", "drawable", context.getPackageName());
        }

        // An icon of 0 gives a null drawable, which clears the image instead of reusing a stale
        // one.
        Drawable drawable = icon != 0 ? ContextCompat.getDrawable(context, icon) : null;
        img.setImageDrawable(drawable);

        view.addView(myImageView);
        return myImageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        // Correct because instantiateItem returns the page view itself as its key object.
        return view == object;

    }
}
