/*
 * Answers whether company modules are turned on, from the AppModules list held in preferences.
 * Each has* method passes one or more names to hasAnyModule, which matches them case-insensitively
 * and requires isEnabled == 1. saveModules stores the list with a timestamp, and syncModulesIfDue
 * starts a company-module fetch once that timestamp is more than twelve hours old.
 */
package com.bratador.astifleetmanagement.managers;

import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.models.ResponseModel.AppModules;
import com.bratador.astifleetmanagement.others.utils.StringUtils;
import com.bratador.astifleetmanagement.presenters.BaseActivityPresenter;

import java.util.Arrays;

public class ModuleManager {
    static ModuleManager instance;

    public static ModuleManager getInstance() {
        if (instance == null) {
            instance = new ModuleManager();
        }
        return instance;
    }

    public boolean hasShuttle() {
        return hasAnyModule("Shuttle");
    }

    public boolean hasShifts() {
        return hasAnyModule("Shifts");
    }

    public boolean hasNcns() {
        return hasAnyModule("NCNS");
    }

    /**
     * True when any one of the listed modules is present and enabled.
     */
    public boolean hasAdHocOrShifts() {
        return hasAnyModule("AdHocMedical",
                "AdHocNormal",
                "AdHocSpecial",
                "Shifts", "AdHocSpotRental");
    }
    public boolean hasAdHocSpotRental() {
        return hasAnyModule("AdHocSpotRental");
    }

    public boolean hasAdHocTypes() {
        return hasAnyModule("AdHocNormal",
                "AdHocMedical",
                "AdHocSpecial");
    }

    public boolean hasAdHocMedical() {
        return hasAnyModule("AdHocMedical");
    }

    public boolean hasAdHocNormal() {
        return hasAnyModule("AdHocNormal");
    }

    public boolean hasAdHocSpecial() {
        return hasAnyModule("AdHocSpecial");
    }

    public boolean hasExtendedShifts() {
        return hasAnyModule("Extended Shits");
    }

    public boolean hasMealManagement() {
        return hasAnyModule("Meal Management");
    }

    public boolean hasComplaintsOrFeedback() {
        return hasAnyModule("Complaints", "ComplaintsFeedback", "Feedback", "Request");
    }

    public boolean hasHelpOrFaq() {
        return hasAnyModule("Help", "FAQ", "AboutUs");
    }

    public static AppModules getAppModules() {
        return PreferenceHelper.getInstance().getAppModules();
    }

    public void saveModules(AppModules modules) {
        // A null list is ignored and the timestamp stays as it was, so a sync is still due.
        if (modules == null) return;

        PreferenceHelper.getInstance().saveAppModules(modules);
        // The sync clock moves only here, when a list is actually saved.
        PreferenceHelper.getInstance().saveLastModuleSync(System.currentTimeMillis());
    }

    public boolean isModuleSyncDue() {
        long lastSync = PreferenceHelper.getInstance().getLastModuleSync();
        long currentTime = System.currentTimeMillis();
        // 12 * 60 * 60 * 1000 = 43,200,000 ms; the product fits in an int before it is widened for
        // the comparison.
        return currentTime - lastSync > 12 * 60 * 60 * 1000; // 12 hours interval
    }

    public void syncModulesIfDue() {
        if (isModuleSyncDue()) {
            // Every due check starts a fetch until saveModules stores a list and moves the
            // timestamp.
            new BaseActivityPresenter(null).fetchCompanyModules();
        }
    }

    /**
     * No names, no stored list or a null module list all give false.
     */
    public boolean hasAnyModule(String... moduleNames) {
        AppModules appModule = getAppModules();
        if (appModule != null && appModule.getModuleList() != null) {
            return appModule.getModuleList().stream().anyMatch(module ->
                    matchesAnyName(moduleNames, module)
            );
        }
        return false;
    }
    /**
     * Returns the enabled state of the first module with a non-empty matching name. With two
     * "Shifts" entries, disabled then enabled, this gives false while hasAnyModule gives true.
     */
    public boolean isModuleEnabled(String moduleNames) {
        AppModules appModule = getAppModules();
        if (appModule != null && appModule.getModuleList() != null) {
            for (com.bratador.astifleetmanagement.models.ResponseModel.Module module:appModule.getModuleList()){
                if (StringUtils.isNotEmpty(module.getModuleName())&&module.getModuleName().equalsIgnoreCase(moduleNames)){
                    return module.getIsEnabled() == 1;
                }
            }
         }
        return false;
    }

    private static boolean matchesAnyName(String[] names, com.bratador.astifleetmanagement.models.ResponseModel.Module module) {
        return Arrays.stream(names).anyMatch(name -> isEnabledModule(module, name));
    }

    private static boolean isEnabledModule(com.bratador.astifleetmanagement.models.ResponseModel.Module module, String name) {
        // A module with a null name never matches, because equalsIgnoreCase(null) is false.
        return name.equalsIgnoreCase(module.getModuleName()) && module.getIsEnabled() == 1;
    }
}
