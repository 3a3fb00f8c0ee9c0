/*
 * Shows a list of DataModel items in a RecyclerView, one row per item with a name and an image,
 * and filters them by name. The adapter keeps two lists: datalist, which the RecyclerView displays
 * and the filter rewrites in place, and datalistFull, an unfiltered copy that every filter pass
 * searches. setDatalist replaces both lists and refreshes the empty-list message. Each ViewHolder
 * loads its image from a URL, a local file or a default drawable, and passes taps and long presses
 * to the ItemListener.
 */
package com.custom.gamelist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.preference.R;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garvalix.enigma.EnigmaUtils;
import com.custom.model.DataModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class GameAdapter extends RecyclerView.Adapter<GameAdapter.ViewHolder> {

    private final Context context;
    private List<DataModel> datalist;
    /**
     * Unfiltered snapshot of the items; filtering reads only this list, so items hidden by one
     * query come back for the next.
     */
    private List<DataModel> datalistFull;
    private final TextView emptyListTextView;
    private final LayoutInflater inflater;
    private final ItemListener listener;
    private final int layout;

    public GameAdapter(Context context, List<DataModel> datalist, int layout, TextView textView, ItemListener listener) {
        this.context = context;
        this.datalist = datalist;
        // A separate copy is needed because publishResults clears and refills datalist, which
        // would otherwise lose the hidden items.
        this.datalistFull = new ArrayList<>(datalist);
        this.layout = layout;

        this.emptyListTextView = textView;
        setTextViewOnMessageChange();

        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    /**
     * Visibility follows the unfiltered list, so a query that matches nothing still leaves the
     * message hidden.
     */
    private void setTextViewOnMessageChange() {
        emptyListTextView.setVisibility(datalistFull.isEmpty() ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.setData(context, datalist.get(position));
    }

    @Override
    public int getItemCount() {
        return datalist.size();
    }

    public void setDatalist(List<DataModel> datalist) {
        this.datalist = datalist;
        this.datalistFull = new ArrayList<>(datalist);
        setTextViewOnMessageChange();
    }

    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<DataModel> filteredList = new ArrayList<>();

                // A null or empty query restores every item from the unfiltered list.
                if (constraint == null || constraint.length() == 0) {
                    filteredList.addAll(datalistFull);
                } else {
                    // Matching is a case-insensitive substring test, for example " ABC " becomes
                    // "abc" and matches a name "xAbCy"; a query of only spaces trims to "" and so
                    // matches every item.
                    String filterPattern = constraint.toString().toLowerCase().trim();

                    for (DataModel item : datalistFull) {
                        if (item.getName().toLowerCase().contains(filterPattern)) {
                            filteredList.add(item);
                        }
                    }
                }

                FilterResults results = new FilterResults();
                results.values = filteredList;
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // datalist is the same list object the caller passed in, so the caller's list ends
                // up holding the filtered items too.
                if (results.values != null) {
                    datalist.clear();
                    datalist.addAll((Collection<DataModel>) results.values);
                    // The whole list is redrawn because no per-item change positions are tracked.
                    notifyDataSetChanged();
                }
            }
        };
    }

    public List<DataModel> getDatalist() {
        return datalist;
    }

    public interface ItemListener {
        void onItemClick(DataModel item);

        void onLongItemClick(DataModel item);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private DataModel dataModel;
        private final TextView textName;
        private final ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            // The image view's id is read from androidx.preference's R class, while the name
            // view's id is read from the app's own R class.
            imageView = itemView.findViewById(R.id.image);
            textName = itemView.findViewById(com.seleuco.mame4droid.R.id.textName);
        }

        public void setData(Context context, DataModel dataModel) {
            textName.setText(dataModel.getName());
            loadImage(context, dataModel.getImage());
            // Kept for the click handlers, which report the item last bound to this row; before
            // the first bind it is null.
            this.dataModel = dataModel;
        }

        private void loadImage(Context context, String url) {
            // Tried in order: a valid URL goes straight to Glide, otherwise the string is treated
            // as a file name under the app's files directory.
            if (URLUtil.isValidUrl(url)) {
                Glide.with(context).load(url).into(imageView);
            } else {
                // Not a URL: look for a local file in the app's files directory, else show the default icon
                String preview = context.getFilesDir().getAbsolutePath() + EnigmaUtils.enigmatization(new byte[]{28, 113, 102, -98, -99, -83, -9, -95, -103, 29, -14, 24, -37, -31, -120, 69}) + url;
                File imageFile = new File(preview);
                if (imageFile.exists()) {
                    Glide.with(context).load(imageFile).into(imageView);
                } else {
                    // Neither a URL nor an existing file, so the row shows the bundled pad
                    // drawable.
                    Drawable drawable = ResourcesCompat.getDrawable(context.getResources(), com.seleuco.mame4droid.R.drawable.pad, null);
                    Glide.with(context).load(drawable).into(imageView);
                }
            }
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(dataModel);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (listener != null) {
                listener.onLongItemClick(dataModel);
            }
            // Returning true marks the long press as handled even when there is no listener.
            return true;
        }
    }
}
