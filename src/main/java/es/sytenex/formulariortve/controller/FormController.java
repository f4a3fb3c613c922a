/*
 * Declares the single operation that sends a filled form.
 */
package es.sytenex.formulariortve.controller;

public interface FormController {
	void submitForm(String email, String content, String messageType);
}
