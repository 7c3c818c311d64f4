package com.garvonia.rellotcat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Aquesta classe és l'adaptador d'una ListView amb l'objectiu de mostrar els fons disponibles, cadascun amb una casella de selecció.
 * Utilitza un objecte {@link ViewHolder} per guardar les referències a les vistes de cada fila.
 */
public class FonsListAdapter
        extends BaseAdapter {
    private ArrayList<FonsItem> mItemsList;
    private final LayoutInflater mLayoutInflater;
    private OnFonsItemClickListener listener;

    public FonsListAdapter(Context context,
                           ArrayList<FonsItem> mItemsList) {
        this.mItemsList = mItemsList;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public void setItemlist(ArrayList<FonsItem> nItemsList){
        // Replaces the list reference and redraws. A null list shows as empty.
        mItemsList = nItemsList;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {

        if (mItemsList != null)
            return mItemsList.size();
        else return 0;
    }

    @Override
    public FonsItem getItem(int position) {
        if (mItemsList!=null && mItemsList.size()>0)
            return mItemsList.get(position);
        else return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever the list is replaced or
        // reordered.
        return position;
    }

    public interface OnFonsItemClickListener {
        void onCheckboxClicked(int position, FonsItem item);
    }
    public void setOnFonsClickListener(OnFonsItemClickListener newlistener){
        this.listener = newlistener;
    }

    /**
     * Returns the adapter's own list, so changes made by DesselectTot and Select are visible
     * through it.
     */
    public ArrayList<FonsItem> getUpdatedList(){
        return this.mItemsList;
    }

    /**
     * Clears every item except the one at index. Only the items change, so the caller must refresh
     * the list to show it.
     */
    public void DesselectTot(int index){
        for (int i = 0; i < this.getCount(); i++) {
            if (i!=index)
                this.getItem(i).setCheckboxChecked(false);
        }
    }

    /**
     * Marks the item without clearing the others or redrawing the list.
     */
    public void Select(int index){
        this.getItem(index).setCheckboxChecked(true);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View resultView = convertView;
        ViewHolder holder;
        // Check if we can reuse views, otherwise we inflate our custom list view layout
        if (convertView == null) {
            // Initialize our holder
            holder = new ViewHolder();
            // Passing parent with attachToRoot false applies the row's layout parameters without
            // attaching the row twice.
            resultView = mLayoutInflater.inflate(R.layout.fons_item, parent, false);
            // get references to the imageview and textview
            holder.header_textview = resultView.findViewById(R.id.header_textview);
            holder.profile_imageview = resultView.findViewById(R.id.profile_imageview);
            holder.checkbox = resultView.findViewById(R.id.checkbox_imageview);
            // save the holder in the view
            resultView.setTag(holder);
        } else {
            // load holder
            holder = (ViewHolder) convertView.getTag();
        }

        final FonsItem item = getItem(position);

        if (item != null && holder != null) {
            holder.header_textview.setText(item.getFonsname());
            holder.profile_imageview.setBackgroundResource(item.getPictureResId());
            holder.checkbox.setTag(position); //Set the checkbox tag to current checkbox position
            holder.checkbox.setChecked(item.isCheckboxChecked());
            // A new listener is attached on every bind, so a recycled row reports the position and
            // item it currently shows, not the ones it showed before.
            holder.checkbox.setOnClickListener(new View.OnClickListener() {//When checkbox clicked notify the listener with the position and item

                @Override
                public void onClick(View v) {
                    listener.onCheckboxClicked(position, item);
                }
            });
        }

        return resultView;
    }


    /**
     * Aquesta classe guarda les vistes d'una fila de la llista de fons.
     *
     */
    private static class ViewHolder {
        TextView header_textview;
        CheckBox checkbox;
        ImageView profile_imageview;
    }
}
