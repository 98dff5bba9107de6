/*
 * Holds the string names that broadcasts use for intent actions, so that senders and receivers
 * match on the same text. Each value is only a unique label, compared exactly as written. Const
 * groups two extra key names.
 */
package com.bratador.astifleetmanagement.others.broadcasts;

public class BroadcastActionFilters {

    /**
     * The static final strings are compile-time constants, so using classes copy them in at
     * compile time.
     */
    public static final String ACTION_NETWORK_STATUS_CHANGED = "Teenager:network";
    public static final String ACTION_NETWORK_STATUS_CONNECTED = "Teenager:network:connected";
    public static final String PRESENCE_CHANGED = "Teenager:presence";

    /**
     * These are static but not final, so any code can reassign them at runtime, and every sender
     * and receiver then sees the new value.
     */
    public static String ChatsAction = "Teenager:Chats";
    public static String GroupContactsAction = "Teenager:GroupContactsAction";
    public static String ContactsAction = "Teenager:Contacts2";
    public static String ContactsUpdationAction = "Teenager:ContactsUpdation";
    public static String ForwardChatsAction = "Teenager:ForwardChats";
    public static String TrendsAction = "Teenager:Trends";
    public static String LoginAction = "Teenager:Login";

    public static final String messageIntent = "Teenager:Message";
    public static final String forwardMessageIntent = "Teenager:ForwardMessage";
    public static final String enableChatIntent = "Teenager:ChatEnable";
    public static final String FILE_UPLOADED = "Teenager:fileuploaded";
    public static final String FILE_UPLOADED_FAILED = "Teenager:fileuploaded_failed";
    public static final String ADD_CONTACT = "Teenager:addContact";
    public static final String syncCompleteIntent = "Teenager:SyncCompleted";
    public static final String progressIntent = "Teenager:progressIntent";
    /**
     * Const is an inner class, but its static final String constants can still be read as
     * BroadcastActionFilters.Const.id without an instance.
     */
    public class Const {
        public static final String id = "id";
        public static final String progress = "progress";
    }
}
