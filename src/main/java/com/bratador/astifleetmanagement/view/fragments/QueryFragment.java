/*
 * Drives a screen where an employee picks a query type, then a template and a category, then
 * submits a message with an optional attachment. Picking a type or a template clears the form and
 * calls QueryPresenter, and the presenter's replies come back through the QueryDataListener
 * callbacks, which fill the spinners and show or hide the form fields. On submit, a query with
 * attachments is uploaded first, and onQuerySubmitted then sends the text along with the returned
 * request id. Otherwise the text goes out directly with an empty request id. The fields queryType,
 * selectedCategoryId, messageEnabled, attachmentMode and selectedFiles carry the form's state from
 * these callbacks to submission.
 */
package com.bratador.astifleetmanagement.view.fragments;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.chivorn.smartmaterialspinner.SmartMaterialSpinner;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.taldavo.library.imagepicker.utility.FileUtils;
import com.taldavo.library.materialshowcaseview.IShowcaseListener;
import com.taldavo.library.materialshowcaseview.MaterialShowcaseView;
import com.taldavo.library.materialshowcaseview.ToolConst.Params;
import com.taldavo.library.materialshowcaseview.ToolConst.ShowCaseId;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.AlertDialogListener;
import com.bratador.astifleetmanagement.interfaces.BackPressListenerListener;
import com.bratador.astifleetmanagement.interfaces.QueryDataListener;
import com.bratador.astifleetmanagement.managers.ModuleManager;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.TransparentProgressDialog;
import com.bratador.astifleetmanagement.presenters.QueryPresenter;
import com.bratador.astifleetmanagement.view.activities.NavigationDrawerActivity;
import com.bratador.astifleetmanagement.view.dialogutils.DialogUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class QueryFragment extends Fragment implements QueryDataListener, BackPressListenerListener, IShowcaseListener {
    private View rootView;
    private CoordinatorLayout coordinatorLayout;
    private PreferenceHelper preferenceHelper;
    private AppCompatTextView fileNameView, attachView;
    /**
     * Raw list of Uri objects for the chosen attachments. The gallery, legacy and document pickers
     * replace its contents, the camera result appends to it, and clearInputs resets it.
     */
    private ArrayList selectedFiles = new ArrayList();
    /**
     * Numeric query code from onQueryTypeSelected: 1 for Request, 2 for Feedback, 3 for Complaint.
     * validateAndSubmit treats 0 as no type chosen.
     */
    private int queryType;
    private Context hostContext;
    private SmartMaterialSpinner categorySpinner, typeSpinner, templateSpinner;
    private QueryPresenter presenter;
    private TransparentProgressDialog progressDialog;
    private String selectedCategoryId;
    /**
     * These flags are set from the selected category's message and attachment entries. They decide
     * whether the typed text is validated and sent, and whether the chosen files are uploaded.
     */
    private boolean messageEnabled = false, attachmentMode;
    private String queryText = "";
    private TextInputEditText messageInput;
    private Button submitButton;
    private Integer selectedTemplateId;
    private MaterialShowcaseView showcaseView;
    private boolean showcaseVisible;
    private LinearLayout attachmentLayout;
    TextInputLayout messageLayout;

    @Override
    public void onQuerySubmitted(String responseString, boolean isUpdate, String requestId) {

        Commonutils.dismissProgressDialogOnUi((progressDialog));
        // The upload has finished at this point, so the query text is sent with the request id the
        // presenter returned. This links the attachment to the new query.
        sendQueryToServer(preferenceHelper.getEmployeeId(), queryText, queryType, selectedCategoryId, requestId);
    }

    @Override
    public void onQueryFailed() {
        Commonutils.dismissProgressDialogOnUi((progressDialog));
        Toast.makeText(hostContext, hostContext.getString(R.string.W1), Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onQueryStatusChanged(String responseString, boolean isSuccess) {
        Commonutils.dismissProgressDialogOnUi((progressDialog));
        // On success with a live activity, a persistent snackbar is shown and a back press is
        // dispatched to leave the screen, and the method returns early. On success without a live
        // activity, the inputs are cleared and the info snackbar is shown instead. On failure,
        // only the info snackbar is shown.
        if (isSuccess) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                Commonutils.showPersistentSnackbar(getActivity(), responseString, null);
                ApplicationController.getInstance().dispatchBackPressed();
                return;
            }else{
                clearInputs();
            }
        }
        Commonutils.showInfoSnackbar(coordinatorLayout, responseString);
    }

    @Override
    public void onQueryOptionsLoaded(ArrayList optionsList, ArrayList idList, ArrayList msgList, ArrayList attachmentList) {
        Commonutils.dismissProgressDialogOnUi((progressDialog));
        if (categorySpinner != null) {
            if (Commonutils.isNotEmpty(optionsList)) {
                // showFormFields makes the message box visible for every category. The selection
                // listener below then hides it again when the selected category's msgList entry is
                // not TRUE.
                showFormFields();
                setCategoryAdapter(optionsList);
                categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Switching category drops any text or file already entered, so an
                        // attachment picked earlier is lost when the category changes.
                        clearInputs();
                        selectedCategoryId = (String) idList.get(position);
                        // Boolean.TRUE.equals treats null or non-Boolean entries as false rather
                        // than throwing.
                        if (Boolean.TRUE.equals(msgList.get(position))) {
                            messageLayout.setVisibility(View.VISIBLE);
                            messageEnabled = true;
                        } else {
                            messageLayout.setVisibility(View.GONE);
                            messageEnabled = false;
                        }
                        if (Boolean.TRUE.equals(attachmentList.get(position))) {
                            attachmentLayout.setVisibility(View.VISIBLE);
                            attachmentMode = true;
                        } else {
                            attachmentLayout.setVisibility(View.GONE);
                            attachmentMode = false;
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                // Selecting position 0 straight away runs the listener, so the first category's
                // flags and id take effect without user action.
                categorySpinner.setSelection(0, true);
            } else {
                Commonutils.showSnackbar(getContext(), getString(R.string.X1));
            }
        }
    }

    @Override
    public void onQueryCategoriesLoadFailed() {
        Commonutils.dismissProgressDialogOnUi(progressDialog);
        Toast.makeText(hostContext, hostContext.getString(R.string.W1), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onQueryCategoriesFailed() {
        Commonutils.dismissProgressDialogOnUi((progressDialog));
        Toast.makeText(hostContext, hostContext.getString(R.string.W1), Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onBackPressHandled() {
        // The showcase only receives hide while it is on screen, and showcaseVisible is kept
        // current by the showcase listener callbacks at the end of the class.
        if (showcaseVisible && showcaseView != null) {
            showcaseView.hide();
        }
    }

    @Override
    public void onQueryFormLoaded(LinkedHashMap map) {
        if (templateSpinner != null && getActivity() != null && !getActivity().isFinishing()) {
            // Names and ids come from the same LinkedHashMap, whose iteration order is fixed. This
            // keeps spinner position N matched to the Nth key, which the listener below reads back
            // as the template id.
            ArrayList name_list = new ArrayList<>(map.values());
            if (Commonutils.isNotEmpty(name_list)) {
                templateSpinner.setVisibility(View.VISIBLE);
                ArrayAdapter templateAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, name_list);
                templateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                templateSpinner.setAdapter(templateAdapter);
                templateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        clearInputs();
                        ArrayList keys = new ArrayList<>(map.keySet());
                        selectedTemplateId = (Integer) keys.get(position);
                        hideFormFields();
                        // The form stays hidden until the presenter replies for this template,
                        // which refills the category spinner.
                        presenter.fetchRequestTemplates(preferenceHelper.getEmployeeId(), preferenceHelper.getCompany_Id(), queryType, selectedTemplateId);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                templateSpinner.setSelection(0, true);
            } else {
                // With no templates, the category spinner is emptied and the category id is
                // cleared so no stale category can be submitted, and the progress dialog is closed
                // because no further request is made.
                setCategoryAdapter(new ArrayList<>());
                selectedCategoryId = null;
                Commonutils.dismissProgressDialogOnUi(progressDialog);
                Commonutils.showSnackbar(getContext(), getString(R.string.v1));
            }
        }
    }

    @Override
    public void onQueryFormFailed() {
        Commonutils.dismissProgressDialogOnUi((progressDialog));
        Toast.makeText(hostContext, hostContext.getString(R.string.W1), Toast.LENGTH_SHORT).show();
    }

    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is kept for toasts, strings and the typeface in bindViews. onAttach runs
        // before onCreateView, so it is already set when the views are bound.
        this.hostContext = context;
    }

    private void configureContainer(ViewGroup container) {
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferenceHelper = PreferenceHelper.getInstance();
        // The presenter reports back to this fragment through QueryDataListener.
        presenter = new QueryPresenter(this);
    }

    Uri cameraImageUri = null;
    /**
     * All launchers are registered while the fragment is being constructed, as the Activity Result
     * API requires registration before the fragment is started. Each launcher sends its result to
     * the matching handler below.
     */
    ActivityResultLauncher<PickVisualMediaRequest> pickVisualLauncher = registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), this::onPhotoPicked);
    ActivityResultLauncher<Intent> cameraLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onCameraResult);
    ActivityResultLauncher<Intent> legacyPickLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onLegacyPickResult);
    ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), this::onCameraPermissionResult);

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle
            savedInstanceState) {
        rootView = inflater.inflate(R.layout.V2, container, false);
        configureContainer(container);
        bindViews();
        // Feedback is the default code until the type spinner's listener replaces it.
        queryType = 2;
        setupSpinners();
        return rootView;
    }

    private void bindViews() {
        coordinatorLayout = rootView.findViewById(R.id.A7);
        typeSpinner = rootView.findViewById(R.id.ee);
        categorySpinner = rootView.findViewById(R.id.fh);
        templateSpinner = rootView.findViewById(R.id.fj);
        attachmentLayout = rootView.findViewById(R.id.o5);
        messageLayout = rootView.findViewById(R.id.fe);
        messageInput = rootView.findViewById(R.id.ce);
        fileNameView = rootView.findViewById(R.id.vf);
        attachView = rootView.findViewById(R.id.K4);
        submitButton = rootView.findViewById(R.id.xf);
        // The font is loaded from app assets on each view creation and applied to the message
        // field and the submit button.
        Typeface typeface = Typeface.createFromAsset(hostContext.getResources().getAssets(), "Roboto-Regular.ttf");
        messageInput.setTypeface(typeface);
        submitButton.setTypeface(typeface);
        // Everything below the type spinner starts hidden and is revealed only once presenter data
        // arrives.
        messageLayout.setVisibility(View.GONE);
        attachmentLayout.setVisibility(View.GONE);
        categorySpinner.setVisibility(View.GONE);
        templateSpinner.setVisibility(View.GONE);
        submitButton.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((NavigationDrawerActivity) requireActivity()).toolbar.setTitle("Complaints/Feedback");
    }

    private void clearInputs() {
        messageInput.setText(null);
        fileNameView.setText(null);
        selectedFiles = new ArrayList();
    }

    private void setupSpinners() {
        // Types are offered only for modules the ModuleManager reports. The labels added here must
        // match the strings compared in onQueryTypeSelected, so, for example, the Complaints
        // module is shown as "Complaint".
        List<String> types = new ArrayList<>();
        ModuleManager moduleManager = ModuleManager.getInstance();
        if (moduleManager.hasAnyModule("Feedback"))
            types.add("Feedback");
        if (moduleManager.hasAnyModule("Request"))
            types.add("Request");
        if (moduleManager.hasAnyModule("Complaints"))
            types.add("Complaint");
        typeSpinner.setItem(types);
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                onQueryTypeSelected(typeSpinner.getSelectedItem().toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        if (Commonutils.isNotEmpty(types)) {
            // Selecting the first type fires the listener, which starts the first category fetch
            // automatically.
            typeSpinner.setSelection(0, true);
        } else {
            Commonutils.showSnackbar(getContext(), "Queries are not available.");
        }
        messageInput.setOnClickListener(this::onMessageClick);
        submitButton.setOnClickListener(this::onSubmitClick);
        attachView.setOnClickListener(this::onAttachClick);
        // This fragment is registered so the application's back-press handling can close the
        // showcase through onBackPressHandled.
        ApplicationController.getInstance().setBackPressListener(this);
        showcaseView = new MaterialShowcaseView(requireActivity())
                .setup(requireActivity(), typeSpinner, Params.QUERY_TYPE, ShowCaseId.QUERY_TYPE, 1);
        showcaseView.addShowcaseListener(this);

    }

    //   ---------------------------- ActivityResult callbacks ----------------------------
    private void onPhotoPicked(Uri uri) {
        // A photo-picker choice replaces any earlier files, so only one attachment is kept.
        if (uri != null) {
            selectedFiles = new ArrayList();
            selectedFiles.add(uri);
            fileNameView.setText(FileUtils.getFileName(requireActivity(), uri));
        } else {
            Log.d("PhotoPicker", "No image selected");
        }
    }

    /**
     * The camera writes into cameraImageUri, which launchCamera created in advance. On RESULT_OK
     * that Uri is appended, so a file picked earlier plus one photo gives two entries to upload.
     */
    private void onCameraResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            if (cameraImageUri != null) {
                if (selectedFiles == null) selectedFiles = new ArrayList();
                selectedFiles.add(cameraImageUri);
                String fileName = FileUtils.getFileName(requireActivity(), cameraImageUri);
                fileNameView.setText(fileName);
            } else {
                Log.d("CameraPicker", "cameraImageUri is null");
            }
        }
    }

    private void openCameraWithPermission() {
        // The camera opens immediately if permission is already granted. Otherwise the system
        // prompt is shown, and onCameraPermissionResult resumes the flow.
        if (ContextCompat.checkSelfPermission(requireContext(), android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            launchCamera();
        } else {
            permissionLauncher.launch(android.Manifest.permission.CAMERA);
        }
    }

    private void launchCamera() {
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, "NewImage_" + System.currentTimeMillis());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            // A MediaStore entry is created first so the camera app has a target Uri. If insert
            // returns null, the capture is abandoned before any intent is sent.
            cameraImageUri = requireActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            if (cameraImageUri == null) {
                Toast.makeText(getContext(), "Unable to create image file", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
            // resolveActivity guards against devices with no camera app, where launching would
            // fail.
            if (cameraIntent.resolveActivity(requireActivity().getPackageManager()) != null) {
                cameraLauncher.launch(cameraIntent);
            } else {
                Toast.makeText(getContext(), "No camera app found", Toast.LENGTH_SHORT).show();
            }
        } catch (SecurityException e) {
            Toast.makeText(getContext(), "Camera permission required", Toast.LENGTH_SHORT).show();
            Log.e("Camera", "Permission error", e);
        } catch (Exception e) {
            Toast.makeText(getContext(), "Error opening camera", Toast.LENGTH_SHORT).show();
            Log.e("Camera", "Camera error", e);
        }
    }

    private void launchLegacyPicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // Only one image is requested, matching the handler, which reads the single data Uri.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        legacyPickLauncher.launch(intent);
    }

    private void onLegacyPickResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
            Uri uri = result.getData().getData();
            if (uri != null) {
                selectedFiles = new ArrayList();
                selectedFiles.add(uri);
                fileNameView.setText(FileUtils.getFileName(requireActivity(), uri));
            } else {
                Log.d("LegacyPicker", "No image selected");
            }
        }
    }

    private void launchPhotoPicker() {
        // On API 33 (TIRAMISU) and above, the system photo picker limited to images is used. Older
        // devices fall back to an ACTION_GET_CONTENT image chooser.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            pickVisualLauncher.launch(new PickVisualMediaRequest.Builder().setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE).build());
        } else {
            launchLegacyPicker();
        }
    }

    private void onCameraPermissionResult(Boolean granted) {
        if (granted) {
            launchCamera();
        } else {
            Toast.makeText(getContext(), "Camera permission is required", Toast.LENGTH_SHORT).show();
        }
    }

    ActivityResultLauncher<Intent> filePickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onFilePickResult);

    /**
     * Documents are accepted only when FileUtils.getFileSize reports at most 5, the limit quoted
     * in the rejection toast. For example, a result of 6 leaves selectedFiles untouched and shows
     * the toast.
     */
    private void onFilePickResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
            Uri uri = result.getData().getData();
            if (uri != null) {
                long sizeInMB = FileUtils.getFileSize(getContext(), uri);
                if (sizeInMB <= 5) {
                    if (selectedFiles == null) selectedFiles = new ArrayList();
                    // The list is cleared in place, so any earlier camera photo or picked image is
                    // replaced by this document.
                    selectedFiles.clear();
                    selectedFiles.add(uri);
                    fileNameView.setText(FileUtils.getFileName(requireActivity(), uri));
                } else {
                    Toast.makeText(getContext(), "You can upload maximum size of 5MB ", Toast.LENGTH_SHORT).show();
                }

            }
        }
    }

    //   ---------------------------- UI callbacks ----------------------------
    private void onMessageClick(View view) {
        // Tapping the message field clears a validation error shown earlier.
        messageInput.setError(null);
    }

    private void onSubmitClick(View view) {
        validateAndSubmit();
    }

    private void onAttachClick(View view) {
        showAttachmentDialog();
    }

    //   ---------------------------- Business logic ----------------------------
    private void onQueryTypeSelected(String type) {
        // A type that is meaningful but unknown leaves queryType at its previous value and still
        // fetches categories. A type that isMeaningful rejects hides the form and makes no
        // request.
        if (type.equalsIgnoreCase("Feedback")) {
            queryType = 2;
        } else if (type.equalsIgnoreCase("Request")) {
            queryType = 1;
        } else if (type.equalsIgnoreCase("Complaint")) {
            queryType = 3;
        } else if (!Commonutils.isMeaningful(type)) {
            messageLayout.setVisibility(View.GONE);
            attachmentLayout.setVisibility(View.GONE);
            categorySpinner.setVisibility(View.GONE);
            submitButton.setVisibility(View.GONE);
            return;
        }
        // A progress dialog covers the fetch. The presenter callbacks dismiss it on both success
        // and failure.
        progressDialog = Commonutils.showProgressDialogAsync(getActivity(), getString(R.string.z0));
        templateSpinner.setVisibility(View.GONE);
        hideFormFields();
        presenter.fetchRequestCategories(preferenceHelper.getEmployeeId(), preferenceHelper.getCompany_Id(), queryType);
    }

    private void hideFormFields() {
        // Giving the spinner an empty adapter removes the previous type's or template's
        // categories, so their positions cannot be read against new id lists.
        setCategoryAdapter(new ArrayList<>());
        categorySpinner.setVisibility(View.GONE);
        messageLayout.setVisibility(View.GONE);
        attachmentLayout.setVisibility(View.GONE);
        submitButton.setVisibility(View.GONE);
    }

    private void showAttachmentDialog() {
        DialogUtils.getInstance().showImagePicker(requireActivity(), new AlertDialogListener() {
            @Override
            public void onPositiveClick() {

            }

            @Override
            public void onInputConfirmed(String input) {
                // The dialog reports the chosen source as a string. Only "camera", "gallery" and
                // "file" are handled, and any other value does nothing.
                switch (input) {
                    case "camera":
                        openCameraWithPermission();
                        break;
                    case "gallery":
                        launchPhotoPicker();
                        break;
                    case "file":
                        FileUtils.launchDocumentPicker(requireActivity(), filePickerLauncher);
                        break;
                }
            }
        });
    }

    private void validateAndSubmit() {
        Commonutils.hideKeyboard(getActivity());
        // The order of checks is: a type is needed first; categories with a message require valid
        // typed text; otherwise the selected category's label becomes the query text.
        if (queryType == 0) {
            Commonutils.showSnackbar(getContext(), "Please select a query type");
        } else if (messageEnabled) {
            if (isValidMessage()) {
                queryText = messageInput.getEditableText().toString();
                submitQuery();
            }
        } else {
            queryText = categorySpinner.getSelectedItem().toString();
            submitQuery();
        }
    }

    private void submitQuery() {
        // Files are uploaded only when the category allows attachments and at least one file was
        // chosen. Otherwise the query is sent directly with an empty request id.
        if (attachmentMode && selectedFiles != null && selectedFiles.size() != 0) {
            Log.d("file_attach_detailselse", preferenceHelper.getEmployeeId() + "++++" + queryText + "____" + queryType + "*********" + selectedCategoryId);
            uploadAttachments(preferenceHelper.getEmployeeId(), queryType, selectedFiles);
        } else {
            Log.d("file_attach_details", preferenceHelper.getEmployeeId() + "++++" + queryText + "____" + queryType + "*********" + selectedCategoryId);
            sendQueryToServer(preferenceHelper.getEmployeeId(), queryText, queryType, selectedCategoryId, "");
        }
    }

    private void showFormFields() {
        messageLayout.setVisibility(View.VISIBLE);
        categorySpinner.setVisibility(View.VISIBLE);
        submitButton.setVisibility(View.VISIBLE);
    }

    private void setCategoryAdapter(ArrayList dataList) {
        ArrayAdapter adapter = new ArrayAdapter(requireActivity(), android.R.layout.simple_spinner_item, dataList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        categorySpinner.setAdapter(adapter);
    }

    private boolean isValidMessage() {
        // An empty employee id fails validation silently, with no toast, so the submit tap appears
        // to do nothing.
        if (Commonutils.isNullString(preferenceHelper.getEmployeeId())) return false;
        String input = messageInput.getEditableText().toString();
        // Besides empty text, text equal to "null" is rejected.
        if (Commonutils.isNullString(input) || input.isEmpty() || input.equals("null")) {
            Toast.makeText(hostContext, "Query cannot be empty", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void sendQueryToServer(String employeeId, String queryDesc, int queryType, String categoryId, String requestId) {
        // The progress dialog reference is replaced with the new one. The previous one must
        // already have been dismissed by its callback, as onQuerySubmitted does before calling
        // this.
        progressDialog = Commonutils.showProgressDialogAsync(getActivity(), "Sending data to server, Please wait...");
        presenter.addNewRequest(employeeId, queryDesc, queryType, categoryId, requestId);
    }

    private void uploadAttachments(String employeeId, int queryType, ArrayList selectedFiles) {
        progressDialog = Commonutils.showProgressDialogAsync(getActivity(), "Uploading attachment to server, Please wait...");
        ArrayList fileList = new ArrayList<>();
        // Each Uri is copied into the cache, and the presenter is called once, after the last
        // copy. With two files, for example, i=0 copies the first, and i=1 copies the second and
        // uploads both.
        for (int i = 0; i < selectedFiles.size(); i++) {
            Uri fileUri = (Uri) selectedFiles.get(i);
            fileList.add(FileUtils.copyToCache(getContext(), fileUri));
            if (selectedFiles.size() == i + 1) {
                presenter.uploadDocument(employeeId, queryType, fileList);
            }
        }
    }


    @Override
    public void onShowcaseDisplayed(MaterialShowcaseView showcaseView) {
        // This flag lets onBackPressHandled know whether a visible showcase needs hiding.
        showcaseVisible = true;
    }

    @Override
    public void onShowcaseDismissed(MaterialShowcaseView showcaseView) {
        showcaseVisible = false;
    }

}
