package es.sytenex.formulariortve.listeners;

/**
 * {@link OnFormInteractionListener} is an interface that defines callbacks to be implemented
 * in order to perform actions on a {@link Fragment} with form capabilities.
 */
public interface OnFormInteractionListener {

    /**
     * Submit callback action.
     *
     * @param userName The sender's name.
     * @param userEmail The sender's e-mail.
     * @param userMessage The message text.
     */
    void onSubmitClicked(final String userName, final String userEmail, final String userMessage);
}
