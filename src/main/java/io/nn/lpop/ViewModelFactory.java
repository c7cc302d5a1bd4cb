/*
 * Supplies view models through one process-wide factory built on the app database. getInstance
 * builds the factory on its first call from the given activity's database and returns that same
 * object afterwards. create returns a BrowserViewModel over that database for any requested class
 * that BrowserViewModel is assignable to, and throws for every other class.
 */
package io.nn.lpop;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.ixsalin.iptv.android.database.AppDatabase;

/** Creates the app's view models over the one database. */
public class ViewModelFactory implements ViewModelProvider.Factory {
    private static ViewModelFactory instance;
    private final AppDatabase database;

    private ViewModelFactory(AppDatabase database) {
        this.database = database;
    }

    /**
     * Synchronized so two first calls cannot build two factories; later callers get the factory
     * holding the first activity's database.
     */
    public static synchronized ViewModelFactory getInstance(Activity activity) {
        if (instance == null) {
            instance = new ViewModelFactory(AppDatabase.getInstance(activity));
        }
        return instance;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        if (modelClass.isAssignableFrom(BrowserViewModel.class)) {
            return (T) new BrowserViewModel(database);
        }
        throw new IllegalArgumentException("Unknown ViewModel class: " + modelClass.getName());
    }
}
