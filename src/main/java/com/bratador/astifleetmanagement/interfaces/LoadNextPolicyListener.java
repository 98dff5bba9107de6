/*
 * Declares two no-argument callbacks: one loads a main policy page, the other loads the next
 * policy.
 */
package com.bratador.astifleetmanagement.interfaces;

public interface LoadNextPolicyListener {
    public void loadMainPolicyPage();
    public void loadNextPolicy();
}
