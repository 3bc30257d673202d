/*
 * Scans running app processes and services into ProcessItem lists and kills packages on request,
 * communicating with the app through EventBus. A JunkPathRule event runs a scan: scanProcesses and
 * then scanServices post IntPair progress and one BeanHolder per listed item, and the scan ends
 * with IntHolder(1) and ValueCarrier(2). A ReservedHolder event clears the scanning flag, which
 * stops both scan loops early. ProcessListHolder events kill by pid or by package name. One
 * instance is kept in a static field, and register must be called before any event arrives.
 */
package com.renrolin.boost.clean.boost.bean;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.renrolin.boost.clean.common.ToucCleanLocalService;
import com.renrolin.boost.clean.common.events.BeanHolder;
import com.renrolin.boost.clean.common.events.IntHolder;
import com.renrolin.boost.clean.common.events.IntPair;
import com.renrolin.boost.clean.common.events.ProcessListHolder;
import com.renrolin.boost.clean.common.events.ReservedHolder;
import com.renrolin.boost.clean.common.events.ValueCarrier;
import com.renrolin.boost.clean.common.bean.RunningProcessBean;
import com.renrolin.boost.clean.common.util.AppWhitelist;
import com.renrolin.boost.clean.common.util.JunkCleanState;
import com.renrolin.boost.clean.common.util.MemoryUtil;
import com.renrolin.boost.clean.common.util.PackageWhitelistUtil;
import com.renrolin.boost.clean.junk.model.JunkPathRule;
import com.renrolin.boost.clean.junk.model.JunkRuleBase;
import com.renrolin.boost.clean.junk.model.JunkSourceKind;
import com.renrolin.boost.clean.junk.cleaner.WhitelistManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProcessManager {

    /**
     * Static and shared by every instance. Each method that needs it fills it first if it is still
     * null.
     */
    private static ActivityManager activityManager;
    /**
     * getInstance creates the instance only when this is null. unregister sets it back to null, so
     * a later call builds a new manager.
     */
    private static ProcessManager instance = null;
    private List runningProcesses;
    private List runningServices;
    private PackageManager packageManager;
    private long lastBoostTime;

    /**
     * The service is used only when no instance exists. Later calls ignore it and return the
     * stored manager.
     */
    public static ProcessManager getInstance(ToucCleanLocalService service) {
        ProcessManager manager;
        if (instance != null) {
            manager = instance;
        } else {
            manager = new ProcessManager(service);
            instance = manager;
        }
        return manager;
    }

    public static List getRunningServices(Context context) {
        if (activityManager == null) {
            activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        }
        // Integer.MAX_VALUE asks for every running service, with no cap.
        return activityManager.getRunningServices(Integer.MAX_VALUE);
    }

    private Set<String> whitelist = new HashSet<String>();
    /**
     * Packages the user keeps. They are listed even when excluded, and they never start selected.
     * It is replaced from the service at the start of each scan.
     */
    private Set<String> keepList = new HashSet<String>();
    private Set excludedPackages = new HashSet();
    private Set protectedPackages = new HashSet();
    /**
     * appLabels and seenPids are filled by scanProcesses and extended by scanServices, which uses
     * them to recognize a service running in a process that is already listed. Pids are stored as
     * strings.
     */
    private Set<String> appLabels = new HashSet<String>();
    private Set<String> seenPids = new HashSet<String>();

    /**
     * Maps a package name to the time of its last kill, as a boxed Double of milliseconds.
     */
    private HashMap lastKillTimes = new HashMap();
    /**
     * True while a scan runs. Clearing it from another thread ends the scan loops at their next
     * check.
     */
    private boolean scanning = false;
    /**
     * Collects every listed item, both processes and services. killAppByPid looks pids up here.
     */
    private ArrayList<ProcessItem> processItems = new ArrayList<ProcessItem>();
    private int totalCount = 0;
    private int scannedCount = 0;

    /**
     * Every service that passed the filters, including those already listed as processes.
     * killAppByPid uses it to find the other services of an app it kills.
     */
    private ArrayList<ProcessItem> serviceItems = new ArrayList<ProcessItem>();
    private ToucCleanLocalService service;
    private ProcessManager(ToucCleanLocalService service) {
        this.service = service;
        activityManager = (ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE);
        systemPackages = PackageWhitelistUtil.getSystemPackages();
        whitelist = PackageWhitelistUtil.getDefaultWhitelist();
        // The launcher package is added to the whitelist when one resolves.
        String homePackage = getHomePackage(service);
        if (homePackage != null) {
            whitelist.add(homePackage);
        }
        // This field is what scans use to mark items as whitelisted.
        protectedPackages = PackageWhitelistUtil.getProtectedPackages(service);

    }

    /**
     * Kills the app that owns pid in three passes: the first listed process with that pid, every
     * service with the same label, then every service with the same pid. Each pass tries
     * forceStopPackage, restartPackage, a SIGKILL by name and killBackgroundProcesses. Failures
     * are swallowed so the later steps still run.
     */
    private void killAppByPid(int pid) {
        if (activityManager == null) {
            activityManager = (ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE);
        }


        String label = null;
        // The break means only the first process item with a matching pid is killed. The label is
        // kept only if the second try reaches its last line.
        for (int ii = 0; ii < processItems.size(); ii++) {
            if(processItems.get(ii).getPid() == pid){
                String pkg = processItems.get(ii).getPackageName();
                if (pkg == null || pkg.length() == 0) {
                    continue;
                }

                try {
                    // forceStopPackage is not called directly but reached through reflection. Any
                    // failure, such as a missing method or a refused call, is ignored.
                    Method forceStopPackage = activityManager.getClass().getDeclaredMethod("forceStopPackage", String.class);
                    forceStopPackage.setAccessible(true);
                    forceStopPackage.invoke(activityManager, pkg);
                } catch (Exception e) {
                }

                try {
                    activityManager.restartPackage(pkg);
                    killProcessByName(pkg);
                    activityManager.killBackgroundProcesses(pkg);
                    label = processItems.get(ii).getLabel();
                } catch (Exception e) {
                }
                // killProcess runs even when the second try failed.
                android.os.Process.killProcess(pid);
                break;
            }
        }


        // label stays null when no process item had the pid or its kill steps threw, and this pass
        // is then skipped.
        if(label != null && !label.isEmpty()) {
            for (int ii = 0; ii < serviceItems.size(); ii++) {
                if (serviceItems.get(ii).getLabel().equals(label) ) {
                    String pkg = serviceItems.get(ii).getPackageName();
                    if (pkg == null || pkg.length() == 0) {
                        continue;
                    }

                    try {
                        Method forceStopPackage = activityManager.getClass().getDeclaredMethod("forceStopPackage", String.class);
                        forceStopPackage.setAccessible(true);
                        forceStopPackage.invoke(activityManager, pkg);
                    } catch (Exception e) {
                    }

                    try {
                        // Services killed in this pass or the next get their kill time recorded.
                        // The process pass records none.
                        recordKillTime(pkg);
                        activityManager.restartPackage(pkg);
                        killProcessByName(pkg);
                        activityManager.killBackgroundProcesses(pkg);
                    } catch (Exception e) {
                    }
                }
            }
        }


        for (int ii = 0; ii < serviceItems.size(); ii++) {
            if(serviceItems.get(ii).getPid() == pid){
                String pkg = serviceItems.get(ii).getPackageName();
                if (pkg == null || pkg.length() == 0) {
                    continue;
                }

                try {
                    Method forceStopPackage = activityManager.getClass().getDeclaredMethod("forceStopPackage", String.class);
                    forceStopPackage.setAccessible(true);
                    forceStopPackage.invoke(activityManager, pkg);
                } catch (Exception e) {
                }

                try {
                    recordKillTime(pkg);
                    activityManager.restartPackage(pkg);
                    killProcessByName(pkg);
                    activityManager.killBackgroundProcesses(pkg);
                } catch (Exception e) {
                }
            }
        }

    }

    /**
     * Flagged events are ignored. Types 0 and 10 kill by the pid carried in getPid. Type 1 kills
     * each bean's label as a package name. Type 2 kills the summary. Type 3 kills each name. Other
     * types do nothing. Any exception stops the remaining kills silently.
     */
    private void handleKillRequest(ProcessListHolder event) {
        boolean flagged = event.isFlagged();
        if (flagged) {
            return;
        } else {
            try {
                int type = event.getType();
                switch (type) {
                    case 0:
                        int pid = event.getPid();
                        killAppByPid(pid);
                        break;
                    case 1:
                        // bean.label is passed to killPackage as a package name.
                        new ArrayList();
                        Iterator iterator = event.getProcesses().iterator();
                        for (; iterator.hasNext(); ) {
                            RunningProcessBean bean = (RunningProcessBean) iterator.next();
                            Thread.sleep(5L);
                            killPackage(bean.label);
                        }
                        break;
                    case 2:

                        killPackage(event.getSummary());
                        break;
                    case 3:
                        // The names are copied into a new list first, so the loop walks a
                        // snapshot.
                        ArrayList names = new ArrayList(event.getNames());
                        for (Iterator iterator1 = names.iterator(); iterator1.hasNext(); ) {
                            String pkgName = (String) iterator1.next();
                            Thread.sleep(5L);
                            killPackage(pkgName);
                        }
                        break;
                    case 10:
                        pid = event.getPid();
                        killAppByPid(pid);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                return;
            }
            return;
        }
    }

    /**
     * Resolves the default activity for a home intent. It returns null when context is null or
     * nothing resolves. It also returns null when the result is the "android" package, which is
     * treated as no home app.
     */
    public static String getHomePackage(Context context) {

        String pkgName = null;
        if (context != null) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            android.content.pm.ResolveInfo resolveinfo = context.getPackageManager().resolveActivity(intent, 0);
            if (resolveinfo != null && resolveinfo.activityInfo != null) {
                String pkg = resolveinfo.activityInfo.packageName;
                if (!pkg.equals("android")) {
                    pkgName = pkg;
                }
            }
        }

        return pkgName;


    }

    public static Set<String> getJunkWhitelist(Context context) {
        // The WhitelistManager entries go into a new HashSet, so callers can change the result
        // freely.
        return new HashSet<String>(WhitelistManager.getInstance(context).getAllWhitelisted());
    }

    /**
     * restartPackage and forceStopPackage share one try, so a throw from restartPackage skips the
     * force stop. The SIGKILL by name and killBackgroundProcesses run outside the try. Their
     * exceptions therefore reach the caller, and in handleKillRequest that ends the remaining
     * kills.
     */
    private void killPackage(String packageName) {
        if (activityManager == null) {
            activityManager = (ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE);
        }
        try {
            activityManager.restartPackage(packageName);
            Method forceStopPackage = activityManager.getClass().getDeclaredMethod("forceStopPackage", String.class);
            forceStopPackage.setAccessible(true);
            forceStopPackage.invoke(activityManager, packageName);
        } catch (Exception exception) {
        }
        killProcessByName(packageName);
        activityManager.killBackgroundProcesses(packageName);
    }

    private Set systemPackages;

    /**
     * Builds the set of packages that scans leave out unless kept: default whitelist, system
     * packages, JunkCleanState packages, the launcher, and the package of every installed input
     * method. Each call builds a fresh set.
     */
    public static Set<String> getProtectedPackages(Context context) {
        Set<String> set = new HashSet<String>();
        set.addAll(PackageWhitelistUtil.getDefaultWhitelist());
        set.addAll(PackageWhitelistUtil.getSystemPackages());
        set.addAll(JunkCleanState.getPackages());
        String homePackage = getHomePackage(context);
        if (homePackage != null) {
            set.add(homePackage);
        }

        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        List allMethods = inputMethodManager.getInputMethodList();
        if (allMethods != null)
            for (int i = 0; i < allMethods.size(); i++) {
                InputMethodInfo info = (InputMethodInfo) allMethods.get(i);
                set.add(info.getPackageName());
            }
        return set;
    }

    public void postStatus() {
        // Posted once at the end of each scan, after both passes.
        EventBus.getDefault().post(new IntHolder(1));
    }

    /**
     * Matches only a process named exactly the package, so names like "pkg:remote" are missed.
     * Only the first match receives SIGKILL.
     */
    public void killProcessByName(String packageName) {
        if (activityManager == null) {
            activityManager = (ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE);
        }
        List processes = activityManager.getRunningAppProcesses();
        ActivityManager.RunningAppProcessInfo runningappprocessinfo;
        for (Iterator iterator = processes.iterator(); iterator.hasNext(); ) {
            runningappprocessinfo = (ActivityManager.RunningAppProcessInfo) iterator.next();
            if (runningappprocessinfo.processName.equals(packageName)) {
                int pid = runningappprocessinfo.pid;
                android.os.Process.sendSignal(pid, android.os.Process.SIGNAL_KILL);
                break;
            }
        }
    }

    public void register() {
        // The check means repeated calls register only once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void recordKillTime(String packageName) {
        if (lastKillTimes.containsKey(packageName)) {
            lastKillTimes.remove(packageName);
        }
        // The time is boxed as a Double, so readers must cast to Double. A package never killed
        // returns null, and the cast then throws.
        lastKillTimes.put(packageName, (double) System.currentTimeMillis());
        // lastBoostTime marks the latest kill. Scans read lastKillTimes only within 25 seconds of
        // it.
        lastBoostTime = System.currentTimeMillis();
    }

    public List getRunningProcesses(Context context) {
        if (activityManager == null) {
            activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        }
        return  activityManager.getRunningAppProcesses();
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsync(ReservedHolder event) {
        if (scanning) {
            scanning = false;
        }
    }


    /**
     * Packages in excluded are skipped unless keepList holds them. Packages in junkWhitelist,
     * unless kept, start selected. Process names that are not installed package names, such as "pkg:remote", fail the
     * lookup and are skipped.
     */
    public void scanProcesses(Set<String> junkWhitelist, Set<String> excluded) {
        ActivityManager.RunningAppProcessInfo runningappprocessinfo;

        // Both collections restart empty on each scan. seenPids must be filled here before
        // scanServices reads it.
        seenPids.clear();
        processItems.clear();
        runningProcesses = getRunningProcesses(service);// 获取运行中进程
        scannedCount = 0;
        totalCount = runningProcesses.size();
        // The first progress event reports 0 of the total before any process is read.
        EventBus.getDefault().post(new IntPair(scannedCount, totalCount));

        if (!appLabels.isEmpty()) {
            appLabels.clear();
        }
        packageManager = service.getPackageManager();
        // The caller must set scanning to true first, or no process is read. Clearing it mid-scan
        // ends the loop with the items found so far.
        for (int i = 0; i < runningProcesses.size() && scanning; i++) {
            scannedCount++;
            EventBus.getDefault().post(new IntPair(scannedCount, totalCount));
            runningappprocessinfo = (ActivityManager.RunningAppProcessInfo) runningProcesses.get(i);
            int pid = runningappprocessinfo.pid;
            ApplicationInfo applicationInfo;
            try {
                // The process name is looked up as a package name, so a missing package skips the
                // process before any item is filled.
                applicationInfo = packageManager.getApplicationInfo(((ActivityManager.RunningAppProcessInfo) runningProcesses.get(i)).processName, 0);
            } catch (android.content.pm.PackageManager.NameNotFoundException e) {
                continue;
            }
            ProcessItem item = new ProcessItem();
            String pkgName = ((ActivityManager.RunningAppProcessInfo) runningProcesses.get(i)).processName;
            if (!(excluded.contains(pkgName)) || keepList.contains(pkgName)) {
                item.setPackageName(pkgName);
                long memory = MemoryUtil.getProcessMemory(service, pid);
                // Processes whose MemoryUtil size is below 1024 are dropped. They are not added to
                // appLabels or seenPids.
                if (memory >= 1024) {
                    String label = applicationInfo.loadLabel(packageManager).toString();
                    item.setLabel(label);
                    item.setPid(pid);
                    item.setMemory(memory);
                    // Whitelisted is taken from the protectedPackages field, not from the excluded
                    // set passed in.
                    item.setWhitelisted(protectedPackages.contains(pkgName));
                    if (junkWhitelist.contains(pkgName) && !keepList.contains(pkgName)) {
                        item.setSelected(true);
                    }
                    appLabels.add(label);
                    double lastKillTime = 0.0D;
                    if (System.currentTimeMillis() - lastBoostTime < 25000L) {
                        try {
                            lastKillTime = (Double) lastKillTimes.get(pkgName);
                        } catch (Exception exception) {
                        }
                        if ((double) System.currentTimeMillis() - lastKillTime < 20000D) {
                        }
                    }
                    seenPids.add(String.valueOf(pid));
                    // Each listed process is posted as a BeanHolder, followed by another progress
                    // event. Listed processes therefore produce two progress events, and skipped
                    // ones produce one.
                    EventBus.getDefault().post(new BeanHolder(item));
                    EventBus.getDefault().post(new IntPair(scannedCount, totalCount));
                    processItems.add(item);
                }
            }
        }
    }

    /**
     * Lists running services into serviceItems and adds new ones to processItems. A service is not
     * posted or added to processItems again when its label and pid were both seen already. Other
     * services are kept only when their process uses at least 1024, and are then marked, selected
     * and posted like processes.
     */
    public void scanServices(Set<String> junkWhitelist, Set<String> excluded) {
        int pid;
        String pkgName;
        serviceItems.clear();
        runningServices = ProcessManager.getRunningServices(service);
        Iterator iterator = runningServices.iterator();
        while (iterator.hasNext()) {
            ActivityManager.RunningServiceInfo serviceInfo = (ActivityManager.RunningServiceInfo) iterator.next();
            // Checked before each service, so a cancelled scan stops here with what it has.
            if (!scanning) {
                break;
            }
            pid = serviceInfo.pid;
            pkgName = serviceInfo.service.getPackageName();

            if (pkgName == null || pkgName.length() == 0) {
                continue;
            }
            if ((excluded.contains(pkgName)) && !keepList.contains(pkgName)) {
                continue;
            }

            // scanProcesses normally sets packageManager. This fills it in case services are
            // scanned first.
            if (packageManager == null) {
                packageManager = service.getPackageManager();
            }
            ApplicationInfo applicationInfo;
            try {
                applicationInfo = packageManager.getApplicationInfo(pkgName, 0);
            } catch (PackageManager.NameNotFoundException e2) {
                e2.printStackTrace();
                // A service whose package cannot be found is skipped; later services are still
                // listed.
                continue;
            }

            ProcessItem model = new ProcessItem();
            // The label stays empty when loadLabel throws. That empty label can then match other
            // empty labels in appLabels.
            String label = "";
            try {
                label = applicationInfo.loadLabel(packageManager).toString();
            } catch (Exception e) {
            }

            model.setPid(pid);
            model.setLabel(label);
            model.setPackageName(pkgName);
            // Example: a service in pid 1234 of the app labelled "Mail", where scanProcesses
            // listed "Mail" as pid 1234, matches both checks. It goes only into serviceItems. A
            // service of that app in another pid goes on to the memory check.
            if (appLabels.contains(label) && seenPids.contains(pid + "")) {
                serviceItems.add(model);
                continue;
            }

            long mem = MemoryUtil.getProcessMemory(service, pid);
            if (mem < 1024) {
                continue;
            }
            model.setMemory(mem);

            // Recording the pid lets a later service with the same label in this process be
            // recognized as already listed.
            seenPids.add(pid + "");
            model.setWhitelisted(protectedPackages.contains(pkgName));
            if ((junkWhitelist.contains(pkgName)) && !keepList.contains(pkgName)) {
                model.setSelected(true);
            }
            appLabels.add(label);
            processItems.add(model);

            double lastKillTime = 0;

            if (System.currentTimeMillis() - lastBoostTime < 25000) {
                try {
                    lastKillTime = (Double) lastKillTimes.get(pkgName);
                } catch (Exception e) {
                }
                if ((double) System.currentTimeMillis() - lastKillTime < 20000) {
                }
            }

            EventBus.getDefault().post(new BeanHolder(model));
        }
    }

    public void unregister() {
        // Clearing the singleton first means getInstance then builds a new manager, while this one
        // stops receiving events.
        instance = null;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsync(ProcessListHolder event) {
        // Waits 1.5 s before acting. Type 3 requests skip the AppWhitelist reads and go straight
        // to the kill.
        SystemClock.sleep(1500L);
        if (event.getType() != 3) {
            String pkg;
            String lastPkg;
            System.currentTimeMillis();
            AppWhitelist appWhitelist = new AppWhitelist(service);
            lastPkg = appWhitelist.getRecentPackage();
            try {
                // Exceptions from the kill are swallowed here, so the event handler never fails.
                handleKillRequest(event);
                pkg = appWhitelist.getTopPackage();
                if (!pkg.equals(lastPkg)) {
                    pkg.equals("com.example.boostapp");
                }
                SystemClock.sleep(50L);
            } catch (Exception e) {
            }
        } else {
            handleKillRequest(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsync(JunkRuleBase rule) {
        // Answers each JunkRuleBase event with a new JunkSourceKind event.
        EventBus.getDefault().post(new JunkSourceKind());
    }

    /**
     * Scans run one at a time: a request that arrives while a scan runs, or while a cancelled
     * one is still ending, waits for it to end. Processes are scanned before services so the
     * service pass can find already listed pids. The local protected set shadows
     * the field: the local set excludes packages, the field only sets the whitelisted mark.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public synchronized void onEventAsync(JunkPathRule req) {
        if (!scanning) {
            scanning = true;
            Set<String> junkWhitelist = getJunkWhitelist(service);
            java.util.Set<String> protectedPackages = getProtectedPackages(service);
            keepList.clear();
            // The keep list is reread from the service before either pass reads it, so each scan
            // uses the current keep list.
            keepList = service.getKeepList();
            scanProcesses(junkWhitelist, protectedPackages);
            scanServices(junkWhitelist, protectedPackages);
            postStatus();
            EventBus.getDefault().post(new ValueCarrier(2));
            // Clearing the flag lets the next JunkPathRule event start a new scan.
            scanning = false;
        }
    }
}
