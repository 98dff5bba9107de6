/*
 * Lists support queries newest first, showing each one's time, date, type, message and an
 * attachment icon. The constructor sorts the caller's list in place once with compareByDate; later
 * changes to that list are not re-sorted. Tapping a row opens the reply history for that query's
 * request id. Tapping the attachment area hands the query's attachment URLs to the click listener,
 * at most once per second.
 */
package com.bratador.astifleetmanagement.view.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.FragmentActivity;

import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.ItemViewOnClickListener;
import com.bratador.astifleetmanagement.models.QueryData;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.view.activities.ReplyHistoryActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.io.FilenameUtils;

public class QueryAdapter extends BaseAdapter {

    FragmentActivity activity;
    List queries;
    LayoutInflater inflater;
    ItemViewOnClickListener clickListener;
    /**
     * Time of the last accepted attachment tap, in milliseconds of elapsed time since boot; starts
     * at 0.
     */
    private long lastClickTime;

    public QueryAdapter(FragmentActivity activity, List queries, ItemViewOnClickListener clickListener) {
        this.activity = activity;
        this.queries = queries;
        this.clickListener = clickListener;
        // Collections.sort reorders the list that was passed in, so the caller's list ends up in
        // the same order as the rows.
        Collections.sort(queries, (Comparator<QueryData>) (o, t1) -> compareByDate(o, t1));
    }

    /**
     * Starts ReplyHistoryActivity with request code 125, so the result comes back to the
     * activity's onActivityResult. The id is passed as a string under "requestid".
     */
    private void openReplyHistory(int position, View v) {
        int requestId = ((QueryData) queries.get(position)).getRequestId();

        Intent intent = new Intent(activity, ReplyHistoryActivity.class);
        intent.putExtra("requestid", String.valueOf(requestId));
        activity.startActivityForResult(intent, 125);
    }

    private void downloadAttachments(int position, View v) {
        // Drops taps that come within 1000 ms of the last accepted one. elapsedRealtime does not
        // jump when the wall clock is changed.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        // The time is recorded before the connectivity check, so a tap with no connection also
        // starts a new one-second window.
        lastClickTime = SystemClock.elapsedRealtime();
        //download method
        if (Commonutils.isInternetConnected()) {
            // A null or empty URL list does nothing and shows no message. The message is shown
            // even when no listener is set.
            if (!Commonutils.isNullObject(((QueryData) queries.get(position)).getAttachmentURLs())){
                if (((QueryData) queries.get(position)).getAttachmentURLs().size() > 0){
                    if (clickListener != null)
                        clickListener.onClickItemView(((QueryData) queries.get(position)).getAttachmentURLs());
                    Commonutils.showMessage("Attachment files are downloading", activity);
                }
            }

        } else {
            Commonutils.showMessage("Failed to download attachment due to internet connectivity", activity);
        }
    }

    /**
     * Orders newest first (d2 vs d1). Items whose date fails to parse go after all dated items and
     * keep their relative order under the stable sort.
     */
    private static int compareByDate(QueryData o, QueryData t1) {
        Date d1 = parseDate(o.getDate());
        Date d2 = parseDate(t1.getDate());
        if (d1 == null || d2 == null) {
            // Worked case: d1 null and d2 set gives Boolean.compare(true, false) = 1, so o sorts
            // after t1; both null gives 0.
            return Boolean.compare(d1 == null, d2 == null);
        }
        // The arguments are swapped to put newest first: if o is older, d2.compareTo(d1) is
        // positive and o moves after t1.
        return d2.compareTo(d1);
    }

    /**
     * Returns null for any parse failure, including a null or badly formatted string; the error is
     * logged, not thrown.
     */
    private static Date parseDate(String date) {
        DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH);
        try {
            return dateFormat.parse(date);
        } catch (Exception ex) {
            LoggerManager.getInstance().logException(ex);
        }
        return null;
    }

    /**
     * Picks a drawable by file extension, compared in lower case with contains, checked in the
     * order pdf, image types, txt, xlsx. Example: "scan.PNG" gives the extension "PNG", which
     * lower-cases to contain "png", so s0 is returned. A name with no extension or an unknown one
     * falls through to U.
     */
    public int getAttachmentIcon(String attachmentText){
        String imageType = FilenameUtils.getExtension(attachmentText);
        if (Commonutils.isMeaningful(imageType)){
            if (imageType.toLowerCase().contains("pdf")){
                return R.drawable.J0;
            }else if (imageType.toLowerCase().contains("jpg") || imageType.toLowerCase().contains("jpeg") || imageType.toLowerCase().contains("png")){
                return R.drawable.s0;
            }else if (imageType.toLowerCase().contains("txt")){
                return R.drawable.k1;
            }else if (imageType.toLowerCase().contains("xlsx")){
                return R.drawable.F;
            }
        }
        return R.drawable.U;
    }

    @Override
    public int getCount() {
        return queries.size();
    }

    @Override
    public Object getItem(int position) {
        return queries.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // This holder is only a placeholder. It is replaced by the one stored in the view's tag
        // below, which for a recycled view is the holder built when that view was inflated.
        ViewHolder holder = new ViewHolder();
        if (inflater == null)
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (view == null) {
            view = inflater.inflate(R.layout.U2, null);
            holder.rowLayout=view.findViewById(R.id.g2);
            holder.attachmentLayout=  view.findViewById(R.id.ga);
            holder.attachmentIcon = view.findViewById(R.id.fa);
            holder.dateText = view.findViewById(R.id.E7);
            holder.typeText = view.findViewById(R.id.ea);
            holder.messageText = view.findViewById(R.id.ca);
            holder.timeText = view.findViewById(R.id.da);
            view.setTag(holder);
        }

        holder = (ViewHolder) view.getTag();
        try {
            // Parses the stored date and formats its time as HH:mm with zero padding (hour 9,
            // minute 5 gives "09:05"). It then reuses the same formatter with the pattern dd MMM
            // yyyy for the date text.
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH);
            Date date =dateFormat.parse(((QueryData) queries.get(position)).getDate());
            Calendar cal=  Calendar.getInstance();
            cal.setTime(date);
            String rideTime=String.format("%02d:%02d",cal.get(Calendar.HOUR_OF_DAY),cal.get(Calendar.MINUTE));
            holder.timeText.setText(rideTime);
            dateFormat.applyPattern("dd MMM yyyy");
            holder.typeText.setText(((QueryData) queries.get(position)).getType());
            holder.messageText.setText(((QueryData) queries.get(position)).gettext());
            holder.dateText.setText(dateFormat.format(date));
        } catch (Exception e1) {
            LoggerManager.getInstance().logException(e1);
            holder.dateText.setText(((QueryData) queries.get(position)).getDate());
            holder.typeText.setText(((QueryData) queries.get(position)).getType());
            holder.messageText.setText(((QueryData)queries.get(position)).gettext());
        }
        if (Commonutils.isNotEmpty(((QueryData)queries.get(position)).getAttachmentURLs())){
            // One attachment gets an icon for its extension; more than one gets the s0 icon.
            if (((QueryData)queries.get(position)).getAttachmentURLs().size()==1){
                int iconId = getAttachmentIcon(((QueryData)queries.get(position)).getAttachmentURLs().get(0));
                holder.attachmentIcon.setImageDrawable(AppCompatResources.getDrawable(activity, iconId));
            }else {
                holder.attachmentIcon.setImageDrawable(AppCompatResources.getDrawable(activity, R.drawable.s0));
            }
            holder.attachmentLayout.setVisibility(View.VISIBLE);
        }else {
            holder.attachmentLayout.setVisibility(View.GONE);
        }
        // Listeners are bound again on every call, so recycled rows act on the position they now
        // show.
        holder.rowLayout.setOnClickListener(v -> openReplyHistory(position, v));
        holder.attachmentLayout.setOnClickListener(v -> downloadAttachments(position, v));
        return view;
    }


    /**
     * Caches a row's child views so findViewById runs only when the row is first inflated.
     */
    private class ViewHolder {
        TextView dateText;
        TextView typeText;
        TextView messageText;
        TextView timeText;
        View rowLayout;
        LinearLayout attachmentLayout;
        ImageView attachmentIcon;
    }

}
