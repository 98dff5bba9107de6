/*
 * Lists shuttle markers, each row showing the marker's start time and a direction icon. Rows whose
 * direction is "1" get a dedicated icon and text colour. Every other row is reset to the icon and
 * text colours captured from the freshly inflated layout in onCreateViewHolder, so a recycled row
 * does not keep the highlight of an earlier marker. The holder's views are set and read through
 * static accessors.
 */
package com.bratador.astifleetmanagement.view.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.models.MarkerDtls;
import com.bratador.astifleetmanagement.others.utils.Commonutils;

import java.util.List;

public class MetroShuttlesMarkerAdapter extends RecyclerView.Adapter<MetroShuttlesMarkerAdapter.ViewHolder> {
    private View inflatedView;
    private final Context context;
    private final List markers;

    public MetroShuttlesMarkerAdapter(Context context, List markers) {
        this.context = context;
        this.markers = markers;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView timeText;
        /**
         * Layout defaults saved before any bind, used to undo the direction highlight.
         */
        private Drawable defaultIcon;
        private ColorStateList defaultTextColors;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        static ImageView getIconView(ViewHolder holder) {
            return holder.iconView;
        }

        static TextView getTimeText(ViewHolder holder) {
            return holder.timeText;
        }

        static void setIconView(ViewHolder holder, ImageView iconView) {
            holder.iconView = iconView;
        }

        static void setTimeText(ViewHolder holder, TextView timeText) {
            holder.timeText = timeText;
        }
    }

    @Override
    public int getItemCount() {
        return this.markers.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // The start time is written when it is present, and cleared otherwise.
        if (!Commonutils.isNullObject(((MarkerDtls) this.markers.get(position)).getStartTime())) {
            ViewHolder.getTimeText(viewHolder).setText(((MarkerDtls) this.markers.get(position)).getStartTime());
        } else {
            ViewHolder.getTimeText(viewHolder).setText("");
        }
        // Direction is compared with "1" ignoring case; a direction that is null or empty falls to
        // the defaults.
        if (!Commonutils.isNullString(((MarkerDtls) this.markers.get(position)).getDirection()) && ((MarkerDtls) this.markers.get(position)).getDirection().equalsIgnoreCase("1")) {
            ViewHolder.getIconView(viewHolder).setImageResource(R.drawable.m0);
            ViewHolder.getTimeText(viewHolder).setTextColor(this.context.getResources().getColor(R.color.g));
        } else {
            ViewHolder.getIconView(viewHolder).setImageDrawable(viewHolder.defaultIcon);
            ViewHolder.getTimeText(viewHolder).setTextColor(viewHolder.defaultTextColors);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        inflatedView = LayoutInflater.from(this.context).inflate(R.layout.o3, null);
        ViewHolder viewHolder = new ViewHolder(inflatedView);
        ViewHolder.setTimeText(viewHolder, (TextView) inflatedView.findViewById(R.id.Uf));
        ViewHolder.setIconView(viewHolder, (ImageView) inflatedView.findViewById(R.id.z6));
        // Captured here, before the first bind, so they hold the layout's own values rather than
        // those of an earlier marker.
        viewHolder.defaultIcon = ViewHolder.getIconView(viewHolder).getDrawable();
        viewHolder.defaultTextColors = ViewHolder.getTimeText(viewHolder).getTextColors();
        inflatedView.setTag(viewHolder);
        return viewHolder;
    }
}
