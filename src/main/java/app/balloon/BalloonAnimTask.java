/*
 * Runs one of two steps chosen by kind. Kind 0 posts a new kind-1 task for the same balloon to the
 * main looper with zero delay. Any other kind builds a fresh BalloonConfig and picks an animation
 * for the balloon's body window. With no custom resource set, ActiveStateChecker.resolve maps the
 * animation type to heartbeat, shake, fade or none, and heartbeat and shake take a per-direction
 * resource from the arrow orientation. A chosen animation is started on the body window's content
 * view.
 */
package app.balloon;

import android.os.Handler;
import android.os.Looper;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.skydoves.balloon.Balloon;

import kotlin.NoWhenBranchMatchedException;

import uk.co.mxdata.madridmetro.R;
import kotlin.jvm.internal.Intrinsics;
import app.bridge.dispatch.ActiveStateChecker;

public final class BalloonAnimTask implements Runnable
{
	public final Balloon balloon;
	public final int     kind;

	public BalloonAnimTask(Balloon balloon, int kind)
	{
		this.kind    = kind;
		this.balloon = balloon;
	}

	@Override
	public final void run()
	{
		Animation animation;

		switch (kind)
		{
			case 0:

					Intrinsics.checkNotNullParameter(balloon, "this$0");
					// Posting with zero delay runs the kind-1 work only when the main looper next
					// reaches this message, not inside the current call.
					new Handler(Looper.getMainLooper())
						.postDelayed(new BalloonAnimTask(balloon, 1), 0L);
			break;

			default:

				Intrinsics.checkNotNullParameter(balloon, "this$0");
				// The config is built new here, so it holds constructor defaults, e.g.
				// customAnimationRes is Integer.MIN_VALUE, autoDismiss is true and
				// arrowOrientation is BOTTOM.
				BalloonConfig config = new BalloonConfig(balloon.getContentView().getContext());

				if (config.customAnimationRes == Integer.MIN_VALUE)
				{
					int code = ActiveStateChecker.resolve(config.animationType);
					if (code == 1)
					{
						// autoDismiss true picks a heartbeat resource for the arrow's side; false
						// uses the centered one.
						if (config.autoDismiss)
						{
							// Ordinals 0 to 3 map to top, bottom, right and left resources; any
							// other ordinal throws NoWhenBranchMatchedException.
							code = config.arrowOrientation.ordinal();
							if (code == 0)
							{
								code = R.anim.balloon_heartbeat_top;
							}
							else if (code == 1)
							{
								code = R.anim.balloon_heartbeat_bottom;
							}
							else if (code == 2)
							{
								code = R.anim.balloon_heartbeat_right;
							}
							else
							{
								if (code != 3)
								{
									throw new NoWhenBranchMatchedException();
								}

								code = R.anim.balloon_heartbeat_left;
							}
						}
						else
						{
							code = R.anim.balloon_heartbeat_center;
						}

						animation = AnimationUtils.loadAnimation(config.context, code);
					}
					else if (code == 2)
					{
						code = config.arrowOrientation.ordinal();
						if (code == 0)
						{
							code = R.anim.balloon_shake_top;
						}
						else if (code == 1)
						{
							code = R.anim.balloon_shake_bottom;
						}
						else if (code == 2)
						{
							code = R.anim.balloon_shake_right;
						}
						else
						{
							if (code != 3)
							{
								throw new NoWhenBranchMatchedException();
							}

							code = R.anim.balloon_shake_left;
						}

						animation = AnimationUtils.loadAnimation(config.context, code);
					}
					else if (code == 3)
					{
						animation = AnimationUtils.loadAnimation(config.context, R.anim.balloon_fade);
					}
					else
					{
						// Resolve codes other than 1, 2 and 3 leave animation null, so no
						// animation is started.
						animation = null;
					}
				}
				else
				{
					animation = AnimationUtils.loadAnimation(
						config.context, config.customAnimationRes);
				}

				if (animation != null)
				{
					((FrameLayout) balloon.getBodyWindow().getContentView()).startAnimation(animation);
				}

			break;
		}
	}
}
