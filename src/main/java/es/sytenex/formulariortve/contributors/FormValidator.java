/*
 * Checks form input and returns one status code, reporting only the first failure found.
 */
package es.sytenex.formulariortve.contributors;

import android.util.Patterns;

public class FormValidator {
    public static final int OK            = 0;
    public static final int INVALID_EMAIL = 1;
    public static final int INVALID_CONTENT = 2;

    public static int isValidForm(String email, String content) {
        boolean isValidEmail   = !email.isEmpty() && Patterns.EMAIL_ADDRESS.matcher(email).matches();
        boolean isValidContent = !content.isEmpty();

        // Email is checked first: invalid email plus empty content returns INVALID_EMAIL.
        return (isValidEmail) ? (!isValidContent) ? INVALID_CONTENT : OK : INVALID_EMAIL;
    }
}
