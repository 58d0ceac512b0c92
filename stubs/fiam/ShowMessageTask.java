/* Stand-in for Firebase In-App Messaging's show request (made-up name). */
package fiam;

import android.app.Activity;

import messageviews.MessageBinding;

public class ShowMessageTask {
    public MessageDisplay display;
    public MessageBinding binding;
    public Activity activity;
}
