/*
 * Compares the installed app's version name with a target version string. The compare is part by
 * part on dot-separated integers, so it is numeric, not text. Input is first trimmed and checked
 * against a digits-and-dots pattern, and any unreadable value makes the method answer "not less".
 */
package com.example.tjhd.version;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.example.application.MyApplication;

public class VersionUtils {

    /**
     * True when the installed version is below the target. Empty or malformed input on either
     * side returns false. Parts compare as numbers: 1.10 vs 1.9 gives false, and 1.2 vs 1.2.0
     * gives false, as they are equal.
     */
    public static boolean isLocalVersionLess(String targetVersion) {

        String currentVersion = getLocalVersionName(MyApplication.getContext());

        if (isEmpty(currentVersion)) {
            return false;
        }

        if (isEmpty(targetVersion)) {
            return false;
        }

        currentVersion = currentVersion.trim();
        targetVersion = targetVersion.trim();

        if (!isValidVersion(currentVersion)) {
            return false;
        }

        if (!isValidVersion(targetVersion)) {
            return false;
        }

        // Validation has passed, so every part is a non-empty run of digits that fits in an int,
        // and parseInt below cannot throw.
        String[] currentVersionArray = currentVersion.split("\\.");
        String[] targetVersionArray = targetVersion.split("\\.");

        int maxLength = Math.max(
                currentVersionArray.length,
                targetVersionArray.length
        );

        // A side with fewer parts is padded with 0. Example: 1.2.3 against 1.3: index 0 gives 1=1,
        // then index 1 gives 2<3, so the result is true. For 2.0 against 1.9.9, index 0 gives 2>1,
        // so the result is false.
        for (int i = 0; i < maxLength; i++) {

            int currentPart = 0;
            int targetPart = 0;

            if (i < currentVersionArray.length) {
                currentPart = Integer.parseInt(currentVersionArray[i]);
            }

            if (i < targetVersionArray.length) {
                targetPart = Integer.parseInt(targetVersionArray[i]);
            }

            if (currentPart < targetPart) {
                return true;
            }

            if (currentPart > targetPart) {
                return false;
            }
        }

        return false;
    }

    /**
     * 校验版本号是否合法，只允许 数字 + 点.
     * 示例：1.0、1.0.1、2.3.8.1
     */
    private static boolean isValidVersion(String version) {

        if (isEmpty(version)) {
            return false;
        }

        // The pattern rejects empty parts and any other characters, so "1.", ".1", "1..2" and
        // "v1.0" all fail.
        if (!version.matches("\\d+(\\.\\d+)*")) {
            return false;
        }

        String[] array = version.split("\\.");

        // The regex accepts digit runs of any length. This loop catches parts too large for an
        // int, such as "99999999999", and returns false for them.
        for (String item : array) {
            try {
                Integer.parseInt(item);
            } catch (Exception e) {
                return false;
            }
        }

        return true;
    }

    private static boolean isEmpty(String value) {
        // A string of only whitespace counts as empty.
        return value == null || value.trim().isEmpty();
    }

    /**
     * Returns the trimmed versionName. It returns "" for a null context, a null PackageInfo or
     * versionName, or any exception from the package lookup. The flag value 0 asks for no extra
     * package data.
     */
    public static String getLocalVersionName(Context context) {

        if (context == null) {
            return "";
        }

        try {

            PackageInfo packageInfo =
                    context.getPackageManager().getPackageInfo(
                            context.getPackageName(),
                            0
                    );

            if (packageInfo == null) {
                return "";
            }

            if (packageInfo.versionName == null) {
                return "";
            }

            return packageInfo.versionName.trim();

        } catch (Exception e) {
            return "";
        }
    }
}
