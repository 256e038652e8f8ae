/*
 * Built once per trim model. The constructor creates the start, end and offset animations, adds
 * them to the layer, and then subscribes itself to each. No trimmed value is cached here: when
 * notified, readers fetch the current values through the getters. hidden and type are fixed at
 * construction.
 */
package app.layer;

import java.util.ArrayList;
import java.util.List;

import app.keyframe.KeyframeAnimation;
import app.model.TrimPathModel;
import app.render.RenderLayer;

/**
 * 裁切路径描述类。由三个基础动画来描述路径的裁切，这三个基础动画是
 * 裁切起点、裁切终点、裁切偏移量。三个基础动画的变化都会通过 KeyframeAnimation.Listener 回调到这里
 * 其他关心路径裁切变化的地方通过 addListener 注册 KeyframeAnimation.Listener 就可以收到路径裁切描述变化的通知
 */
public class TrimPathContent implements Content, KeyframeAnimation.Listener {
    public final String name;
    public final boolean hidden;
    public final TrimPathModel.Type type;
    public final KeyframeAnimation<?, Float> start;
    public final KeyframeAnimation<?, Float> end;
    public final KeyframeAnimation<?, Float> offset;

    // 监听器集合
    public final List<KeyframeAnimation.Listener> listeners = new ArrayList<>();

    /**
     * 构造函数
     * @param layer     图层属性
     * @param trimPath  路径裁切属性
     */
    public TrimPathContent(RenderLayer layer, TrimPathModel trimPath) {
        name = trimPath.getName();
        hidden = trimPath.isHidden();
        type = trimPath.getType();
        start = trimPath.getStart().createAnimation();
        end = trimPath.getEnd().createAnimation();
        offset = trimPath.getOffset().createAnimation();
        layer.addAnimation(start);
        layer.addAnimation(end);
        layer.addAnimation(offset);
        start.addUpdateListener(this);
        end.addUpdateListener(this);
        offset.addUpdateListener(this);
    }

    /**
     * Listeners are never removed and duplicates are kept, so a listener added twice fires twice
     * per change.
     */
    public void addListener(KeyframeAnimation.Listener listener) {
        listeners.add(listener);
    }

    /**
     * 路径裁切动画变化通知
     */
    @Override
    public void onValueChanged() {
        // 收到基础动画变化通知后继续向自己的监听者转发通知
        for (int i = 0; i < listeners.size(); i++) {
            // The size is re-read on each pass, so a listener added during notification is also
            // called in the same pass.
            listeners.get(i).onValueChanged();
        }
    }

    /**
     * 实现 Content 接口，裁切路径不处理前后内容
     */
    @Override
    public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
    }

    public boolean isHidden() {
        return hidden;
    }

    public TrimPathModel.Type getType() {
        return type;
    }

    public KeyframeAnimation<?, Float> getEnd() {
        return end;
    }

    public KeyframeAnimation<?, Float> getOffset() {
        return offset;
    }

    public KeyframeAnimation<?, Float> getStart() {
        return start;
    }
}
