/*
 * Tests GameAdapter with the real card layout: binding a row, forwarding clicks and long clicks to
 * the listener, filtering by name, and toggling the empty-list view. The listener records the last
 * item it received in fields that the assertions read.
 */
package com.custom.gamelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.custom.model.DataModel;
import com.custom.starter.Waits;
import com.seleuco.mame4droid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameAdapterTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The same view is handed to every adapter a test builds, so its visibility shows what the
     * latest adapter set.
     */
    private final TextView emptyList = new TextView(context);
    private final DataModel mario = new DataModel("Mario", "mario.png", "mario.zip");
    private final DataModel tetris = new DataModel("Tetris", "tetris.png", "tetris.zip");
    private DataModel clicked;
    private DataModel longClicked;

    private GameAdapter adapter(List<DataModel> games) {
        // A copy is passed so the adapter gets a resizable list rather than the fixed-size one
        // from Arrays.asList.
        return new GameAdapter(context, new ArrayList<>(games), R.layout.card, emptyList, new GameAdapter.ItemListener() {
            @Override
            public void onItemClick(DataModel item) {
                clicked = item;
            }

            @Override
            public void onLongItemClick(DataModel item) {
                longClicked = item;
            }
        });
    }

    @Test
    public void bindsTheGameAndPassesClicksOn() {
        GameAdapter adapter = adapter(Arrays.asList(mario, tetris));
        // A bare FrameLayout is enough as the parent for inflating the card.
        GameAdapter.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        // Position 1 binds Tetris, so the text and both clicks must refer to it, not to the first
        // item.
        adapter.onBindViewHolder(holder, 1);

        assertEquals("Tetris", ((TextView) holder.itemView.findViewById(R.id.textName)).getText().toString());
        holder.itemView.performClick();
        assertSame(tetris, clicked);
        holder.itemView.performLongClick();
        assertSame(tetris, longClicked);
    }

    @Test
    public void filterIsTrimmedAndCaseBlindAndEmptyRestoresAll() throws Exception {
        GameAdapter adapter = adapter(Arrays.asList(mario, tetris));
        // The query has spaces and mixed case, so matching only Mario shows that the filter trims
        // and ignores case. The result is waited for through the item count rather than checked at
        // once.
        adapter.getFilter().filter(" mAR ");
        Waits.until(() -> adapter.getItemCount() == 1);
        assertSame(mario, adapter.getDatalist().get(0));

        // An empty query must bring back both games.
        adapter.getFilter().filter("");
        Waits.until(() -> adapter.getItemCount() == 2);
    }

    @Test
    public void emptyListTextShowsOnlyForNoGames() {
        adapter(new ArrayList<>());
        assertEquals(View.VISIBLE, emptyList.getVisibility());
        // setDatalist with one game must hide the empty-list text again, here as INVISIBLE rather
        // than GONE.
        adapter(Arrays.asList(mario)).setDatalist(new ArrayList<>(Arrays.asList(tetris)));
        assertEquals(View.INVISIBLE, emptyList.getVisibility());
    }
}
