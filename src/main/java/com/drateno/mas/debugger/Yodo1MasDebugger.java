/*
 * Builds the debugger's text from a fixed list of integration items and shows it in one dialog.
 * For each item it writes the network's status and version. It then writes one line for each
 * mediation whose adapter class name is not null, saying whether that class loads, and one line
 * for each permission, saying whether the app holds it. Nothing is cached: each call builds new
 * items and checks classes and permissions again.
 */
package com.drateno.mas.debugger;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItem;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItemChartboost;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItemDouyinGame;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItemMaticoo;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItemMoloco;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItemPermission;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItemTaurusX;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItemTopOnHypberbid;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItemYso;
import com.drateno.mas.helper.Yodo1MasHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The debugger: a dialog that lists, for each network the layer knows, whether its SDK is in the app and started,
 * its version, which adapters (the layer's own, AdMob's, AppLovin's, ironSource's) are in the app, and whether each
 * permission it needs is granted.
 */
public final class Yodo1MasDebugger {

    private Yodo1MasDebugger() {
    }

    public static void show(Activity activity) {
        // Seven networks, in this order; a network not added here never appears in the dialog.
        List<Yodo1MasDebuggerIntegrationItem> items = new ArrayList<>();
        items.add(new Yodo1MasDebuggerIntegrationItemChartboost(activity));
        items.add(new Yodo1MasDebuggerIntegrationItemDouyinGame(activity));
        items.add(new Yodo1MasDebuggerIntegrationItemMaticoo(activity));
        items.add(new Yodo1MasDebuggerIntegrationItemMoloco(activity));
        items.add(new Yodo1MasDebuggerIntegrationItemTaurusX(activity));
        items.add(new Yodo1MasDebuggerIntegrationItemTopOnHypberbid(activity));
        items.add(new Yodo1MasDebuggerIntegrationItemYso(activity));

        StringBuilder text = new StringBuilder();
        // The first line tells whether the layer itself is initialised, before any network is
        // listed.
        text.append("SDK initialised: ").append(Yodo1MasHelper.getInstance().isInit()).append('\n');
        for (Yodo1MasDebuggerIntegrationItem item : items) {
            text.append('\n').append(item.getNetworkName()).append(": ").append(item.getSdkStatus());
            // An empty or null version is left out, so such a network's line ends with its status
            // alone.
            if (!TextUtils.isEmpty(item.getSdkVersion())) text.append(' ').append(item.getSdkVersion());
            text.append('\n');
            appendAdapter(text, "Drateno", item.adapterNameOfDrateno());
            appendAdapter(text, "AdMob", item.adapterNameOfAdMob());
            appendAdapter(text, "AppLovin", item.adapterNameOfApplovin());
            appendAdapter(text, "ironSource", item.adapterNameOfIronSource());
            for (Yodo1MasDebuggerIntegrationItemPermission permission : item.permissions()) {
                // Counts as granted when either the calling process or this one holds the
                // permission, per checkCallingOrSelfPermission.
                boolean granted = activity.checkCallingOrSelfPermission(permission.getPermission())
                        == PackageManager.PERMISSION_GRANTED;
                text.append("  permission ").append(permission.getName()).append(granted ? ": granted" : ": missing").append('\n');
            }
        }
        new AlertDialog.Builder(activity)
                .setTitle("Mediation debugger")
                .setMessage(text.toString())
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * A null class name means the network has no adapter for that mediation, so no line is written
     * rather than a "missing" one.
     */
    private static void appendAdapter(StringBuilder text, String mediation, String className) {
        if (className == null) return;
        text.append("  ").append(mediation).append(" adapter: ").append(isPresent(className) ? "integrated" : "missing").append('\n');
    }

    private static boolean isPresent(String className) {
        try {
            // Class.forName also initialises the class, so a class whose static setup fails raises
            // a LinkageError and shows as missing.
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }
}
