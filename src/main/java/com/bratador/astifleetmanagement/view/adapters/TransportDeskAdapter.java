/*
 * Feeds an ExpandableListView with help-desk contacts grouped under String titles. childMap maps
 * each title in groups to a List of TransportDeskPojo. Child rows show a person's name with an
 * optional phone number and email, each hidden when Commonutils.isMeaningful rejects it. Tapping a
 * number places a call through CallUtilityManager after stripping dashes and spaces. Tapping an
 * email opens a chooser for a mailto intent. Group rows switch between expanded and collapsed
 * indicator icons.
 */
package com.bratador.astifleetmanagement.view.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.managers.CallUtilityManager;
import com.bratador.astifleetmanagement.models.TransportDeskPojo;
import com.bratador.astifleetmanagement.others.utils.Commonutils;

import java.util.HashMap;
import java.util.List;

public class TransportDeskAdapter extends BaseExpandableListAdapter {
    private FragmentActivity activity;
    /**
     * Every title in groups must be a key here that maps to a List; getChild and getChildrenCount
     * index into that list directly.
     */
    HashMap childMap;
    List groups;
    public TransportDeskAdapter(FragmentActivity activity, HashMap childHeaderMap, List dataHeader) {
        this.activity=activity;
        this.childMap = childHeaderMap;
        this.groups = dataHeader;
    }

    private void dialPhone(String mobile) {

        // Dashes are removed, then all spaces; for example "98-76 54 321" becomes "987654321"
        // before the call is placed.
        String tempMobile = mobile.replace("-", "");
        String mobileNumber = tempMobile.trim().replace(" ", "").trim();
        CallUtilityManager.placeCall(activity, mobileNumber);

    }

    private void sendEmail(String mail) {
        // ACTION_SENDTO with a mailto: URI limits the chooser to apps that handle sending mail to
        // that address.
        Uri uri = Uri.parse("mailto:"+mail);
        Intent intent = new Intent(Intent.ACTION_SENDTO,uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(Intent.createChooser(intent,"Send Email"));
    }


    private void callHelpDesk(TransportDeskPojo item, View view){
        dialPhone(item.getHelpDeskNumber());
    }

    private void emailHelpDesk(TransportDeskPojo item,View view){
        sendEmail(item.getHelpDeskMail());
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        // The group title at groupPosition is the map key; for example, with groups ["IT"],
        // getChild(0, 1) returns the second entry of childMap.get("IT").
        return ((List)childMap.get(groups.get(groupPosition))).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {

        // Ids are only positions within a group, so they repeat across groups; hasStableIds
        // reports false to match.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        TransportDeskPojo  deskPojo = (TransportDeskPojo) getChild(groupPosition, childPosition);

        // convertView is inflated only when null, so every visibility, text and listener below is
        // set again on each call for a reused view.
        if (convertView == null) {
            LayoutInflater  inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.transport_desk_content, null);
        }

        AppCompatTextView namesView = convertView
                .findViewById(R.id.tv_help_desk_person);
        AppCompatTextView contactsView = convertView
                .findViewById(R.id.tv_help_desk_number);
        AppCompatTextView mailsView = convertView
                .findViewById(R.id.tv_help_desk_mail);
        LinearLayout contactLayout = convertView.findViewById(R.id.ll_help_desk_number);
        LinearLayout  mailsLayout =convertView.findViewById(R.id.ll_help_desk_mail);

        // The Roboto typeface is loaded from the app assets on each child bind.
        Typeface  typeface = Typeface.createFromAsset(activity.getResources().getAssets(),
                "Roboto-Regular.ttf");
        namesView.setTypeface(typeface);
        namesView.setText(deskPojo.getHelpDeskPerson());
        // The whole number row is hidden when the number is rejected; when shown, the click
        // handler captures this bind's deskPojo.
        if (Commonutils.isMeaningful(deskPojo.getHelpDeskNumber())) {
            contactLayout.setVisibility(View.VISIBLE);
            contactsView.setTypeface(typeface);
            contactsView.setText(deskPojo.getHelpDeskNumber());
            contactsView.setOnClickListener(v -> callHelpDesk(deskPojo,v));
        } else {
            contactLayout.setVisibility(View.GONE);
        }
        // Handled like the number: the mail row is shown with a mail handler only when
        // isMeaningful accepts the address.
        if (Commonutils.isMeaningful(deskPojo.getHelpDeskMail())) {
            mailsView.setTypeface(typeface);
            mailsLayout.setVisibility(View.VISIBLE);
            mailsView.setText(deskPojo.getHelpDeskMail());
            mailsView.setOnClickListener(v -> {
            emailHelpDesk(deskPojo,v);
            });

        } else {
            mailsLayout.setVisibility(View.GONE);
        }




        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // Like getChild, this assumes the group's title has a List in childMap.
        return ((List)childMap.get(groups.get(groupPosition))).size();
    }

    @Override
    public Object getGroup(int groupPosition) {

        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {

        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {

        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        // Group entries must be Strings, since the title is cast directly.
        String headerTitle = (String) getGroup(groupPosition);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.transport_desk_group, null);
        }

        AppCompatTextView deptView = (AppCompatTextView)convertView.findViewById(R.id.tv_desk_group);
        deptView.setText(headerTitle);
        deptView.setTypeface(Typeface.createFromAsset(activity.getResources().getAssets(), "Roboto-Regular.ttf"));

        ImageView imgView = (ImageView)convertView.findViewById(R.id.iv_group_indicator);

        // The ExpandableListView passes the current state in isExpanded, so the icon is chosen
        // again on every redraw.
        if (isExpanded) {
            imgView.setImageResource(R.drawable.ic_group_expanded);
        } else {
            imgView.setImageResource(R.drawable.ic_group_collapsed);
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {

        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {

        // Returning true lets child rows be selected and clicked, which the number and mail
        // handlers need.
        return true;
    }
}
