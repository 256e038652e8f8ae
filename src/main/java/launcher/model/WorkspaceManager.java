/*
 * Loads the launcher's preconfigured workspace from an XML file into separate lists of items and
 * sets of screen records for the classic and drawer styles. The OEM file is tried first, then the
 * system file, then a bundled resource. loadWorkspaceConfig fixes the source path and
 * parseWorkspaceXml picks a parser. parseWorkspaceElements then walks the tags, turns recognised
 * ones into ItemInfo objects, registers a screen record for each through addScreenInfo and
 * forwards them to an optional WorkspaceData listener. applyLayoutSnapshot rebuilds a screen set
 * from a WorkspaceData snapshot and calls updateLayoutInfo, which places folder children on
 * 16-slot folder pages laid out as 4 by 4 grids. Style value 0 marks classic screen records and 1
 * marks drawer ones.
 */
package launcher.model;

import app.launcher.item.ScreenInfo;
import app.launcher.util.Utilities2;
import app.log2.AppLogger;
import app.settings.util.XmlUtils;
import app.shortcut.ShortcutPermissionPolicy;

import app.workspace.WorkspaceData;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.R;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 用来管理virtual_preconfig.xml的。
 */
public class WorkspaceManager {
    private static final String TAG = "VirtualSystemLauncherDefaultWorkspaceManager";
    /**
     * Always the application context obtained in the constructor; loadWorkspaceConfig hands it to
     * parseWorkspaceXml to open the bundled default_workspace resource.
     */
    public Context context;
    // Path to the oem config workspace file
    public final String oemConfigPath = "/oem/etc/launcher/virtual_preconfig.xml";
    // Path to the system config workspace file
    public final String systemConfigPath = "/system/etc/launcher/virtual_preconfig.xml";
    /**
     * Source file for the classic style. resolveConfigPath fills it only while it is null or
     * empty, so a path assigned beforehand is read instead of the OEM or system file.
     */
    public String classicPath;
    /**
     * Only printed in the verbose log of parseWorkspaceXml; nothing here reads a file from it.
     */
    public String drawerPath;
    /**
     * Optional receiver of parse results: parseWorkspaceElements clears its favorites before
     * walking the XML and passes each accepted item to addItem.
     */
    public WorkspaceData listener = null;
    /**
     * Set by loadWorkspaceConfig once the parse returns, whether or not the parse succeeded;
     * nothing here resets it to false.
     */
    public boolean loaded = false;
    public static String filePathKey = "launcher_file_path";
    /**
     * Grid size of the classic workspace. A classic-mode celllayout tag overwrites it, and these
     * values are also the last fallback for the drawer grid.
     */
    public int classicCellX = 4;
    public int classicCellY = 6;
    /**
     * Grid size of the drawer workspace; only a drawer-mode celllayout tag in
     * parseWorkspaceElements replaces both values.
     */
    public int drawerCellX = 4;
    public int drawerCellY = 6;
    public int maxCellX = 4;
    public int maxCellY = 7;
    /**
     * Only the number of keys is read here, as the screen count printed by dumpFavorites.
     */
    public HashMap<Integer, Integer> classicScreenCounts = new HashMap<>();
    public HashMap<Integer, Integer> drawerScreenCounts = new HashMap<>();
    /**
     * Screen records per style. Workspace screens rebuilt from a snapshot use container -100, and
     * folder pages use the folder's container value, which is 0 or more. addScreenInfo refuses an
     * id already present in the set.
     */
    public HashSet<ScreenInfo> classicLayout = new HashSet<>();
    public HashSet<ScreenInfo> drawerLayout = new HashSet<>();
    /**
     * Items accepted from the XML, kept in document order until updateLayoutInfo sorts them by
     * rank. applyLayoutSnapshot may replace these lists with the snapshot's list.
     */
    public ArrayList<ItemInfo> classicFavorites = new ArrayList<>();
    public ArrayList<ItemInfo> drawerFavorites = new ArrayList<>();
    /**
     * Packages of favorite tags that are not system apps. Only a classic parse clears it, and a
     * package listed twice appears twice.
     */
    public ArrayList<String> packageNames = new ArrayList<>();
    /**
     * Items from folder tags. They are never put into the favorites or the screen sets.
     */
    public ArrayList<ItemInfo> userFolders = new ArrayList<>();
    public ArrayList<ItemInfo> extraItems = new ArrayList<>();
    /**
     * Children placed so far on each folder page, keyed by screen id. It is created on first use
     * and cleared at the start of each updateLayoutInfo pass, so a page's first child counts as 1.
     */
    public HashMap<Long, Integer> folderChildCount;
    public WorkspaceManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Orders items by ascending rank: the result is negative when the first rank is lower, e.g.
     * ranks 2 and 5 give -3.
     */
    public static int compareByPosition(ItemInfo itemInfo, ItemInfo itemInfo2) {
        return itemInfo.getRank() - itemInfo2.getRank();
    }

    /**
     * Assigns folder children, which are items whose container is 0 or more, to folder pages of 16
     * slots and creates page records as needed. If the chosen set already holds any folder page,
     * it returns at once and leaves every item untouched. Pages are therefore generated only for a
     * set that has none, such as one rebuilt by applyLayoutSnapshot from a snapshot without folder
     * pages.
     */
    public final void updateLayoutInfo(boolean isDrawerLayout) {
        final HashSet<ScreenInfo> currentLayout;
        final ArrayList<ItemInfo> currentFavorites;
        if (isDrawerLayout) {
            currentLayout = drawerLayout;
            currentFavorites = drawerFavorites;
        } else {
            currentLayout = classicLayout;
            currentFavorites = classicFavorites;
        }
        if (currentFavorites != null && currentLayout != null) {
            Iterator<ScreenInfo> it = currentLayout.iterator();
            // Highest existing screen id. New folder pages take the following ids, so with an
            // empty set the first page gets id 0.
            long maxScreenId = -1;
            while (true) {
                if (it.hasNext()) {
                    ScreenInfo next = it.next();
                    // Finding any existing folder page ends the whole method, before the counts
                    // are reset or any item is moved.
                    if (next.getContainer() >= 0) {
                        AppLogger.debug(TAG, "addFolderScreen after updateLayoutInfo 1. has folder return");
                        return;
                    } else if (next.getId() > maxScreenId) {
                        maxScreenId = next.getId();
                    }
                } else {
                    if (folderChildCount == null) {
                        folderChildCount = new HashMap<>();
                    }
                    // Counts are rebuilt from scratch on every pass, so children placed by an
                    // earlier pass are not counted again.
                    folderChildCount.clear();
                    // Sorting by rank makes children fill pages in rank order; the favorites list
                    // itself is reordered.
                    currentFavorites.sort((itemInfo, itemInfo2) -> compareByPosition(itemInfo, itemInfo2));
                    for (ItemInfo item : currentFavorites) {
                        // Items outside folders keep the screen and cell read from the XML.
                        if (item.getContainer() >= 0) {
                            // The folder's page with the highest rank is the one still being
                            // filled.
                            ScreenInfo scInfo = findLastInContainer(currentLayout, item.getContainer());
                            // Folder pages hold 16 items; open a new page when the last one is full
                            if (scInfo == null || (folderChildCount.get(scInfo.getId()) != null && folderChildCount.get(scInfo.getId()) % 16 == 0)) {
                                // Reached when the folder has no page yet, or when its last page
                                // already holds a multiple of 16 children. The new page's rank
                                // follows the folder's highest rank, and its id is one above the
                                // largest id used so far. E.g. with workspace ids 0 to 2, a
                                // folder's first page gets id 3 and rank 0, and its second page
                                // gets id 4 and rank 1.
                                scInfo = new ScreenInfo();
                                scInfo.setRank(findMaxScreenIndex(currentLayout, item.getContainer()) + 1);
                                maxScreenId++;
                                scInfo.setId(maxScreenId);
                                scInfo.setContainer(item.getContainer());
                                scInfo.setStyle(isDrawerLayout ? 1 : 0);
                                currentLayout.add(scInfo);
                                AppLogger.debug(TAG, "addFolderScreen after updateLayoutInfo 2." + scInfo);
                            }
                            long id = scInfo.getId();
                            Integer num = folderChildCount.get(id);
                            if (num == null) {
                                num = 0;
                            }
                            // Position of this child on its page, starting at 1.
                            Integer childCount = Integer.valueOf(num + 1);
                            folderChildCount.put(id, childCount);
                            item.setScreen(id);
                            // The 1-based count fills a 4-column grid row by row. The 6th child
                            // gives (6-1)%4 = 1 and (5/4)%4 = 1, so cell (1, 1); the 16th gives
                            // cell (3, 3).
                            item.setCellX((childCount - 1) % 4);
                            item.setCellY(((childCount - 1) / 4) % 4);
                        }
                    }
                    return;
                }
            }
        } else {
            // Reached when either the favorites list or the screen set is null; only the favorites
            // check appears in the log.
            Object[] args = new Object[1];
            args[0] = Boolean.valueOf(currentFavorites == null);
            AppLogger.debug(TAG, String.format("addFolderScreen after updateLayoutInfo 1 . favorites == null ? %s", args));
        }
    }

    /**
     * Registers a screen record for an item, in the classic set when isClassic is true and
     * otherwise in the drawer set. Returns false and adds nothing when a record with the resulting
     * id already exists; parseWorkspaceElements ignores the result.
     */
    public final boolean addScreenInfo(int container, int screen, boolean isClassic, ItemInfo item) {
        HashSet<ScreenInfo> currentLayout = isClassic ? classicLayout : drawerLayout;
        ScreenInfo conflictingItem = findConflictingItem(currentLayout, screen, container);
        // An id already used by another container moves the item to the next id, and only once.
        // E.g. if screen 2 belongs to a workspace container and an item in folder 5 asks for
        // screen 2, the item becomes screen 3; if 3 is taken as well, the check below rejects it.
        if (conflictingItem != null) {
            screen++;
            item.setScreen(screen);
        }
        // The id matches in any container, so a second item on the same screen and container also
        // stops here.
        for (ScreenInfo screenInfo : currentLayout) {
            if (screenInfo.getId() == screen) {
                return false;
            }
        }
        AppLogger.debug(TAG, "addScreenInfo：container:" + container + ":id:" + screen + ":style:" + isClassic + ":success");
        ScreenInfo newScreenInfo = new ScreenInfo();
        // The rank is the number of records this container already has, so its records are ranked
        // 0, 1, 2 in insertion order.
        newScreenInfo.setRank(countItemsInContainer(currentLayout, container));
        newScreenInfo.setId(screen);
        newScreenInfo.setContainer((long) container);
        newScreenInfo.setStyle(!isClassic ? 1 : 0);
        currentLayout.add(newScreenInfo);
        return true;
    }

    /**
     * Logs the chosen style's screen count, grid size and every favorite, and only when verbose
     * logging is on.
     */
    public void dumpFavorites(boolean isClassic) {
        ArrayList<ItemInfo> currentFavorites;
        if (AppLogger.vlogEnabled) {
            if (isClassic) {
                AppLogger.debug(TAG, "mClassicWorkspaceFavorite is：\n screenCount = " + classicScreenCounts.size() + "\n (cellLayoutCellX, cellLayoutCellY) = (" + classicCellX + ", " + classicCellY + ").");
                AppLogger.debug(TAG, "Classic Favorites are：");
                currentFavorites = classicFavorites;
            } else {
                AppLogger.debug(TAG, "mDrawerWorkspaceFavorite is：\n screenCount = " + drawerScreenCounts.size() + "\n (cellLayoutCellX, cellLayoutCellY) = (" + drawerCellX + ", " + drawerCellY + ").");
                AppLogger.debug(TAG, "Drawer Favorites are：");
                currentFavorites = drawerFavorites;
            }
            for (ItemInfo item : currentFavorites) {
                AppLogger.debug(TAG, "\n" + item);
            }
        }
    }

    /**
     * Returns the record in the given container with the highest rank, or null when the container
     * has none. Among records of equal rank, the first met in set order wins. updateLayoutInfo
     * uses the result as the folder page to fill next.
     */
    public final ScreenInfo findLastInContainer(HashSet<ScreenInfo> currentLayout, long container) {
        ScreenInfo result = null;
        Iterator<ScreenInfo> it = currentLayout.iterator();
        while (true) {
            ScreenInfo best = result;
            if (it.hasNext()) {
                ScreenInfo next = it.next();
                if (next.getContainer() == container) {
                    if (best == null || best.getRank() < next.getRank()) {
                        result = next;
                    } else {
                        result = best;
                    }
                } else {
                    result = best;
                }
            } else {
                return best;
            }
        }
    }

    /**
     * Returns a record that has the given id but a different container, or null if there is none.
     * When several records match, HashSet iteration order decides which one is returned.
     */
    public final ScreenInfo findConflictingItem(HashSet<ScreenInfo> currentLayout, int screen, int container) {
        for (ScreenInfo next : currentLayout) {
            if (next.getId() == screen && next.getContainer() != container) {
                return next;
            }
        }
        return null;
    }

    /**
     * Returns the highest rank among the container's records, or -1 when it has none, so adding 1
     * gives rank 0 for a first page. Ranks below -1 never replace the -1 starting value.
     */
    public final int findMaxScreenIndex(HashSet<ScreenInfo> currentLayout, long container) {
        int i = -1;
        for (ScreenInfo next : currentLayout) {
            if (next.getContainer() == container && next.getRank() > i) {
                i = next.getRank();
            }
        }
        return i;
    }

    /**
     * Counts the records in the given container; addScreenInfo uses the count as the rank of the
     * next record.
     */
    public final int countItemsInContainer(HashSet<ScreenInfo> currentLayout, int container) {
        int count = 0;
        Iterator<ScreenInfo> it = currentLayout.iterator();
        while (true) {
            int current = count;
            if (!it.hasNext()) {
                return current;
            }
            count = it.next().getContainer() == container ? current + 1 : current;
        }
    }

    public int getClassicCellX() {
        return classicCellX;
    }

    public int getClassicCellY() {
        return classicCellY;
    }

    public HashSet<ScreenInfo> getClassicLayout() {
        return classicLayout;
    }

    public ArrayList<ItemInfo> getClassicFavorites() {
        return classicFavorites;
    }

    public int getDrawerCellX() {
        return drawerCellX;
    }

    public int getDrawerCellY() {
        return drawerCellY;
    }

    public ArrayList<String> getPackageNames() {
        return packageNames;
    }

    /**
     * Fixes the source path, parses it into the classic lists, then marks the manager loaded. This
     * call fills only the classic style.
     */
    public void loadWorkspaceConfig() {
        resolveConfigPath();
        parseWorkspaceXml(context);
        loaded = true;
    }

    /**
     * Picks the OEM file when it exists and otherwise the system file, even if the system file is
     * also missing. A classicPath that is already non-empty is kept as is.
     */
    public final void resolveConfigPath() {
        if (TextUtils.isEmpty(classicPath)) {
            classicPath = oemConfigPath;
            if (!new File(classicPath).exists()) {
                classicPath = systemConfigPath;
            }
            if (!new File(classicPath).exists()) {
                classicPath = systemConfigPath;
            }
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Reads the classic config file into memory and parses it. When the read yields nothing, it
     * falls back to the bundled R.xml.default_workspace resource. Parse failures are only logged,
     * so callers cannot tell success from failure.
     */
    public final void parseWorkspaceXml(Context context) {
        StringReader reader = null;
        // Used only to name the parsed source in log messages.
        String str = "/xml/virtual_workspace.xml";
        XmlPullParser xmlPullParser;
        // True for the bundled resource; it makes parseWorkspaceElements take titles from the
        // favoriteTitle attribute instead of title.
        boolean isDefaultWorkspace = true;
        try {
            if (AppLogger.vlogEnabled) {
                AppLogger.debug(TAG, "step1:read the default Preconfig file." + ("mClassicWorkspacePath:" + classicPath + ":") + ("mLauncherPreconfig::isClassic::") + ("mDrawerWorkspacePath:" + drawerPath));
            }
            StringBuilder sb = XmlUtils.readXmlFile(classicPath, TAG);
            // A null or empty read result selects the bundled resource.
            if (sb == null || sb.length() <= 0) {
                xmlPullParser = context.getResources().getXml(R.xml.default_workspace);
                AppLogger.warn(TAG, "Launcher OEM Xml not exist, use default_workspace");
                if (xmlPullParser == null) {
                    AppLogger.warn(TAG, "load default launcher workspace exception.");
                    return;
                }
            } else {
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                // Turned on because parseWorkspaceElements reads every attribute with a namespace
                // URI.
                factory.setNamespaceAware(true);
                XmlPullParser newPullParser = factory.newPullParser();
                reader = new StringReader(sb.toString());
                newPullParser.setInput(reader);
                xmlPullParser = newPullParser;
                isDefaultWorkspace = false;
                str = classicPath;
            }
            if (AppLogger.vlogEnabled) {
                AppLogger.debug(TAG, "step2:parsing the defaultWorkspace file.");
            }
            // Both sources are parsed as the classic style, since the third argument is true.
            if (parseWorkspaceElements(xmlPullParser, isDefaultWorkspace, true)) {
                if (AppLogger.vlogEnabled) {
                    AppLogger.debug(TAG, "Successfully parse the xml file:" + str);
                }
            } else {
                AppLogger.debug(TAG, "Failed parse the xml file:" + str);
            }
        } catch (XmlPullParserException e) {
            // Only XmlPullParserException is caught here. The RuntimeException thrown for
            // malformed widget extras passes through to the caller.
            if (AppLogger.vlogEnabled) {
                AppLogger.warn(TAG, "Parse xml file failed. Because:XmlPullParserException");
            }
        } finally {
            // The reader exists only on the file path, and it is closed whether or not parsing
            // succeeded.
            Utilities2.closeQuietly(reader);
        }
    }

    /**
     * Walks every start tag below the parser's current depth and turns known tags into ItemInfo
     * objects for the chosen style. Returns false for a null parser or on a NumberFormatException,
     * XmlPullParserException or IOException; items accepted before the error stay in the lists.
     */
    public final boolean parseWorkspaceElements(XmlPullParser parser, boolean isDefaultWorkspace, boolean isClassic) {
        ArrayList<ItemInfo> currentFavorites;
        if (parser == null) {
            AppLogger.warn(TAG, "parser is null.");
            return false;
        }
        // The chosen style's screens and items are cleared first, so each parse replaces rather
        // than adds. packageNames belongs to the classic style only.
        if (isClassic) {
            classicLayout.clear();
            classicFavorites.clear();
            currentFavorites = classicFavorites;
            packageNames.clear();
        } else {
            drawerLayout.clear();
            currentFavorites = drawerFavorites;
        }
        currentFavorites.clear();
        // The listener's favorites are reset as well, so they mirror only this parse.
        if (listener != null) {
            listener.getFavorites().clear();
        }
        try {
            // The depth at the start bounds the walk: it ends at the closing tag that returns to
            // this depth, or at the end of the document.
            int depth = parser.getDepth();
            while (true) {
                int next = parser.next();
                // Event codes follow XmlPullParser: 1 is END_DOCUMENT, 2 is START_TAG and 3 is
                // END_TAG.
                if ((next == 3 && parser.getDepth() <= depth) || next == 1) {
                    break;
                } else if (next == 2) {
                    // Set only for <folder>, which is kept in userFolders instead of the favorites
                    boolean isUndefined = false;
                    // -999 remains for tags that carry no position. Tags that do carry one read
                    // their own values, and their container also defaults to -999.
                    int container = -999;
                    int screen = -999;
                    // Each tag gets a fresh item. Its type name stays undefine unless a recognised
                    // tag fills it, and undefine items are dropped below.
                    ItemInfo paiPersonItem = new ItemInfo();
                    paiPersonItem.setTypeName("undefine");
                    String name = parser.getName();
                    // Grid size tags only update the cell fields and produce no item. Nested tags
                    // are visited as well, because the loop walks every depth.
                    if ("celllayout".equals(name)) {
                        if (isClassic) {
                            classicCellX = XmlUtils.getAttributeValue(parser, "http://schemas.android.com/apk/res/com.vivo.privacylauncher", "cellLayoutCellX", classicCellX).intValue();
                            classicCellY = XmlUtils.getAttributeValue(parser, "http://schemas.android.com/apk/res/com.vivo.privacylauncher", "cellLayoutCellY", classicCellY).intValue();
                        } else {
                            // The drawer first looks for its own attributes, with default -1. If
                            // either is missing, both values are read from the classic attribute
                            // names instead, falling back to the classic grid values.
                            drawerCellX = XmlUtils.getAttributeValue(parser, "http://schemas.android.com/apk/res/com.vivo.privacylauncher", "drawerCellLayoutCellX", -1).intValue();
                            drawerCellY = XmlUtils.getAttributeValue(parser, "http://schemas.android.com/apk/res/com.vivo.privacylauncher", "drawerCellLayoutCellY", -1).intValue();
                            if (drawerCellX == -1 || drawerCellY == -1) {
                                drawerCellX = XmlUtils.getAttributeValue(parser, "http://schemas.android.com/apk/res/com.vivo.privacylauncher", "cellLayoutCellX", classicCellX).intValue();
                                drawerCellY = XmlUtils.getAttributeValue(parser, "http://schemas.android.com/apk/res/com.vivo.privacylauncher", "cellLayoutCellY", classicCellY).intValue();
                            }
                        }
                    } else if ("favorite".equals(name)) {
                        // A favorite needs both className and packageName; without either, it
                        // stays undefine and is skipped.
                        String className = XmlUtils.getAttributeValue(parser, "http://schemas.android.com/apk/res/com.vivo.privacylauncher", "className", (String) null);
                        String packageName = XmlUtils.getAttributeValue(parser, "http://schemas.android.com/apk/res/com.vivo.privacylauncher", "packageName", (String) null);
                        if (className != null && packageName != null) {
                            paiPersonItem.setClassName(className);
                            paiPersonItem.setPackageName(packageName);
                            screen = XmlUtils.getAttributeValue(parser, "http://schemas.android.com/apk/res/com.vivo.privacylauncher", "screen", 0).intValue();
                            paiPersonItem.setScreen(screen);
                            container = XmlUtils.getAttributeValue(parser, "http://schemas.android.com/apk/res/com.vivo.privacylauncher", "container", -999).intValue();
                            paiPersonItem.setContainer(container);
                            paiPersonItem.setCellX(XmlUtils.getAttributeValue(parser, "http://schemas.android.com/apk/res/com.vivo.privacylauncher", "x", 0).intValue());
                            paiPersonItem.setCellY(XmlUtils.getAttributeValue(parser, "http://schemas.android.com/apk/res/com.vivo.privacylauncher", "y", 0).intValue());
                            paiPersonItem.setSpanX(XmlUtils.getAttributeValue(parser, "http://schemas.android.com/apk/res/com.vivo.privacylauncher", "spanX", 0).intValue());
                            paiPersonItem.setSpanY(XmlUtils.getAttributeValue(parser, "http://schemas.android.com/apk/res/com.vivo.privacylauncher", "spanY", 0).intValue());
                            // Inside a folder, where the container is 0 or more, the x attribute
                            // doubles as the rank that updateLayoutInfo sorts by. Outside a
                            // folder, the rank keeps the ItemInfo default.
                            if (container >= 0) {
                                paiPersonItem.setRank(XmlUtils.getAttributeValue(parser, "http://schemas.android.com/apk/res/com.vivo.privacylauncher", "x", 0).intValue());
                            }
                            paiPersonItem.setItemType(30);
                            paiPersonItem.setTypeName("favorite");
                            // The position field stores the permission that
                            // ShortcutPermissionPolicy reports for this package.
                            paiPersonItem.setPosition(ShortcutPermissionPolicy.getInstance().getPermission(packageName));
                            if (!Utilities2.isSystemApp(packageName)) {
                                packageNames.add(packageName);
                            }
                        }
                    } else if ("function".equals(name)) {
                        // A function entry also needs both names. Its title is a fixed string
                        // resource, and it always spans one cell.
                        String className = XmlUtils.getAttributeValue(parser, "http://schemas.android.com/apk/res/com.vivo.privacylauncher", "className", (String) null);
                        String packageName = XmlUtils.getAttributeValue(parser, "http://schemas.android.com/apk/res/com.vivo.privacylauncher", "packageName", (String) null);
                        if (className != null && packageName != null) {
                            paiPersonItem.setClassName(className);
                            paiPersonItem.setPackageName(packageName);
                            screen = XmlUtils.getAttributeValue(parser, "http://schemas.android.com/apk/res/com.vivo.privacylauncher", "screen", 0).intValue();
                            paiPersonItem.setScreen(screen);
                            paiPersonItem.setTitle(LauncherApplication.getInstance().getResources().getString(R.string.item_mail_group));
                            container = XmlUtils.getAttributeValue(parser, "http://schemas.android.com/apk/res/com.vivo.privacylauncher", "container", -999).intValue();
                            paiPersonItem.setContainer(container);
                            paiPersonItem.setCellX(XmlUtils.getAttributeValue(parser, "http://schemas.android.com/apk/res/com.vivo.privacylauncher", "x", 0).intValue());
                            paiPersonItem.setCellY(XmlUtils.getAttributeValue(parser, "http://schemas.android.com/apk/res/com.vivo.privacylauncher", "y", 0).intValue());
                            paiPersonItem.setSpanX(1);
                            paiPersonItem.setSpanY(1);
                            paiPersonItem.setItemType(43);
                            paiPersonItem.setTypeName("function");
                        }
                    } else if ("appwidget".equals(name)) {
                        // A widget needs both names; its spans come from the XML, with default 0.
                        String className = XmlUtils.getAttributeValue(parser, "http://schemas.android.com/apk/res/com.vivo.privacylauncher", "className", (String) null);
                        String packageName = XmlUtils.getAttributeValue(parser, "http://schemas.android.com/apk/res/com.vivo.privacylauncher", "packageName", (String) null);
                        if (className != null && packageName != null) {
                            paiPersonItem.setClassName(className);
                            paiPersonItem.setPackageName(packageName);
                            screen = XmlUtils.getAttributeValue(parser, "http://schemas.android.com/apk/res/com.vivo.privacylauncher", "screen", 0).intValue();
                            paiPersonItem.setScreen(screen);
                            container = XmlUtils.getAttributeValue(parser, "http://schemas.android.com/apk/res/com.vivo.privacylauncher", "container", -999).intValue();
                            paiPersonItem.setContainer(container);
                            paiPersonItem.setCellX(XmlUtils.getAttributeValue(parser, "http://schemas.android.com/apk/res/com.vivo.privacylauncher", "x", 0).intValue());
                            paiPersonItem.setCellY(XmlUtils.getAttributeValue(parser, "http://schemas.android.com/apk/res/com.vivo.privacylauncher", "y", 0).intValue());
                            paiPersonItem.setSpanX(XmlUtils.getAttributeValue(parser, "http://schemas.android.com/apk/res/com.vivo.privacylauncher", "spanX", 0).intValue());
                            paiPersonItem.setSpanY(XmlUtils.getAttributeValue(parser, "http://schemas.android.com/apk/res/com.vivo.privacylauncher", "spanY", 0).intValue());
                            paiPersonItem.setItemType(20);
                            paiPersonItem.setTypeName("appwidget");
                            // Consumes the widget's children up to its own closing tag, so the
                            // outer loop never sees them as separate items.
                            int extraDepth = parser.getDepth();
                            while (true) {
                                int extraEvent = parser.next();
                                if (extraEvent == 3 && parser.getDepth() <= extraDepth) {
                                    break;
                                } else if (extraEvent == 2) {
                                    if ("extra".equals(parser.getName())) {
                                        String key = XmlUtils.getAttributeValue(parser, "http://schemas.android.com/apk/res/com.vivo.privacylauncher", "key", (String) null);
                                        String value = XmlUtils.getAttributeValue(parser, "http://schemas.android.com/apk/res/com.vivo.privacylauncher", "value", (String) null);
                                        // Any child other than a complete extra tag raises a
                                        // RuntimeException. The catch below does not handle it, so
                                        // it ends the whole parse.
                                        if (key == null || value == null) {
                                            throw new RuntimeException("Widget extras must have a key and value");
                                        }
                                        paiPersonItem.putExtra(key, value);
                                    } else {
                                        throw new RuntimeException("Widgets can contain only extras");
                                    }
                                }
                            }
                        }
                    } else if ("userfolder".equals(name)) {
                        // A userfolder needs no names and is always accepted. Unlike a folder tag,
                        // it goes into the favorites and gets a screen record.
                        paiPersonItem.setFolderId(XmlUtils.getAttributeValue(parser, "http://schemas.android.com/apk/res/com.vivo.privacylauncher", "folderid", 0).intValue());
                        // The bundled resource keeps titles in favoriteTitle and config files keep
                        // them in title; a missing title becomes an empty string.
                        paiPersonItem.setTitle(XmlUtils.getAttributeValue(parser, "http://schemas.android.com/apk/res/com.vivo.privacylauncher", isDefaultWorkspace ? "favoriteTitle" : "title", ""));
                        screen = XmlUtils.getAttributeValue(parser, "http://schemas.android.com/apk/res/com.vivo.privacylauncher", "screen", 0).intValue();
                        paiPersonItem.setScreen(screen);
                        container = XmlUtils.getAttributeValue(parser, "http://schemas.android.com/apk/res/com.vivo.privacylauncher", "container", -999).intValue();
                        paiPersonItem.setContainer(container);
                        paiPersonItem.setCellX(XmlUtils.getAttributeValue(parser, "http://schemas.android.com/apk/res/com.vivo.privacylauncher", "x", 0).intValue());
                        paiPersonItem.setCellY(XmlUtils.getAttributeValue(parser, "http://schemas.android.com/apk/res/com.vivo.privacylauncher", "y", 0).intValue());
                        paiPersonItem.setSpanX(1);
                        paiPersonItem.setSpanY(1);
                        paiPersonItem.setItemType(10);
                        paiPersonItem.setTypeName("userfolder");
                    } else if ("shortcut".equals(name)) {
                        // A shortcut is always accepted; its title, url and icon path default to
                        // empty strings.
                        String className = XmlUtils.getAttributeValue(parser, "http://schemas.android.com/apk/res/com.vivo.privacylauncher", "className", (String) null);
                        String packageName = XmlUtils.getAttributeValue(parser, "http://schemas.android.com/apk/res/com.vivo.privacylauncher", "packageName", (String) null);
                        paiPersonItem.setTitle(XmlUtils.getAttributeValue(parser, "http://schemas.android.com/apk/res/com.vivo.privacylauncher", isDefaultWorkspace ? "favoriteTitle" : "title", ""));
                        screen = XmlUtils.getAttributeValue(parser, "http://schemas.android.com/apk/res/com.vivo.privacylauncher", "screen", 0).intValue();
                        paiPersonItem.setScreen(screen);
                        container = XmlUtils.getAttributeValue(parser, "http://schemas.android.com/apk/res/com.vivo.privacylauncher", "container", -999).intValue();
                        paiPersonItem.setContainer(container);
                        paiPersonItem.setCellX(XmlUtils.getAttributeValue(parser, "http://schemas.android.com/apk/res/com.vivo.privacylauncher", "x", 0).intValue());
                        paiPersonItem.setCellY(XmlUtils.getAttributeValue(parser, "http://schemas.android.com/apk/res/com.vivo.privacylauncher", "y", 0).intValue());
                        paiPersonItem.setUrl(XmlUtils.getAttributeValue(parser, "http://schemas.android.com/apk/res/com.vivo.privacylauncher", "url", ""));
                        paiPersonItem.setSpanX(1);
                        paiPersonItem.setSpanY(1);
                        if (container >= 0) {
                            paiPersonItem.setRank(XmlUtils.getAttributeValue(parser, "http://schemas.android.com/apk/res/com.vivo.privacylauncher", "x", 0).intValue());
                        }
                        paiPersonItem.setItemType(40);
                        paiPersonItem.setTypeName("shortcut");
                        paiPersonItem.setIconPath(XmlUtils.getAttributeValue(parser, "http://schemas.android.com/apk/res/com.vivo.privacylauncher", "icon", ""));
                    } else if ("folder".equals(name)) {
                        paiPersonItem.setFolderId(XmlUtils.getAttributeValue(parser, "http://schemas.android.com/apk/res/com.vivo.privacylauncher", "folderid", 0).intValue());
                        paiPersonItem.setTitle(XmlUtils.getAttributeValue(parser, "http://schemas.android.com/apk/res/com.vivo.privacylauncher", isDefaultWorkspace ? "favoriteTitle" : "title", ""));
                        screen = XmlUtils.getAttributeValue(parser, "http://schemas.android.com/apk/res/com.vivo.privacylauncher", "screen", 0).intValue();
                        paiPersonItem.setScreen(screen);
                        container = XmlUtils.getAttributeValue(parser, "http://schemas.android.com/apk/res/com.vivo.privacylauncher", "container", -999).intValue();
                        paiPersonItem.setContainer(container);
                        paiPersonItem.setCellX(XmlUtils.getAttributeValue(parser, "http://schemas.android.com/apk/res/com.vivo.privacylauncher", "x", 0).intValue());
                        paiPersonItem.setCellY(XmlUtils.getAttributeValue(parser, "http://schemas.android.com/apk/res/com.vivo.privacylauncher", "y", 0).intValue());
                        paiPersonItem.setSpanX(1);
                        paiPersonItem.setSpanY(1);
                        if (container >= 0) {
                            paiPersonItem.setRank(XmlUtils.getAttributeValue(parser, "http://schemas.android.com/apk/res/com.vivo.privacylauncher", "x", 0).intValue());
                        }
                        paiPersonItem.setItemType(10);
                        paiPersonItem.setTypeName("userfolder");
                        AppLogger.debug(TAG, "mPaiFavoriteProvider add folder:" + paiPersonItem.toString());
                        userFolders.add(paiPersonItem);
                        // The flag keeps the folder out of the favorites, the listener and the
                        // screen sets.
                        isUndefined = true;
                    }
                    // Only recognised tags that carry their required attributes reach this point.
                    if (!"undefine".equals(paiPersonItem.getTypeName()) && !isUndefined) {
                        // May move the item to the next screen id when its screen belongs to
                        // another container. The item is added to the list whether or not a record
                        // was created.
                        addScreenInfo(container, screen, isClassic, paiPersonItem);
                        (isClassic ? classicFavorites : drawerFavorites).add(paiPersonItem);
                        if (listener != null) {
                            listener.addItem(paiPersonItem);
                        }
                    }
                }
            }
            // The dump runs only after a parse that did not throw.
            dumpFavorites(isClassic);
            return true;
        } catch (NumberFormatException | XmlPullParserException | IOException e) {
            // Returning false leaves the lists holding whatever was parsed before the error.
            AppLogger.debugWithThrowable(TAG, "parser xml exception!", e);
            return false;
        }
    }

    /**
     * Rebuilds one style's screen set from a snapshot, adopts the snapshot's favorites, then lays
     * out folder children. A null snapshot changes nothing. Here a true flag selects the drawer
     * style, the opposite sense to the isClassic flags in the other methods.
     */
    public void applyLayoutSnapshot(WorkspaceData data, boolean isDrawerLayout) {
        if (data == null) {
            return;
        }
        HashSet<ScreenInfo> currentLayout;
        if (isDrawerLayout) {
            currentLayout = drawerLayout;
            // The favorites field now refers to the list that the snapshot returns.
            drawerFavorites = data.getFavorites();
        } else {
            currentLayout = classicLayout;
            classicFavorites = data.getFavorites();
        }
        currentLayout.clear();
        // Each screen-count entry becomes a workspace screen whose id is the key and whose rank is
        // the value; e.g. entry 2 -> 1 gives id 2 with rank 1.
        for (Map.Entry<Integer, Integer> entry : data.getScreenCounts().entrySet()) {
            ScreenInfo screenInfo = new ScreenInfo();
            screenInfo.setRank(entry.getValue());
            screenInfo.setId(entry.getKey().intValue());
            // -100 marks a workspace screen. updateLayoutInfo never treats such a record as a
            // folder page, because the value is negative.
            screenInfo.setContainer(-100);
            screenInfo.setStyle(isDrawerLayout ? 1 : 0);
            currentLayout.add(screenInfo);
        }
        // Snapshot records are copied with their rank, id and container, but the style is forced
        // to this set's style. Any copied record with container 0 or more makes updateLayoutInfo
        // skip page generation.
        Iterator<ScreenInfo> it = data.getScreenInfos().iterator();
        while (it.hasNext()) {
            ScreenInfo next = it.next();
            ScreenInfo copy = new ScreenInfo();
            copy.setRank(next.getRank());
            copy.setId(next.getId());
            copy.setContainer(next.getContainer());
            copy.setStyle(isDrawerLayout ? 1 : 0);
            currentLayout.add(copy);
        }
        AppLogger.debug(TAG, "addFolderScreen after updateLayoutInfo 0.");
        // Runs last, so folder children are placed against the fully rebuilt set.
        updateLayoutInfo(isDrawerLayout);
    }
}
