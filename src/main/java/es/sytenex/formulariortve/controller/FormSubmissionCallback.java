package es.sytenex.formulariortve.controller;

/**
 * CallBack for the form submission action in the controller.
 */
public interface FormSubmissionCallback {
    /**
     * Called when the submit request succeeds.
     */
    void onSubmissionSuccess();
    /**
     * Called when the submit request fails.
     */
    void onSubmissionError();
}
