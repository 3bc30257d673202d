/*
 * Singleton that scans for junk and deletes what the user selects, reacting to EventBus events. A
 * JunkFolderEntry starts a JunkScanner once the service has loaded packages and storage;
 * JunkSearchResult cancels it, and JunkCallback clears it so the next scan can start. A JunkHolder
 * deletes one junk node according to its type and category, and a GroupHolder deletes an app
 * group's children. Both go through deleteFile, which can try a shell rm and then falls back to a
 * breadth-first Java delete, while deletedCount, reportInterval and the request level decide which
 * deleted paths are posted as JunkNameHolder progress events.
 */
package com.renrolin.boost.clean.junk.cleaner;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.renrolin.boost.clean.common.ToucCleanLocalService;
import com.renrolin.boost.clean.common.events.IntHolder;
import com.renrolin.boost.clean.common.events.MarkerFinal;
import com.renrolin.boost.clean.common.events.ProcessListHolder;
import com.renrolin.boost.clean.common.events.ValueCarrier;
import com.renrolin.boost.clean.common.util.AppWhitelist;
import com.renrolin.boost.clean.common.util.FileUtil;
import com.renrolin.boost.clean.common.util.ScanEngine;
import com.renrolin.boost.clean.common.util.ShellUtil;
import com.renrolin.boost.clean.common.util.SystemCleanUtil;
import com.renrolin.boost.clean.junk.bean.JunkItemNode;
import com.renrolin.boost.clean.junk.model.AppJunkGroup;
import com.renrolin.boost.clean.junk.model.BaseJunk;
import com.renrolin.boost.clean.junk.model.GroupHolder;
import com.renrolin.boost.clean.junk.model.JunkCacheEntry;
import com.renrolin.boost.clean.junk.model.JunkCallback;
import com.renrolin.boost.clean.junk.model.JunkCounter;
import com.renrolin.boost.clean.junk.model.JunkFolderEntry;
import com.renrolin.boost.clean.junk.model.JunkHolder;
import com.renrolin.boost.clean.junk.model.JunkItem;
import com.renrolin.boost.clean.junk.model.JunkListNode;
import com.renrolin.boost.clean.junk.model.JunkNameHolder;
import com.renrolin.boost.clean.junk.model.JunkScanTask;
import com.renrolin.boost.clean.junk.model.JunkSearchResult;
import com.renrolin.boost.clean.junk.model.JunkSortOrder;
import com.renrolin.boost.clean.junk.model.JunkSubItem;
import com.renrolin.boost.clean.main.ToucApplication;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class JunkCleaner {
    private static final String TAG = JunkCleaner.class.getSimpleName();
    /**
     * When true and the recycle bin is off, deleteFile first removes each path with a shell rm -r.
     */
    public static boolean useShellRemove = false;
    private static JunkCleaner instance = null;
    List whitelistedPaths;
    AppWhitelist whitelist = null;
    JunkItemNode currentItem = new JunkItemNode();
    /**
     * Non-null while a scan exists; startScan builds a new one only when this is null, and
     * JunkCallback and JunkSearchResult reset it.
     */
    JunkScanner scanner = null;
    boolean recycleBinEnabled = false;
    private ToucCleanLocalService service;
    /**
     * Volatile because JunkSearchResult sets it on another thread while startScan may be polling
     * it in its wait loop.
     */
    private volatile boolean cancelled = false;
    /**
     * Counts the files and directories handled in the current delete request and, together with
     * reportInterval, throttles progress posts.
     */
    private int deletedCount = 0;
    private int reportInterval = 10;
    private JunkCleaner(ToucCleanLocalService paramContext) {
        this.service = paramContext;
        whitelist = new AppWhitelist(paramContext);
        whitelistedPaths = whitelist.getEntries();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        ToucApplication localApplication = (ToucApplication)paramContext.getApplication();
        // suggest a clean when the last one is older than three days
        if (localApplication.getPreferences().contains("last_junkclean_date")) {
            // The preference stores epoch milliseconds as a string, and 259200000 ms = 3 ×
            // 86400000 ms; when the key is missing the same JunkCounter is posted.
            if (System.currentTimeMillis() - Long.parseLong(localApplication.getPreferences().getString("last_junkclean_date", "0")) > 259200000L) {
                EventBus.getDefault().post(new JunkCounter());
            }
        }else{
            EventBus.getDefault().post(new JunkCounter());
        }
    }
    /**
     * There is no locking; the first caller's service is kept and later arguments are ignored.
     */
    public static JunkCleaner getInstance(ToucCleanLocalService paramContext) {
        JunkCleaner localJunkCleaner;
        if (instance != null) {
            localJunkCleaner = instance;
        }else{
            localJunkCleaner = new JunkCleaner(paramContext);
            instance = localJunkCleaner;
        }
        return localJunkCleaner;
    }
    /**
     * Synchronized so two JunkFolderEntry events cannot both see scanner as null and start two
     * scanners. cancelled is reset first so an earlier cancel does not abort this scan.
     */
    private synchronized void startScan() {
        cancelled = false;
        if (scanner == null) {
            ToucApplication localApplicationContext = ((ToucApplication)this.service.getApplicationContext());
            HashSet localSet;
            // Without a ToucApplication context, an empty ignored set is used.
            if (localApplicationContext == null) {
                localSet = new HashSet();
            }else{
                localSet = ((ToucApplication)this.service.getApplicationContext()).getIgnoredSet();
            }
            // wait until the service has its data loaded, unless the scan is cancelled meanwhile
            while (!this.service.isPackagesLoaded() || !this.service.isStorageLoaded()) {
                if (cancelled)
                    return;
                // Polls every 20 ms; this runs on an EventBus background thread because
                // JunkFolderEntry is delivered with ThreadMode.ASYNC.
                SystemClock.sleep(20);
            }
            // Built and started while holding the ScanEngine lock, so it cannot interleave with
            // other holders of that lock. The packages are read again, so caches follow installs
            // and removals.
            synchronized (ScanEngine.getInstance().getLock()) {
                this.service.loadPackages();
                scanner = new JunkScanner(this.service, whitelistedPaths, this.service.getPathProvider().getStoragePaths(), localSet, this.service.getInstalledPackages(), this.service.getAppCacheInfo(), this.service.getPathProvider().getFolderRules(), this.service.getPathProvider().getFileRules());
                scanner.start();
            }
        }
    }
    private void deleteFile(File paramFile, boolean forceReport) {
        try {
            // The shell route needs API 14 or later, the recycle bin off and useShellRemove set.
            // With the recycle bin on, files go through deleteSingleFile so large ones can be
            // moved first.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && !this.recycleBinEnabled && useShellRemove) {
                String path = paramFile.getAbsolutePath();
                // Refuses an empty path, the root "/" and paths that no longer exist before
                // building the rm command.
                if(!TextUtils.isEmpty(path) && !path.trim().equals("/") && new File(path).exists()){
                    ShellUtil.exec("rm -r " + shellQuote(path));
                    deletedCount++;
                    // Reports the first deletion and then every tenth: with reportInterval 10,
                    // counts 1, 10, 20 and so on post their path, each after a 20 ms pause.
                    if (forceReport && (deletedCount % reportInterval == 0 || deletedCount <= 1)) {
                        SystemClock.sleep(20L);
                        postDeletedPath(path);
                    }
                }
            }
        }catch (Throwable localThrowable) {
            localThrowable.printStackTrace();
        }
        // Runs whether or not the shell succeeded, so anything rm left behind, or every path when
        // the shell route is off, is removed by the Java walk.
        if (paramFile.exists()) {
            deleteRecursively(paramFile,forceReport);
        }
    }
    private static String shellQuote(String path) {
        // Wraps the path in single quotes and turns each embedded ' into '\'' so the shell sees
        // one literal argument: a'b becomes 'a'\''b'.
        return "'" + path.replace("'", "'\\''") + "'";
    }
    /**
     * Synchronized so progress posts from concurrent delete requests are issued one at a time.
     */
    private synchronized void postDeletedPath(String path) {
        JunkNameHolder localJunkNameHolder = new JunkNameHolder();
        localJunkNameHolder.setName(path);
        EventBus.getDefault().post(localJunkNameHolder);
    }
    private void deleteRecursively(File paramFile,boolean forceReport) {
        // Breadth-first walk: files are deleted as soon as they are listed, and directories are
        // queued in pendingDirs.
        LinkedList pendingDirs = new LinkedList();
        try {
            // listFiles returns null for a plain file or an unreadable directory, and the else
            // branch then deletes it as a single file.
            File[] entries = paramFile.listFiles();
            if (entries != null) {
                for(int i = 0; i < entries.length; i++) {
                    if (entries[i].isDirectory()) {
                        pendingDirs.add(entries[i]);
                    }else{
                        deleteSingleFile(entries[i],forceReport);
                    }
                }
                List foundDirs = new LinkedList();
                while(!pendingDirs.isEmpty()) {
                    File queuedDir = (File)pendingDirs.removeFirst();
                    if (queuedDir.isDirectory()) {
                        // Directories are recorded in the order they are dequeued, so each parent
                        // comes before all of its descendants in foundDirs.
                        foundDirs.add(queuedDir);
                        try {
                            File[] dirEntries = queuedDir.listFiles();
                            if (dirEntries != null) {
                                for(int j = 0; j < dirEntries.length; j++) {
                                    if (dirEntries[j].isDirectory())
                                        pendingDirs.add(dirEntries[j]);
                                    else
                                        deleteSingleFile(dirEntries[j],forceReport);
                                }
                            }
                        }catch (OutOfMemoryError error) {
                            // A listing that runs out of memory skips that directory's contents.
                            // The directory stays in foundDirs, and its later delete fails if it
                            // is not empty.
                            continue;
                        }
                        continue;
                    }
                    deleteSingleFile(queuedDir,forceReport);
                }
                // directories are removed deepest first, once their files are gone
                for (int k = foundDirs.size(); k > 0; k--) {
                    this.deletedCount = (1 + this.deletedCount);
                    ((File)foundDirs.get(k - 1)).delete();
                    // Only every tenth count reports here, with no special case for the first
                    // deletion.
                    if (forceReport && this.deletedCount % this.reportInterval == 0) {
                        SystemClock.sleep(20L);
                        postDeletedPath(((File)foundDirs.get(k - 1)).getPath());
                    }
                }
                pendingDirs.clear();
                foundDirs.clear();
                paramFile.delete();
            }else{
                deleteSingleFile(paramFile,forceReport);
            }
        }catch (OutOfMemoryError error) {}
    }
    private void deleteSingleFile(File paramFile, boolean forceReport) {
        // Counted before the delete, so failed deletes still advance the reporting cadence.
        this.deletedCount = (1 + this.deletedCount);
        // Files over 500 KiB (512000 bytes) outside thumbnail paths are moved to the recycle bin
        // first when FileUtil.canRecycle allows it; the delete below runs in either case.
        if (this.recycleBinEnabled && paramFile.length() > 500L * 1024L && !paramFile.getPath().contains("thumbnails") && FileUtil.canRecycle(paramFile.getPath()))
            FileUtil.moveToRecycleBin(this.service, paramFile.getPath());
        if (paramFile.delete() && forceReport && this.deletedCount % this.reportInterval == 0) {
            SystemClock.sleep(20L);
            postDeletedPath(paramFile.getPath());
        }
    }
    /**
     * Delivered on an EventBus background thread, so startScan's waiting does not block the thread
     * that posted the event.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public final void onEventAsync(JunkFolderEntry event) {
        startScan();
    }
    @Subscribe
    public final void onEventAsync(JunkCallback event) {
        // Clears the scanner so the next JunkFolderEntry builds a new one.
        scanner = null;
    }
    @Subscribe
    public final void onEventAsync(JunkScanTask event) {
        // Answers each JunkScanTask with a JunkSortOrder event.
        EventBus.getDefault().post(new JunkSortOrder());
    }
    @Subscribe
    public final void onEventAsync(JunkSearchResult event) {
        // Set first so a startScan still waiting for loaded data returns without building a
        // scanner.
        cancelled = true;
        if (scanner != null) {
            scanner.cancel();
        }else{
            // With no scanner to cancel, this fixed sequence of events is posted directly, so
            // their subscribers still receive them when no scan was running.
            EventBus.getDefault().post(new IntHolder(5));
            EventBus.getDefault().post(new IntHolder(3));
            EventBus.getDefault().post(new IntHolder(4));
            EventBus.getDefault().post(new IntHolder(2));
            EventBus.getDefault().post(new MarkerFinal());
            EventBus.getDefault().post(new ValueCarrier(2));
        }
        scanner = null;
    }
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public final void onEventAsync(JunkHolder event) {
        // Read on each request, so a preference change applies to the next deletion. deletedCount
        // restarts at 0 so report throttling counts within this request.
        recycleBinEnabled = ((ToucApplication)this.service.getApplication()).getPreferences().getBoolean("recycle_bin", false);
        // Level 1 marks a request whose progress is shown: each listed path is posted before its
        // delete, deleteFile reports, and a JunkCacheEntry follows at the end.
        int level = event.getLevel();
        this.deletedCount = 0;
        BaseJunk localBaseJunk = event.getJunk();
        // Branch order matters: the first match wins, and a category branch whose path list is
        // null falls through to the later ones. Type 4 deletes no files: it empties the clipboard
        // or posts the kill of the memory item's process.
        if (((JunkItem)localBaseJunk.getData()).type == 4) {
            if (((JunkItem)localBaseJunk.getData()).isClipboard) {
                ((ClipboardManager) service.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", ""));
            } else {
                EventBus.getDefault().post(new ProcessListHolder(((JunkItem)localBaseJunk.getData()).bean.getPid(), 0));
            }
        }else if (((JunkItem)localBaseJunk.getData()).category == 1 && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            SystemCleanUtil.cleanCache(service);
            if (level == 1) {
                postDeletedPath(((JunkItem)localBaseJunk.getData()).name);
            }
        }else if ((localBaseJunk instanceof AppJunkGroup)) {
            // Null children are skipped. Expandable children delete every member path without
            // reporting; others treat packageName as the path to delete and report only at level
            // 1.
            Iterator localIterator = ((AppJunkGroup)localBaseJunk).getChildren().iterator();
            while(localIterator.hasNext()) {
                JunkSubItem localJunkSubItem = (JunkSubItem)localIterator.next();
                if (localJunkSubItem != null) {
                    if (localJunkSubItem.expandable) {
                        Iterator memberIterator = localJunkSubItem.members.iterator();
                        while(memberIterator.hasNext()) {
                            String member = (String)memberIterator.next();
                            deleteFile(new File(member),false);
                        }
                    }else if (localJunkSubItem.packageName != null) {
                        if (level == 1)
                            deleteFile(new File(localJunkSubItem.packageName),true);
                        else
                            deleteFile(new File(localJunkSubItem.packageName),false);
                    }
                }
            }
        }else if (((JunkItem)localBaseJunk.getData()).type == 5) {
            // Type 5 needs the node to be a JunkListNode, since it is cast without a check; empty
            // path strings are skipped.
            Iterator localIterator = ((JunkListNode)localBaseJunk).getItems().iterator();
            while(localIterator.hasNext()) {
                String path = (String)localIterator.next();
                if (!"".equals(path)) {
                    if (level == 1) {
                        postDeletedPath(path);
                        deleteFile(new File(path),true);
                    }else{
                        deleteFile(new File(path),false);
                    }
                }
            }
        }else if ((((JunkItem)localBaseJunk.getData()).category == 2) && (((JunkItem)localBaseJunk.getData()).cachePaths != null)) {
            Iterator localIterator = ((JunkItem)localBaseJunk.getData()).cachePaths.iterator();
            while(localIterator.hasNext()) {
                String path = (String)localIterator.next();
                if (level == 1) {
                    postDeletedPath(path);
                    deleteFile(new File(path),true);
                }else{
                    deleteFile(new File(path),false);
                }
            }
        }else if ((((JunkItem)localBaseJunk.getData()).category == 4) && (((JunkItem)localBaseJunk.getData()).residualPaths != null)) {
            Iterator localIterator = ((JunkItem)localBaseJunk.getData()).residualPaths.iterator();
            while(localIterator.hasNext()) {
                String path = (String)localIterator.next();
                if (level == 1) {
                    postDeletedPath(path);
                    deleteFile(new File(path),true);
                }else{
                    deleteFile(new File(path),false);
                }
            }
        }else if ((((JunkItem)localBaseJunk.getData()).category == 41) && (((JunkItem)localBaseJunk.getData()).residualPaths != null)) {
            Iterator localIterator = ((JunkItem)localBaseJunk.getData()).residualPaths.iterator();
            while(localIterator.hasNext()) {
                String path = (String)localIterator.next();
                if (level == 1) {
                    postDeletedPath(path);
                    deleteFile(new File(path),true);
                }else{
                    deleteFile(new File(path),false);
                }
            }
        }else if ((((JunkItem)localBaseJunk.getData()).category == 5) && (((JunkItem)localBaseJunk.getData()).tempPaths != null)) {
            Iterator localIterator = ((JunkItem)localBaseJunk.getData()).tempPaths.iterator();
            while(localIterator.hasNext()) {
                String path = (String)localIterator.next();
                if (level == 1) {
                    postDeletedPath(path);
                    deleteFile(new File(path),true);
                }else{
                    deleteFile(new File(path),false);
                }
            }
        }else if ((((JunkItem)localBaseJunk.getData()).category == 7) && (((JunkItem)localBaseJunk.getData()).logPaths != null)) {
            Iterator localIterator = ((JunkItem)localBaseJunk.getData()).logPaths.iterator();
            while(localIterator.hasNext()) {
                String path = (String)localIterator.next();
                if (level == 1) {
                    postDeletedPath(path);
                    deleteFile(new File(path),true);
                }else{
                    deleteFile(new File(path),false);
                }
            }
        }else if ((((JunkItem)localBaseJunk.getData()).category == 6) && (((JunkItem)localBaseJunk.getData()).apkPaths != null)) {
            Iterator localIterator = ((JunkItem)localBaseJunk.getData()).apkPaths.iterator();
            while(localIterator.hasNext()) {
                String path = (String)localIterator.next();
                if (level == 1) {
                    postDeletedPath(path);
                    deleteFile(new File(path),true);
                }else{
                    deleteFile(new File(path),false);
                }
            }
        }else if ((localBaseJunk != null) && (localBaseJunk.getData() != null) && (((JunkItem)localBaseJunk.getData()).path != null)) {
            if (level == 1)
                postDeletedPath(((JunkItem)localBaseJunk.getData()).path);
            deleteFile(new File(((JunkItem)localBaseJunk.getData()).path),true);
        }
        // Type 4 requests delete no files, so they post no JunkCacheEntry.
        if ((level == 1) && (((JunkItem)localBaseJunk.getData()).type != 4)) {
            EventBus.getDefault().post(new JunkCacheEntry());
        }
    }
    @Subscribe
    public final void onEventAsync(GroupHolder event) {
        // Handles a whole app group on the posting thread without reading a level or resetting
        // deletedCount. forceReport is false on every call, so no progress paths are posted.
        AppJunkGroup localAppJunkGroup = event.getGroup();
        recycleBinEnabled = ((ToucApplication)this.service.getApplication()).getPreferences().getBoolean("recycle_bin", false);
        Iterator localIterator = localAppJunkGroup.getChildren().iterator();
        while(localIterator.hasNext()) {
            JunkSubItem localJunkSubItem = (JunkSubItem)localIterator.next();
            if (localJunkSubItem == null)
                continue;
            if (localJunkSubItem.expandable) {
                Iterator memberIterator = localJunkSubItem.members.iterator();
                while(memberIterator.hasNext()) {
                    String member = (String)memberIterator.next();
                    deleteFile(new File(member),false);
                }
                continue;
            }
            if (localJunkSubItem.packageName != null)
                deleteFile(new File(localJunkSubItem.packageName),false);
        }
    }
}
