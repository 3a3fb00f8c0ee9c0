/*
 * Shows a two-column grid of games merged from local, Play Store and remote sources, and lets the
 * user launch, download, import or delete them. A tap is routed by the item's link: store links
 * open in the store, other valid URLs are downloaded into internal storage through FileApi and
 * then launched, and existing file paths are launched directly in the MAME4droid activity. The
 * floating button opens the system file chooser, and onActivityResult copies the chosen file into
 * internal storage on a background scheduler before launching it. showLoadingDialog creates
 * hDialogBuilder and txtProgress, which the download callbacks then update and dismiss. isRunning
 * is true between onResume and onPause and is handed to the ad and promote helpers.
 */
package com.custom.gamelist;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.URLUtil;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvalix.enigma.EnigmaUtils;
import com.custom.ads.AdmobUtils;
import com.custom.data.LocalGames;
import com.custom.data.PlayStoreGames;
import com.custom.data.RemoteGames;
import com.custom.model.App;
import com.custom.model.DataModel;
import com.custom.service.fileDownload.DataManager;
import com.custom.service.fileDownload.HDialogBuilder;
import com.custom.service.fileDownload.fileload.FileApi;
import com.custom.service.fileDownload.fileload.FileCallback;
import com.custom.utilities.Promote;
import com.custom.utilities.Utils;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.seleuco.mame4droid.MAME4droid;
import com.seleuco.mame4droid.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * Registered as the adapter's item listener, so taps and long presses on grid cards arrive in
 * onItemClick and onLongItemClick.
 */
public class GamesListActivity extends AppCompatActivity implements GameAdapter.ItemListener {
    /**
     * Request code that onActivityResult matches to recognise the file-chooser result.
     */
    private static final int LOAD_GAME = 0;

    /**
     * Replaced on every showLoadingDialog call; updateProgress writes into it, so progress can
     * only be shown after that dialog has been created.
     */
    private TextView txtProgress;
    /**
     * Rebuilt in every onStart by setupAdmob and passed to the ad helper in runEmulator.
     */
    private InterstitialAd admobInterstitial;
    private HDialogBuilder hDialogBuilder;
    private GameAdapter adapter;
    /**
     * The previous copy or delete subscription is disposed before a new one starts, and both are
     * disposed in onDestroy so their main-thread callbacks do not touch a destroyed activity.
     */
    private Disposable copyFileDisposable;
    private Disposable removeFileDisposable;
    /**
     * Filled in onCreate; onCreateOptionsMenu shows the more-games item only when this list is
     * non-null and non-empty.
     */
    private List<App> appsToPromoteList;
    /**
     * Starts as true so the promote calls made in onCreate see the activity as running before
     * onResume has run.
     */
    private Boolean isRunning = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recycler_view);
        Toolbar toolbar = findViewById(R.id.toolbar);
        FloatingActionButton fab = findViewById(R.id.fab);

        // Asks for openable content of the MIME type produced by enigmatization; the result comes
        // back to onActivityResult under LOAD_GAME.
        fab.setOnClickListener(view -> {
            Intent chooseFile = new Intent(Intent.ACTION_GET_CONTENT);
            chooseFile.addCategory(Intent.CATEGORY_OPENABLE);
            chooseFile.setType(EnigmaUtils.enigmatization(new byte[]{}));

            try {
                Toast.makeText(GamesListActivity.this, EnigmaUtils.enigmatization(new byte[]{}), Toast.LENGTH_LONG).show();
                startActivityForResult(chooseFile, LOAD_GAME);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(GamesListActivity.this, EnigmaUtils.enigmatization(new byte[]{}), Toast.LENGTH_SHORT).show();
            }
        });
        setSupportActionBar(toolbar);
        // Must run before downloadRemoteGame, because its success callback calls refreshGameList,
        // which uses the adapter created here.
        initGameList();
        Promote.setupSafeMode(this, isRunning);
        Promote.setupPromoteMode(this, isRunning);
        Promote.setupRateAndShare(this);
        downloadRemoteGame(this);
        addSimilarAppsPromotions();
    }

    /**
     * Loads the apps to promote, and if any exist, forces the menu to be rebuilt so the more-games
     * item becomes visible.
     */
    private void addSimilarAppsPromotions() {
        appsToPromoteList = Utils.getAppsList(this);
        if (!appsToPromoteList.isEmpty()) {
            // invalidate the options menu so onCreateOptionsMenu is called again
            invalidateOptionsMenu();
        }
    }

    /**
     * Downloads the single game URL stored in preferences. The already-downloaded flag is set only
     * in onSuccess, so a failed or cancelled download is tried again on the next onCreate.
     */
    private void downloadRemoteGame(Context context) {
        String remoteGameToDownload = PreferenceManager.getDefaultSharedPreferences(this)
                .getString("remote_game_to_download", EnigmaUtils.enigmatization(new byte[]{}));
        boolean alreadyDownloaded = PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean("remote_game_already_downloaded", false);

        Log.e(EnigmaUtils.enigmatization(new byte[]{}), EnigmaUtils.enigmatization(new byte[]{}) + Utils.isUrl(remoteGameToDownload));

        // Skips the download when the stored value is missing, empty, not a URL according to
        // Utils.isUrl, or already fetched.
        if(remoteGameToDownload == null || remoteGameToDownload.isEmpty() || !Utils.isUrl(remoteGameToDownload) || alreadyDownloaded) {
            Log.e(EnigmaUtils.enigmatization(new byte[]{}), EnigmaUtils.enigmatization(new byte[]{}));
            return;
        }

        Log.e(EnigmaUtils.enigmatization(new byte[]{}), EnigmaUtils.enigmatization(new byte[]{}));

        // The target path is the internal files directory plus a suffix, and the file name is the
        // URL's display name from Utils.getDisplayName plus another suffix.
        String folderName = context.getFilesDir() + EnigmaUtils.enigmatization(new byte[]{});
        String fileName = Utils.getDisplayName(remoteGameToDownload) + EnigmaUtils.enigmatization(new byte[]{});

            showLoadingDialog();

        FileApi.getInstance(remoteGameToDownload)
                .downloadFile(remoteGameToDownload,
                        new FileCallback(folderName, fileName) {
                            @Override
                            public void onSuccess(File file) {
                                // The parent handler runs first, before the flag is saved and the
                                // list is rebuilt to include the new file.
                                super.onSuccess(file);
                                PreferenceManager.getDefaultSharedPreferences(context)
                                        .edit().putBoolean("remote_game_already_downloaded", true).apply();
                                refreshGameList();
                                if (hDialogBuilder != null && hDialogBuilder.isShowing()) {
                                    hDialogBuilder.dismiss();
                                }
                                Toast.makeText(context, R.string.downloadSuccess, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void progress(final long progress, long max) {
                                updateProgress(progress, max);
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable e) {
                                if (hDialogBuilder != null && hDialogBuilder.isShowing()) {
                                    hDialogBuilder.dismiss();
                                }
                                Toast.makeText(context, R.string.downloadFailed, Toast.LENGTH_SHORT).show();
                                // Cancels the underlying Retrofit call after a failure so the
                                // request is not left running.
                                call.cancel();
                            }
                        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(copyFileDisposable != null)
            copyFileDisposable.dispose();
        if(removeFileDisposable != null)
            removeFileDisposable.dispose();
    }

    private void initGameList() {
        RecyclerView recyclerView = findViewById(R.id.catlist);
        TextView emptyListTextView = findViewById(R.id.empty_list);

        // Two cards per row; GameAdapter also receives the empty-list view to show when there is
        // no data.
        GridLayoutManager gridlayoutManager = new GridLayoutManager(this, 2);

        List<DataModel> data = getGames();
        adapter = new GameAdapter(this, data, R.layout.card, emptyListTextView, this);

        recyclerView.setLayoutManager(gridlayoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Merges four sources in a fixed order: LocalGames, then PlayStoreGames, then the remoteGames
     * preference parsed by RemoteGames.get, then local_remote_games parsed the same way. Before
     * each append, entries equal to ones already collected are dropped, so earlier sources win.
     * For example, a game present both locally and in the Play Store list appears once, as the
     * local entry. Duplicates inside a single incoming list are still kept.
     */
    private List<DataModel> getGames() {
        List<DataModel> data = LocalGames.get(this);

        List<DataModel> playstoreGamesData = PlayStoreGames.get(this);
        removeDuplicates(data, playstoreGamesData);
        data.addAll(playstoreGamesData);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        String remotegames = sp.getString("remoteGames", EnigmaUtils.enigmatization(new byte[]{}));
        Log.e(EnigmaUtils.enigmatization(new byte[]{}), remotegames);
        List<DataModel> remoteGamesData = RemoteGames.get(remotegames);
        removeDuplicates(data, remoteGamesData);
        data.addAll(remoteGamesData);

        String localRemoteGames = sp.getString("local_remote_games", EnigmaUtils.enigmatization(new byte[]{}));
        Log.e(EnigmaUtils.enigmatization(new byte[]{}), localRemoteGames);
        List<DataModel> localRemoteGamesData = RemoteGames.get(localRemoteGames);
        removeDuplicates(data, localRemoteGamesData);
        data.addAll(localRemoteGamesData);

        return data;
    }

    /**
     * Removes from the second list, in place, every element already contained in the first, using
     * DataModel equality. Removal goes through the iterator so the loop does not throw
     * ConcurrentModificationException. Cost grows with the product of the two list sizes.
     */
    private void removeDuplicates(List<DataModel> original, List<DataModel> fromTheseHave) {
        for (Iterator<DataModel> iterator = fromTheseHave.iterator(); iterator.hasNext(); ) {
            DataModel dataModel = iterator.next();
            if (original.contains(dataModel))
                iterator.remove();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with AdmobUtils.destroy in onStop, so the interstitial is set up again each time
        // the activity becomes visible.
        setupAdmob();
    }

    private void setupAdmob() {
        SharedPreferences sp    = PreferenceManager.getDefaultSharedPreferences(this);
        // The placeholder string is used as the ad unit ID when the preference has not been saved.
        String admobInterstitialId    = sp.getString("admobInterstitial", "NO_LOCAL_VALUE_SHOULD_BE_SET");
        admobInterstitial = AdmobUtils.initInterstitial(admobInterstitialId, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isRunning = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser usually returns null data; it also stops getData from being called
        // on null.
        if (data == null) {
            return;
        }

        switch (requestCode)
        {
            case LOAD_GAME:
                if(resultCode == Activity.RESULT_OK) {
                    Uri fileUri = data.getData();

                    try {
                        // Opening the stream comes before the dialog is shown, so a
                        // FileNotFoundException leaves no dialog open.
                        InputStream in = getContentResolver().openInputStream(fileUri);
                        String filePath = getFilesDir().getAbsolutePath() + EnigmaUtils.enigmatization(new byte[]{}) + getFileName(fileUri);
                        ProgressDialog dialog = ProgressDialog.show(this, EnigmaUtils.enigmatization(new byte[]{}), EnigmaUtils.enigmatization(new byte[]{}), true);

                        // Disposing any earlier copy keeps two copies from racing, and keeps a
                        // stale callback from launching a second emulator.
                        if(copyFileDisposable != null)
                            copyFileDisposable.dispose();

                        // The copy runs on the computation scheduler and its result is handled on
                        // the main thread. The emulator starts only when the copy reports true,
                        // with the copied path as an extra.
                        copyFileDisposable = Utils.copyFile(in, filePath)
                                .subscribeOn(Schedulers.computation())
                                .observeOn(AndroidSchedulers.mainThread()).subscribe(done -> {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            if (done) {
                                Intent intent = new Intent(GamesListActivity.this, MAME4droid.class);
                                intent.putExtra(EnigmaUtils.enigmatization(new byte[]{}), filePath);
                                GamesListActivity.this.startActivity(intent);
                            }
                        });
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    // Handled results return here; a non-OK LOAD_GAME result falls through to the
                    // break and does nothing.
                    return;
                }

                break;
        }
    }

    /**
     * Rebuilds the full merged list from every source and replaces the adapter's data, then
     * redraws every cell.
     */
    private void refreshGameList() {
        List<DataModel> data = getGames();
        adapter.setDatalist(data);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isRunning = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A download may still be running at this point; its callbacks check isShowing before
        // dismissing, so dismissing here first is harmless to them.
        if (hDialogBuilder != null && hDialogBuilder.isShowing()) {
            hDialogBuilder.dismiss();
        }
        AdmobUtils.destroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.game_list_menu, menu);

        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // With IME_ACTION_DONE, the keyboard shows a done action. Filtering happens on every text
        // change, not on submit.
        searchView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextChange(String newText) {
                adapter.getFilter().filter(newText);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });

        // show the menu item 'more games' only if there are more apps to promote
        boolean showMoreGames = appsToPromoteList != null && !appsToPromoteList.isEmpty();
        menu.findItem(R.id.moreGames).setVisible(showMoreGames);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, so items other than moreGames and rate are also reported as
        // handled.
        int id = item.getItemId();

        switch (id){
            case R.id.moreGames:
                Utils.moreGames(GamesListActivity.this, appsToPromoteList);
                break;
            case R.id.rate:
                Utils.rateDialog(this);
        }
        return true;
    }

    @Override
    public void onItemClick(DataModel item) {
        String game = item.getGame_link();
        if (game.startsWith("https://play.google.com/store/apps/details?id=")){
            Utils.goToUrl(this, game);
            return;
        }

        if (URLUtil.isValidUrl(game)) {
            startDownload(item, this);
            return;
        }

        if (doFileExists(game)) {
            File file = new File(game);

            if(file.exists()) {
                Log.e(EnigmaUtils.enigmatization(new byte[]{}), EnigmaUtils.enigmatization(new byte[]{}));
            }
            runEmulator(file);
            return;
        }
        Toast.makeText(getApplicationContext(), EnigmaUtils.enigmatization(new byte[]{}), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onLongItemClick(DataModel item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setNegativeButton(EnigmaUtils.enigmatization(new byte[]{}), (xdialog, which) -> xdialog.dismiss());

        // The file is deleted on the computation scheduler. The card is then removed by looking up
        // the item in the adapter's current list by equality. An index of -1, for an item no
        // longer in that list, removes nothing.
        builder.setPositiveButton("Delete", (xdialog, which) -> {
            ProgressDialog dialog = ProgressDialog.show(GamesListActivity.this, EnigmaUtils.enigmatization(new byte[]{}), EnigmaUtils.enigmatization(new byte[]{}), true);
            String game = item.getGame_link();
            if(removeFileDisposable != null)
                removeFileDisposable.dispose();
            removeFileDisposable = Utils.deleteFile(game)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(done -> {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (done) {
                            List<DataModel> data = adapter.getDatalist();
                            int index = data.indexOf(item);
                            if(index >= 0){
                                data.remove(index);
                                adapter.notifyItemRemoved(index);
                            }
                        }
                    });
        });

        builder.setMessage(EnigmaUtils.enigmatization(new byte[]{}));

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Reports whether anything exists at the path, file or directory; a non-path string simply
     * gives false.
     */
    private boolean doFileExists(String path) {
        File file = new File(path);
        if (file.exists()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Downloads a game into internal storage, then launches it. The model's link is then rewritten
     * to the local path, so a later tap on the same in-memory item takes the file branch instead
     * of downloading again. It also fetches the cover image and writes a file holding the visible
     * name.
     */
    private void startDownload(DataModel dataModel, Context context) {
        String fileUrl = dataModel.getGame_link();

        String folderName = context.getFilesDir() + EnigmaUtils.enigmatization(new byte[]{});
        String fileTempName = Utils.getDisplayName(dataModel.getGame_link());
        String fileName = fileTempName + EnigmaUtils.enigmatization(new byte[]{});

        showLoadingDialog();

        FileApi.getInstance(fileUrl)
                .downloadFile(fileUrl,
                        new FileCallback(folderName, fileName) {
                            @Override
                            public void onSuccess(File file) {
                                super.onSuccess(file);

                                if (hDialogBuilder != null && hDialogBuilder.isShowing()) {
                                    hDialogBuilder.dismiss();
                                }
                                Toast.makeText(context, R.string.downloadSuccess, Toast.LENGTH_SHORT).show();
                                // Launches the emulator with the File delivered by the callback,
                                // so the link update on the next line does not affect it.
                                runEmulator(file);
                                dataModel.setGame_link(folderName+fileName);
                                // The cover image is saved in the same folder, under the game file
                                // name with one suffix swapped for another.
                                downloadImage(dataModel.getImage(), folderName, fileName.replace(EnigmaUtils.enigmatization(new byte[]{}), EnigmaUtils.enigmatization(new byte[]{})));
                                createFileContainingGameName(context, dataModel.getName(), fileTempName);
                            }

                            @Override
                            public void progress(final long progress, long max) {
                                updateProgress(progress, max);
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable e) {
                                if (hDialogBuilder != null && hDialogBuilder.isShowing()) {
                                    hDialogBuilder.dismiss();
                                }
                                Toast.makeText(context, R.string.downloadFailed, Toast.LENGTH_SHORT).show();
                                call.cancel();
                            }
                        });
    }

    /**
     * Creates a text file containing the game name (name visible to the user).
     * Returns silently if the displayName and the gameName are exactly the same.
     * An IOException while writing the file is caught and its stack trace printed.
     * @param context
     * @param fullGameName the game name visible to the user
     * @param displayName the name the game file was saved under
     */
    private void createFileContainingGameName(Context context, String fullGameName, String displayName) {
        if(displayName.equals(fullGameName))
            return;

        try {
            // The name file sits in the files directory, named after the saved game name plus
            // suffixes. FileWriter replaces any earlier content.
            String gameNameFile = context.getFilesDir() + EnigmaUtils.enigmatization(new byte[]{}) + displayName + EnigmaUtils.enigmatization(new byte[]{});
            FileWriter fileWriter = new FileWriter(gameNameFile);
            fileWriter.write(fullGameName);
            fileWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches a file without showing progress or reacting to errors. onSuccess is not overridden,
     * so only FileCallback's own success handling runs.
     */
    private void downloadImage(final String fileUrl, final String folderName, final String fileName) {
        FileApi.getInstance(fileUrl).downloadFile(fileUrl,
                new FileCallback(folderName, fileName) {
                    @Override
                    public void progress(final long progress, long max) {
                    }
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable e) {
                    }
                });
    }

    private void runEmulator(File file) {
        // The launch is passed as a callback to the ad helper together with isRunning. The
        // emulator receives the absolute file path as an extra.
        AdmobUtils.showInterstitialAd(admobInterstitial, isRunning, this,() -> {
            Intent intent = new Intent(this, MAME4droid.class);
            Log.e(EnigmaUtils.enigmatization(new byte[]{}), file.getAbsolutePath());
            intent.putExtra(EnigmaUtils.enigmatization(new byte[]{}), file.getAbsolutePath());
            startActivity(intent);
        });
    }

    private void updateProgress(final long progress, long max) {
        // Formats the downloaded and total byte counts with DataManager.getFormatSize into the
        // progress text of the open dialog.
        txtProgress.setText(String.format(EnigmaUtils.enigmatization(new byte[]{}),
                DataManager.getFormatSize(progress),
                DataManager.getFormatSize(max)));
    }

    private void showLoadingDialog() {
        // Each call inflates a new text view and builds a new dialog, replacing the fields. The
        // cancel button dismisses the dialog and calls FileApi.cancelLoading to stop the transfer.
        txtProgress = (TextView) View.inflate(GamesListActivity.this, R.layout.layout_hd_dialog_custom_tv, null);
        hDialogBuilder = new HDialogBuilder(GamesListActivity.this);
        hDialogBuilder.setCustomView(txtProgress)
                .title("Download Progress")
                .nBtnText("cancel")
                .nBtnClickListener(v -> {
                    if (hDialogBuilder != null && hDialogBuilder.isShowing()) {
                        hDialogBuilder.dismiss();
                    }
                    FileApi.cancelLoading();
                }).show();
    }

    private String getFileName(Uri uri) {
        String result = null;
        if (uri.getScheme().equals("content")) {
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                    }
                } finally {
                    if(cursor != null) {
                        cursor.close();
                    }
                }
            }
        }
        // A path without a slash gives a cut of -1, so the whole path is kept as the name.
        if (result == null) {
            result = uri.getPath();
            int cut = result.lastIndexOf('/');
            if (cut != -1) {
                result = result.substring(cut + 1);
            }
        }
        return result;
    }
}
