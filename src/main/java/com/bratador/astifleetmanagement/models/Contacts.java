/*
 * Plain data holder for one contact: name, ids, version number, phone, JID, email, image path,
 * profile image, status and a flag for a new image. Values are stored exactly as given, with no
 * checks.
 */
package com.bratador.astifleetmanagement.models;

public class Contacts {
    private String Name;
    private String Id;
    private String Addressbook_Id;
    private String VersionNumber;
    private String phoneNumber;
    private String JID;
    private String ImagePath;
    private String Status;
    private String profileImage;
    /**
     * False until setHasNewImage is called.
     */
    private boolean hasNewImage;
    private String Email;


    public boolean isHasNewImage() {
        return hasNewImage;
    }

    public void setHasNewImage(boolean hasNewImage) {
        this.hasNewImage = hasNewImage;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getVersionNumber() {
        return VersionNumber;
    }

    /**
     * Takes any Object and casts it to String, so null is stored as null and a non-String value
     * such as an Integer throws ClassCastException.
     */
    public void setVersionNumber(Object versionNumber) {
        VersionNumber = (String) versionNumber;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getAddressbook_Id() {
        return Addressbook_Id;
    }

    public void setAddressbook_Id(String addressbook_Id) {
        Addressbook_Id = addressbook_Id;
    }

    public String getJID() {
        return JID;
    }

    public void setJID(String JID) {
        this.JID = JID;
    }

    public String getImagePath() {
        return ImagePath;
    }

    public void setImagePath(String imagePath) {
        ImagePath = imagePath;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }
}
