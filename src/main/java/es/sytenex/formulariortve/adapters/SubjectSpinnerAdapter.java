/*
 * Shows a list of strings in a spinner by inflating layout_spinner_subject rows and filling their
 * subject TextView through a holder kept in each row's tag. The one-argument constructor leaves
 * the list null, and then getCount reports zero, so the adapter shows no rows. Item ids are just
 * the positions.
 */
package es.sytenex.formulariortve.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import es.sytenex.formulariortve.R;

import java.util.ArrayList;

public class SubjectSpinnerAdapter extends BaseAdapter{

    private Context mContext;
    private ArrayList<String> mElements;

    @Override
    public int getCount() {
        return mElements != null ? mElements.size() : 0;
    }

    @Override
    public String getItem(int position) {
        // Only positions below getCount are valid. Any other position makes the list lookup throw,
        // and so does any lookup at all on an adapter built without a list.
        return mElements.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public SubjectSpinnerAdapter(Context context){
        this.mContext = context;
    }

    public SubjectSpinnerAdapter(Context context, ArrayList<String> elements){
        this.mContext = context;
        this.mElements = elements;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SubjectViewHolder holder;

        LayoutInflater inflater =
                (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Only a newly inflated row needs its TextView looked up; a recycled row already carries
        // its holder in the tag. Inflating with attachToRoot false leaves attaching the row to the
        // parent's adapter view.
        if (convertView == null) {
            convertView =
                    inflater.inflate(R.layout.layout_spinner_subject, parent, false);

            holder = new SubjectViewHolder(convertView);
            convertView.setTag(holder);

        } else {
            holder = (SubjectViewHolder) convertView.getTag();
        }

        holder.setSubject(getItem(position));

        return convertView;
    }

    /**
     * Keeps the row's TextView so that rebinding a recycled row only needs a setText call, not a
     * new findViewById search.
     */
    private class SubjectViewHolder {
        private TextView subject;

        private SubjectViewHolder(View view){
            subject = (TextView) view.findViewById(R.id.subject);
        }

        public String getSubject(){
            return subject.getText().toString();
        }

        public void setSubject(String text){
            subject.setText(text);
        }

    }

}
