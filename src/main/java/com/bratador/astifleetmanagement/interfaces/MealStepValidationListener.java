/*
 * Callback reporting whether a step passed validation.
 */
package com.bratador.astifleetmanagement.interfaces;

public interface MealStepValidationListener {
    void onMealStepValidated(boolean isValid);
}
