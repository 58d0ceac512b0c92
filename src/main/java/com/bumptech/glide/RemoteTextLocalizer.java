package com.bumptech.glide;

import android.content.res.Resources;
import android.widget.TextView;

import java.util.Locale;

import config.RemoteConfig;

/**
 * Sets the texts that remote config may override (upsell banner and button, migration texts). The
 * remote value is looked up under the string resource's name with the device language appended
 * ("upsell_button_text_es"), then under the plain name; without either the resource text is used.
 */
public final class RemoteTextLocalizer {
    public final int kind;

    public RemoteTextLocalizer(int kind) {
        this.kind = kind;
    }

    public final void applyText(TextView view, int resId) {
        if (view == null) {
            return;
        }
        String text = "";
        try {
            String key = view.getResources().getResourceEntryName(resId);
            RemoteConfig remoteConfig = RemoteConfig.getInstance();
            text = remoteConfig.getString(key + "_" + Locale.getDefault().getLanguage());
            if (text.isEmpty()) {
                text = remoteConfig.getString(key);
            }
        } catch (Resources.NotFoundException e) {
            // No name for the id: the resource text below is all there is.
        }
        if (text.isEmpty()) {
            view.setText(resId);
        } else {
            view.setText(text);
        }
    }
}
