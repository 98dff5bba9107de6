/*
 * Wraps the app's stored settings in three kinds of storage. Some values persist in the private
 * preference file "MyPref", the password persists in an encrypted preference file, and many others
 * live only in fields of this instance and disappear with it. Each persistent setter opens an
 * editor, writes one key and commits synchronously; each getter reads that key back with a default
 * of "" or null. With a null context both file handles stay null, and every preference read or
 * write throws NullPointerException except getUser_JID and getEmergencyContact, which return null.
 * child_id is static, so every instance shares it.
 */
package com.bratador.astifleetmanagement.models;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CheckBox;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import com.taldavo.library.LoggerManager;

import java.io.IOException;
import java.security.GeneralSecurityException;

public class MyPreference {
    String school_name;
    String school_address;
    String school_logo;
    /**
     * Held only in memory; nothing here writes it to a preference file.
     */
    private String imagebae64;
    String participants_name;
    String participants_jid;
    String participants_id;
    private String username;
    private String phoneNumber;
    private String password;
    private String icon;
    private String user_JID;
    String type;
    private String student_name;
    private String student_id;
    private String user_ID;
    /**
     * Static, so a value set through one instance is visible through every other instance.
     */
    private static String child_id;
    String admin;
    private String student_jid;
    private String s_id;
    String group_name;
    String group_jid;
    String class_id;
    String _class;
    private String route_id;
    private CheckBox checkBox;
    Context context;
    /**
     * Null when the constructor receives a null context.
     */
    SharedPreferences myPrefs;
    // The password is kept apart, in an encrypted file, not in plain text in MyPref.
    SharedPreferences securePrefs;
    /**
     * One editor field is reused by all setters and replaced on each write, so it holds nothing
     * between calls.
     */
    SharedPreferences.Editor prefEditor;
    String emergencyContact;

    public MyPreference(Context context) {
        if (context != null) {
            this.context = context;
            myPrefs = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
            try {
                // The master key uses AES256-GCM. Preference names are encrypted with AES256-SIV,
                // which is deterministic so the same name always finds its entry, and values are
                // encrypted with AES256-GCM. A failure is only logged.
                securePrefs = EncryptedSharedPreferences.create(context, "MyPrefSecure",
                        new MasterKey.Builder(context).setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build(),
                        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
            } catch (GeneralSecurityException | IOException e) {
                LoggerManager.getInstance().logException(e);
            }
        }
    }

    public String getUsername() {
        // Returns "" when no username has been stored.
        return myPrefs.getString("username", "");
    }

    public void setUsername(String username) {
        this.username = username;
        prefEditor = myPrefs.edit();
        prefEditor.putString("username", username);
        // commit writes to disk on the calling thread before returning; its boolean result is not
        // checked.
        prefEditor.commit();
    }

    public String getPhoneNo() {

        return myPrefs.getString("phoneNumber", "");
    }

    public void setPhoneNo(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        prefEditor = myPrefs.edit();
        prefEditor.putString("phoneNumber", phoneNumber);
        prefEditor.commit();
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPassword() {
        // Reads only the encrypted file, with "" as the default.
        return securePrefs.getString("password", "");
    }

    public void setPassword(String password) {
        this.password = password;
        prefEditor = securePrefs.edit();
        prefEditor.putString("password", password);
        prefEditor.commit();
    }

    public String getType() {

        // Defaults to null rather than "", so callers must handle null.
        return myPrefs.getString("type", null);
    }

    public void setType(String type) {
        this.password = type;
        prefEditor = myPrefs.edit();
        prefEditor.putString("type", type);
        prefEditor.commit();
    }

    public String getUser_JID() {
        // This null check lets the method return null instead of throwing when the object was
        // built with a null context.
        if (myPrefs != null)
            return myPrefs.getString("userjid", null);
        else
            return null;
    }

    public void setUser_JID(String user_JID) {
        this.user_JID = user_JID;
        prefEditor = myPrefs.edit();
        prefEditor.putString("userjid", user_JID);
        prefEditor.commit();
    }

    public String getEmergencyContact() {
        if (myPrefs != null)
            return myPrefs.getString("emergencyContact", null);
        else
            return null;

    }

    public void setEmergencyContact(String emergencyContact) {
        this.emergencyContact = emergencyContact;
        prefEditor = myPrefs.edit();
        prefEditor.putString("emergencyContact", emergencyContact);
        prefEditor.commit();
    }

    public String getUser_ID() {
        return myPrefs.getString("user_id", null);
    }

    public void setUser_ID(String user_ID) {
        prefEditor = myPrefs.edit();
        prefEditor.putString("user_id", user_ID);
        prefEditor.commit();
    }

    /**
     * Memory only, unlike student_id, which is written to the preference file.
     */
    public String getStudent_name() {
        return student_name;
    }

    public void setStudent_name(String student_name) {
        this.student_name = student_name;
    }

    /**
     * Persists under "student_id", but getStudent_Id returns the separate in-memory s_id field,
     * not this key.
     */
    public void setStudent_id(String student_id) {
        this.student_id = student_id;
        prefEditor = myPrefs.edit();
        prefEditor.putString("student_id", student_id);
        prefEditor.commit();
    }

    public String getAdmin() {
        return this.admin;
    }

    public void setAdmin(String adminId) {
        this.admin = adminId;
    }

    public String getChild_id() {
        return child_id;
    }

    /**
     * Writes the static field, so the new id shows through every instance at once.
     */
    public void setChild_id(String childId) {
        MyPreference.child_id = childId;
    }

    public String getParticipants_name() {
        return this.participants_name;
    }

    public void setParticipants_name(String participants_name) {
        this.participants_name = participants_name;
    }

    public String getParticipants_jid() {
        return this.participants_jid;
    }

    public void setParticipants_jid(String participants_jid) {
        this.participants_jid = participants_jid;
    }

    public String getMentor_jid() {
        return myPrefs.getString("mentor_jid", null);
    }

    public void setMentor_jid(String mentor_jid) {
        prefEditor = myPrefs.edit();
        prefEditor.putString("mentor_jid", mentor_jid);
        prefEditor.commit();
    }

    public String getMentor_id() {
        return myPrefs.getString("mentor_id", null);
    }

    public void setMentor_id(String mentor_id) {
        prefEditor = myPrefs.edit();
        prefEditor.putString("mentor_id", mentor_id);
        prefEditor.commit();
    }

    public String getStudent_jid() {
        return this.student_jid;
    }

    public void setStudent_jid(String student_jid) {
        this.student_jid = student_jid;
    }

    public String getStudent_Id() {
        return this.s_id;
    }

    public void setStudent_Id(String student_id) {
        this.s_id = student_id;
    }

    public String getGroup_name() {
        return this.group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public String getGroup_jid() {
        return this.group_jid;
    }

    public void setGroup_jid(String group_jid) {
        this.group_jid = group_jid;
    }

    public String getClass_id() {
        return this.class_id;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public String get_class() {
        return this._class;
    }

    public void set_class(String _class) {
        this._class = _class;
    }

    public void setParticipants_id(String participants_id) {
        this.participants_id = participants_id;
    }


    /**
     * Defaults to true when "NOTIFICATION" has never been stored; no setter here writes that key.
     */
    public Boolean getNotification() {
        return myPrefs.getBoolean("NOTIFICATION", true);
    }

    public String getSchool_name() {
        return school_name;
    }

    public void setSchool_name(String school_name) {
        this.school_name = school_name;
    }

    public String getSchool_address() {
        return school_address;
    }

    public void setSchool_address(String school_address) {
        this.school_address = school_address;
    }

    public String getSchool_logo() {
        return school_logo;
    }

    public void setSchool_logo(String school_logo) {
        this.school_logo = school_logo;
    }

    public String getImagebae64() {
        return imagebae64;
    }

    public void setImagebae64(String schoolImageByte64) {
        this.imagebae64 = schoolImageByte64;
    }


    public void setStopId(String id) {
        prefEditor = myPrefs.edit();
        prefEditor.putString("stopId", id);
        prefEditor.commit();
        myPrefs.getString("stopId", "");
    }

    public String getStopId() {
        // Returns "" when no stop id has been stored.
        return myPrefs.getString("stopId", "");
    }
}
