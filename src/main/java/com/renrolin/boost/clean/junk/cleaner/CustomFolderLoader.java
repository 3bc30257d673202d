/*
 * Rebuilds the user's custom junk folder list from a JSON array kept in shared preferences under
 * jsonCustomfolders. Each array element becomes one JunkConfig with its description, path, flags
 * and optional list of file types. The result is a new list, empty when the key is missing or
 * holds "[]".
 */
package com.renrolin.boost.clean.junk.cleaner;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.renrolin.boost.clean.junk.bean.JunkConfig;
import com.renrolin.boost.clean.main.ToucApplication;

import java.util.ArrayList;

import org.json.JSONArray;

public final class CustomFolderLoader {
    /**
     * The context must be an Activity whose application is a ToucApplication, or a Service; for
     * any other context the preferences stay null and the getString call throws.
     */
    public static ArrayList loadCustomFolders(Context paramContext) {
        SharedPreferences localSharedPreferences = null;
        ArrayList localArrayList = new ArrayList();
        if ((paramContext instanceof Activity))
            localSharedPreferences = ((ToucApplication)((Activity)paramContext).getApplication()).getPreferences();
        else if ((paramContext instanceof Service))
            localSharedPreferences = paramContext.getSharedPreferences("com.cougarmobi.preferences", Context.MODE_PRIVATE);
        String json = localSharedPreferences.getString("jsonCustomfolders", "[]");
        if (!json.equals("[]"))
            try {
                JSONArray localJSONArray = new JSONArray(json);
                // Parsing stops at the first bad element, and the catch below returns the entries
                // built so far: with three elements where the second is not an object, only the
                // first is returned.
                for (int i = 0; i < localJSONArray.length(); i++) {
                    JunkConfig localCustomFolderNode = new JunkConfig();
                    // Missing keys become "" or false.
                    localCustomFolderNode.summary = localJSONArray.getJSONObject(i).optString("desc");
                    localCustomFolderNode.path = localJSONArray.getJSONObject(i).optString("path");
                    localCustomFolderNode.isDir = localJSONArray.getJSONObject(i).optBoolean("isDir");
                    localCustomFolderNode.isAllFileTypes = localJSONArray.getJSONObject(i).optBoolean("isAllFiletypes");
                    localCustomFolderNode.isCustomTypes = localJSONArray.getJSONObject(i).optBoolean("isCustomtypes");
                    localCustomFolderNode.isFilesOnly = localJSONArray.getJSONObject(i).optBoolean("isFilesonly");
                    localCustomFolderNode.isFilesAndSubs = localJSONArray.getJSONObject(i).optBoolean("isFilesAndSubs");
                    localCustomFolderNode.isFilesAndSubsAll = localJSONArray.getJSONObject(i).optBoolean("isFilesAndSubsAll");
                    // A present typeslist must be a JSONArray, or the cast throws. Blank types are
                    // skipped, and without the key types keeps its default.
                    if (localJSONArray.getJSONObject(i).opt("typeslist") != null) {
                        JSONArray localTypesArray = (JSONArray) localJSONArray.getJSONObject(i).get("typeslist");
                        ArrayList localTypes = new ArrayList();
                        for (int k = 0; k < localTypesArray.length(); k++)
                            if (!TextUtils.isEmpty(localTypesArray.optString(k)))
                                localTypes.add(localTypesArray.optString(k));
                        // Example: a typeslist of ["jpg", "", "png"] yields types [jpg, png].
                        localCustomFolderNode.types = localTypes;
                    }
                    localArrayList.add(localCustomFolderNode);
                }
            }catch (Exception localException) {
                localException.printStackTrace();
            }
        return localArrayList;
    }
}
