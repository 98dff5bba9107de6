/*
 * Holds one help-desk contact: phone number, person and mail, each a String stored and returned
 * unchanged.
 */
package com.bratador.astifleetmanagement.models;

public class TransportDeskPojo {
    private String HelpDeskNumber;
    private String HelpDeskPerson;
    private String HelpDeskMail;

    /**
     * Leaves all three fields null until the setters run.
     */
    public TransportDeskPojo() {
    }

    public String getHelpDeskMail() {
        return HelpDeskMail;
    }

    public String getHelpDeskNumber() {
        return HelpDeskNumber;
    }

    public String getHelpDeskPerson() {
        return HelpDeskPerson;
    }

    public void setHelpDeskMail(String helpDeskMail) {
        HelpDeskMail = helpDeskMail;
    }

    public void setHelpDeskNumber(String helpDeskNumber) {
        HelpDeskNumber = helpDeskNumber;
    }

    public void setHelpDeskPerson(String helpDeskPerson) {
        HelpDeskPerson = helpDeskPerson;
    }

    /**
     * Arguments are positional Strings in the order number, person, mail; swapping them compiles
     * and stores each in the wrong field.
     */
    public TransportDeskPojo(String helpDeskNumber, String helpDeskPerson, String helpDeskMail) {
        HelpDeskNumber = helpDeskNumber;
        HelpDeskPerson = helpDeskPerson;
        HelpDeskMail = helpDeskMail;
    }
}
