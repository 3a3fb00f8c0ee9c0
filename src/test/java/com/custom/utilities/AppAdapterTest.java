/*
 * Builds an AppAdapter over one App parsed by Gson, then creates and binds a view holder with the
 * card layout. It checks that the title lands in textName and that a click on the item view hands
 * the same App instance to the listener.
 */
package com.custom.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.custom.model.App;
import com.google.gson.Gson;
import com.seleuco.mame4droid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AppAdapterTest {

    @Test
    public void bindsTheAppAndPassesClicksOn() {
        Context context = RuntimeEnvironment.getApplication();
        // Gson fills fields by their JSON names, so these keys must match App's field names.
        App app = new Gson().fromJson("{\"title\": \"Racing\", \"logo\": \"racing.png\", \"link\": \"https://example.com\"}", App.class);
        App[] clicked = new App[1];
        AppAdapter adapter = new AppAdapter(context, Collections.singletonList(app), R.layout.card, item -> clicked[0] = item);
        // The FrameLayout is only a parent for inflating the card; the view type is 0.
        AppAdapter.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(holder, 0);

        assertEquals("Racing", ((TextView) holder.itemView.findViewById(R.id.textName)).getText().toString());
        holder.itemView.performClick();
        // assertSame checks identity, so the adapter must pass on the bound item itself and not a
        // copy.
        assertSame(app, clicked[0]);
    }
}
