package io.nn.lpop;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.models.MenuModel;

import java.util.List;

/** The menus the browser shows (the visible ones), shared by the screens of one activity. */
public class BrowserViewModel extends ViewModel {
    private final AppDatabase database;
    private final MutableLiveData<List<MenuModel>> menus = new MutableLiveData<>();

    public BrowserViewModel(AppDatabase database) {
        this.database = database;
        refreshMenus();
    }

    public LiveData<List<MenuModel>> getMenus() {
        return menus;
    }

    /** Reads the visible menus again; the dialogs call it on the main thread after each write. */
    public void refreshMenus() {
        menus.setValue(database.getVisibleMenus());
    }
}
