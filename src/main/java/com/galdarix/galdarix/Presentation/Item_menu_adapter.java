package com.galdarix.galdarix.Presentation;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdarix.galdarix.DAO.DAOChallengesResult;
import com.galdarix.galdarix.DAO.DAONotices;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.R;

import app.helpers.Helpers;

import java.util.ArrayList;

/**
 * Each item Bundle needs "tit", which is used both as the row title and as the name passed to the
 * click listener. It also needs "icon" as a drawable resource id, and may have a boolean
 * "hasSeparatorAfter".
 */
public class Item_menu_adapter extends RecyclerView.Adapter<Item_menu_adapter.ViewHolder> implements View.OnClickListener {
    public static final String TAG = Item_menu_adapter.class.getSimpleName();
    public ArrayList<Bundle> items;
    public Item_menu_adapter.OnItemClickListener onItemClickListener;
    public Context context;
    public View itemView;

    public Item_menu_adapter(ArrayList<Bundle> items) {
        this.items = items;
    }

    public void addItem(int position, Bundle item) {
        items.add(position, item);
        notifyItemInserted(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }

    public void setOnItemClickListener(final Item_menu_adapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Bundle item = items.get(position);
        holder.title.setText(item.getString("tit"));
        // A missing "icon" key reads as 0. That is not a resource, so getDrawable throws.
        Drawable drawable =holder.itemView.getResources().getDrawable(item.getInt("icon"),null);

        if(item.containsKey("hasSeparatorAfter") && item.getBoolean("hasSeparatorAfter"))
            holder.separator.setVisibility(View.VISIBLE);
        else
            holder.separator.setVisibility(View.GONE);

        holder.image.setImageDrawable(drawable);

        // This replaces the listener set in onCreateViewHolder, so the adapter's own onClick never
        // runs for bound rows. setOnItemClickListener must be called before any row can be tapped.
        // The title reported is the one captured at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemMenuClicked(v, item.getString("tit"));
            }
        });

        // Aplicamos el numero de challenges result
        Log.d(TAG, "UpdateCounters start");
        TextView txtCount = holder.itemView.findViewById(R.id.txtCount);
        int nNoty;
        // Badges belong to row positions 1 and 5, not to particular items. Inserting or removing
        // rows above them moves the badge onto a different entry.
        if(position == 1) {
            Context ctxt = context;
            int count = DAOChallengesResult
                    .get(ctxt)
                    .getChallengesResultNotSeen(DAOUsers.get(ctxt).getActiveServer());
            Helpers.logInt("updateCounters count ", count, TAG);
            if (count > 0) {
                // Counts above 99 are capped for display, so 150 shows "99+" and 42 shows "42".
                if (count > 99) txtCount.setText("99+");
                else txtCount.setText(String.valueOf(count));
            } else
                txtCount.setVisibility(View.GONE);
        }
        else if(position == 5) {
            nNoty = DAONotices
                    .get(context)
                    .getNotificationNeverSeenCount(DAOUsers.get(context).getActiveServer());
            if (nNoty > 0) {
                if (nNoty > 99) txtCount.setText("99+");
                else txtCount.setText(String.valueOf(nNoty));
            } else
                txtCount.setVisibility(View.GONE);
        }
        else
            txtCount.setVisibility(View.GONE);
    }

    @Override
    public Item_menu_adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is taken here. Binding depends on it, which works because RecyclerView
        // always creates a holder before binding it. itemView keeps only the most recently
        // inflated row.
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu, parent, false);
        itemView.setOnClickListener(this);
        context = itemView.getContext();
        return new Item_menu_adapter.ViewHolder(itemView);
    }

    @Override
    public void onClick(View v) {

    }

    public interface OnItemClickListener {
        void onItemMenuClicked(View view, String menu);
    };

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView title;
        public View separator;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            image = itemView.findViewById(R.id.image);
            separator = itemView.findViewById(R.id.separator);
        }

    }
}
