/*
 * Builds a compound form widget by inflating a fixed layout into this RelativeLayout and keeping
 * direct references to its header, email field, message-type spinner, content field and submit
 * button. Each constructor obtains the inflater and then runs init, which finds the child views by
 * position and applies any styled XML attributes through the same public setters callers can use
 * later. The setters only forward to the stored child views, so all of them require init to have
 * finished. Submitting is delegated: once a listener is registered, a click on the button hands
 * the current field values to it.
 */
package es.sytenex.formulariortve.component;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import es.sytenex.formulariortve.R;
import es.sytenex.formulariortve.listeners.OnFormInteractionListener;

public class FormView extends RelativeLayout {
    private LayoutInflater mInflater;

    /**
     * Found by position in init; every setter and the click handler reads these, so they are
     * usable only after init.
     */
    private EditText email, content;
    private TextView header;
    private Button submit;
    private Spinner spinner;
    private ScrollView scrollView;
    /**
     * Read by the click handler at click time, so a later registration redirects clicks to the new
     * listener.
     */
    private OnFormInteractionListener onFormInteractionListener;

    public FormView(Context context) {
        super(context);

        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Views created in code have no AttributeSet, so init gets null and every attribute lookup
        // falls back to its default; only the default background drawable ends up applied.
        init(context, null);
    }

    public FormView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        init(context, attrs);
    }

    public FormView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attributeSet) {
        // With attachToRoot true, inflate returns this view itself, not the layout's root, so the
        // lookups below index this view's own children and the layout's first child must be the
        // ScrollView.
        RelativeLayout v = (RelativeLayout) mInflater.inflate(R.layout.layout_form, this, true);
        this.scrollView = (ScrollView) v.getChildAt(0);
        LinearLayout innerView = (LinearLayout) scrollView.getChildAt(0);

        // The casts rely on the layout order header, email, spinner, content, submit at indices 0
        // to 4; reordering the layout makes these casts throw ClassCastException or bind the wrong
        // views.
        this.header = (TextView) innerView.getChildAt(0);
        this.email = (EditText) innerView.getChildAt(1);
        this.content = (EditText) innerView.getChildAt(3);
        this.spinner = (Spinner) innerView.getChildAt(2);
        this.submit = (Button) innerView.getChildAt(4);

        // No default style attribute or resource is used, so only values on the element or its
        // style apply; the array must be recycled before init returns and never read afterwards.
        TypedArray attr = context.obtainStyledAttributes(attributeSet, R.styleable.FormView, 0, 0);

        // getResourceId returns the given -1 default when the attribute is absent, so -1 means not
        // set; the id is then resolved to an actual color value.
        int background_color = attr.getResourceId(R.styleable.FormView_background_color, -1);
        if (background_color != -1)
            setBackgroundColor(context.getResources().getColor(background_color));
        int background_resource = attr.getResourceId(R.styleable.FormView_background_resource, -1);
        if (background_resource != -1)
            setBackgroundResource(background_resource);
        else
            //If not defined, creanos el de por defecto.
            setBackgroundResource(R.drawable.background);

        int field_background_resource = attr.getResourceId(R.styleable.FormView_fields_background_resource, -1);
        if (field_background_resource != -1)
            setFieldsBackgroundResource(field_background_resource);

        // Applied after the fields resource, so when both attributes are given the color replaces
        // the drawable on all three input views.
        int field_background_color = attr.getResourceId(R.styleable.FormView_fieldsBackgroundColor, -1);
        if (field_background_color != -1)
            setFieldsBackgroundColor(context.getResources().getColor(field_background_color));

        int text_color = attr.getResourceId(R.styleable.FormView_text_color, -1);
        if (text_color != -1)
            setTextColor(context.getResources().getColor(text_color));

        String header_text = attr.getString(R.styleable.FormView_header_text);
        if (header_text != null)
            setHeaderText(header_text);

        // Checked after the literal header_text, so a resource id wins when both are set; the
        // email and content hints follow the same order.
        int header_id = attr.getResourceId(R.styleable.FormView_header_text_resource, -1);
        if (header_id != -1)
            setHeaderText(header_id);

        int header_text_color = attr.getResourceId(R.styleable.FormView_header_text_color, -1);
        if (header_text_color != -1)
            setHeaderTextColor(context.getResources().getColor(header_text_color));

        String email_hint = attr.getString(R.styleable.FormView_email_hint_text);
        if (email_hint != null)
            setEmailHint(email_hint);

        int email_id = attr.getResourceId(R.styleable.FormView_email_hint_resource, -1);
        if (email_id != -1)
            setEmailHint(email_id);

        int email_hint_color = attr.getResourceId(R.styleable.FormView_email_hint_color, -1);
        if (email_hint_color != -1)
            setEmailHintTextColor(context.getResources().getColor(email_hint_color));

        String content_hint = attr.getString(R.styleable.FormView_content_hint_text);
        if (content_hint != null)
            setContentHint(content_hint);

        int content_id = attr.getResourceId(R.styleable.FormView_content_hint_resource, -1);
        if (content_id != -1)
            setContentHint(content_id);

        int content_hint_color = attr.getResourceId(R.styleable.FormView_content_hint_color, -1);
        if (content_hint_color != -1)
            setContentHintTextColor(context.getResources().getColor(content_hint_color));

        String submit_button_text = attr.getString(R.styleable.FormView_submit_button_text);
        if (submit_button_text != null)
            setSubmitButtonText(submit_button_text);

        int submit_background = attr.getResourceId(R.styleable.FormView_submit_button_background, -1);
        if (submit_background != -1)
            setSubmitButtonBackgroundResource(submit_background);

        // Read after the literal submit_button_text, so this resource text replaces it if both are
        // present.
        int submit_button_id = attr.getResourceId(R.styleable.FormView_submit_button_text_resource, -1);
        if (submit_button_id != -1)
            setSubmitButtonText(submit_button_id);

        int submit_button_text_color = attr.getResourceId(R.styleable.FormView_submit_button_text_color, -1);
        if (submit_button_text_color != -1)
            setSubmitButtonTextColor(context.getResources().getColor(submit_button_text_color));

        attr.recycle();
    }

    /**
     * Cambia el color del texto de la vista
     * @param color
     */
    public void setTextColor(int color) {
        email.setTextColor(color);
        content.setTextColor(color);
    }

    /**
     * Cambia el color de fondo de las vistas de entrada de datos.
     * @param color
     */
    public void setFieldsBackgroundColor(int color) {
        // Unlike setTextColor, this also covers the spinner, so all three input views share one
        // background.
        email.setBackgroundColor(color);
        content.setBackgroundColor(color);
        spinner.setBackgroundColor(color);
    }

    public void setFieldsBackgroundResource(int resource) {
        email.setBackgroundResource(resource);
        content.setBackgroundResource(resource);
        spinner.setBackgroundResource(resource);
    }

    /**
     * Cambia el color del texto de la cabecera
     * @param color
     */
    public void setHeaderTextColor(int color) {
        header.setTextColor(color);
    }

    /**
     * Cambia el texto de la cabecera
     * @param text
     */
    public void setHeaderText(CharSequence text) {
        header.setText(text);
    }

    /**
     * Cambia el texto de la cabecera
     * @param hint
     */
    public void setHeaderText(int hint) {
        // The int overload treats its argument as a string resource id, not as text; to show a
        // number, pass it as a CharSequence.
        header.setText(hint);
    }

    public void setSubmitButtonBackgroundColor(int color) {
        submit.setBackgroundColor(color);
    }

    public void setSubmitButtonBackgroundResource(int resource) {
        submit.setBackgroundResource(resource);
    }

    public void setSubmitButtonText(CharSequence text) {
        submit.setText(text);
    }

    public void setSubmitButtonText(int hint) {
        submit.setText(hint);
    }

    public void setSubmitButtonTextColor(int color) { submit.setTextColor(color); }

    public void setSubmitButtonTextColor(ColorStateList color) {
        submit.setTextColor(color);
    }

    public void setEmailHint(CharSequence hint) { email.setHint(hint); }

    public void setEmailHint(int hint) {
        email.setHint(hint);
    }

    public void setEmailHintTextColor(int color) {
        email.setHintTextColor(color);
    }

    public void setEmailHintTextColor(ColorStateList color) {
        email.setHintTextColor(color);
    }

    public void setContentHint(CharSequence hint) { content.setHint(hint);    }

    public void setContentHint(int hint) {
        content.setHint(hint);
    }

    public void setContentHintTextColor(int color) { content.setHintTextColor(color); }

    public void setContentHintTextColor(ColorStateList color) {
        content.setHintTextColor(color);
    }

    /**
     * Affects only the email field; the controller uses this and setContentBackgroundColor to mark
     * and clear validation errors per field.
     */
    public void setEmailBackgroundColor(int color) {
        email.setBackgroundColor(color);
    }

    public void setContentBackgroundColor(int color) {
        content.setBackgroundColor(color);
    }

    /**
     * Exposed so a caller can attach an adapter; the form never fills the spinner itself.
     */
    public Spinner getSpinnerView() {
        return spinner;
    }

    /**
     * Registering also installs the button's click handler, so before this call a click on submit
     * reaches no listener from this class.
     */
    public void setOnFormInteracionListener(OnFormInteractionListener listener) {
        this.onFormInteractionListener = listener;

        this.submit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            // getSelectedItem returns null when the spinner has no items, so an adapter with at
            // least one entry must be set before a click.
            onFormInteractionListener.onSubmitClicked(
                    email.getText().toString(),
                    content.getText().toString(),
                    spinner.getSelectedItem().toString());
            }
        });
    }
}
