/*
 * Draws stroke-style content in one color taken from a keyframe animation, plus an optional color
 * filter that exists only while a callback is set. The constructor passes the stroke model's cap,
 * join, miter limit, opacity, width and dash settings to BasePaintContent. It then registers the
 * color animation with the layer and listens to it for updates. draw copies the current color and
 * filter into the base class's paint before delegating the actual drawing.
 */
package app.layer;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;

import app.animation.AnimatedDrawable;
import app.animation.AnimationProperty;
import app.keyframe.ColorKeyframeAnimation;
import app.keyframe.KeyframeAnimation;
import app.keyframe.ValueCallbackKeyframeAnimation;
import app.model.StrokeModel;
import app.render.RenderLayer;
import app.value.ValueCallback;

/**
 * 使用单一颜色绘制的内容，颜色与颜色滤镜可以通过值回调修改。
 */
public class SolidColorLayer extends BasePaintContent {
    public final RenderLayer layer;             // 图层属性
    public final KeyframeAnimation<Integer, Integer> colorAnimation;     // 颜色属性的动画
    public KeyframeAnimation<ColorFilter, ColorFilter> colorFilterAnimation;

    public final String name;
    public final boolean hidden;

    public SolidColorLayer(AnimatedDrawable drawable, RenderLayer layer, StrokeModel solidLayer) {
        super(drawable, layer, solidLayer.getCapType().toPaintCap(), solidLayer.getJoinType().toPaintJoin(),
                solidLayer.getMiterLimit(), solidLayer.getOpacity(), solidLayer.getWidth(),
                solidLayer.getLineDashPattern(), solidLayer.getDashOffset());
        this.layer = layer;
        this.name = solidLayer.getName();
        this.hidden = solidLayer.isHidden();
        colorAnimation = solidLayer.getColor().createAnimation();
        colorAnimation.addUpdateListener(this);
        layer.addAnimation(colorAnimation);
    }

    @Override
    public <T> void addValueCallback(T property, ValueCallback<T> callback) {
        // The base class handles its own properties first; only COLOR and COLOR_FILTER get extra
        // handling here.
        super.addValueCallback(property, callback);
        if (property == AnimationProperty.COLOR) {
            // The unchecked cast assumes a COLOR callback supplies Integer values.
            colorAnimation.setValueCallback((ValueCallback<Integer>) callback);
        } else if (property == AnimationProperty.COLOR_FILTER) {
            // Any old filter animation is detached from the layer before it is replaced, so at
            // most one filter animation is registered at a time. A null callback simply removes
            // it.
            if (colorFilterAnimation != null) {
                layer.removeAnimation(colorFilterAnimation);
            }
            if (callback == null) {
                colorFilterAnimation = null;
            } else {
                colorFilterAnimation = new ValueCallbackKeyframeAnimation(callback);
                colorFilterAnimation.addUpdateListener(this);
                layer.addAnimation(colorFilterAnimation);
            }
        }
    }

    @Override
    public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        // Hidden content draws nothing and skips the base draw entirely.
        if (hidden) {
            return;
        }

        // The cast requires the color model to create a ColorKeyframeAnimation; getIntValue yields
        // the current color as a packed int.
        paint.setColor(((ColorKeyframeAnimation) colorAnimation).getIntValue());

        // Without a filter animation, this method leaves the paint's filter untouched.
        if (colorFilterAnimation != null) {
            paint.setColorFilter(colorFilterAnimation.getValue());
        }

        super.draw(canvas, parentMatrix, parentAlpha);
    }

    @Override
    public String getName() {
        return name;
    }
}
