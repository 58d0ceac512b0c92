/* Stand-in for Firebase In-App Messaging's slide-in listener (made-up name): once the view is moved above the screen, it slides it back in. */
package anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Application;
import android.view.View;

import messagewindow.MessageAnimator;

public class SlideInAnimationListener extends AnimatorListenerAdapter {
    private final View view;

    public SlideInAnimationListener(MessageAnimator animator, View view, Application application) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.animate().translationX(0).translationY(0).alpha(1.0F).setDuration(300L).setListener(null);
    }
}
