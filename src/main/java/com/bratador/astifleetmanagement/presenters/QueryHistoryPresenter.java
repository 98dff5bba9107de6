/*
 * Loads the signed-in employee's query history by sending a request whose url is
 * "RequestsV3/GetAllRequest/" plus the employee id from PreferenceHelper, under service code 7.
 * The reply is parsed by Parse.parseQueries and passed to the QueryHistoryDataListener. A 401
 * sends the request again, and other errors call onQueryHistoryFetchFailed.
 */
package com.bratador.astifleetmanagement.presenters;

import android.content.Context;

import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.interfaces.AsyncTaskCompleteListener;
import com.bratador.astifleetmanagement.interfaces.QueryHistoryDataListener;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.networking.HttpRequester;
import com.bratador.astifleetmanagement.others.utils.Const;
import com.bratador.astifleetmanagement.others.utils.Parse;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class takes care of communication between the query history listener,
 * network request handler and model.
 */

public class QueryHistoryPresenter implements AsyncTaskCompleteListener {
    private final QueryHistoryDataListener listener;
    private Context context;
    private PreferenceHelper preferenceHelper;

    public QueryHistoryPresenter(QueryHistoryDataListener listener) {
        this.listener = listener;
        initDependencies();
    }

    private void initDependencies() {
        context = ApplicationController.getInstance().getApplicationContext();
        preferenceHelper = PreferenceHelper.getInstance();
    }

    /**
     * fetch query history from server
     */
    public void fetchQueryHistory() {
        HashMap<String, Object> data = new HashMap<>();
        data.put("url", "RequestsV3/GetAllRequest/" + preferenceHelper.getEmployeeId());

        // Logs the request map, url included, as a warning before sending.
        LoggerManager.getInstance().logWarning("QueryHistoryPresenter", "map" + data);
        // Unlike the other HttpRequester calls in these presenters, this one passes an extra true
        // argument; service code 7 routes the reply back to this class.
        new HttpRequester(context, Const.statusNone, data, 7, this, true);
    }

    @Override
    public void onError(int serviceCode, int errorCode, Object errorObject) {
        switch (serviceCode) {
            case 7:
                if (errorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    // The fetch is simply repeated; no attempt count is kept in this class.
                    fetchQueryHistory();
                } else {
                    listener.onQueryHistoryFetchFailed();
                }
                break;
        }
    }

    @Override
    public void onTaskCompleted(String response, int serviceCode, Object taskObject) {
        switch (serviceCode) {
            case 7:
                // A null response produces no listener callback at all.
                if (response != null) {
                    Parse parse = new Parse(context);
                    // The parser's result is a raw ArrayList and is passed to the listener
                    // unchanged.
                    ArrayList allQueries = parse.parseQueries(response);
                    listener.onQueryHistoryFetchSuccess(allQueries);
                }
                break;
        }
    }
}
