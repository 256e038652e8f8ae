package app.anim;

import android.util.Property;
import android.view.View;

import androidx.dynamicanimation.animation.SpringForce;

import com.vivo.privacylauncher.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import animation3.Animator2;
import animation3.DynamicAnimation;
import animation3.SpringAnimation;
import animator.PropertyAnimatorSet;

/**
 * The animations of a view, kept on the view (in its tags, so they go with it) so that a later
 * call reaches the running ones: timed property animations (create), retargetable springs
 * (animate) and one-shot spring sets (of, forView). cancel stops all three kinds for a view.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class FolderAnimations {
    /** A new timed animation of the view; one still running on it is interrupted first. */
    public static PropertyAnimatorSet<View> create(View view) {
        PropertyAnimatorSet<View> previous = (PropertyAnimatorSet<View>) view.getTag(R.id.folder_animations_timed);
        if (previous != null) {
            previous.cancel();
        }
        PropertyAnimatorSet<View> set = new PropertyAnimatorSet<>(view);
        view.setTag(R.id.folder_animations_timed, set);
        return set;
    }

    /** The view's springs whose end values can be moved while they run. */
    public static DynamicAnimation animate(View view) {
        DynamicAnimation animation = (DynamicAnimation) view.getTag(R.id.folder_animations_retargetable);
        if (animation == null) {
            animation = new DynamicAnimation<>(view, null);
            view.setTag(R.id.folder_animations_retargetable, animation);
        }
        return animation;
    }

    /** The view's running spring set, or a new one. */
    public static Springs of(View view) {
        Springs set = (Springs) view.getTag(R.id.folder_animations_springs);
        if (set == null) {
            set = new Springs(view);
            view.setTag(R.id.folder_animations_springs, set);
        }
        return set;
    }

    public static Springs forView(View view) {
        return of(view);
    }

    public static void cancel(View view) {
        PropertyAnimatorSet<View> set = (PropertyAnimatorSet<View>) view.getTag(R.id.folder_animations_timed);
        view.setTag(R.id.folder_animations_timed, null);
        if (set != null) {
            set.cancel();
        }
        DynamicAnimation animation = (DynamicAnimation) view.getTag(R.id.folder_animations_retargetable);
        if (animation != null) {
            animation.cancel();
        }
        Springs running = (Springs) view.getTag(R.id.folder_animations_springs);
        view.setTag(R.id.folder_animations_springs, null);
        if (running != null) {
            running.cancel();
        }
    }

    /** Cancels the view's animations and puts back the translation they moved it by. */
    public static void resetView(View view) {
        cancel(view);
        view.setTranslationX(0f);
        view.setTranslationY(0f);
    }

    /** Drops all a drag view's animations once it is no longer used. */
    public static void recycleDragView(View dragView) {
        cancel(dragView);
        dragView.setTag(R.id.folder_animations_retargetable, null);
    }

    /**
     * One spring per property of a view, started together. It leaves the view's tag when its
     * last spring ends or when it is cancelled.
     */
    public static class Springs {
        public final View view;
        public final LinkedHashMap<Property, SpringAnimation> animations = new LinkedHashMap<>();
        public final ArrayList<SpringAnimation> running = new ArrayList<>();

        public Springs(View view) {
            this.view = view;
        }

        /** Springs property to finalValue with the given stiffness and damping ratio. */
        public Springs spring(Property property, float finalValue, float stiffness, float damping) {
            SpringAnimation animation = animations.get(property);
            if (animation == null) {
                animation = new SpringAnimation(view, property);
                final SpringAnimation ending = animation;
                animation.addUpdateListener((animator, canceled, value, velocity) -> onEnd(ending));
                animations.put(property, animation);
            }
            animation.setSpring(new SpringForce(finalValue).setStiffness(stiffness).setDampingRatio(damping));
            return this;
        }

        public Springs addAnimation(Property property, float finalValue, float stiffness, float damping) {
            return spring(property, finalValue, stiffness, damping);
        }

        public Springs setVelocity(Property property, float velocity) {
            SpringAnimation animation = animations.get(property);
            if (animation != null) {
                animation.setStartVelocity(velocity);
            }
            return this;
        }

        public Springs setStartVelocity(float velocity) {
            for (SpringAnimation animation : animations.values()) {
                animation.setStartVelocity(velocity);
            }
            return this;
        }

        public Springs setMinValue(float minValue) {
            for (SpringAnimation animation : animations.values()) {
                animation.setMinValue(minValue);
            }
            return this;
        }

        public Springs setMinChange(float minChange) {
            for (SpringAnimation animation : animations.values()) {
                animation.setMinimumVisibleChange(minChange);
            }
            return this;
        }

        /** listener is told each frame of property's spring. */
        public Springs addUpdateListener(Property property, Animator2.OnEndListener listener) {
            SpringAnimation animation = animations.get(property);
            if (animation != null) {
                animation.addEndListener(listener);
            }
            return this;
        }

        /** listener is told when property's spring ends. */
        public Springs addEndListener(Property property, Animator2.OnUpdateListener listener) {
            SpringAnimation animation = animations.get(property);
            if (animation != null) {
                animation.addUpdateListener(listener);
            }
            return this;
        }

        public void start() {
            for (SpringAnimation animation : animations.values()) {
                if (!running.contains(animation)) {
                    running.add(animation);
                }
                animation.start();
            }
        }

        public void cancel() {
            if (view.getTag(R.id.folder_animations_springs) == this) {
                view.setTag(R.id.folder_animations_springs, null);
            }
            for (SpringAnimation animation : new ArrayList<>(running)) {
                animation.cancel();
            }
        }

        public final void onEnd(SpringAnimation animation) {
            running.remove(animation);
            if (running.isEmpty() && view.getTag(R.id.folder_animations_springs) == this) {
                view.setTag(R.id.folder_animations_springs, null);
            }
        }
    }
}
