package app.title.sort;

import static org.junit.Assert.assertEquals;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.IncrementalStatesInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherActivityInfoInternal;
import android.os.Process;

import app.applibrary.AppLibraryRootPresenter;
import app.launcher.util.LanguageUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Native graphics: LauncherActivityInfo.getLabel() drops a label whose glyphs the Paint lacks. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLibraryModelTest {

    @Test
    public void chineseTitlesSortByTheirPinyinIntoLetterSections() {
        Locale locale = Locale.getDefault();
        try {
            Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
            LanguageUtils.getInstance().refresh();
            AppLibraryModel model = new AppLibraryRootPresenter(null).getModel();
            ConcurrentHashMap<ComponentName, LauncherActivityInfo> apps = new ConcurrentHashMap<>();
            for (String title : new String[] {"微信", "Alipay", "支付宝", "百度"}) {
                LauncherActivityInfo info = activity("app" + apps.size(), title);
                apps.put(info.getComponentName(), info);
            }

            model.updateAppItems(apps, null);

            assertEquals(Arrays.asList("Alipay", "百度", "微信", "支付宝"), titles(model.getFilteredItems()));
            assertEquals(Arrays.asList("微信"),
                    titles(model.getItemsAtPosition(model.getSectionList().indexOf("W"))));
        } finally {
            Locale.setDefault(locale);
            LanguageUtils.getInstance().refresh();
        }
    }

    static List<String> titles(List<AppLibraryItem> items) {
        List<String> titles = new ArrayList<>();
        items.forEach(item -> titles.add(item.getLabel()));
        return titles;
    }

    static LauncherActivityInfo activity(String packageName, String label) {
        Context context = RuntimeEnvironment.getApplication();
        ApplicationInfo appInfo = new ApplicationInfo();
        appInfo.packageName = packageName;
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = packageName;
        activity.name = packageName + ".Main";
        activity.nonLocalizedLabel = label;
        activity.applicationInfo = appInfo;
        return ReflectionHelpers.callConstructor(LauncherActivityInfo.class,
                ClassParameter.from(Context.class, context),
                ClassParameter.from(LauncherActivityInfoInternal.class, new LauncherActivityInfoInternal(
                        activity, new IncrementalStatesInfo(false, 1f, 0L), Process.myUserHandle())));
    }
}
