/*
 * Shows a conversation of replies. Each row is either a user message or an admin message, chosen
 * by the reply's admin flag. One row layout holds both layouts, and binding shows one and hides
 * the other. The ViewHolder is an inner class so it can reach the adapter's context. It uses that
 * context to load the font it applies to all six text views.
 */
package com.bratador.astifleetmanagement.view.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.models.Reply;

import java.util.ArrayList;

public class ReplyHistoryAdapter extends RecyclerView.Adapter<ReplyHistoryAdapter.ViewHolder>{
    /**
     * A raw list whose elements must be Reply objects. getItemCount reads it without a null check,
     * so it must not be null.
     */
    ArrayList replies;
    Context context;

    public ReplyHistoryAdapter(ArrayList replies, Context context) {
        this.replies = replies;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return replies.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The flag is read at the binding adapter position, while the texts below use the position
        // argument. Both refer to the row being bound.
        if(!((Reply)replies.get(holder.getBindingAdapterPosition())).isAdminReplied())
        {
            // Both layouts get a visibility on every bind, so a recycled row never shows the other
            // side's layout from its earlier reply.
            holder.userLayout.setVisibility(View.VISIBLE);
            holder.adminLayout.setVisibility(View.GONE);
            holder.userNameText.setText(((Reply)replies.get(position)).getName());
            holder.userPostedOnText.setText(((Reply)replies.get(position)).getPostedOn());
            holder.userMessageText.setText(((Reply)replies.get(position)).getMessage());
        }
        else
        {
            // An admin reply fills the admin views. The user views keep whatever text they last
            // held but stay hidden.
            holder.adminLayout.setVisibility(View.VISIBLE);
            holder.userLayout.setVisibility(View.GONE);
            holder.adminNameText.setText(((Reply)replies.get(position)).getName());
            holder.adminPostedOnText.setText(((Reply)replies.get(position)).getPostedOn());
            holder.adminMessageText.setText(((Reply)replies.get(position)).getMessage());
        }
    }

    @Override
    public ReplyHistoryAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(parent.getContext())
                .inflate(R.layout.d3,parent,false);
        return new ReplyHistoryAdapter.ViewHolder(v);
    }


    /**
     * Not static, so each holder keeps a reference to its adapter and can use the adapter's
     * context for the font asset.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout userLayout,adminLayout;

        AppCompatTextView userNameText,userPostedOnText,userMessageText;
        AppCompatTextView adminNameText,adminPostedOnText,adminMessageText;

        public ViewHolder(View itemView) {
            super(itemView);
            userLayout=itemView.findViewById(R.id.i2);
            adminLayout=itemView.findViewById(R.id.h2);
            userNameText=itemView.findViewById(R.id.D0);
            userPostedOnText=itemView.findViewById(R.id.k2);
            userMessageText=itemView.findViewById(R.id.p2);
            adminNameText=itemView.findViewById(R.id.p);
            adminPostedOnText=itemView.findViewById(R.id.q);
            adminMessageText=itemView.findViewById(R.id.r);

            // The font file is read from assets each time a holder is created, so its name must
            // match a file in the app's assets folder. If it does not, createFromAsset fails and
            // the holder cannot be built.
            Typeface typeFace=Typeface.createFromAsset(context.getResources().getAssets(),"Roboto-Regular.ttf");
            userNameText.setTypeface(typeFace);
            userPostedOnText.setTypeface(typeFace);
            userMessageText.setTypeface(typeFace);
            adminNameText.setTypeface(typeFace);
            adminPostedOnText.setTypeface(typeFace);
            adminMessageText.setTypeface(typeFace);
        }
        }
}
