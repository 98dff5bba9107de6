/*
 * Binds a list of chat conversations to list rows, showing each message's text plus its reply-on
 * and reply-by values in a bubble placed on the left or right. getView recycles rows through a
 * ViewHolder kept in the row tag, then picks the side from two inputs: whether the conversation is
 * an employee reply and whether PreferenceHelper reports a manager login. With no manager login,
 * employee replies go right on the r0 drawable and other messages go left on H0; with a manager
 * login the two cases swap. Both alignment helpers rewrite every gravity and container rule on
 * each bind, so a recycled row never keeps the previous message's side.
 */
package com.bratador.astifleetmanagement.view.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.models.ChatMessage;
import com.bratador.astifleetmanagement.models.PreferenceHelper;

import java.util.List;

public class ChatAdapter extends BaseAdapter {

    /**
     * Used only to obtain the layout inflater system service in getView.
     */
    private Activity activity;
    /**
     * Read directly as passed, without copying; a null list is treated as empty by getCount and
     * getItem.
     */
    private final List<ChatMessage.Conversation> conversations;

    public ChatAdapter(Activity activity, List<ChatMessage.Conversation> conversations) {
        this.activity = activity;
        this.conversations = conversations;
    }

    @Override
    public int getCount() {
        // Returning 0 for a null list means the list view never asks getView for a row, so getView
        // can rely on getItem returning a conversation.
        return conversations != null ? conversations.size() : 0;
    }

    @Override
    public ChatMessage.Conversation getItem(int position) {
        return conversations != null ? this.conversations.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself, so ids shift when items are inserted or removed above
        // a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatMessage.Conversation conversation = getItem(position);
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewHolder holder;

        // A fresh row is inflated and its child lookups cached once; a recycled row reuses the
        // holder stored in its tag, which relies on every row of this adapter coming from the same
        // a2 layout.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.a2, null);
            holder = createViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // For example, an employee reply seen under a manager login goes to
        // setBubbleAlignmentReversed and lands on the left with H0, while the same reply seen
        // otherwise lands on the right with r0.
        boolean isEmployeeReply = conversation.getIsEmployeeReply();

        // Call the appropriate method based on login status
        if (PreferenceHelper.getInstance().getIsManagerLoggedIn()) {
            setBubbleAlignmentReversed(holder, isEmployeeReply);
        } else {
            setBubbleAlignment(holder, isEmployeeReply);
        }

        // Text is set after alignment on every bind, overwriting whatever a recycled row showed
        // before.
        holder.messageText.setText(conversation.getMessage());
        holder.replyOnText.setText(conversation.getReplyOn());
        holder.replyByText.setText(conversation.getReplyBy());

        return convertView;
    }

    /**
     * Looks up the five views once per inflated row; the casts require those ids to be TextView
     * and LinearLayout instances in the a2 layout.
     */
    private ViewHolder createViewHolder(View view) {
        ViewHolder holder = new ViewHolder();
        holder.messageText = (TextView) view.findViewById(R.id.Yi);
        holder.containerLayout = (LinearLayout) view.findViewById(R.id.w7);
        holder.bubbleLayout = (LinearLayout) view.findViewById(R.id.x7);
        holder.replyOnText = (TextView) view.findViewById(R.id.Wi);
        holder.replyByText = (TextView) view.findViewById(R.id.yf);
        return holder;
    }

    /**
     * Sets the bubble background and moves bubble, container and texts to one side: right for
     * employee replies, left otherwise. The LayoutParams casts require the bubble and text views
     * to sit inside a LinearLayout and the container inside a RelativeLayout.
     */
    private void setBubbleAlignment(ViewHolder holder, boolean isEmployeeReply) {
        if (isEmployeeReply) {
            holder.bubbleLayout.setBackgroundResource(R.drawable.r0);
            LinearLayout.LayoutParams bubbleParams = (LinearLayout.LayoutParams) holder.bubbleLayout.getLayoutParams();
            bubbleParams.gravity = Gravity.RIGHT;
            holder.bubbleLayout.setLayoutParams(bubbleParams);

            RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) holder.containerLayout.getLayoutParams();
            // addRule with 0 removes the opposite anchor first; a recycled row may still carry
            // ALIGN_PARENT_LEFT from an earlier bind, and with both anchors set the container
            // would be pinned to both edges.
            containerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            containerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            holder.containerLayout.setLayoutParams(containerParams);

            // Each text line gets the same gravity as the bubble so message, reply-by and reply-on
            // line up on the bubble's side.
            LinearLayout.LayoutParams messageParams = (LinearLayout.LayoutParams) holder.messageText.getLayoutParams();
            messageParams.gravity = Gravity.RIGHT;
            holder.messageText.setLayoutParams(messageParams);

            LinearLayout.LayoutParams replyByParams = (LinearLayout.LayoutParams) holder.replyByText.getLayoutParams();
            replyByParams.gravity = Gravity.RIGHT;
            holder.replyByText.setLayoutParams(replyByParams);

            LinearLayout.LayoutParams replyOnParams = (LinearLayout.LayoutParams) holder.replyOnText.getLayoutParams();
            replyOnParams.gravity = Gravity.RIGHT;
            holder.replyOnText.setLayoutParams(replyOnParams);
        } else {
            // Align as received message (left)
            holder.bubbleLayout.setBackgroundResource(R.drawable.H0);
            LinearLayout.LayoutParams bubbleParams = (LinearLayout.LayoutParams) holder.bubbleLayout.getLayoutParams();
            bubbleParams.gravity = Gravity.LEFT;
            holder.bubbleLayout.setLayoutParams(bubbleParams);

            RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) holder.containerLayout.getLayoutParams();
            containerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            containerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            holder.containerLayout.setLayoutParams(containerParams);

            LinearLayout.LayoutParams messageParams = (LinearLayout.LayoutParams) holder.messageText.getLayoutParams();
            messageParams.gravity = Gravity.LEFT;
            holder.messageText.setLayoutParams(messageParams);

            LinearLayout.LayoutParams replyByParams = (LinearLayout.LayoutParams) holder.replyByText.getLayoutParams();
            replyByParams.gravity = Gravity.LEFT;
            holder.replyByText.setLayoutParams(replyByParams);

            LinearLayout.LayoutParams replyOnParams = (LinearLayout.LayoutParams) holder.replyOnText.getLayoutParams();
            replyOnParams.gravity = Gravity.LEFT;
            holder.replyOnText.setLayoutParams(replyOnParams);
        }
    }

    /**
     * Mirror of setBubbleAlignment used under a manager login: employee replies go left with H0
     * and other messages go right with r0, with the same clearing of the opposite RelativeLayout
     * rule before adding the new one.
     */
    private void setBubbleAlignmentReversed(ViewHolder holder, boolean isEmployeeReply) {
        if (isEmployeeReply) {
            holder.bubbleLayout.setBackgroundResource(R.drawable.H0);
            LinearLayout.LayoutParams bubbleParams = (LinearLayout.LayoutParams) holder.bubbleLayout.getLayoutParams();
            bubbleParams.gravity = Gravity.LEFT;
            holder.bubbleLayout.setLayoutParams(bubbleParams);

            RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) holder.containerLayout.getLayoutParams();
            containerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            containerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            holder.containerLayout.setLayoutParams(containerParams);

            LinearLayout.LayoutParams messageParams = (LinearLayout.LayoutParams) holder.messageText.getLayoutParams();
            messageParams.gravity = Gravity.LEFT;
            holder.messageText.setLayoutParams(messageParams);

            LinearLayout.LayoutParams replyByParams = (LinearLayout.LayoutParams) holder.replyByText.getLayoutParams();
            replyByParams.gravity = Gravity.LEFT;
            holder.replyByText.setLayoutParams(replyByParams);

            LinearLayout.LayoutParams replyOnParams = (LinearLayout.LayoutParams) holder.replyOnText.getLayoutParams();
            replyOnParams.gravity = Gravity.LEFT;
            holder.replyOnText.setLayoutParams(replyOnParams);
        } else {
            holder.bubbleLayout.setBackgroundResource(R.drawable.r0);
            LinearLayout.LayoutParams bubbleParams = (LinearLayout.LayoutParams) holder.bubbleLayout.getLayoutParams();
            bubbleParams.gravity = Gravity.RIGHT;
            holder.bubbleLayout.setLayoutParams(bubbleParams);

            RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) holder.containerLayout.getLayoutParams();
            containerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            containerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            holder.containerLayout.setLayoutParams(containerParams);

            LinearLayout.LayoutParams messageParams = (LinearLayout.LayoutParams) holder.messageText.getLayoutParams();
            messageParams.gravity = Gravity.RIGHT;
            holder.messageText.setLayoutParams(messageParams);

            LinearLayout.LayoutParams replyByParams = (LinearLayout.LayoutParams) holder.replyByText.getLayoutParams();
            replyByParams.gravity = Gravity.RIGHT;
            holder.replyByText.setLayoutParams(replyByParams);

            LinearLayout.LayoutParams replyOnParams = (LinearLayout.LayoutParams) holder.replyOnText.getLayoutParams();
            replyOnParams.gravity = Gravity.RIGHT;
            holder.replyOnText.setLayoutParams(replyOnParams);
        }
    }


    /**
     * Caches the child views of one row so binding avoids repeated findViewById calls; one
     * instance lives in each row's tag.
     */
    private static class ViewHolder {
        public TextView messageText;
        public LinearLayout containerLayout;
        public LinearLayout bubbleLayout;
        public TextView replyOnText;
        public TextView replyByText;
    }
}
