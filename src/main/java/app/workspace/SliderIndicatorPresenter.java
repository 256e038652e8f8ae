/*
 * Links the slide indicator into the responsibility chain for requests of type ALL or
 * SLIDERINDICATOR. Pausing hides the indicator with a 150 ms animation, and resuming shows it
 * again after a 299 ms delay. Ranks 41 and 57 make the indicator redo its layout, but only a valid
 * rank 57 request reports itself as handled.
 */
package app.workspace;

import android.animation.Animator;

import app.launcher.chain.ResponsibilityItem;
import app.launcher.workspace.PausableUpdates;
import app.log2.AppLogger;
import com.vivo.privacylauncher.ui.indicator.VirtualSystemSliderIndicator;
import items.CallbackItem;
import items.ItemBase;
import items.LayoutItem;

public class SliderIndicatorPresenter extends ResponsibilityItem implements PausableUpdates {
  public static final String S_TAG = "SliderIndicatorPresenter";
  public VirtualSystemSliderIndicator sliderIndicator;

  public SliderIndicatorPresenter(VirtualSystemSliderIndicator sliderIndicator) {
    this.sliderIndicator = sliderIndicator;
  }

  @Override
  public void pauseUpdates() {
    AppLogger.debug(S_TAG, "hideSlideIndicatorAnimation");
    // The indicator may return no animator, so it is null-checked before use.
    Animator valueAnimator = sliderIndicator.createSlideAnimator(false, false, null);
    if (valueAnimator != null) {
      valueAnimator.setDuration(150L);
      valueAnimator.start();
    }
  }

  @Override
  public boolean handleRequest(ItemBase request) {
    switch (request.getRank()) {
      case 40:
        LayoutItem layoutItem = (LayoutItem) request;
        layoutItem.getToScreen();
        layoutItem.getFromScreen();
        return false;

      case 41:
        // The layout is redone, but false is still returned.
        sliderIndicator.adaptLayout();
        return false;

      case 57:
        // Any rank 57 request that is not a CallbackItem is logged as an error and left unhandled.
        if (!(request instanceof CallbackItem)) {
          AppLogger.error(S_TAG, "operation type disMatch while request is: " + request);
          return false;
        }
        CallbackItem item = (CallbackItem) request;
        // The secondary rank is only logged; the same layout pass runs for every value.
        int type = item.getRank2();
        AppLogger.debug(S_TAG, "ICON_SIZE_STYLE_CHANGED request is: " + request.getTitle() + ",type:" + type);

        sliderIndicator.adaptLayout();
        // This is the only path that returns true.
        return true;
    }

    return false;
  }

  @Override
  public boolean canHandle(ItemBase request) {
    return request.type == ItemBase.ItemType.ALL || request.type == ItemBase.ItemType.SLIDERINDICATOR;
  }

  public void showSlideIndicatorAnimation(boolean forPageSwitch) {
    AppLogger.debug(S_TAG, "showSlideIndicatorAnimation animated:" + forPageSwitch);
    Animator valueAnimator = sliderIndicator.createSlideAnimator(true, forPageSwitch, null);
    if (valueAnimator != null) {
      // The show starts after 299 ms and lasts 1 ms, so the indicator appears almost at once once
      // the delay ends.
      valueAnimator.setStartDelay(299L);
      valueAnimator.setDuration(1L);
      valueAnimator.start();
    }
  }

  @Override
  public void resumeUpdates() {
    // Resuming always passes true, which marks the show as being for a page switch.
    showSlideIndicatorAnimation(true);
  }
}
