/*
 * Holds the state for converting the app's data folder on Android. The constructor reads the saved
 * folder path and chooses the storage folder used to check free space, which is either the saved
 * folder when it is one of the app's external files dirs or the first of those dirs. startConvert
 * checks that the saved folder's files fit, publishes the answer through freeSpaceAvailable, and
 * only then replaces all queued WorkManager work with one ConvertWorker run.
 */
package com.app.lgt.convert;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.documentfile.provider.DocumentFile;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.preference.PreferenceManager;
import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.app.LiveGPSTracker.app.ConvertWorker;
import com.lib.logger.Logger;

import java.io.File;

public class ConvertViewModel extends AndroidViewModel {
  private final String Tag = getClass().getName();
  /**
   * progress is set to false when the model is created. freeSpaceAvailable receives its first
   * value in startConvert.
   */
  private MutableLiveData<Boolean> progress, freeSpaceAvailable;
  private Context context;
  private SharedPreferences preferences;
  private String internalFolder, appFolder;
  /**
   * Becomes true once the saved folder matches one of the external files dirs.
   */
  private boolean isEqual = false;

  public ConvertViewModel(Application application) {
    super(application);
    Logger.v(Tag, "onCreate", false);
    progress = new MutableLiveData<>();
    freeSpaceAvailable = new MutableLiveData<>();
    context = application.getApplicationContext();
    preferences = PreferenceManager.getDefaultSharedPreferences(context);
    // The saved folder path, or "" when the preference has never been written.
    appFolder = preferences.getString("prefs_app_folder", "");

    // There is one entry per storage volume, and files[0] is used as the fallback.
    File[] files = context.getExternalFilesDirs(null);

    if (!(files == null || files.length == 0)) {
      for (File file : files) {
        // A removed or unmounted volume is reported as a null entry.
        if (file != null && file.getAbsolutePath().equals(appFolder)) {
          internalFolder = appFolder;
          this.isEqual = true;
        }
      }
      // No dir matched the saved path, so the first external files dir is used. internalFolder
      // stays null when the array is null or empty.
      if (!isEqual) {
        internalFolder = files[0].getAbsolutePath();
      }
    }

    // freeSpaceAvailable has no value until startConvert checks the free space.
    progress.setValue(false);
  }

  public String getAppFolder() {
    return appFolder;
  }

  public void setAppFolder(String appFolder) {
    this.appFolder = appFolder;
  }

  public String getInternalFolder() {
    return internalFolder;
  }

  public void setInternalFolder(String internalFolder) {
    this.internalFolder = internalFolder;
  }

  public boolean isEqual() {
    return isEqual;
  }

  public void setEqual(boolean equal) {
    isEqual = equal;
  }

  public MutableLiveData<Boolean> getProgress() {
    return progress;
  }

  public MutableLiveData<Boolean> getFreeSpaceAvailable() {
    return freeSpaceAvailable;
  }

  // Checks that each file of the folder fits into the free space of the internal folder
  private boolean isFreeSpace(DocumentFile folder) {
    boolean result = true;
    String internal;
    long freeSpace;

    internal = getInternalFolder();
    File file = new File(internal);
    // This is the free space of the volume holding the chosen folder, read once before the loop.
    freeSpace = file.getFreeSpace();
    DocumentFile[] childFiles;

    if (folder != null && folder.exists() && folder.canRead()) {
      Logger.v(Tag, folder.getName() + ": " + folder.length(), false);
      childFiles = folder.listFiles();
      if (childFiles == null || childFiles.length == 0) return result;

      for (DocumentFile childFile : childFiles) {
        if (childFile.isFile()) {
          Logger.v(Tag, "--- " + childFile.getName() + ": " + childFile.length(), false);
          if (childFile.length() > freeSpace) result = false;
        }
        // Stops at the first file larger than the free space.
        if (!result) return result;
      }
      return result;
    }
    return result;
  }

  /**
   * Enqueues the conversion only when the data of the saved folder fits the free space.
   */
  public void startConvert() {
    freeSpaceAvailable.setValue(isFreeSpace(DocumentFile.fromFile(new File(getAppFolder()))));
    // The value was set just above, so the unboxing cannot see null. The method returns without
    // queueing any work when the files do not fit.
    if (!freeSpaceAvailable.getValue()) return;
    Constraints constraints = new Constraints.Builder()
        .setRequiredNetworkType(NetworkType.NOT_REQUIRED)
        .build();

    OneTimeWorkRequest convertRequest = new OneTimeWorkRequest.Builder(ConvertWorker.class)
        .setConstraints(constraints)
        .build();
    // Cancels every WorkManager job of the app, not only earlier conversions. It runs before the
    // enqueue so the new request is not cancelled along with them.
    WorkManager.getInstance(getApplication().getApplicationContext()).cancelAllWork();
    WorkManager.getInstance(getApplication().getApplicationContext()).enqueue(convertRequest);
  }
}
