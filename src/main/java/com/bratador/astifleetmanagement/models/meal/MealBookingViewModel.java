/*
 * Keeps data for each meal-booking step in public fields of an androidx ViewModel, so the data
 * outlives configuration changes of the owning screen.
 */
package com.bratador.astifleetmanagement.models.meal;

import android.os.Bundle;

import androidx.lifecycle.ViewModel;

import java.util.List;

public class MealBookingViewModel extends ViewModel {
    public Bundle step1Data, step2Data, step3Data;
    public Boolean isVeg;
    public String lastMealSelection = "";
    public List<MealRequestMealType> step4Data;
}
