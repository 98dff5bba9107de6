/*
 * Declares one callback that passes a boolean acceptance flag to implementers.
 */
package com.bratador.astifleetmanagement.interfaces;

public interface IsRequiredAcceptancePolicyListener {
    public void isRequiredAcceptancePolicy(boolean isAccepted);
}
