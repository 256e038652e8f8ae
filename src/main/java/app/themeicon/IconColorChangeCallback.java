package app.themeicon;

import vivo.app.themeicon.IIconColorChangeCallback;

/**
 * 该抽象类用于跨进程回调监听icon的颜色变化
 *
 */

public abstract class IconColorChangeCallback extends IIconColorChangeCallback.Stub {
}
