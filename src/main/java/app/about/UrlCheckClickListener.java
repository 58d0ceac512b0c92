/*
 * Lets a tester try a map archive URL by hand: each tap reads the three fields afresh and starts a
 * download through the shared MapManager.
 */
package app.about;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import log.Logger2;
import app.map.MapManager;

/**
 * Builds a map archive URL from three text fields and passes it to the map update download, which
 * reports back to a ResponseCallback.
 */
public final class UrlCheckClickListener implements View.OnClickListener {
    public final DebugFragment fragment;
    public final EditText nameInput;
    public final EditText folderInput;
    public final EditText versionInput;

    public UrlCheckClickListener(DebugFragment fragment, EditText nameInput, EditText folderInput, EditText versionInput) {
        this.fragment = fragment;
        this.nameInput = nameInput;
        this.folderInput = folderInput;
        this.versionInput = versionInput;
    }

    @Override
    public final void onClick(View view) {
        String host = "https://maps-cdn.example/";
        String url = host + nameInput.getText() + "/" + folderInput.getText() + "/" + 
                     nameInput.getText() + "-v" + versionInput.getText() + ".zip";
        Logger2.log("x", "checking url " + url);
        
        MapManager mapManager = MapManager.getInstance();
        FragmentActivity activity = fragment.getActivity();
        ResponseCallback listener = new ResponseCallback(fragment, 0);
        mapManager.downloadMapUpdate(activity, null, url, listener);
    }
}
