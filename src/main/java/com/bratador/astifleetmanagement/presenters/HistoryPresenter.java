/*
 * Presenter for the history screen: construction stores a HistoryDataListener and fetches the
 * application context and PreferenceHelper singleton, and refreshNotification passes straight
 * through to the listener.
 */
package com.bratador.astifleetmanagement.presenters;

import android.content.Context;

import com.bratador.astifleetmanagement.interfaces.HistoryDataListener;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.application.ApplicationController;

public class HistoryPresenter {
    private HistoryDataListener historyDataListener;
    private PreferenceHelper preferenceHelper;
    private Context context;

    public HistoryPresenter(HistoryDataListener historyDataListener) {
        this.historyDataListener = historyDataListener;
        initComponents();
    }

    private void initComponents() {
        this.context = ApplicationController.getInstance().getApplicationContext();
        this.preferenceHelper = PreferenceHelper.getInstance();
    }

    public void refreshNotification(){
        // Forwards with no arguments and no checks; the listener decides what to refresh.
        historyDataListener.refreshNotification();
    }
}
