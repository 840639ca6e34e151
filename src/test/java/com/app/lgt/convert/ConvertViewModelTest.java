/*
 * Runs ConvertViewModel against Robolectric's application and its external files directories. The
 * first test saves a temporary folder under "prefs_app_folder", starts the conversion and waits
 * until the preference points at the first external files directory. It then checks that a root
 * file and a file in a subfolder were copied with their content. The second test saves the last
 * external files directory, which the view model keeps as its internal folder and reports as
 * equal. A context that reports a null second volume makes the view model fall back to the first
 * directory.
 */
package com.app.lgt.convert;

import static com.app.LiveGPSTracker.app.TestTools.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** Moving the data of the saved folder into app storage. */
@RunWith(RobolectricTestRunner.class)
public class ConvertViewModelTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Application application = RuntimeEnvironment.getApplication();
    private SharedPreferences preferences;

    @Before
    public void setUp() {
        preferences = PreferenceManager.getDefaultSharedPreferences(application);
    }

    @Test
    public void copiesTheSavedFolderIntoAppStorage() throws Exception {
        // One file at the root and one inside folder "7" show that both top-level files and
        // subfolders are copied.
        Files.write(folder.newFile("travels.db").toPath(), "db".getBytes());
        Files.write(new File(folder.newFolder("7"), "photo.jpg").toPath(), "jpg".getBytes());
        // The saved folder lies outside app storage, so it is the source the conversion moves
        // from.
        preferences.edit().putString("prefs_app_folder", folder.getRoot().getAbsolutePath()).commit();

        ConvertViewModel viewModel = new ConvertViewModel(application);
        // Entry 0 of getExternalFilesDirs is the target the view model reports for a folder
        // outside app storage.
        String internal = application.getExternalFilesDirs(null)[0].getAbsolutePath();
        assertEquals(internal, viewModel.getInternalFolder());
        viewModel.startConvert();

        // Read right after startConvert without waiting, so the free-space result is already set
        // when startConvert returns.
        assertTrue(viewModel.getFreeSpaceAvailable().getValue());
        // The copy is only checked once the preference has been switched to the internal folder,
        // and the wait polls until that happens.
        await(() -> internal.equals(preferences.getString("prefs_app_folder", "")));
        assertEquals("db", new String(Files.readAllBytes(new File(internal, "travels.db").toPath())));
        assertEquals("jpg", new String(Files.readAllBytes(new File(internal, "7/photo.jpg").toPath())));
    }

    @Test
    public void keepsASavedFolderThatIsAnAppFolder() {
        File[] folders = application.getExternalFilesDirs(null);
        String saved = folders[folders.length - 1].getAbsolutePath();
        preferences.edit().putString("prefs_app_folder", saved).commit();

        ConvertViewModel viewModel = new ConvertViewModel(application);
        assertEquals(saved, viewModel.getInternalFolder());
        assertTrue(viewModel.isEqual());

        // A removed secondary volume is reported as a null entry.
        ConvertViewModel withRemovedVolume = new ConvertViewModel(new Application() {
            @Override
            public Context getApplicationContext() {
                return new ContextWrapper(application) {
                    @Override
                    public File[] getExternalFilesDirs(String type) {
                        return new File[]{folders[0], null};
                    }
                };
            }
        });
        // The null entry is passed over and the first directory is used.
        assertEquals(folders[0].getAbsolutePath(), withRemovedVolume.getInternalFolder());
    }
}
