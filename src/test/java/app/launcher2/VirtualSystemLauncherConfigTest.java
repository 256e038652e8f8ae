package app.launcher2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.StringReader;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VirtualSystemLauncherConfigTest {

    private static VirtualSystemLauncherConfig parse(String body) throws Exception {
        VirtualSystemLauncherConfig config = new VirtualSystemLauncherConfig(RuntimeEnvironment.getApplication());
        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        parser.setInput(new StringReader("<launcher>" + body + "</launcher>"));
        assertTrue(config.parsePreconfig(parser));
        return config;
    }

    private static AppWidgetProviderInfo provider(String pkg, String cls) {
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(pkg, cls);
        return info;
    }

    // The workspace grid and the page snap durations come from the preconfig.
    @Test
    public void gridAndSnapDurationsKeepDefaultsForMissingOrNonPositiveValues() throws Exception {
        VirtualSystemLauncherConfig config = parse(
                "<widgetcelllayout cellLayoutCellY=\"6\"/>"
                + "<animduration snapAnimDuration=\"0\" snapAnimDurationWithVelocity=\"700\"/>");
        assertEquals(4, config.getWidgetCellX());
        assertEquals(6, config.getWidgetCellY());
        assertEquals(550, config.getSnapAnimDuration());
        assertEquals(700, config.getSnapAnimDurationWithVelocity());
    }

    @Test
    public void orderedWidgetsSortBeforeUnlistedOnes() throws Exception {
        VirtualSystemLauncherConfig config = parse(
                "<orderwidget componentName=\"a.pkg/a.pkg.Clock\" order=\"5\"/>"
                + "<orderwidget componentName=\"b.pkg/b.pkg.Notes\"/>");
        AppWidgetProviderInfo clock = provider("a.pkg", "a.pkg.Clock");
        AppWidgetProviderInfo notes = provider("b.pkg", "b.pkg.Notes");
        AppWidgetProviderInfo other = provider("c.pkg", "c.pkg.Other");
        assertTrue(config.mWidgetOrderComparator.compare(notes, clock) < 0);
        assertTrue(config.mWidgetOrderComparator.compare(clock, other) < 0);
    }
}
