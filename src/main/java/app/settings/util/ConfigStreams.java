package app.settings.util;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The streams the white-list parser reads: a bundled asset, or the content a config provider
 * returned as text.
 */
public final class ConfigStreams {
    private ConfigStreams() {
    }

    public static InputStream wrapAssetStream(InputStream asset) {
        return new BufferedInputStream(asset);
    }

    public static InputStream wrapContentString(String content) {
        return new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8));
    }
}
