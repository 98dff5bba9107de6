/*
 * Callback for the query flow: loading categories and options, loading a form, submitting a query
 * with its returned id, and status changes, each with failure methods.
 */
package com.bratador.astifleetmanagement.interfaces;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public interface QueryDataListener {
    void onQueryCategoriesFailed();

    /**
     * LinkedHashMap keeps insertion order, so the form's question entries arrive in the order they
     * were inserted.
     */
    void onQueryFormLoaded(LinkedHashMap questionTuples);

    void onQueryFormFailed();

    void onQueryCategoriesLoadFailed();

    /**
     * Issue names, ids, types and options arrive as four separate raw ArrayLists.
     */
    void onQueryOptionsLoaded(ArrayList issueNames,ArrayList issueIds,ArrayList issueTypes,ArrayList issueOption);

    void onQueryFailed();

    void onQuerySubmitted(String message, boolean status, String queryId);

    void onQueryStatusChanged(String message, boolean status);
}
