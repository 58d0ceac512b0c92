/* Stand-in for Firebase In-App Messaging's display (made-up name). */
package fiam;

import android.app.Application;

import messagewindow.MessageAnimator;
import messagewindow.MessageWindow;

public class MessageDisplay {
    public MessageWindow messageWindow;
    public MessageAnimator animator;
    public Application application;
}
