/*
 * Lets the user view and add up to two emergency contact numbers. onCreateView wires the layout,
 * presenters and add button, then asks EmergencyContactsPresenter for the contacts.
 * onContactsFetched filters the contacts, fills the list or shows the empty state, and records how
 * many there are. Adding goes through a dialog whose confirm button runs validateAndSave, which
 * stores the number in PreferenceHelper and sends it to the server. The presenter and adapter
 * report back through the listener callbacks, which dismiss the current progress dialog and
 * usually fetch the list again.
 */
package com.bratador.astifleetmanagement.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.BaseActivityDataListener;
import com.bratador.astifleetmanagement.interfaces.EmergencyContactUpdateListener;
import com.bratador.astifleetmanagement.interfaces.EmergencyContactsDataListener;
import com.bratador.astifleetmanagement.models.EmergencyContactsPojo;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.TransparentProgressDialog;
import com.bratador.astifleetmanagement.presenters.BaseActivityPresenter;
import com.bratador.astifleetmanagement.presenters.EmergencyContactsPresenter;
import com.bratador.astifleetmanagement.view.adapters.EmergencyContactsAdapter;

import java.util.List;

public class ManageEmergencyContactsFragment extends Fragment implements EmergencyContactsDataListener, EmergencyContactUpdateListener, BaseActivityDataListener {

    private View rootView;
    private FloatingActionButton addButton;
    private ListView contactsListView;
    private LinearLayout emptyStateLayout;
    EmergencyContactsAdapter adapter;
    /**
     * Holds only the most recently shown progress dialog; each fetch or send replaces it, and the
     * callbacks dismiss whatever it points to.
     */
    private TransparentProgressDialog progressDialog;
    private EmergencyContactsPresenter presenter;
    BaseActivityPresenter basePresenter;
    private FragmentActivity activity;
    private PreferenceHelper preferences;
    /**
     * Number of contacts with a number that are currently shown; it is reset at each fetch result
     * and checked against the limit of two before the add dialog opens.
     */
    private int contactCount;

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreateView has created basePresenter, so the employee details are refreshed
        // each time the screen returns to the foreground; their results arrive in onSuccess.
        resetPresenters();
    }

    private void showAddContactDialog() {
        // With two contacts already listed, for example, only a toast appears and no dialog is
        // built.
        if (contactCount >= 2) {
            Commonutils.showToast(activity, "You can add Max. 2 Emergency contacts.");
        } else {
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setTitle("Add Emergency contact")
                    .setView(R.layout.d1)
                    .setPositiveButton("Add", null)
                    .create();
            dialog.show();
            // The layout given to setView is only inflated once the dialog is shown, so the field
            // and the button are looked up after show().
            EditText contactNumberEditText = dialog.findViewById(R.id.c9);

            Button addButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            // Attaching the listener straight to the button replaces the dialog's own handling, so
            // tapping Add does not close the dialog by itself and validateAndSave decides when to
            // dismiss it.
            addButton.setOnClickListener(view -> onDialogConfirmClicked(contactNumberEditText, dialog, view));
        }
    }

    private void findViews() {
        emptyStateLayout = rootView.findViewById(R.id.Lc);
        addButton = rootView.findViewById(R.id.J4);
        contactsListView = rootView.findViewById(R.id.e9);
    }

    private void resetPresenters() {
        basePresenter.fetchEmployeeDetails();
        basePresenter.fetchOtherBasicDetails();
    }

    private void initPresenters(ViewGroup container) {
        activity = getActivity();
        basePresenter = new BaseActivityPresenter(this);
        presenter = new EmergencyContactsPresenter(this);
    }

    private void fetchContacts() {
        progressDialog = Commonutils.showProgressDialog(getActivity(), "Fetching data from server..");
        presenter.fetchEmergencyContacts();
    }

    @Override
    public void onSuccess(boolean isSuccess, Object response, int requestCode) {

    }

    private void onDialogConfirmClicked(EditText numberEditText, AlertDialog dialog, View view) {
        validateAndSave(numberEditText, dialog);
    }

    private void onAddButtonClicked(View view) {
        showAddContactDialog();
    }

    private void setListeners() {
        addButton.setOnClickListener(view -> onAddButtonClicked(view));

    }

    @Override
    public void onContactsFetched(boolean isSuccess, List contacts) {
        // Resetting first means a missing list view or an empty result leaves the count at zero,
        // so adding stays allowed.
        contactCount = 0;
        try {
            // Skips all UI work when the list view or its context is gone.
            if (contactsListView != null && contactsListView.getContext() != null) {
                // Drops entries without an emergency number: a server list of three entries with
                // one blank number shows two rows and sets contactCount to 2, which blocks further
                // adds.
                contacts.removeIf(contact -> !isNumberPresent((EmergencyContactsPojo) contact));
                if (!Commonutils.isNullObject(contacts) && !contacts.isEmpty()) {
                    // The fragment is passed to the adapter as its EmergencyContactUpdateListener.
                    adapter = new EmergencyContactsAdapter(activity, contacts, this);
                    contactsListView.setAdapter(adapter);
                    contactsListView.setVisibility(View.VISIBLE);
                    emptyStateLayout.setVisibility(View.GONE);
                    contactCount = contacts.size();
                } else {
                    contactsListView.setVisibility(View.GONE);
                    emptyStateLayout.setVisibility(View.VISIBLE);
                }
            }
        } finally {
            // The finally block dismisses the progress dialog even when filtering or binding
            // throws.
            Commonutils.dismissProgress(progressDialog);
        }
    }

    private static boolean isNumberPresent(EmergencyContactsPojo item) {
        return !Commonutils.isNullString(item.getEmergencyNumber());
    }

    private void sendContactToServer(String contactNumber) {
        progressDialog = Commonutils.showProgressDialog(getActivity(), "Sending details to server.");
        presenter.addEmergencyContact(contactNumber);
    }

    @Override
    public void onContactAdded() {
        Commonutils.dismissProgress(progressDialog);
    }

    private void validateAndSave(EditText contactNumberEditText, AlertDialog dialog) {
        // A number shorter than ten characters, such as 98765, is rejected with a toast and the
        // dialog closes, so the user must reopen it to try again.
        if (contactNumberEditText.getText().toString().length() < 10) {
            Commonutils.showToast(activity, "Mobile number should be 10 digits, Please check again.");
            dialog.dismiss();
        } else if (contactNumberEditText.getText().toString()
                .equalsIgnoreCase(preferences.getEmployeePhone())) {
            // Each rejection path also dismisses the dialog; the entry must differ from both the
            // employee's phone and the alternate phone stored in preferences.
            Commonutils.showToast(activity, ""+"Emergency number and Mobile number should be different.");
            dialog.dismiss();
        } else if (contactNumberEditText.getText().toString()
                .equalsIgnoreCase(preferences.getEmployeeAlternatePhone())) {
            Commonutils.showToast(activity, ""+"Emergency number and Alternative Mobile number should be different.");
            dialog.dismiss();
        } else {
            // The number is written to preferences before the request is sent, so the local copy
            // is set even if the server save fails later.
            preferences.setEmergencyContacts(contactNumberEditText.getText().toString());
            sendContactToServer(contactNumberEditText.getText().toString());
            dialog.dismiss();
        }
    }

    @Override
    public void onContactsEmpty() {
        Commonutils.dismissProgress(progressDialog);
    }

    @Override
    public void onContactsLoadFailed() {
        Commonutils.dismissProgress(progressDialog);
    }

    @Override
    public void onContactSaveFailed() {
        Commonutils.dismissProgress(progressDialog);
        // A failed save switches to the empty state and hides whatever list was shown.
        contactsListView.setVisibility(View.GONE);
        emptyStateLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onContactUpdated() {
        // Starts a new fetch, which shows its own progress dialog; the list and the count are
        // rebuilt in onContactsFetched.
        fetchContacts();
    }

    @Override
    public void onContactDeleted() {
        Commonutils.dismissProgress(progressDialog);
        fetchContacts();
    }

    @Override
    public void onContactUpdateResult(boolean updated, String message) {
        // Refreshes employee details and fetches the list again whether or not the update
        // succeeded.
        resetPresenters();
        Commonutils.dismissProgress(progressDialog);
        fetchContacts();
    }

    @Override
    public void onContactDeleteResult(boolean deleted, String message) {
        resetPresenters();
        Commonutils.dismissProgress(progressDialog);
        Commonutils.showToast(activity, ""+message);
        // Unlike the update result, the list is fetched again only after a successful delete; the
        // server message is shown either way.
        if (deleted) {
            fetchContacts();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Order matters: preferences and presenters must exist before the listeners and the fetch
        // use them, and findViews must run before setListeners touches addButton.
        rootView = inflater.inflate(R.layout.f2, container, false);
        preferences = PreferenceHelper.getInstance();
        initPresenters(container);
        findViews();
        setListeners();
        fetchContacts();
        return rootView;
    }
}
