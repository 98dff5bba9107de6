/*
 * Covers changing the password from the profile. Each test starts from a reset device and goes
 * through open(), which signs in and reaches the form once its policy text is shown. fill() puts
 * the current password and the new one twice into the first three text fields found, then taps
 * Change Password. The outcome is read from the employees table in the server's store. The tests
 * check that a password breaking the policy is held back on the form and that a wrong current
 * password leaves the stored one unchanged. They also check that a new password is the one that
 * signs in after the app is cleared.
 */
package com.bratador.astifleetmanagement.view.activities;

import static com.bratador.astifleetmanagement.SignedInStart.await;
import static com.bratador.astifleetmanagement.SignedInStart.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.SignedInStart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fleetserver.FleetServer;
import fleetserver.Store;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {

    /**
     * A fresh device per test keeps the password changed by one test from breaking the sign-in of
     * the next.
     */
    @Before
    public void freshDevice() throws Exception {
        FreshDevice.reset();
    }

    /** From the profile: the branch's policy is shown and kept, and the new password signs in next. */
    @Test
    public void theNewPasswordSignsInNext() throws Exception {
        ChangePasswordActivity change = open();
        View root = change.getWindow().getDecorView();
        assertTrue(texts(root).contains("at least 8 characters"));
        // This password has no upper-case letter, so the policy message shows and the form stays
        // open for the next attempt.
        fill(change, "Arjun@2026", "arjun2027");
        assertTrue(texts(root).contains("Use at least one upper-case letter"));
        fill(change, "Arjun@2026", "Arjun@2027");
        // The activity finishing is the sign that the change was accepted.
        await(change::isFinishing);
        assertEquals("Arjun@2027", Store.text(FleetServer.shared().store.find("employees", "EmployeeId", "102"), "Password"));
        // Clearing the app drops the session, so the following sign-in uses the new password
        // rather than a kept login.
        FreshDevice.clearApp();
        assertTrue(SignedInStart.signIn("arjun", "Arjun@2027", false) instanceof NavigationDrawerActivity);
    }

    /** A wrong current password is refused by the server: the password stays and the screen says so. */
    @Test
    public void aWrongCurrentPasswordIsRefused() throws Exception {
        ChangePasswordActivity change = open();
        fill(change, "Arjun@2025", "Arjun@2027");
        await(() -> texts(change.getWindow().getDecorView()).contains("Failed to change password"));
        // Employee 102 is the signed-in user; the password is still the one it signed in with.
        assertEquals("Arjun@2026", Store.text(FleetServer.shared().store.find("employees", "EmployeeId", "102"), "Password"));
    }

    private static ChangePasswordActivity open() throws Exception {
        Activity home = SignedInStart.signIn("arjun", "Arjun@2026");
        home.findViewById(R.id.edit_profile_layout).performClick();
        await(() -> home.findViewById(R.id.H) != null);
        home.findViewById(R.id.H).performClick();
        ChangePasswordActivity change = (ChangePasswordActivity) SignedInStart.openNext(home);
        // Returning only after the policy text shows makes sure the form has loaded before fill()
        // runs.
        await(() -> texts(change.getWindow().getDecorView()).contains("Password must have"));
        return change;
    }

    /** Types the current and new password (twice) into the form, then taps the button. */
    private static void fill(ChangePasswordActivity change, String old, String next) {
        View form = change.getWindow().getDecorView();
        // The form's fields are found in view-tree order, so fields 0, 1 and 2 take the current,
        // new and repeated password in that order.
        EditText[] fields = new EditText[3];
        // A one-element array serves as a counter the lambda can change.
        int[] n = {0};
        SignedInStart.find(form, v -> {
            if (v instanceof EditText && n[0] < 3) {
                fields[n[0]++] = (EditText) v;
            }
            // The predicate never matches, so find only visits the views, and the first three
            // EditTexts are collected.
            return false;
        });
        fields[0].setText(old);
        fields[1].setText(next);
        fields[2].setText(next);
        SignedInStart.find(form, v -> v instanceof Button && "Change Password".contentEquals(((Button) v).getText())).performClick();
    }
}
