/*
 * Connects a FormView to the form-sending request: on construction it registers itself as the
 * view's listener, writes app and device values into the shared static Globals, and fills the
 * view's spinner with message types from resources. A submit click is validated first; a valid
 * form is sent through APIRequester, whose result is reported to the FormSubmissionCallback, while
 * an invalid one marks the failing field instead.
 */
package es.sytenex.formulariortve.controller;

import android.content.Context;
import android.os.Build;
import android.widget.Spinner;

import es.sytenex.formulariortve.R;
import es.sytenex.formulariortve.adapters.SubjectSpinnerAdapter;
import es.sytenex.formulariortve.component.FormView;
import es.sytenex.formulariortve.contributors.FormValidator;
import es.sytenex.formulariortve.listeners.OnFormInteractionListener;
import es.sytenex.formulariortve.model.api.APIRequester;
import es.sytenex.formulariortve.utils.Devices;
import es.sytenex.formulariortve.utils.Globals;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FormControllerIml implements FormController, OnFormInteractionListener {

    private FormSubmissionCallback mSubmissionCallback;
    private Context mContext;
    private FormView mFormView;
    private String mAppName, mAppVersion;

    public FormControllerIml(Context context, FormView formView, FormSubmissionCallback submissionCallback, String appName, String appVersion) {
        this.mContext = context;
        this.mFormView = formView;
        // Installs the view's submit click handler, which calls back into onSubmitClicked below.
        this.mFormView.setOnFormInteracionListener(this);

        this.mSubmissionCallback = submissionCallback;

        // Must run before any submitForm call, since the request reads the Globals values set
        // here; constructing another controller overwrites them for every reader of Globals.
        initConstants(appName, appVersion);
        fillMessageTypesView();
    }

    /**
     * Submits the form with the given fields and notifies the submission callback of success or error.
     * @param email
     * @param content
     * @param message_type
     */
    @Override public void submitForm(String email, String content, String message_type) {
        // Every request field except email, content and message type comes from Globals; IP and
        // IP_COUNTRY are not assigned anywhere in this class.
        APIRequester.getInstance().submitForm(email, content, Globals.APP_NAME, Globals.APP_VERSION,
                Globals.PLATFORM, Globals.OS_VERSION, Globals.DEVICE_NAME, message_type,
                Globals.FORM_ID, Globals.SUBMIT_FORM, Globals.PAGE_NUMBER, Globals.IP, Globals
                        .IP_COUNTRY, new Callback<Response>() {
                    @Override
                    public void success(Response response, Response response2) {
                        // Both outcomes go to the single callback passed to the constructor; the
                        // response is not inspected.
                        mSubmissionCallback.onSubmissionSuccess();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        mSubmissionCallback.onSubmissionError();
                    }
                });
    }

    private void fillMessageTypesView() {
        Spinner spinner = mFormView.getSpinnerView();
        // The resource array is copied into a list, and a clone of that list goes to the adapter,
        // so the adapter does not share this local list.
        ArrayList<String> message_type = new ArrayList<String>(Arrays.asList(this.mContext.getResources().getStringArray(R.array
                .messageTypes)));
        SubjectSpinnerAdapter adapter = new SubjectSpinnerAdapter(this.mContext,
                (ArrayList<String>) message_type.clone());
        spinner.setAdapter(adapter);
    }

    /**
     * Initializes global constants.
     *
     * @param app_name  {@link Globals#APP_NAME}.
     * @param version   {@link Globals#APP_VERSION}.
     */
    private void initConstants(String app_name, String version) {
        Devices.requestIpInfo();
        Globals.APP_NAME = app_name;
        Globals.APP_VERSION = version;
        Globals.OS_VERSION = String.valueOf(Build.VERSION.SDK_INT);
        Globals.DEVICE_NAME = Build.MODEL;
        Globals.PLATFORM = "Android";
        Globals.FORM_ID = "162578";
        Globals.SUBMIT_FORM = "1";
        Globals.PAGE_NUMBER = "1";
    }

    @Override
    public void onSubmitClicked(String email, String content, String message_type) {
        int response = FormValidator.isValidForm(email, content);

        // Both fields are reset to the normal color before checking, so a field marked by an
        // earlier attempt loses its mark once it passes; for example, empty email and empty
        // content marks only email, and after the email is fixed the next click clears it and
        // marks content.
        mFormView.setEmailBackgroundColor(mContext.getResources().getColor(R.color.field_background));
        mFormView.setContentBackgroundColor(mContext.getResources().getColor(R.color.field_background));
        // No default branch is needed because isValidForm returns only these three codes.
        switch(response) {
            case FormValidator.OK:
                submitForm(email, content, message_type);
                break;

            case FormValidator.INVALID_EMAIL:
                mFormView.setEmailBackgroundColor(mContext.getResources().getColor(R.color.field_error_background));
                break;

            case FormValidator.INVALID_CONTENT:
                mFormView.setContentBackgroundColor(mContext.getResources().getColor(R.color.field_error_background));
                break;
        }
    }
}
