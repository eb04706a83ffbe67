package com.jalsaRex;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets ViewAnimator (ViewFlipper, ViewSwitcher) run its own code, with its change animations, as on a
 * device; Robolectric's own shadow switches children without animating, so the app's ViewChanger,
 * which waits for the end of each change animation, would never take a second page.
 * Set for every test in robolectric.properties (a shadow given to some tests only would clash with
 * Robolectric's own in the same run).
 */
@Implements(ViewAnimator.class)
public class ViewAnimatorAsOnDevice extends ShadowViewGroup {
}
