/*
 * RecyclerView adapter that inflates one caller-supplied layout for every row, binds each App's
 * title and logo into that row's views, and passes row taps to an optional listener along with the
 * App bound to the row. The constructor keeps the given list as is, and getItemCount reads its
 * size on each call.
 */
package com.custom.utilities;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.preference.R;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.custom.model.App;

import java.util.List;

public class AppAdapter extends RecyclerView.Adapter<AppAdapter.ViewHolder> {

    private final int layout;
    private final Context context;
    private final LayoutInflater inflater;
    private final ItemListener listener;
    private List<App> appsList;

    public AppAdapter(Context context, List<App> appsList, int layout, ItemListener listener) {
        this.context = context;
        this.appsList = appsList;
        this.layout = layout;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing attachToRoot as false lets the RecyclerView attach the view itself, while parent
        // is still used to resolve layout params.
        View view = inflater.inflate(layout, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Holders are recycled, so setData overwrites the text, the image and the stored App each
        // time a row is reused.
        holder.setData(context, appsList.get(position));
    }

    @Override
    public int getItemCount() {
        return appsList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView textName;
        private final ImageView imageView;

        private App appModel;

        public ViewHolder(View itemView) {
            super(itemView);

            // The holder registers itself as the click listener once, and onClick then reads
            // whichever App was bound last.
            itemView.setOnClickListener(this);

            imageView = itemView.findViewById(R.id.image);
            textName = itemView.findViewById(com.seleuco.mame4droid.R.id.textName);
        }


        public void setData(Context context, App appModel) {
            textName.setText(appModel.getTitle());
            loadImage(context, appModel.getLogo());

            this.appModel = appModel;
        }

        /**
         * Only a string that URLUtil accepts as a valid URL goes to Glide as a URL; anything else
         * falls back to the bundled pad drawable, which is still loaded through Glide.
         */
        private void loadImage(Context context, String logoUrl) {
            if (URLUtil.isValidUrl(logoUrl)) {
                Glide.with(context).load(logoUrl).into(imageView);
            } else {
                Drawable gamepad = ResourcesCompat.getDrawable(context.getResources(),
                        com.seleuco.mame4droid.R.drawable.pad, null);

                Glide.with(context).load(gamepad).into(imageView);
            }
        }

        @Override
        public void onClick(View v) {
            // With a null listener, row taps do nothing.
            if (listener != null)
                listener.onItemClick(appModel);
        }
    }


    public interface ItemListener {
        void onItemClick(App appModel);
    }
}
