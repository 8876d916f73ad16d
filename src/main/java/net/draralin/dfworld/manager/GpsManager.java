/*
 * Wraps the system location service for two jobs: reading the last known position, taking the GPS
 * fix before the network one, and, when neither provider is enabled, showing a dialog whose OK
 * button opens the location source settings screen. The location manager is fetched once in the
 * constructor and shared by both methods, so the context must be able to hand out system services
 * when the object is built.
 */
package net.draralin.dfworld.manager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import net.draralin.dfworld.R;

public class GpsManager {
    private Context context;
    private LocationManager location_manager;

    public GpsManager(Context context) {
        this.context = context;
        this.location_manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * 마지막 위치 (gps, 없으면 network), 없으면 null
     */
    public Location getLocation() {
        // Only cached fixes are read and no new location request is made, so both lookups can give
        // null, for example right after the device starts.
        Location location = location_manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = location_manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        return location;
    }

    /**
     * 위치 서비스가 모두 꺼져 있으면 설정 화면을 권한다
     */
    public void GpsCheck() {
        // Either provider being on is enough to skip the dialog.
        if (location_manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || location_manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.app_name))
                .setMessage("位置服务已关闭，是否打开设置？")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
