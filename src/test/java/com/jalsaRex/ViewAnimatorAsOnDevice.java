package com.jalsaRex;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets ViewAnimator (ViewFlipper, ViewSwitcher) run its own code, with its change animations, as on a
 * device; Robolectric's own shadow switches children without animating, so the app's ViewChanger,
 * which waits for the end of each change animation, would never take a second page.
 * Use with @Config(shadows = ViewAnimatorAsOnDevice.class).
 */
@Implements(ViewAnimator.class)
public class ViewAnimatorAsOnDevice extends ShadowViewGroup {
}
