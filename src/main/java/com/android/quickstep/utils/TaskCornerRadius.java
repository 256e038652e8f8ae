/*
 * Resolves the corner radius for a recents-related view from the current fillet level reported by
 * ThemeIconManagerWrapper. Each radius is loaded from dimension resources on first use and then
 * cached. get picks a per-type cache array and indexes it by level, so a level from 0 to 3 selects
 * one of four slots, while -1 falls back to the default radius. The values live in static fields
 * for the life of the process and are shared by every caller, whatever Context it passes. Once a
 * slot is filled, later resource changes are not picked up.
 */
package com.android.quickstep.utils;

import android.content.Context;

import com.android.launcher3.util.LogUtils;
import com.vivo.privacylauncher.R;

public class TaskCornerRadius {
    private static final String TAG = "TaskCornerRadius";
    private static int sRadiusStylesNum = 4;
    /**
     * Cached default radius; 0 means not yet loaded, so getDefaultRadius reads the resource on the
     * next call.
     */
    private static float sDefaultRadius;
    /**
     * Indexed by fillet level 0 to 3; a slot holding 0 counts as unloaded, so a dimension that
     * resolves to 0 is re-read from resources on every call.
     */
    private static float[] sThumbnailRadius = new float[4];
    private static float[] sBottomActionRadius = new float[4];
    private static float[] sLandBottomActionRadius = new float[4];
    private static float[] sTaskMenuRadius = new float[4];
    public static final int DEFAULT = 0;
    public static final int THUMBNAIL_VIEW = 1;
    public static final int BOTTOM_ACTION_VIEW = 2;
    public static final int LAND_BOTTOM_ACTION_VIEW = 3;
    public static final int TASK_MENU_VIEW = 4;

    public static float get(Context context, int type) {
        ThemeIconManagerWrapper themeIconManagerWrapper = ThemeIconManagerWrapper.getInstance(context);
        int filletLevel = themeIconManagerWrapper.getFilletLevel();
        LogUtils.i(TAG, "level: " + filletLevel);
        // -1 is handled here, before any array access; any other level must be 0 to 3, or the
        // array lookups below throw ArrayIndexOutOfBoundsException.
        if (filletLevel == -1) {
            return getDefaultRadius(context);
        }
        switch (type) {
            // The default label shares the DEFAULT case, so an unknown type such as 7 also gets
            // the default radius.
            default:
            case DEFAULT:
                return getDefaultRadius(context);
            case THUMBNAIL_VIEW:
                if (sThumbnailRadius[filletLevel] == 0) {
                    // Each level maps to its own dimension resource; level 1, for instance, reads
                    // task_corner_radius_dimen_8 and caches it in slot 1.
                    if (filletLevel == 0) {
                        sThumbnailRadius[filletLevel] = context.getResources().getDimension(R.dimen.task_corner_radius_dimen_6);
                    } else if (filletLevel == 1) {
                        sThumbnailRadius[filletLevel] = context.getResources().getDimension(R.dimen.task_corner_radius_dimen_8);
                    } else if (filletLevel == 2) {
                        sThumbnailRadius[filletLevel] = context.getResources().getDimension(R.dimen.task_corner_radius_dimen_7);
                    } else if (filletLevel == 3) {
                        sThumbnailRadius[filletLevel] = context.getResources().getDimension(R.dimen.task_corner_radius_dimen_5);
                    }
                }
                return sThumbnailRadius[filletLevel];
            case BOTTOM_ACTION_VIEW:
                if (sBottomActionRadius[filletLevel] == 0) {
                    if (filletLevel == 0) {
                        sBottomActionRadius[filletLevel] = context.getResources().getDimension(R.dimen.task_corner_radius_dimen_2);
                    } else if (filletLevel == 1) {
                        sBottomActionRadius[filletLevel] = context.getResources().getDimension(R.dimen.task_corner_radius_dimen_4);
                    } else if (filletLevel == 2) {
                        sBottomActionRadius[filletLevel] = context.getResources().getDimension(R.dimen.task_corner_radius_dimen_3);
                    } else if (filletLevel == 3) {
                        sBottomActionRadius[filletLevel] = context.getResources().getDimension(R.dimen.task_corner_radius_dimen);
                    }
                }
                return sBottomActionRadius[filletLevel];
            case LAND_BOTTOM_ACTION_VIEW:
                return sLandBottomActionRadius[filletLevel];
            case TASK_MENU_VIEW:
                if (sTaskMenuRadius[filletLevel] == 0) {
                    if (filletLevel == 0) {
                        sTaskMenuRadius[filletLevel] = context.getResources().getDimension(R.dimen.task_corner_radius_dimen_10);
                    } else if (filletLevel == 1) {
                        sTaskMenuRadius[filletLevel] = context.getResources().getDimension(R.dimen.task_corner_radius_dimen_12);
                    } else if (filletLevel == 2) {
                        sTaskMenuRadius[filletLevel] = context.getResources().getDimension(R.dimen.task_corner_radius_dimen_11);
                    } else if (filletLevel == 3) {
                        sTaskMenuRadius[filletLevel] = context.getResources().getDimension(R.dimen.task_corner_radius_dimen_9);
                    }
                }
                return sTaskMenuRadius[filletLevel];
        }
    }

    /**
     * Lazily loads and caches the radius used when no fillet level is set or the type is not
     * matched.
     */
    private static float getDefaultRadius(Context context) {
        if (sDefaultRadius == 0) {
            sDefaultRadius = context.getResources().getDimension(R.dimen.task_corner_radius_s_default_radius);
        }
        return sDefaultRadius;
    }
}
